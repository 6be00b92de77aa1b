package com.brilarix.minnat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarix.minnat.others.Data;
import com.brilarix.minnat.pojo.Cart;
import com.brilarix.minnat.pojo.ProductListing;
import com.brilarix.minnat.pojo.UserObject;
import com.brilarix.minnat.pojo.WishList;
import com.google.android.gms.tasks.Task;
import com.google.firebase.StubTasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up: a fresh server (Firestore, Auth) and fresh app state for every test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static long clock = 1500000000000L;

    @Before
    public void resetState() throws Exception {
        setStatic(FirebaseFirestore.class, "instance", null);
        ((Map<?, ?>) getStatic(FirebaseAuth.class, "accounts")).clear();
        FirebaseAuth.getInstance().signOut();
        FirebaseInteract.userObject = null;
        Data.categories = new ArrayList<>();
        Data.banners = null;
        Data.wishList = new WishList();
        Cart.setCart(null);
        setStatic(com.brilarix.minnat.activities.NewSellerListingActivity.class, "editMode", false);
        setStatic(com.brilarix.minnat.activities.ServiceProviderPage.class, "userObject", null);
        goOnline();
    }

    /** From now on every answer of the stand-ins fails, as with no network. */
    protected static void goOffline() {
        StubTasks.offline = new Exception("Failed to get document because the client is offline.");
    }

    protected static void goOnline() {
        StubTasks.offline = null;
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Runs what is posted to the main looper (the stand-ins' answers) until nothing is left. */
    protected static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** An account and its users/{number} document, signed in as SplashActivity leaves it. */
    protected static UserObject signIn(String number) {
        UserObject user = new UserObject();
        user.setNumber(number);
        user.setName("User " + number);
        user.setEmail(number + "@mail.test");
        user.setCreatedOn(new Date());
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(number + "@minnat.in", "secret1");
        FirebaseFirestore.getInstance().collection("users").document(number).set(user);
        idle();
        FirebaseInteract.userObject = user;
        return user;
    }

    /** A listing as the server holds it once approved (status 1) or not. */
    protected static ProductListing product(String id, String name, String subCategory, int price, int offerPrice, int status) {
        ProductListing p = new ProductListing();
        p.setName(name);
        p.setCategory("Fashion");
        p.setSubCategory(subCategory);
        p.setPrice(price);
        p.setOfferPrice(offerPrice);
        p.setStatus(status);
        p.setSellerId("9000000001");
        p.setSellerName("Seller");
        p.setCreatedOn(new Date(clock += 1000));
        p.addLink("file:///tmp/" + id + ".jpg");
        FirebaseFirestore.getInstance().collection("products").document(id).set(p);
        idle();
        return p;
    }

    /** The stored document at a path such as "users/9000000001", read back as type. */
    protected static <T> T doc(String path, Class<T> type) {
        int i = path.lastIndexOf('/');
        Task<DocumentSnapshot> task = FirebaseFirestore.getInstance().collection(path.substring(0, i))
                .document(path.substring(i + 1)).get();
        idle();
        return task.getResult().toObject(type);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The first view under v, v included, that shows exactly s. */
    protected static View withText(View v, String s) {
        if (v instanceof TextView && s.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), s);
                if (found != null) return found;
            }
        return null;
    }

    /** A w x h PNG in a temporary file. */
    protected static Uri picture(int w, int h) throws Exception {
        File f = File.createTempFile("pic", ".png");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** Taps button and answers the picture picker it starts with picture. */
    protected static void pick(Activity a, View button, Uri picture) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        button.performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** Waits up to 10 s for Picasso to show a picture width pixels wide in view. */
    protected static boolean showsPicture(ImageView view, int width) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!(view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width)
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
    }

    /** Whether the Storage stand-in holds the file behind a download link. */
    protected static boolean exists(String link) {
        return new File(Uri.parse(link).getPath()).exists();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The class name of the next activity started, or null when none was. */
    protected static String started() {
        Intent i = nextStarted();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The text of view id in each row of list. */
    protected static List<String> names(AdapterView<?> list, int id) {
        List<String> out = new ArrayList<>();
        Adapter ad = list.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) out.add(text(ad.getView(i, null, list), id));
        return out;
    }
}
