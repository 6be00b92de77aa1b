/*
 * Shows read-only key and value pairs in a RecyclerView, leaving out any spec whose value is null
 * or empty. The constructor keeps the given list and builds a filtered copy once. Binding,
 * counting and getItem all index that copy, so positions refer only to specs that have values.
 */
package com.brilarix.minnat.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilarix.minnat.R;
import com.brilarix.minnat.pojo.KeySpec;

import java.util.ArrayList;

public class KeySpecsRecyclerAdapter extends RecyclerView.Adapter<KeySpecsRecyclerAdapter.ViewHolder>{

    private LayoutInflater mInflater;
    private ArrayList<KeySpec> list;
    /**
     * Filtered copy of list. For values "8 GB", "" and null only the first spec is kept, so
     * getItemCount returns 1. Specs later added to or removed from list do not show up here,
     * because only the constructor builds this copy.
     */
    private ArrayList<KeySpec> mData;
    private final Activity activity;
    // data is passed into the constructor
    public KeySpecsRecyclerAdapter(Activity activity, ArrayList<KeySpec> data) {
        this.activity= activity;
        this.mInflater = LayoutInflater.from(activity);
        list=data;
        removeEmptyKeySpecs();
    }

    private void removeEmptyKeySpecs() {
        mData=new ArrayList<>();
        for(KeySpec item:list)
            if(item.getValue()!=null&&!item.getValue().isEmpty())
                mData.add(item);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.key_spec_item2, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        KeySpec keySpec=mData.get(position);
        holder.key.setText(keySpec.getKey());
        holder.value.setText(keySpec.getValue());
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    public KeySpec getItem(int id) {
        return mData.get(id);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView key;
        public TextView value;
        public ViewHolder(View itemView) {
            super(itemView);
            key = itemView.findViewById(R.id.key);
            value= itemView.findViewById(R.id.value);
        }
    }
}
