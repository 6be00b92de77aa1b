/*
 * Drives the buyer's browsing screens under Robolectric against FirebaseFirestore and
 * FirebaseAuth, covering startup routing, choosing a service provider by list or scanned code,
 * registration and sign-in, the home rows, category and product listings and search. Each test
 * seeds users or products with helpers, builds an activity and calls idle() between steps that
 * wait on stored data. It then asserts on views, the next started activity, toasts and documents
 * read back. The static provider() writes a seller profile that later tests pick from. item(),
 * texts() and names() measure and lay out a RecyclerView so its rows exist before their text is
 * read.
 */
package com.brilarix.minnat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brilarix.minnat.activities.EnterNumberActivity;
import com.brilarix.minnat.activities.MainActivity;
import com.brilarix.minnat.activities.ProductPageActivity;
import com.brilarix.minnat.activities.ProductsActivity;
import com.brilarix.minnat.activities.ScanActivity;
import com.brilarix.minnat.activities.SelectServiceProviderActivty;
import com.brilarix.minnat.activities.ServiceProviderPage;
import com.brilarix.minnat.activities.SplashActivity;
import com.brilarix.minnat.activities.SubCategoriesActivity;
import com.brilarix.minnat.fragments.FragmentGetStarted;
import com.brilarix.minnat.fragments.FragmentHome;
import com.brilarix.minnat.fragments.FragmentSplashScreen;
import com.brilarix.minnat.fragments.SearchFragment;
import com.brilarix.minnat.others.Data;
import com.brilarix.minnat.pojo.Category;
import com.brilarix.minnat.pojo.ServiceProviderDetail;
import com.brilarix.minnat.pojo.UserObject;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extends AppTest for the helpers used here without a definition, such as idle, started,
 * nextStarted, toast, doc, signIn, product, goOffline, text, withText and type.
 */
public class BuyerBrowseTest extends AppTest {

    // signed out, no provider: intro pages, Get started opens provider selection
    @Test
    public void startSignedOutShowsIntroAndGetStarted() {
        // setup() runs create, start and resume. With nobody signed in and no cached provider, the
        // splash view is expected hidden after idle() and the intro pager holds four pages.
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.splash).getVisibility());
        ViewPager pager = a.findViewById(R.id.intro_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(fragment(a, FragmentSplashScreen.class) != null);
        // Nothing may start while the intro shows. The Get started fragment is only expected once
        // the pager reaches index 3, the last of its four pages.
        assertNull(nextStarted());
        pager.setCurrentItem(3);
        idle();
        assertTrue(fragment(a, FragmentGetStarted.class) != null);
        // click finds the view by its text and climbs to the nearest ancestor with a click
        // listener, so the label itself need not be clickable.
        click(a.getWindow().getDecorView(), "Get started");
        assertEquals(SelectServiceProviderActivty.class.getName(), started());
    }

    // a provider cached on the device: its shop name shows, MainActivity opens
    @Test
    public void startWithCachedProviderShowsShopAndOpensMain() {
        // No idle() follows setup here, so the cached provider alone must fill and show the shop
        // name and start MainActivity during setup.
        Data.setServiceProvider(provider("9000000005", "Ravi Stores"), RuntimeEnvironment.getApplication());
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView shop = a.findViewById(R.id.shopname);
        assertEquals("Ravi Stores", shop.getText().toString());
        assertEquals(View.VISIBLE, shop.getVisibility());
        assertEquals(MainActivity.class.getName(), started());
    }

    // signed in: users/{number} loaded, then MainActivity (provider chosen) or provider selection
    @Test
    public void startSignedInLoadsUserAndRoutes() {
        // The provider name is set before the user document is written.
        // FirebaseInteract.userObject is then cleared, so the asserted number and name can only
        // come from the splash loading users/9000000002 again.
        UserObject me = signIn("9000000002");
        me.setMyServiceProviderName("Ravi Stores");
        FirebaseFirestore.getInstance().collection("users").document("9000000002").set(me);
        FirebaseInteract.userObject = null;
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        assertEquals("9000000002", FirebaseInteract.userObject.getNumber());
        assertEquals("Ravi Stores", FirebaseInteract.userObject.getMyServiceProviderName());
        assertEquals(MainActivity.class.getName(), started());

        // The second number's document carries no provider name, so the same splash flow must
        // route to provider selection instead of MainActivity.
        signIn("9000000003");
        FirebaseInteract.userObject = null;
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        assertEquals("9000000003", FirebaseInteract.userObject.getNumber());
        assertEquals(SelectServiceProviderActivty.class.getName(), started());

        // Offline, the user load fails. The only requirement is that the splash view ends hidden
        // rather than left showing.
        goOffline();
        SplashActivity off = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertEquals(View.GONE, off.findViewById(R.id.splash).getVisibility());
    }

    // providers listed, dialog details and average rating, Profile, Select saves and opens Main, Skip
    @Test
    public void chooseServiceProvider() {
        // provider() stores a total rating of 6 over 2 reviews, so the dialog's rating is 6 / 2 =
        // 3. Its address line joins the stored address and city as "1 Main Road, Pune".
        signIn("9000000002");
        provider("9000000005", "Ravi Stores");
        SelectServiceProviderActivty a = Robolectric.setupActivity(SelectServiceProviderActivty.class);
        idle();
        ListView list = a.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so its name can be read and
        // clicked without laying out the ListView.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ravi Stores", text(row, R.id.name));
        row.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d.getWindow().getDecorView();
        assertEquals("Ravi Stores", text(v, R.id.name));
        assertEquals("1 Main Road, Pune", text(v, R.id.sub_label));
        assertEquals("Fresh groceries", text(v, R.id.desc));
        assertEquals(3f, ((RatingBar) d.findViewById(R.id.ratingBar)).getRating(), 0.01);
        // Profile opens the provider page. Select then writes the provider id and name into the
        // signed-in user's document and caches the provider in Data before MainActivity starts.
        d.findViewById(R.id.profile_btn).performClick();
        assertEquals(ServiceProviderPage.class.getName(), started());
        d.findViewById(R.id.select_btn).performClick();
        idle();
        UserObject saved = doc("users/9000000002", UserObject.class);
        assertEquals("9000000005", saved.getMyServiceProviderId());
        assertEquals("Ravi Stores", saved.getMyServiceProviderName());
        assertEquals("Ravi Stores", Data.getServiceProvider(a).getServiceProviderDetails().getShopName());
        assertEquals(MainActivity.class.getName(), started());
        // Skip must also reach MainActivity, found through its label on the activity's decor view.
        click(a.getWindow().getDecorView(), "Skip");
        assertEquals(MainActivity.class.getName(), started());

        // A second selection screen opened offline must hide its progress bar once the provider
        // query fails.
        goOffline();
        a = Robolectric.setupActivity(SelectServiceProviderActivty.class);
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
    }

    // a scanned "provider:<number>" chooses that provider; any other code: message, nothing saved
    @Test
    public void scanProviderCode() {
        // The first code uses a prefix other than "provider:". It must be refused with a toast,
        // start nothing and leave both the stored user and the Data cache without a provider.
        signIn("9000000002");
        provider("9000000005", "Ravi Stores");
        ScanActivity bad = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // ScanActivity starts the scan intent as it is created. The test captures that intent and
        // answers it through receiveResult, with the code in the SCAN_RESULT extra built by
        // scanResult.
        Intent scan = nextStarted();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(bad).receiveResult(scan, Activity.RESULT_OK, scanResult("seller:9000000005"));
        idle();
        assertEquals("Not a Minnat service provider code", toast());
        assertNull(nextStarted());
        assertNull(doc("users/9000000002", UserObject.class).getMyServiceProviderId());
        assertNull(Data.getServiceProvider(bad));

        // A fresh ScanActivity takes the second scan. "provider:" followed by a stored number must
        // select that provider just as the list's Select button does: the document is updated,
        // Data is cached and MainActivity starts.
        ScanActivity good = Robolectric.buildActivity(ScanActivity.class).setup().get();
        scan = nextStarted();
        shadowOf(good).receiveResult(scan, Activity.RESULT_OK, scanResult("provider:9000000005"));
        idle();
        assertEquals("9000000005", doc("users/9000000002", UserObject.class).getMyServiceProviderId());
        assertEquals("Ravi Stores", Data.getServiceProvider(good).getServiceProviderDetails().getShopName());
        assertEquals(MainActivity.class.getName(), started());
    }

    // a new number registers (users/{number} written) and ends on the start screen
    @Test
    public void registerNewNumber() {
        // The number is unknown, so the first Next leads to the name, email and password fields. A
        // second Next then registers the account.
        EnterNumberActivity a = Robolectric.setupActivity(EnterNumberActivity.class);
        type(a, R.id.number, "9000000007");
        a.findViewById(R.id.next_btn).performClick();
        idle();
        type(a, R.id.name, "Asha");
        type(a, R.id.email, "asha@mail.test");
        type(a, R.id.password, "pass123");
        a.findViewById(R.id.next_btn).performClick();
        idle();
        UserObject u = doc("users/9000000007", UserObject.class);
        assertEquals("Asha", u.getName());
        assertEquals("asha@mail.test", u.getEmail());
        // The password must not be kept in the users document. The auth account's email is
        // expected to be built from the number.
        assertNull(u.getPassword());
        assertEquals("9000000007@minnat.in", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals(SplashActivity.class.getName(), started());
    }

    // Rule: a known number with a wrong password gets the message and nothing opens; the right one signs in
    @Test
    public void signInWrongPassword() {
        // signIn followed by signOut leaves 9000000003 a known number with no current user. For a
        // known number, the name field is expected to stay hidden after the first Next.
        signIn("9000000003");
        FirebaseAuth.getInstance().signOut();
        EnterNumberActivity a = Robolectric.setupActivity(EnterNumberActivity.class);
        type(a, R.id.number, "9000000003");
        a.findViewById(R.id.next_btn).performClick();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.name).getVisibility());
        type(a, R.id.password, "wrong1");
        a.findViewById(R.id.next_btn).performClick();
        idle();
        // After the wrong password there is no current user and nothing starts. The next attempt,
        // with "secret1", must show "Logged In" and return to the splash screen.
        assertTrue(toast().contains("password is invalid"));
        assertNull(nextStarted());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        type(a, R.id.password, "secret1");
        a.findViewById(R.id.next_btn).performClick();
        idle();
        assertEquals("Logged In", toast());
        assertEquals(SplashActivity.class.getName(), started());
    }

    // home shows banners, top categories, trending, latest and category rows (status 1); taps open screens
    @Test
    public void homeShowsRowsAndOpensScreens() {
        // Draft has status 0 and must appear in no row. Shirt has an offer price of 400 against
        // 500, while Kurta has 0, meaning no offer.
        product("p1", "Shirt", "Men", 500, 400, 1);
        product("p2", "Kurta", "Women", 300, 0, 1);
        product("p3", "Draft", "Men", 100, 0, 0);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View home = fragment(m, FragmentHome.class).getView();
        // The home fragment is expected to show two banner pages and three top-category views.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
        LinearLayout top = home.findViewById(R.id.top_categories_LL);
        assertEquals(3, top.getChildCount());
        // Trending lists Shirt before Kurta, while latest lists them the other way round.
        assertEquals(Arrays.asList("Shirt", "Kurta"), names((RecyclerView) home.findViewById(R.id.trending_products)));
        assertEquals(Arrays.asList("Kurta", "Shirt"), names((RecyclerView) home.findViewById(R.id.new_products)));
        ViewGroup rows = home.findViewById(R.id.inflate);
        // a row that showed Kurta (no offer) and is reused for Shirt shows its price again
        RecyclerView.Adapter latest = ((RecyclerView) home.findViewById(R.id.new_products)).getAdapter();
        // One holder is created and bound twice. Kurta has no offer, so the first bind hides the
        // discount; rebinding it to Shirt must make the discount visible again.
        RecyclerView.ViewHolder reused = latest.createViewHolder(rows, 0);
        latest.bindViewHolder(reused, 0);
        latest.bindViewHolder(reused, 1);
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.discount).getVisibility());
        // Only one category row, Fashion, is inflated into the container, and it holds both
        // status-1 products.
        assertEquals(1, rows.getChildCount());
        assertEquals("Fashion", text(rows.getChildAt(0), R.id.name));
        assertEquals(Arrays.asList("Kurta", "Shirt"), names((RecyclerView) rows.getChildAt(0).findViewById(R.id.recyclerView)));

        // item lays the RecyclerView out first, because findViewByPosition only finds laid-out
        // children.
        item((RecyclerView) home.findViewById(R.id.new_products), 0).performClick();
        assertEquals(ProductPageActivity.class.getName(), started());
        click(top, "Fashion");
        assertEquals(SubCategoriesActivity.class.getName(), started());
        // View all on the category row opens the products list, while tapping a top category opens
        // its subcategories.
        rows.getChildAt(0).findViewById(R.id.view_all).performClick();
        assertEquals(ProductsActivity.class.getName(), started());
    }

    // Rule: the banner timer ends with the screen; home left before its rows arrive, or without network: no crash
    @Test
    public void homeLeftEarlyOrOffline() throws Exception {
        // Threads alive before setup are recorded, so only new threads whose names start with
        // "Timer-", the default naming of java.util.Timer threads, are counted. Exactly one must
        // appear.
        product("p1", "Shirt", "Men", 500, 400, 1);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        List<Thread> timers = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (!before.contains(t) && t.getName().startsWith("Timer-")) timers.add(t);
        assertEquals(1, timers.size());
        Bundle state = new Bundle();
        // The state is saved for the recreation below. After destroy, the timer thread gets up to
        // 2000 ms to end and must then no longer be alive.
        c.pause().saveInstanceState(state).stop().destroy();
        timers.get(0).join(2000);
        assertFalse(timers.get(0).isAlive());

        c = Robolectric.buildActivity(MainActivity.class).create(state); // turned: home comes back
        idle();
        c.start().stop().destroy(); // it asks for its rows and is left before they arrive
        // The second idle delivers the home data after the activity is destroyed. The test only
        // passes if that delivery throws nothing.
        idle();

        // With the network gone, a new MainActivity brought to visible must show the failure toast
        // instead of crashing.
        goOffline();
        c = Robolectric.buildActivity(MainActivity.class).create();
        c.start().resume().visible();
        assertTrue(toast().startsWith("Something went wrong"));
    }

    // categories page lists categories, opens subcategories, then products
    @Test
    public void browseCategories() throws Exception {
        // With the static category cleared by reflection, SubCategoriesActivity has nothing to
        // show and must finish at once.
        setStatic(SubCategoriesActivity.class, "category", null);
        assertTrue(Robolectric.setupActivity(SubCategoriesActivity.class).isFinishing());
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Page 1 of the main pager holds the categories fragment, whose root view is itself the
        // RecyclerView read below.
        m.pager.setCurrentItem(1);
        idle();
        RecyclerView cats = (RecyclerView) fragment(m, MainActivity.CategoriesFragment.class).getView();
        assertEquals(Arrays.asList("Electronics", "Fashion", "Grocery"), texts(cats, R.id.text));
        click(cats, "Fashion");
        assertEquals(SubCategoriesActivity.class.getName(), started());
        // No category is set before this setup. The page relies on the Fashion choice the click
        // left in its static state, and it is not finishing, as the earlier cleared case was.
        SubCategoriesActivity s = Robolectric.setupActivity(SubCategoriesActivity.class);
        ListView list = s.findViewById(R.id.listView);
        assertEquals(Arrays.asList("Men", "Women"), names(list, R.id.text));
        // Row 1 is Women, so the products page opened next must carry Women as its action bar
        // title.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(ProductsActivity.class.getName(), started());
        ProductsActivity p = Robolectric.setupActivity(ProductsActivity.class);
        assertEquals("Women", p.getSupportActionBar().getTitle().toString());
    }

    // products of a subcategory (status 1), list and grid, sorted by price up/down and discount
    @Test
    public void productsOfSubcategorySorted() throws Exception {
        product("a", "A", "Men", 500, 250, 1);
        product("b", "B", "Men", 300, 240, 1);
        product("c", "C", "Men", 900, 810, 1);
        product("d", "D", "Men", 100, 50, 0);
        product("e", "E", "Women", 100, 50, 1);
        // The category pair and index 0 are set statically before the activity exists. Only
        // status-1 Men products are expected, so D (status 0) and E (Women) are left out and A, B
        // and C remain.
        ProductsActivity.setCategoryToView(new Pair<>("Fashion", doc("categories/Fashion", Category.class)), 0);
        ProductsActivity p = Robolectric.setupActivity(ProductsActivity.class);
        idle();
        GridView grid = p.findViewById(R.id.gridView);
        assertEquals(Arrays.asList("A", "B", "C"), names(grid, R.id.name));
        // The list starts in one column. Choosing view_grid switches to two columns and uses a
        // cell without the highlights view.
        assertEquals(1, grid.getNumColumns());
        // Sorting low to high goes by offer price: B at 240, then A at 250, then C at 810.
        p.onOptionsItemSelected(new RoboMenuItem(R.id.sort_low_to_high));
        assertEquals(Arrays.asList("B", "A", "C"), names(grid, R.id.name));
        p.onOptionsItemSelected(new RoboMenuItem(R.id.view_grid));
        idle();
        assertEquals(2, grid.getNumColumns());
        assertNull(grid.getAdapter().getView(0, null, grid).findViewById(R.id.highlights));
        // Sorting high to low reverses the offer prices: C at 810, A at 250, B at 240.
        p.onOptionsItemSelected(new RoboMenuItem(R.id.sort_high_to_low));
        assertEquals(Arrays.asList("C", "A", "B"), names(grid, R.id.name));
        // Sorting by discount share gives A, B, C: A saves 250 of 500 (50%), B 60 of 300 (20%) and
        // C 90 of 900 (10%). Sorting by amount would give A, C, B instead.
        p.onOptionsItemSelected(new RoboMenuItem(R.id.sort_discount));
        assertEquals(Arrays.asList("A", "B", "C"), names(grid, R.id.name));
        // A products page opened offline must show its empty text. With the category cleared, the
        // page must finish at once.
        goOffline();
        ProductsActivity offline = Robolectric.setupActivity(ProductsActivity.class);
        idle();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.empty_text).getVisibility());
        setStatic(ProductsActivity.class, "category", null);
        assertTrue(Robolectric.setupActivity(ProductsActivity.class).isFinishing());
    }

    // search lists products whose name starts with the text (status 1); tap opens product page
    @Test
    public void searchByNamePrefix() {
        // Shawl starts with "Sh" but has status 0, and "Ash tray" does not start with "Sh". Only
        // Shirt and Shoes match, and Shirt is expected first.
        product("s1", "Shoes", "Men", 500, 0, 1);
        product("s2", "Shirt", "Men", 400, 0, 1);
        product("s3", "Shawl", "Women", 300, 0, 0);
        product("s4", "Ash tray", "Men", 200, 0, 1);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The search view is the toolbar's action_search action view. Submitting a query must move
        // the main pager to page 2, the search fragment.
        SearchView search = (SearchView) m.mtoolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("Sh", true);
        idle();
        assertEquals(2, m.pager.getCurrentItem());
        ListView list = fragment(m, SearchFragment.class).getView().findViewById(R.id.listView);
        assertEquals(Arrays.asList("Shirt", "Shoes"), names(list, R.id.name));
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(ProductPageActivity.class.getName(), started());
        // The list is given a 1000 by 100 size so it can scroll. It is scrolled by 90 pixels after
        // the new query is sent and before idle delivers the answer, and must then hold only
        // Shoes.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100);
        search.setQuery("Sho", true);
        list.scrollListBy(90); // scrolled before the answer
        idle();
        assertEquals(Arrays.asList("Shoes"), names(list, R.id.name));
    }

    /**
     * Writes a service-provider user to users/{number}, with the owner name, address, city,
     * description and 6 rating points over 2 reviews (an average of 3). It idles before returning,
     * so callers can list it at once.
     */
    static UserObject provider(String number, String shop) {
        UserObject u = new UserObject();
        u.setNumber(number);
        u.setName("Owner");
        u.setServiceProvider(true);
        ServiceProviderDetail d = new ServiceProviderDetail();
        d.setShopName(shop);
        d.setAddress("1 Main Road");
        d.setCity("Pune");
        d.setDesc("Fresh groceries");
        d.setTotalRating(6);
        d.setTotalReviews(2);
        u.setServiceProviderDetails(d);
        FirebaseFirestore.getInstance().collection("users").document(number).set(u);
        idle();
        return u;
    }

    /**
     * Builds the result the scanner returns, with the code in the SCAN_RESULT extra of an intent
     * that has the scan action.
     */
    private static Intent scanResult(String code) {
        return new Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_RESULT", code);
    }

    /**
     * Returns the first attached support fragment of class c, or null when none is attached.
     */
    private static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity a, Class<T> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (c.isInstance(f)) return c.cast(f);
        return null;
    }

    /**
     * The found view must sit inside some ancestor that has a click listener. That ancestor is the
     * one clicked.
     */
    static void click(View root, String s) {
        View v = withText(root, s);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Lays the list out at 4000 by 2000 pixels so enough rows exist, then returns the row at
     * position i, or null if that row was not laid out.
     */
    private static View item(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 4000, 2000);
        return rv.getLayoutManager().findViewByPosition(i);
    }

    /**
     * Reads view id from every adapter position, laying the list out again through item for each
     * row.
     */
    private static List<String> texts(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(text(item(rv, i), id));
        return out;
    }

    /**
     * Shortcut for reading each row's R.id.name text in adapter order.
     */
    private static List<String> names(RecyclerView rv) {
        return texts(rv, R.id.name);
    }
}
