/*
 * Lets a caller back a list view with any list and build the rows itself. Counts and items come
 * from the list, and getView hands the position, recycled view and parent straight to the
 * listener.
 */
package com.brilarix.minnat.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brilarix.minnat.others.OnGetViewListener;

import java.util.ArrayList;

/**
 * A list adapter over the caller's own list; the caller builds each row in its listener.
 */
public class MyListAdapter extends BaseAdapter {
    /**
     * Read live on each count and lookup, so changes to the caller's list show after
     * notifyDataSetChanged.
     */
    private final ArrayList<?> list;
    private final OnGetViewListener listener;

    public MyListAdapter(ArrayList<?> list, OnGetViewListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return listener.onGetView(i, view, viewGroup);
    }
}
