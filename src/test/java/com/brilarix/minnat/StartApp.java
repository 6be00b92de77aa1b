/*
 * Runs the launcher activity once and prints every visible non-empty text in its view tree, depth
 * first.
 */
package com.brilarix.minnat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilarix.minnat.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The README's start command: opens the launcher screen under Robolectric and prints its texts. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        // Runs the work the splash posted to the main looper, so texts it sets are in place before
        // printing.
        ShadowLooper.idleMainLooper();
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view ends the walk for its whole subtree, so texts inside a gone or invisible
        // container are not printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
