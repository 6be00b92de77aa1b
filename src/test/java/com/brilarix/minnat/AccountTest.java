/*
 * Drives the account tab of the main screen, account editing, the support chat and the image
 * viewer under Robolectric, against a fresh Firestore and Auth set up by AppTest. Each test seeds
 * data through signIn or chat, builds activities and clicks views. It then runs idle() so posted
 * replies arrive before it checks the screen, stored documents, toasts or the next activity
 * started. titles and clickRow read and tap rows of the tab's list by their title text.
 */
package com.brilarix.minnat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.minnat.activities.BrowserActivity;
import com.brilarix.minnat.activities.ChatActivity;
import com.brilarix.minnat.activities.EditAccountDetailsActivity;
import com.brilarix.minnat.activities.EnterNumberActivity;
import com.brilarix.minnat.activities.ImageViewerActivity;
import com.brilarix.minnat.activities.MainActivity;
import com.brilarix.minnat.activities.SplashActivity;
import com.brilarix.minnat.pojo.UserObject;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {
    /**
     * Used as the signed-in account number, the users/{number} document id and the chat path.
     */
    private static final String ME = "9000000001";

    /**
     * Builds each row with getView and reads its title view, so rows need not be on screen; the
     * list keeps the adapter's order.
     */
    static List<String> titles(Activity a) {
        ListView list = a.findViewById(R.id.listview);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.more_title)).getText().toString());
        return titles;
    }

    static Intent clickRow(Activity a, String title) {
        ListView list = a.findViewById(R.id.listview);
        // indexOf gives -1 for a missing title and getView(-1) then fails, so the title must be
        // listed; idle lets the click's work finish before the next started intent is read, which
        // is null if nothing started.
        list.getAdapter().getView(titles(a).indexOf(title), null, list).performClick();
        idle();
        return nextStarted();
    }

    private static void chat(String id, String text, String sender, long time) {
        Map<String, Object> m = new HashMap<>();
        m.put("message", text);
        m.put("sender", sender);
        m.put("createdOn", new Date(time));
        // Writes one message under a fixed document id, so a second call with the same id
        // overwrites it.
        FirebaseFirestore.getInstance().collection("users/" + ME + "/chat").document(id).set(m);
    }

    @Test // signed-out entries, mail, share, rate, About us in the browser, chat FAB
    public void moreTabSignedOut() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        assertEquals(Arrays.asList("Register/Login", "Become a Minnat Seller", "Become a Minnat Service Provider",
                "Help", "Contact Us", "Feedback", "Share", "Rate Us", "About us"), titles(main));
        // clickRow returns the intent, so each entry's target can be checked without running it;
        // only About us is built, to check the page its web view loads.
        assertEquals(EnterNumberActivity.class.getName(), clickRow(main, "Register/Login").getComponent().getClassName());
        Intent mail = clickRow(main, "Feedback");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("admin@store.example", mail.getData().getSchemeSpecificPart());
        Intent share = clickRow(main, "Share");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.brilarix.minnat"));
        assertEquals("market://details?id=com.brilarix.minnat", clickRow(main, "Rate Us").getDataString());
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, clickRow(main, "About us")).setup().get();
        assertEquals("http://www.store.example", shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
        main.findViewById(R.id.fab).performClick();
        assertEquals(ChatActivity.class.getName(), started());
    }

    @Test // signed-in entries; logout signs out, clears FirebaseInteract.userObject, restarts; tab left before the user's details arrive
    public void moreTabLogout() {
        signIn(ME);
        Bundle state = new Bundle();
        // The first run only produces a saved-state bundle; the second is created from it and
        // destroyed before idle(), so the user fetch it started must still fill userObject
        // afterwards.
        Robolectric.buildActivity(MainActivity.class).setup().pause().saveInstanceState(state).stop().destroy();
        FirebaseInteract.userObject = null;
        Robolectric.buildActivity(MainActivity.class).create(state).start().stop().destroy(); // turned, left before the user's details arrive
        idle();
        assertEquals(ME, FirebaseInteract.userObject.getNumber());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        // Only the first eight rows are compared, so rows after Help are not checked.
        assertEquals(Arrays.asList("My Account", "My Orders", "My Wishlist", "My Wallet", "Service Provider Panel",
                "Seller Panel", "Logout", "Help"), titles(main).subList(0, 8));
        // Logout asks first; the positive button of the latest dialog confirms it.
        clickRow(main, "Logout");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(FirebaseInteract.userObject);
        assertEquals(SplashActivity.class.getName(), started());
    }

    @Test // name and email edited and saved to users/{number}
    public void editMyAccount() {
        signIn(ME);
        EditAccountDetailsActivity a = Robolectric.setupActivity(EditAccountDetailsActivity.class);
        EditText name = a.findViewById(R.id.name);
        // signIn stored the name as "User " plus the number, so this checks that the form is
        // prefilled with the signed-in user's name.
        assertEquals("User " + ME, name.getText().toString());
        name.setText("Ravi Kumar");
        ((EditText) a.findViewById(R.id.email)).setText("ravi@mail.test");
        a.findViewById(R.id.save_btn).performClick();
        idle();
        UserObject saved = doc("users/" + ME, UserObject.class);
        assertEquals("Ravi Kumar", saved.getName());
        assertEquals("ravi@mail.test", saved.getEmail());
        assertEquals("Account details saved", toast());
        assertTrue(a.isFinishing());
    }

    @Test // the thread under users/{number}/chat, re-read after sending, is listed oldest first
    public void supportChat() {
        signIn(ME);
        long t = System.currentTimeMillis() - 60000;
        // Ids "z" then "a" with times t and t+1000 make id order differ from time order, so the
        // expected list shows sorting by time; t is a minute back so the sent message comes last.
        chat("z", "Is cash on delivery available?", ME, t);
        chat("a", "Yes, everywhere.", "support", t + 1000);
        ChatActivity a = Robolectric.setupActivity(ChatActivity.class);
        idle();
        ((EditText) a.findViewById(R.id.message_input)).setText("Thanks");
        a.findViewById(R.id.send_btn).performClick();
        idle();
        ListView list = a.findViewById(R.id.listView);
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) shown.add(list.getAdapter().getItem(i));
        assertEquals(Arrays.<Object>asList("You: Is cash on delivery available?", "Support: Yes, everywhere.", "You: Thanks"), shown);
        // With every read failing, reopening the chat has no assertion: the test passes as long as
        // nothing throws.
        goOffline();
        Robolectric.setupActivity(ChatActivity.class);
        idle();
    }

    @Test // the viewer shows the picture set last (a bitmap, then a link)
    public void imageViewerShowsLastPicture() throws Exception {
        Bitmap product = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        ImageViewerActivity.setBitmap(product);
        ImageViewerActivity first = Robolectric.setupActivity(ImageViewerActivity.class);
        assertSame(product, ((BitmapDrawable) ((ImageView) first.findViewById(R.id.photo_view)).getDrawable()).getBitmap());
        // The linked picture is 7 wide against the 3-wide bitmap, so the width check tells which
        // source the second viewer shows.
        ImageViewerActivity.setLink(picture(7, 5).toString());
        assertTrue(showsPicture((ImageView) Robolectric.setupActivity(ImageViewerActivity.class).findViewById(R.id.photo_view), 7));
    }
}
