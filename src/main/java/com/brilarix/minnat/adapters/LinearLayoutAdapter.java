/*
 * Places the views of a BaseAdapter side by side inside a LinearLayout. The constructor clears the
 * layout and fixes how many items to show. createViews then asks the adapter for each view and
 * adds it with a fixed width and margins. setWidth only affects views that createViews adds after
 * it is called.
 */
package com.brilarix.minnat.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearLayoutAdapter {

    private BaseAdapter adapter;
    private ViewGroup viewGroup;
    private Context context;
    private int count;
    private float width;
    private int widthpx, margin;

    public LinearLayoutAdapter(LinearLayout viewGroup, BaseAdapter adapter, Context context) {
        int count = adapter.getCount();
        this.adapter = adapter;
        this.viewGroup = viewGroup;
        this.context = context;
        viewGroup.removeAllViews();
        // At most the first 15 items are shown. The adapter's count is read once, so items added
        // later are not picked up.
        if (count > 15)
            count = 15;
        this.count = count;
        width = 110;
        Resources r = context.getResources();
        // Converts dp to pixels for this screen. At density 2.0, 110 dp becomes 220 px and the 8
        // dp margin becomes 16 px.
        widthpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, r.getDisplayMetrics());
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics());
    }

    public void createViews() {
        for (int i = 0; i < count; i++) {
            View v = adapter.getView(i, null, viewGroup);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthpx, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Half the margin goes on each side, so neighbouring items end up one full margin
            // apart, and the full margin goes above and below.
            params.setMargins(margin / 2, margin, margin / 2, margin);
            v.setLayoutParams(params);
            viewGroup.addView(v);
        }
    }

    public void setWidth(float width) {
        this.width = width;
        widthpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.getResources().getDisplayMetrics());
    }
}
