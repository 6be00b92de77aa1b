/*
 * Robolectric tests that drive the service-provider screens as a user would, signed in as the
 * number P, then check both the views and the documents in the Firestore store. The first test
 * goes from the More list into the store-details form and saves it. The second seeds a provider
 * user and two orders, then walks through the splash, the details checklist and the dashboard.
 * Where a later screen must be used, it is built from the intent that nextStarted() returns.
 * idle() comes before assertions that depend on answers posted to the main looper.
 */
package com.brilarix.minnat;

import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.*;

import com.brilarix.minnat.activities.*;
import com.brilarix.minnat.fragments.FillDetailsFragment;
import com.brilarix.minnat.fragments.ServiceProviderDashboardFrag;
import com.brilarix.minnat.pojo.*;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.brilarix.minnat.SellerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ServiceProviderTest extends AppTest {
    /**
     * The phone number both tests sign in as; it is also the id of the user's document and a party
     * to both seeded orders.
     */
    private static final String P = "9000000005";

    @Before
    public void syncTasks() {
        syncTasksAndGrant();
    }

    // More's Service Provider Panel -> store details with picture -> serviceProvider=true,
    // provider home; a failed save, with or without a picture, closes the progress dialog
    @Test
    public void becomeServiceProvider() throws Exception {
        signIn(P);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ListView more = home.findViewById(R.id.listview);
        // Index 4 is the fifth row of the More list; reordering that list moves the panel and
        // breaks this click.
        more.getAdapter().getView(4, null, more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.become_seller).performClick();
        // The form is built from the intent of the activity that the dialog's button started, so
        // it sees whatever that intent carries.
        EditServiceProviderStoreDetailsActivity a = Robolectric.buildActivity(EditServiceProviderStoreDetailsActivity.class, nextStarted()).setup().get();
        int[] ids = {R.id.input_display_name, R.id.input_desc, R.id.input_address_1, R.id.input_pincode, R.id.input_locality, R.id.input_city, R.id.input_state};
        String[] values = {"Corner Store", "Groceries and more", "12 Main Road", "411001", "Kothrud", "Pune", "Maharashtra"};
        for (int i = 0; i < ids.length; i++)
            ((EditText) a.findViewById(ids[i])).setText(values[i]);
        // The next two saves run with the network off, first without a picture and then with one;
        // each must still leave the progress dialog closed.
        goOffline();
        shadowOf(a).clickMenuItem(R.id.save);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        pickPicture(a, R.id.profilepic);
        shadowOf(a).clickMenuItem(R.id.save);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        goOnline();
        shadowOf(a).clickMenuItem(R.id.save);
        idle();
        UserObject u = doc("users/" + P, UserObject.class);
        ServiceProviderDetail d = u.getServiceProviderDetails();
        assertTrue(u.getServiceProvider());
        // Pincode, locality and state are typed but not checked; the four checked fields are
        // joined into one string so a failure shows them together.
        assertEquals("Corner Store, Groceries and more, 12 Main Road, Pune", d.getShopName() + ", " + d.getDesc() + ", " + d.getAddress() + ", " + d.getCity());
        assertTrue(exists(d.getDpLink()));
        assertEquals(ServiceProviderMainActivity.class.getName(), started());
    }

    // FillDetailsFragment in provider mode until complete, then the dashboard: QR, my page,
    // FAQ, profile and Back to the dashboard, orders; no Add Product there; the user fetched after leaving
    @Test
    public void providerHome() throws Exception {
        UserObject u = signIn(P);
        // Drops the user held by FirebaseInteract so the screens below must read the document
        // written a few lines down, not a user already in memory.
        FirebaseInteract.userObject = null;
        u.setServiceProvider(true);
        ServiceProviderDetail d = new ServiceProviderDetail();
        d.setShopName("Corner Store");
        u.setServiceProviderDetails(d);
        // Business details but no bank details: that gap is what the checklist must report as 60%
        // complete, with bank details Pending.
        u.setServiceProviderBusinessDetails(new SellerBusinessDetail());
        FirebaseFirestore.getInstance().collection("users").document(P).set(u);
        // P is the third argument of o1 and the second of o2; the orders list checked at the end
        // shows only Rice, so only o1 counts as an order to this provider.
        order("o1", "9000000001", P, "Rice", 1000);
        order("o2", P, "9000000009", "Dal", 2000);
        Robolectric.setupActivity(ServiceProviderSplashActivity.class);
        // Lets a delayed step of the splash run; the activity it starts is taken up on the next
        // line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ActivityController<ServiceProviderMainActivity> c = Robolectric.buildActivity(ServiceProviderMainActivity.class, nextStarted()).setup();
        idle();
        assertTrue(frag(c.get()) instanceof FillDetailsFragment);
        assertEquals("Your process is 60% complete", text(c.get(), R.id.progressBar_text));
        assertEquals("Pending", text(c.get(), R.id.status_bank_details));
        u.setServiceProviderBankDetails(new SellerBankDetails());
        FirebaseFirestore.getInstance().collection("users").document(P).set(u);
        // Pausing and resuming makes the screen check the now complete details again, which starts
        // the main activity built below.
        c.pause().resume();
        idle();
        ServiceProviderMainActivity main = Robolectric.buildActivity(ServiceProviderMainActivity.class, nextStarted()).setup().get();
        idle();
        // The QR code drawn into this image must encode "provider:" followed by P.
        assertEquals("provider:" + P, qr((ImageView) main.findViewById(R.id.profile_pic2)));
        assertFalse(((Toolbar) main.findViewById(R.id.MyToolbar)).getMenu().findItem(R.id.add_product).isVisible());
        main.findViewById(R.id.linearLayout1).performClick();
        assertEquals(ServiceProviderPage.class.getName(), started());
        assertEquals(P, ServiceProviderPage.userObject.first);
        main.findViewById(R.id.linearLayout6).performClick();
        assertEquals(BrowserActivity.class.getName(), started());
        main.findViewById(R.id.linearLayout2).performClick();
        idle();
        assertEquals("Corner Store", text(main, R.id.username));
        // Back from the profile must return to the dashboard, not close the activity.
        main.onBackPressed();
        idle();
        assertFalse(main.isFinishing());
        assertTrue(frag(main) instanceof ServiceProviderDashboardFrag);
        assertEquals("Service Provider Dashboard", main.getSupportActionBar().getTitle());
        main = Robolectric.setupActivity(ServiceProviderMainActivity.class);
        idle();
        main.findViewById(R.id.linearLayout4).performClick();
        idle();
        assertEquals("[Rice]", names((ListView) main.findViewById(R.id.listView), R.id.name).toString());
        FirebaseInteract.userObject = null;
        // With no user held, the activity is stopped before idle() handles any answer; once
        // started again it must still show the dashboard, not the details form.
        ActivityController<ServiceProviderMainActivity> left = Robolectric.buildActivity(ServiceProviderMainActivity.class).create().start().resume().pause().stop();
        idle();
        assertTrue(frag(left.start().resume().get()) instanceof ServiceProviderDashboardFrag);
    }
}
