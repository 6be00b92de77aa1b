/*
 * Robolectric tests for the seller-facing profile screens: the public page of a seller or service
 * provider, becoming a seller, filling in store, business and bank details, and the bank form's
 * field checks. Each test seeds Firestore documents under users and products, signs a user in, and
 * drives activities through menu items, clicks and dialogs. It then reads the stored documents
 * back and checks toasts, started intents and view state. SELLER is the profile being viewed and
 * ME the signed-in user. Small local helpers press save, seed reviews, fill the bank form and read
 * field errors.
 */
package com.brilarix.minnat;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.brilarix.minnat.activities.EditBankDetails;
import com.brilarix.minnat.activities.EditBusinessDetails;
import com.brilarix.minnat.activities.EditSellerStoreDetailsActivity;
import com.brilarix.minnat.activities.MainActivity;
import com.brilarix.minnat.activities.SellerMainActivity;
import com.brilarix.minnat.activities.ServiceProviderPage;
import com.brilarix.minnat.fragments.SellerDashboardFrag;
import com.brilarix.minnat.others.Data;
import com.brilarix.minnat.pojo.Review;
import com.brilarix.minnat.pojo.SellerBankDetails;
import com.brilarix.minnat.pojo.SellerBusinessDetail;
import com.brilarix.minnat.pojo.SellerDetail;
import com.brilarix.minnat.pojo.ServiceProviderDetail;
import com.brilarix.minnat.pojo.UserObject;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SellerProfileTest extends AppTest {
    /**
     * ACC has nine digits and IFSC eleven characters, and bankDetailsChecks accepts both; its bad
     * inputs are made by shortening or altering them, e.g. the eight-digit 12345678 is refused as
     * too short.
     */
    private static final String SELLER = "9000000001", ME = "9000000002", ACC = "123456789", IFSC = "SBIN0001234";

    /**
     * Calls onOptionsItemSelected with the save id instead of clicking a toolbar view, then idles
     * so whatever saving started has finished before the caller asserts.
     */
    private static void save(Activity a) {
        a.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        idle();
    }

    /**
     * Writes a review straight into the seller's reviews subcollection, stamped with the current
     * time; the type string decides whether the seller page lists it.
     */
    private static void review(String id, String type, int rating) {
        Review r = new Review();
        r.setType(type);
        r.setRating(rating);
        r.setCreatedOn(new Date());
        FirebaseFirestore.getInstance().collection("users/" + SELLER + "/reviews").document(id).set(r);
    }

    /**
     * Overwrites every bank field, and bank name and branch always get fixed values, so a test
     * wanting an empty branch must clear it after this call; state and business are spinner
     * positions, where 0 is refused as not selected and 1 is accepted.
     */
    private static void fillBank(Activity a, String holder, String acc, String acc2, String ifsc, String city, int state, int business) {
        type(a, R.id.input_holder_name, holder);
        type(a, R.id.input_acc_no, acc);
        type(a, R.id.input_acc_no_2, acc2);
        type(a, R.id.input_ifsc, ifsc);
        type(a, R.id.input_bank_name, "STATE BANK");
        type(a, R.id.city, city);
        type(a, R.id.branch, "MG ROAD");
        ((Spinner) a.findViewById(R.id.input_state)).setSelection(state);
        ((Spinner) a.findViewById(R.id.business_type)).setSelection(business);
    }

    /**
     * Gives null when the field carries no error, so assertNull can prove a field was not flagged.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    @Test // seller page by id: header, average, active products, reviews, post one, share
    public void sellerPage() {
        UserObject seller = new UserObject();
        seller.setNumber(SELLER);
        SellerDetail details = new SellerDetail();
        details.setDisplayName("Asha Crafts");
        // The header average comes from these stored totals: 9 over 2 reviews gives the 4.5
        // asserted below.
        details.setTotalRating(9);
        details.setTotalReviews(2);
        seller.setSellerDetails(details);
        FirebaseFirestore.getInstance().collection("users").document(SELLER).set(seller);
        review("1", "SELLER", 5);
        review("2", "SELLER", 4);
        // Only SELLER-typed reviews are listed on a seller page, so this one is left out and the
        // list holds 2.
        review("3", "SERVICE_PROVIDER_TYPE", 1);
        product("p1", "Clay pot", "Men", 500, 400, 1);
        // A last argument of 0 marks p2 as not active, so only Clay pot reaches the product list.
        product("p2", "Old vase", "Men", 500, 400, 0);
        signIn(ME);
        // The pair carries no UserObject, so the page must load the profile by id, which is why
        // the seller document is written first.
        ServiceProviderPage.setProfileToView(new Pair<String, UserObject>(SELLER, null), "SELLER");
        ServiceProviderPage a = Robolectric.setupActivity(ServiceProviderPage.class);
        idle();
        assertEquals("Asha Crafts", text(a, R.id.name));
        assertEquals(4.5f, ((RatingBar) a.findViewById(R.id.ratingBar)).getRating(), 0.01);
        RecyclerView products = a.findViewById(R.id.listView);
        assertEquals(1, products.getAdapter().getItemCount());
        assertTrue(withText(products, "Clay pot") != null);
        RecyclerView reviews = a.findViewById(R.id.recyclerView);
        assertEquals(2, reviews.getAdapter().getItemCount());

        a.findViewById(R.id.leave_a_review_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(3);
        ((EditText) dialog.findViewById(R.id.review)).setText("Lovely work");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Posting adds to the stored totals: 9 + 3 = 12 over 2 + 1 = 3 reviews, and the open list
        // grows to 3 without reopening the page.
        SellerDetail saved = doc("users/" + SELLER, UserObject.class).getSellerDetails();
        assertEquals(3, saved.getTotalReviews());
        assertEquals(12, saved.getTotalRating());
        assertEquals(3, reviews.getAdapter().getItemCount());

        a.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        assertTrue(nextStarted().getStringExtra(Intent.EXTRA_TEXT).startsWith("Visit Asha Crafts online store"));
        goOffline(); // opened again without network, the page shows the failure
        // The static profile set earlier is still in place, so this second page asks for the same
        // seller and meets the offline failure.
        Robolectric.setupActivity(ServiceProviderPage.class);
        idle();
        assertTrue(toast().startsWith("Something went wrong"));
    }

    @Test // no profile closes; provider page, no reviews shows 0; remove my provider
    public void providerPageRemove() {
        // Nothing has set a profile in this test yet, so the page has no id to load and says so in
        // a toast.
        Robolectric.setupActivity(ServiceProviderPage.class);
        assertEquals("User id not provided", toast());
        UserObject provider = new UserObject();
        provider.setNumber("9000000003");
        ServiceProviderDetail details = new ServiceProviderDetail();
        details.setShopName("Gupta Store");
        details.setAddress("MG Road");
        provider.setServiceProviderDetails(details);
        UserObject me = signIn(ME);
        me.setMyServiceProviderId("9000000003");
        FirebaseFirestore.getInstance().collection("users").document(ME).set(me);
        // The provider is kept both locally through Data and as ME's stored myServiceProviderId,
        // and removing must clear both.
        Data.setServiceProvider(provider, RuntimeEnvironment.getApplication());
        // Here the pair carries the provider object, so name and address come from it; it has no
        // rating totals, so the bar shows 0.
        ServiceProviderPage.setProfileToView(new Pair<>("9000000003", provider), "SERVICE_PROVIDER_TYPE");
        ServiceProviderPage a = Robolectric.setupActivity(ServiceProviderPage.class);
        idle();
        assertEquals("Gupta Store", text(a, R.id.name));
        assertEquals("MG Road", text(a, R.id.sub_label));
        assertEquals(0f, ((RatingBar) a.findViewById(R.id.ratingBar)).getRating(), 0.01);

        a.onOptionsItemSelected(new RoboMenuItem(R.id.remove));
        idle();
        // Remove clears the stored id and the local provider, returns to MainActivity and confirms
        // with a toast.
        assertNull(doc("users/" + ME, UserObject.class).getMyServiceProviderId());
        assertNull(Data.getServiceProvider(a));
        assertEquals(MainActivity.class.getName(), started());
        assertEquals("Your Service Provider is removed", toast());
    }

    @Test // More > Seller Panel > dialog > store details and picture saved, seller=true,
    // SellerMainActivity; a failed upload closes the progress dialog
    public void becomeSeller() throws Exception {
        signIn(ME);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        // The Seller Panel row opens a dialog whose become_seller button starts the store editor.
        AccountTest.clickRow(main, "Seller Panel");
        ShadowDialog.getLatestDialog().findViewById(R.id.become_seller).performClick();
        EditSellerStoreDetailsActivity a = Robolectric.buildActivity(EditSellerStoreDetailsActivity.class, nextStarted()).setup().get();
        type(a, R.id.input_display_name, "Asha Crafts");
        type(a, R.id.input_desc, "Hand-made pottery");
        pick(a, a.findViewById(R.id.profilepic), picture(6, 4));
        // The first save runs offline, so the picture upload fails and the progress dialog must be
        // dismissed; the same activity then saves again online.
        goOffline();
        save(a);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        goOnline();
        save(a);
        UserObject saved = doc("users/" + ME, UserObject.class);
        assertTrue(saved.getSeller());
        assertEquals("Asha Crafts", saved.getSellerDetails().getDisplayName());
        assertEquals("Hand-made pottery", saved.getSellerDetails().getDesc());
        // The stored dpLink must pass exists, so the picture itself was uploaded, not only the
        // text fields.
        assertTrue(exists(saved.getSellerDetails().getDpLink()));
        assertEquals(SellerMainActivity.class.getName(), started());
    }

    @Test // progress, business (TAN, CIN) and bank details with
    // proofs saved (a picture picked across a recreation too), then the dashboard
    public void completeSellerProfile() throws Exception {
        signIn(ME);
        // Saving just a display name reaches the seller home, which reports 20% while business and
        // bank details are still empty.
        EditSellerStoreDetailsActivity store = Robolectric.buildActivity(EditSellerStoreDetailsActivity.class).setup().get();
        type(store, R.id.input_display_name, "Asha Crafts");
        save(store);
        ActivityController<SellerMainActivity> home = Robolectric.buildActivity(SellerMainActivity.class, nextStarted()).setup();
        idle();
        SellerMainActivity m = home.get();
        assertEquals("Your process is 20% complete", text(m, R.id.progressBar_text));

        m.findViewById(R.id.biz_details_btn).performClick();
        EditBusinessDetails biz = Robolectric.buildActivity(EditBusinessDetails.class, nextStarted()).setup().get();
        type(biz, R.id.input_biz_name, "Asha Crafts LLP");
        type(biz, R.id.input_gst_id, "22AAAAA0000A1Z5");
        type(biz, R.id.address_line_1, "12 Mall Road");
        type(biz, R.id.pincode, "110001");
        type(biz, R.id.city, "Delhi");
        type(biz, R.id.state, "Delhi");
        type(biz, R.id.input_tan, "DELA12345B");
        type(biz, R.id.input_cin, "U12345DL2020PTC123456");
        save(biz);
        SellerBusinessDetail business = doc("users/" + ME, UserObject.class).getSellerBusinessDetail();
        // TAN and CIN are joined with a space so one comparison proves both were stored.
        assertEquals("DELA12345B U12345DL2020PTC123456", business.getTAN() + " " + business.getCIN());
        // Pausing and resuming the home rebuilds its progress text from the saved business
        // details, taking it from 20% to 60%.
        home.pause().resume();
        idle();
        assertEquals("Your process is 60% complete", text(m, R.id.progressBar_text));

        m.findViewById(R.id.bank_details_btn).performClick();
        ActivityController<EditBankDetails> bankScreen = Robolectric.buildActivity(EditBankDetails.class, nextStarted()).setup();
        // Storage read permission is granted before the cheque button is clicked, and the activity
        // is then recreated.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        withText(bankScreen.get().findViewById(android.R.id.content), "Add cancelled cheque").performClick();
        EditBankDetails bank = bankScreen.recreate().get();
        // The result arrives with request code 101 at the recreated instance, so the cheque image
        // must show even though the pick began on the old one.
        shadowOf(bank).callOnActivityResult(101, Activity.RESULT_OK, new Intent().setData(picture(4, 4)));
        assertEquals(View.VISIBLE, bank.findViewById(R.id.cheque_image).getVisibility());
        fillBank(bank, "ASHA", ACC, ACC, IFSC, "DELHI", 1, 1);
        type(bank, R.id.address_proof, "AADHAAR");
        View root = bank.findViewById(android.R.id.content);
        pick(bank, withText(root, "Add cancelled cheque"), picture(4, 4));
        assertEquals(View.VISIBLE, bank.findViewById(R.id.cheque_image).getVisibility());
        // A cheque pick fills only the cheque slot; the address image stays GONE until its own
        // button is used.
        assertEquals(View.GONE, bank.findViewById(R.id.address_image).getVisibility());
        pick(bank, withText(root, "Add PAN card"), picture(5, 5));
        pick(bank, withText(root, "Add address proof"), picture(8, 8));
        save(bank);
        SellerBankDetails saved = doc("users/" + ME, UserObject.class).getSellerBankDetails();
        assertEquals("STATE BANK", saved.getBankName());
        assertEquals("AADHAAR", saved.getAddressProof());
        assertTrue(exists(saved.getChequeLink()) && exists(saved.getPanLink()) && exists(saved.getAddressProofLink()));

        // With store, business and bank sections saved, resuming the old home makes it finish and
        // start a fresh SellerMainActivity that shows the dashboard fragment.
        home.pause().resume();
        idle();
        assertTrue(m.isFinishing());
        SellerMainActivity dashboard = Robolectric.buildActivity(SellerMainActivity.class, nextStarted()).setup().get();
        idle();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SellerDashboardFrag);
        // a load that ends after the user left opens nothing
        FirebaseInteract.userObject.setSellerBankDetails(null);
        // Bank details are cleared from the shared userObject and the activity is destroyed before
        // idle runs, so its load finishes after the user left; the checklist view taken beforehand
        // still reads 100%, which can only come from the stored document.
        ActivityController<SellerMainActivity> left = Robolectric.buildActivity(SellerMainActivity.class).create().start().resume();
        View checklist = SellerTest.frag(left.get()).getView();
        left.pause().stop().destroy();
        idle();
        assertEquals("Your process is 100% complete", text(checklist, R.id.progressBar_text));
    }

    @Test // rule EditBankDetails.checkFields: required/too short/match, first fault stops, bad IFSC too,
    // a branch code with letters passes; placeholders
    public void bankDetailsChecks() {
        signIn(ME);
        // mode=seller is the same extra the dashboard's bank row sends.
        EditBankDetails a = Robolectric.buildActivity(EditBankDetails.class, new Intent().putExtra("mode", "seller")).setup().get();
        // With every field empty only holder name is flagged and account number has no error, so
        // checking stops at the first fault.
        save(a);
        assertEquals("Required", error(a, R.id.input_holder_name));
        assertNull(error(a, R.id.input_acc_no));
        fillBank(a, "A", ACC, ACC, IFSC, "DELHI", 1, 1);
        save(a);
        assertEquals("too short", error(a, R.id.input_holder_name));
        fillBank(a, "ASHA", "12345678", "12345678", IFSC, "DELHI", 1, 1);
        save(a);
        assertEquals("too short", error(a, R.id.input_acc_no));
        // The repeated number differs in its last digit, so the mismatch is reported on the second
        // account field.
        fillBank(a, "ASHA", ACC, "123456780", IFSC, "DELHI", 1, 1);
        save(a);
        assertEquals("Account number doesn't match", error(a, R.id.input_acc_no_2));
        // A six-character IFSC is refused as invalid.
        fillBank(a, "ASHA", ACC, ACC, "SBIN01", "DELHI", 1, 1);
        save(a);
        assertEquals("invalid IFSC code", error(a, R.id.input_ifsc));
        // This IFSC has letters in its branch part and passes, so the first fault is the cleared
        // branch.
        fillBank(a, "ASHA", ACC, ACC, "HDFC0CAGSBK", "DELHI", 1, 1);
        type(a, R.id.branch, "");
        save(a);
        assertEquals("Required", error(a, R.id.branch));
        fillBank(a, "ASHA", ACC, ACC, IFSC, "", 1, 1);
        save(a);
        assertEquals("Required", error(a, R.id.city));
        // Spinner faults are reported by toast rather than field errors.
        fillBank(a, "ASHA", ACC, ACC, IFSC, "DELHI", 0, 1);
        save(a);
        assertEquals("State not selected", toast());
        fillBank(a, "ASHA", ACC, ACC, IFSC, "DELHI", 1, 0);
        save(a);
        assertEquals("Business type not selected", toast());
        // None of the refused saves wrote bank details; only the final valid one does.
        assertNull(doc("users/" + ME, UserObject.class).getSellerBankDetails());
        fillBank(a, "ASHA", ACC, ACC, IFSC, "DELHI", 1, 1);
        save(a);
        assertEquals(IFSC, doc("users/" + ME, UserObject.class).getSellerBankDetails().getIfsc());
    }
}
