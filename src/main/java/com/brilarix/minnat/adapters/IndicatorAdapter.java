/*
 * Builds a row of small round dots in the given LinearLayout, one per page, and keeps the dot of
 * the pager's selected page in the accent color while the others are light gray. The constructor
 * clears the layout, adds the dots and colors them for the pager's current item. It then registers
 * a page-change listener, so each later selection repaints them through select.
 */
package com.brilarix.minnat.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.brilarix.minnat.R;

/**
 * Fills layout with one dot per page and marks the pager's current page as it changes.
 */
public class IndicatorAdapter {
    private final View[] dots;
    private final Activity activity;

    public IndicatorAdapter(int count, LinearLayout layout, Activity activity, ViewPager pager) {
        this.activity = activity;
        dots = new View[count];
        layout.removeAllViews();
        // Dot side is 8 dp converted to pixels; at density 2.0 this gives 16 px, with 8 px of
        // margin on each side.
        int size = (int) (8 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            dots[i] = new View(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            layout.addView(dots[i], params);
        }
        // Colors the dots for the page shown before any swipe, since the listener fires only on
        // later changes.
        select(pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    /**
     * Gives every dot a fresh oval drawable; a position outside 0..count-1 leaves all dots gray.
     */
    private void select(int position) {
        for (int i = 0; i < dots.length; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? ContextCompat.getColor(activity, R.color.colorAccent) : Color.LTGRAY);
            dots[i].setBackground(dot);
        }
    }
}
