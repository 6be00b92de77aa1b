/*
 * Shows categories in a RecyclerView. A ViewHolder caches the label and image views of each
 * category_item row, and onBindViewHolder fills them from the name–category pair at that position.
 * Tapping a row stores that pair with SubCategoriesActivity.setCategory and then starts that
 * activity.
 */
package com.brilarix.minnat.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.SubCategoriesActivity;
import com.brilarix.minnat.others.MyHelper;
import com.brilarix.minnat.pojo.Category;

import java.util.ArrayList;

public class CategoriesRecyclerAdapter extends RecyclerView.Adapter<CategoriesRecyclerAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<Pair<String, Category>> mData;
    private final Activity activity;
    // data is passed into the constructor
    public CategoriesRecyclerAdapter(Activity activity, ArrayList<Pair<String, Category>> data) {
        this.activity= activity;
        this.mInflater = LayoutInflater.from(activity);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.category_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final String name=mData.get(position).first;
        holder.myTextView.setText(name);
        // Creates a new MyHelper on each bind to load the category image into the cached image
        // view.
        new MyHelper(activity).loadImage(holder.icon,mData.get(position).second.getLink());
        // Holders are reused, so the listener is replaced on every bind. This keeps a recycled row
        // opening the category it currently shows, which it looks up in mData by the position
        // captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubCategoriesActivity.setCategory(mData.get(position));
                activity.startActivity(new Intent(activity, SubCategoriesActivity.class));
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns the name–category pair at a position, which must be within the list.
     */
    public Pair<String, Category> getItem(int id) {
        return mData.get(id);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView myTextView;
        public final ImageView icon;
        public ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.text);
            icon= itemView.findViewById(R.id.backgound);
        }
    }
}
