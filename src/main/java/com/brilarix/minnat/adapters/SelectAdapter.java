/*
 * Feeds an expandable list in which groups are category names and children are the subcategory
 * lists stored in the map under those names. Each child row reads the listing held in
 * NewSellerListingActivity.productListing to decide whether it is checked. A tap rewrites that
 * listing and redraws the list, so only the new pair stays checked. setOnCategoryChangeListener
 * must be called before any child is tapped, since the click handler calls the listener without
 * checking it.
 */
package com.brilarix.minnat.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.NewSellerListingActivity;
import com.brilarix.minnat.others.OnGotResponse;
import com.brilarix.minnat.pojo.ProductListing;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Categories (groups) and their subcategories (children) for a listing. Picking a subcategory
 * sets the category and subcategory of NewSellerListingActivity.productListing, checks that row
 * and calls the category change listener with the subcategory.
 */
public class SelectAdapter extends BaseExpandableListAdapter {
    private final ArrayList<String> groups;
    private final HashMap<String, ArrayList<String>> children;
    private final Activity activity;
    /**
     * Set through setOnCategoryChangeListener; the click handler calls it after each pick.
     */
    private OnGotResponse onCategoryChangeListener;

    public SelectAdapter(ArrayList<String> groups, HashMap<String, ArrayList<String>> children, Activity activity) {
        this.groups = groups;
        this.children = children;
        this.activity = activity;
    }

    public void setOnCategoryChangeListener(OnGotResponse onCategoryChangeListener) {
        this.onCategoryChangeListener = onCategoryChangeListener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no entry in the map counts as having no children.
        ArrayList<String> list = children.get(groups.get(groupPosition));
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this expects the group to have a list in the map.
        return children.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; hasStableIds returning false tells the list not to rely
        // on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflated afresh each time from the platform's one-line expandable item layout.
        View v = activity.getLayoutInflater().inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        ((TextView) v.findViewById(android.R.id.text1)).setText(groups.get(groupPosition));
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CheckedTextView v = (CheckedTextView) activity.getLayoutInflater().inflate(R.layout.item_select_child, parent, false);
        final String category = groups.get(groupPosition);
        final String subCategory = (String) getChild(groupPosition, childPosition);
        ProductListing listing = NewSellerListingActivity.productListing;
        v.setText(subCategory);
        // Checked only when both names match, so a subcategory with the same name under another
        // category stays unchecked.
        v.setChecked(category.equals(listing.getCategory()) && subCategory.equals(listing.getSubCategory()));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewSellerListingActivity.productListing.setCategory(category);
                NewSellerListingActivity.productListing.setSubCategory(subCategory);
                // Rebuilds the visible rows so the previous pick loses its check before the
                // listener hears of the new one.
                notifyDataSetChanged();
                onCategoryChangeListener.getResponse(subCategory);
            }
        });
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
