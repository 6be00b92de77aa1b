/*
 * Adapts a list of MoreListItem rows for a list view, inflating item_more for each row and filling
 * it with the item's icon, title and subtitle. Taps are routed to the item: its Intent is started
 * from the activity when set, otherwise its click listener runs.
 */
package com.brilarix.minnat.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarix.minnat.R;
import com.brilarix.minnat.others.MoreListItem;

import java.util.ArrayList;

/**
 * Rows of the More tab. A tap starts the item's Intent, or calls its listener.
 */
public class MoreListAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<MoreListItem> items;

    public MoreListAdapter(Activity activity, ArrayList<MoreListItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call; the recycled view passed in is not reused.
        View v = activity.getLayoutInflater().inflate(R.layout.item_more, viewGroup, false);
        // Final so the click listener below can read this row's item.
        final MoreListItem item = items.get(i);
        ((ImageView) v.findViewById(R.id.more_icon)).setImageResource(item.getIcon());
        ((TextView) v.findViewById(R.id.more_title)).setText(item.getTitle());
        ((TextView) v.findViewById(R.id.more_subtitle)).setText(item.getSubtitle());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Intent wins when set; items built with the listener constructor have a null
                // Intent and so reach the listener.
                if (item.getIntent() != null)
                    activity.startActivity(item.getIntent());
                else
                    item.getListener().onClick(view);
            }
        });
        return v;
    }
}
