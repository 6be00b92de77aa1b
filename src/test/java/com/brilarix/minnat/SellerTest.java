/*
 * Robolectric tests for the seller home: dashboard tiles and its QR code, posting and editing
 * product listings, the listing form's key specification and field rules, the listing tabs, and
 * orders to fulfil. open seeds a complete seller, passes through the splash screen and optionally
 * clicks a tile; addProduct opens the listing form from the home menu. The form is a pager of
 * fragments found by type through page, and save moves to the last page first so a refusal's jump
 * back to the faulty page can be seen. Before each test AsyncTasks are made to run inline, storage
 * permission is granted and a static dashboard bitmap is cleared.
 */
package com.brilarix.minnat;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.*;

import com.brilarix.minnat.activities.*;
import com.brilarix.minnat.fragments.*;
import com.brilarix.minnat.pojo.*;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Executor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SellerTest extends AppTest {
    static final String ME = "9000000001";
    /**
     * Values for the fields in the order additional() returns them: SKU, weight, units in stock,
     * pack of units and price, so 250 is the price newListingPosted expects.
     */
    private static final String[] VALUES = {"K1", "500", "5", "1", "250"};

    @Before
    public void syncTasks() throws Exception {
        // bmp is static and so outlives each test; clearing it keeps one test's value from
        // reaching the next.
        setStatic(SellerDashboardFrag.class, "bmp", null);
        syncTasksAndGrant();
    }

    static void syncTasksAndGrant() {
        // Each AsyncTask runs inside execute on the calling thread, so its work is done by the
        // time the test goes on.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable r) {
                r.run();
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    // dashboard picture, QR "seller:<number>" (the next seller's own), my page, FAQ,
    // profile with its picture and edit rows, payments; the user fetched after leaving
    @Test
    public void sellerDashboard() throws Exception {
        // open(0) clicks no tile and stays on the dashboard; the QR decoded from profile_pic2 must
        // be the seller: prefix followed by ME.
        SellerMainActivity main = open(0);
        assertEquals("seller:" + ME, qr((ImageView) main.findViewById(R.id.profile_pic2)));
        main.findViewById(R.id.linearLayout1).performClick();
        assertEquals(ServiceProviderPage.class.getName(), started());
        // The page to show is handed over through the static pair on ServiceProviderPage, whose
        // first element is the profile id.
        assertEquals(ME, ServiceProviderPage.userObject.first);
        main.findViewById(R.id.linearLayout6).performClick();
        assertEquals(BrowserActivity.class.getName(), started());
        main.findViewById(R.id.linearLayout2).performClick();
        idle();
        assertEquals("Ann's Shop", ((TextView) main.findViewById(R.id.username)).getText().toString());
        // seller() stores a 9x9 picture as dpLink, and that is what the profile image is checked
        // against.
        assertTrue(showsPicture((ImageView) main.findViewById(R.id.profile_pic), 9));
        main.findViewById(R.id.profile_pic).performClick();
        assertEquals(ImageViewerActivity.class.getName(), started());
        assertEquals(FirebaseInteract.userObject.getSellerDetails().getDpLink(), getStatic(ImageViewerActivity.class, "link"));
        main.findViewById(R.id.bank_details).performClick();
        Intent bank = nextStarted();
        assertEquals(EditBankDetails.class.getName(), bank.getComponent().getClassName());
        assertEquals("seller", bank.getStringExtra("mode"));
        // Back returns from the profile to the dashboard so the payments tile can be clicked.
        main.onBackPressed();
        idle();
        main.findViewById(R.id.linearLayout5).performClick();
        idle();
        assertTrue(frag(main) instanceof SellerPaymentsFrag);
        // Another seller signs in and a new activity must draw that seller's own QR; syncTasks
        // clears bmp only between tests, not within one.
        seller("9000000003");
        SellerMainActivity next = Robolectric.setupActivity(SellerMainActivity.class);
        idle();
        assertEquals("seller:9000000003", qr((ImageView) next.findViewById(R.id.profile_pic2)));
        // With no local user the activity is paused and stopped before idle, so the fetched user
        // arrives while it is stopped; after start and resume the dashboard fragment must be
        // shown.
        FirebaseInteract.userObject = null;
        ActivityController<SellerMainActivity> left = Robolectric.buildActivity(SellerMainActivity.class).create().start().resume().pause().stop();
        idle();
        assertTrue(frag(left.start().resume().get()) instanceof SellerDashboardFrag);
    }

    // a new listing from add product is uploaded and written with status 0
    @Test
    public void newListingPosted() throws Exception {
        NewSellerListingActivity a = addProduct(open(R.id.linearLayout3));
        // getChildView(1, 0) clicks the first child of the second group, which the assertion below
        // shows is Fashion with Men.
        page(a, SellerSelectCategoryFrag.class).adapter.getChildView(1, 0, false, null, null).performClick();
        idle();
        ListView specs = page(a, KeySpecificationFrag.class).getView().findViewById(R.id.listView);
        ((EditText) specs.getAdapter().getView(0, null, specs).findViewById(R.id.input)).setText("XL");
        pickPicture(a, R.id.img1);
        page(a, SellerFillDetailsFrag.class).inputName.setText("Silk Kurta");
        for (int i = 0; i < VALUES.length; i++)
            additional(a)[i].setText(VALUES[i]);
        save(a);
        // uniqueID holds the document id the activity chose for the new product.
        ProductListing p = doc("products/" + NewSellerListingActivity.uniqueID, ProductListing.class);
        assertEquals("Successfully posted", toast());
        assertTrue(a.isFinishing());
        // Status 0 marks a new listing; one joined string checks name, category pair, price 250
        // from VALUES, seller and the typed key spec Size=XL.
        assertEquals("0 Silk Kurta Fashion Men 250 " + ME + " Size=XL", p.getStatus() + " " + p.getName() + " " + p.getCategory() + " "
                + p.getSubCategory() + " " + p.getPrice() + " " + p.getSellerId() + " " + p.getKeySpecs().get(0).getKey() + "=" + p.getKeySpecs().get(0).getValue());
        assertTrue(p.getLinks().size() == 1 && exists(p.getLinks().get(0)));
        // createdOn must be set at posting, within 60000 ms of now.
        assertTrue(System.currentTimeMillis() - p.getCreatedOn().getTime() < 60000);
    }

    // Edit from the listings keeps what is not changed (createdOn too);
    // a later edit needs no new picture, a refused discard leaves the status, a failed post closes
    // the dialog; add product then starts empty
    @Test
    public void editKeepsUnchanged() throws Exception {
        // The listing starts with three empty file links; replacing the first two pictures must
        // delete their files and keep the third, which gives [false, false, true] below.
        List<String> links = Arrays.asList(stored(), stored(), stored());
        ProductListing old = draft(new KeySpec("Size", "M"), new KeySpec("Colour", "Red"), new KeySpec("Fabric", "Silk"));
        old.setLinks(new ArrayList<>(links));
        old.getKeySpecs().get(0).setIsHighlighted(true);
        FirebaseFirestore.getInstance().collection("products").document("p1").set(old);
        SellerMainActivity main = open(R.id.linearLayout3);
        // Tab 1 lists status 0 listings; a long press opens a menu whose item 0 is Edit, starting
        // the form with the stored product.
        tab(main, 1).getAdapter().getView(0, null, null).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ActivityController<NewSellerListingActivity> c = Robolectric.buildActivity(NewSellerListingActivity.class, nextStarted()).setup();
        NewSellerListingActivity a = c.get();
        idle();
        pickPicture(a, R.id.img1);
        pickPicture(a, R.id.img2);
        page(a, SellerAdditionalDetailsFrag.class).inputPrice.setText("300");
        save(a);
        ProductListing p = doc("products/p1", ProductListing.class);
        assertEquals("Successfully modified", toast());
        assertEquals("Silk Kurta 300 K1 0", p.getName() + " " + p.getPrice() + " " + p.getSKU() + " " + p.getStatus());
        // Fields the edit did not touch survive, including createdOn and the highlight on Size,
        // shown as Size=M*.
        assertEquals(old.getCreatedOn(), p.getCreatedOn());
        StringBuilder s = new StringBuilder();
        for (KeySpec k : p.getKeySpecs())
            s.append(k.getKey()).append('=').append(k.getValue()).append(k.getIsHighlighted() ? "* " : " ");
        assertEquals("Size=M* Colour=Red Fabric=Silk ", s.toString());
        assertTrue(p.getLinks().size() == 3 && p.getLinks().contains(links.get(2)));
        assertEquals("[false, false, true]", Arrays.asList(exists(links.get(0)), exists(links.get(1)), exists(links.get(2))).toString());
        // The first editor is torn down and the saved product is handed to the next one through
        // the static setProduct.
        c.pause().stop().destroy();
        NewSellerListingActivity.setProduct(new Pair<>("p1", p));
        NewSellerListingActivity again = Robolectric.buildActivity(NewSellerListingActivity.class).setup().get();
        idle();
        // With the price cleared, confirming delete is refused with Fix all Errors, and the status
        // is still 0 after the later save.
        page(again, SellerAdditionalDetailsFrag.class).inputPrice.setText("");
        shadowOf(again).clickMenuItem(R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Fix all Errors", toast());
        page(again, SellerAdditionalDetailsFrag.class).inputPrice.setText("260");
        // The offline save must dismiss its progress dialog; the online retry then stores price
        // 260 without a new picture.
        goOffline();
        save(again);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        goOnline();
        save(again);
        assertEquals(260, doc("products/p1", ProductListing.class).getPrice());
        assertEquals(0, doc("products/p1", ProductListing.class).getStatus());
        // After an edit, add product must start empty: title New Listing, blank name, and a
        // uniqueID other than p1.
        NewSellerListingActivity fresh = addProduct(main);
        assertEquals("New Listing", fresh.getSupportActionBar().getTitle());
        assertEquals("", page(fresh, SellerFillDetailsFrag.class).inputName.getText().toString());
        assertNotEquals("p1", NewSellerListingActivity.uniqueID);
    }

    // Rule: in an edit the stored highlights count toward the three, and a row
    // built again on scrolling shows what was typed
    @Test
    public void editKeySpecs() throws Exception {
        seller(ME);
        ProductListing p = draft(new KeySpec("Brand", "Acme"), new KeySpec("RAM", "4GB"), new KeySpec("Storage", "64GB"), new KeySpec("Battery", "4000"));
        p.setSubCategory("Mobiles");
        p.setCategory("Electronics");
        p.getKeySpecs().get(0).setIsHighlighted(true);
        p.getKeySpecs().get(1).setIsHighlighted(true);
        NewSellerListingActivity.setProduct(new Pair<>("p1", p));
        NewSellerListingActivity a = Robolectric.buildActivity(NewSellerListingActivity.class).setup().get();
        idle();
        ListView specs = page(a, KeySpecificationFrag.class).getView().findViewById(R.id.listView);
        ((EditText) specs.getAdapter().getView(0, null, specs).findViewById(R.id.input)).setText("Zeta");
        assertEquals("Zeta", text(specs.getAdapter().getView(0, null, specs), R.id.input));
        // Brand and RAM are stored highlighted; clicking row 2 makes three and row 3 would make a
        // fourth, which the toast refuses.
        for (int i = 2; i < 4; i++)
            specs.getAdapter().getView(i, null, specs).findViewById(R.id.checkbox).performClick();
        assertEquals("Only 3 specifications can be highlighted", toast());
    }

    // Rule: save checks category, picture (new only), name >= 4, SKU, weight, units, pack, price
    @Test
    public void listingChecks() throws Exception {
        NewSellerListingActivity a = addProduct(open(R.id.linearLayout3));
        SellerFillDetailsFrag details = page(a, SellerFillDetailsFrag.class);
        // Each refusal checks the toast, the pager page it jumps to (0 for category, 1 for picture
        // and name, 3 for additional fields) and that no product document was written.
        refused(a, "Select Category", 0);
        page(a, SellerSelectCategoryFrag.class).adapter.getChildView(1, 0, false, null, null).performClick();
        idle();
        refused(a, "Add at least one Image", 1);
        pickPicture(a, R.id.img1);
        // The spaces around abc do not count toward the 4-character minimum, so the name gets Too
        // short; abcd then passes.
        details.inputName.setText(" abc ");
        refused(a, "Fix all Errors", 1);
        assertEquals("Too short", details.inputName.getError().toString());
        details.inputName.setText("abcd");
        EditText[] fields = additional(a);
        // Each pass expects the refusal on page 3 with Required on the field just reached and then
        // fills it, so the fields are checked in SKU, weight, units, pack, price order.
        for (int i = 0; i < fields.length; i++) {
            refused(a, "Fix all Errors", 3);
            assertEquals("Required", fields[i].getError().toString());
            fields[i].setText(VALUES[i]);
        }
        save(a);
        assertEquals("Successfully posted", toast());
        assertEquals("abcd", doc("products/" + NewSellerListingActivity.uniqueID, ProductListing.class).getName());
    }

    // categories that fail to load show the error button, on Edit too
    @Test
    public void categoriesOffline() throws Exception {
        // draft() with no specs seeds p1 with status 0 so tab 1 has a row to edit; going offline
        // first makes the category load fail.
        draft();
        SellerMainActivity main = open(R.id.linearLayout3);
        goOffline();
        tab(main, 1).getAdapter().getView(0, null, null).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        NewSellerListingActivity a = Robolectric.buildActivity(NewSellerListingActivity.class, nextStarted()).setup().get();
        idle();
        assertEquals(View.VISIBLE, page(a, SellerSelectCategoryFrag.class).getView().findViewById(R.id.error_layout).getVisibility());
    }

    // Active / Inactive / Discarded tabs list my listings; Discard moves one to status 2
    @Test
    public void myListings() throws Exception {
        // The last argument is the status: 1 goes to Active (tab 0), 0 to Inactive (tab 1), 2 to
        // Discarded (tab 2).
        product("p1", "Active Shirt", "Men", 100, 0, 1);
        product("p2", "Draft Shirt", "Men", 100, 0, 0);
        product("p3", "Old Shirt", "Men", 100, 0, 2);
        // p4 is rewritten with another seller id, so it must be absent from every tab.
        ProductListing other = product("p4", "Other Shirt", "Men", 100, 0, 1);
        other.setSellerId("9000000002");
        FirebaseFirestore.getInstance().collection("products").document("p4").set(other);
        SellerMainActivity main = open(R.id.linearLayout3);
        assertEquals("[Active Shirt]", names(tab(main, 0), R.id.name).toString());
        assertEquals("[Draft Shirt]", names(tab(main, 1), R.id.name).toString());
        assertEquals("[Old Shirt]", names(tab(main, 2), R.id.name).toString());
        // Menu item 1 is Discard; confirming sets status 2 and empties tab 1.
        tab(main, 1).getAdapter().getView(0, null, null).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, doc("products/p2", ProductListing.class).getStatus());
        assertEquals("[]", names(tab(main, 1), R.id.name).toString());
        // a recreated view keeps three tabs; a failed query lists nothing
        Fragment listings = frag(main);
        // Detaching and attaching rebuilds the fragment's view, which must still hold three tabs.
        main.getSupportFragmentManager().beginTransaction().detach(listings).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(listings).commitNow();
        assertEquals(3, ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabCount());
        // Offline, going back and reopening the listings tile gives an empty Active tab.
        goOffline();
        main.onBackPressed();
        idle();
        main.findViewById(R.id.linearLayout3).performClick();
        idle();
        assertEquals("[]", names(tab(main, 0), R.id.name).toString());
    }

    // orders whose sellerId is mine, newest first; a tap opens OrderPageActivity
    @Test
    public void ordersToFulfil() throws Exception {
        // Order dates are 1000 and 2000 ms, so o2 is newer and listed first; o3 is left out
        // because its seller is someone else, even though ME is its provider.
        order("o1", ME, "9000000005", "Old Kurta", 1000);
        order("o2", ME, "9000000005", "New Kurta", 2000);
        order("o3", "9000000002", ME, "Other Kurta", 3000);
        SellerMainActivity main = open(R.id.linearLayout4);
        ListView list = main.findViewById(R.id.listView);
        assertEquals("[New Kurta, Old Kurta]", names(list, R.id.name).toString());
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(OrderPageActivity.class.getName(), started());
        // The tapped order is handed over through the static orderPair, whose first element is the
        // order id.
        assertEquals("o2", ((Pair<?, ?>) getStatic(OrderPageActivity.class, "orderPair")).first);
        main.onBackPressed();
        idle();
        goOffline();
        main.findViewById(R.id.linearLayout4).performClick();
        idle();
        // Offline, the orders query fails and the empty layout is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_layout).getVisibility());
    }

    /**
     * Signs in number and stores it as a seller with details, business and bank sections all
     * present, the last two as empty objects, so open can reach the dashboard.
     */
    static void seller(String number) throws Exception {
        UserObject u = signIn(number);
        u.setSeller(true);
        SellerDetail d = new SellerDetail();
        d.setDisplayName("Ann's Shop");
        d.setDesc("Handmade clothes");
        d.setDpLink(picture(9, 9).toString());
        u.setSellerDetails(d);
        u.setSellerBusinessDetail(new SellerBusinessDetail());
        u.setSellerBankDetails(new SellerBankDetails());
        FirebaseFirestore.getInstance().collection("users").document(number).set(u);
        idle();
    }

    /**
     * Seeds p1 as a status 0 listing whose additional fields match VALUES, with the given specs in
     * a mutable list.
     */
    private static ProductListing draft(KeySpec... specs) {
        ProductListing p = product("p1", "Silk Kurta", "Men", 250, 0, 0);
        p.setSKU("K1");
        p.setWeight("500");
        p.setUnitsInStock("5");
        p.setPackOfUnits("1");
        p.setKeySpecs(new ArrayList<>(Arrays.asList(specs)));
        FirebaseFirestore.getInstance().collection("products").document("p1").set(p);
        return p;
    }

    /**
     * The date is in milliseconds so tests can order entries; the picture link is only text and no
     * file is created for it.
     */
    static void order(String id, String sellerId, String providerId, String name, long date) {
        Order o = new Order();
        o.setSellerId(sellerId);
        o.setServiceProviderId(providerId);
        o.setOrderDate(new Date(date));
        o.setQuantity(1);
        ProductListing p = new ProductListing();
        p.setName(name);
        p.addLink("file:///tmp/" + id + ".jpg");
        o.setProduct(p);
        FirebaseFirestore.getInstance().collection("orders").document(id).set(o);
        idle();
    }

    /**
     * Advances the main looper one second after the splash starts; the test relies on the splash
     * having started SellerMainActivity by then, whose intent nextStarted reads.
     */
    private static SellerMainActivity open(int tile) throws Exception {
        seller(ME);
        Robolectric.setupActivity(SellerSplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SellerMainActivity main = Robolectric.buildActivity(SellerMainActivity.class, nextStarted()).setup().get();
        idle();
        // A tile of 0 means stay on the dashboard.
        if (tile != 0) main.findViewById(tile).performClick();
        idle();
        return main;
    }

    /**
     * Opens the form through the add_product menu item, building it from the intent the home
     * started.
     */
    private static NewSellerListingActivity addProduct(SellerMainActivity main) {
        shadowOf(main).clickMenuItem(R.id.add_product);
        NewSellerListingActivity a = Robolectric.buildActivity(NewSellerListingActivity.class, nextStarted()).setup().get();
        idle();
        return a;
    }

    /**
     * The fragment currently in the content container, which the tile clicks replace.
     */
    static Fragment frag(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(NewSellerListingActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return (T) f;
        return null;
    }

    private static ListView tab(SellerMainActivity main, int i) {
        // Index i picks the child fragment of the listings screen: 0 Active, 1 Inactive, 2
        // Discarded.
        return ((SellerListingslFrag) frag(main)).getChildFragmentManager().getFragments().get(i).getView().findViewById(R.id.listView);
    }

    private static EditText[] additional(NewSellerListingActivity a) {
        SellerAdditionalDetailsFrag f = page(a, SellerAdditionalDetailsFrag.class);
        // The order here must match VALUES, which tests assign by index.
        return new EditText[]{f.inputSKU, f.inputWeight, f.inputUnit, f.inputPack, f.inputPrice};
    }

    private static void save(NewSellerListingActivity a) {
        // Moves to the last page before saving, so a refusal that jumps back to page 0, 1 or 3 can
        // be told apart.
        a.<ViewPager>findViewById(R.id.pager).setCurrentItem(3);
        shadowOf(a).clickMenuItem(R.id.saveButton);
        idle();
    }

    private static void refused(NewSellerListingActivity a, String message, int page) {
        save(a);
        assertEquals(message, toast());
        assertEquals(page, a.<ViewPager>findViewById(R.id.pager).getCurrentItem());
        // A refused save must not write the product document for uniqueID.
        assertNull(doc("products/" + NewSellerListingActivity.uniqueID, ProductListing.class));
    }

    static void pickPicture(Activity a, int viewId) throws Exception {
        // Picks a 4x4 picture into the given image slot and idles so the form has taken it in.
        pick(a, a.findViewById(viewId), picture(4, 4));
        idle();
    }

    private static String stored() throws Exception {
        // Creates an empty temp file and returns its file URI, so tests can later check whether
        // the file was deleted.
        File f = File.createTempFile("old", ".png");
        new FileOutputStream(f).close();
        return Uri.fromFile(f).toString();
    }

    static String qr(ImageView view) throws Exception {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // Reads the image view's pixels into a luminance source and decodes them with ZXing; if no
        // QR code is found decode throws and the test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }
}
