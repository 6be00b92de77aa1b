/*
 * Shows named categories, each with its label and an image loaded from the category's link.
 * Tapping an item hands its name–category pair to SubCategoriesActivity through the static
 * setCategory and then starts that activity. The pair therefore reaches the activity through
 * static state, not through the intent.
 */
package com.brilarix.minnat.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.SubCategoriesActivity;
import com.brilarix.minnat.others.MyHelper;
import com.brilarix.minnat.pojo.Category;

import java.util.ArrayList;

public class CategoriesAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<Pair<String, Category>> categories;
    private final boolean asList;

    public CategoriesAdapter(Activity activity, ArrayList<Pair<String, Category>> categories, boolean asList) {
        this.activity = activity;
        this.categories = categories;
        this.asList = asList;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Category cat = categories.get(i).second;
        // A new view is inflated on every call, and the recycled view argument is not reused.
        View v = inflater.inflate(R.layout.category_item, viewGroup, false);
        TextView textView = v.findViewById(R.id.text);
        ImageView icon = v.findViewById(R.id.backgound);
        textView.setText(categories.get(i).first);
        new MyHelper(activity).loadImage(icon, cat.getLink());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before startActivity so the pair is already in place when the new activity
                // opens.
                SubCategoriesActivity.setCategory(categories.get(i));
                activity.startActivity(new Intent(activity, SubCategoriesActivity.class));
            }
        });
        return v;
    }
}
