/*
 * Lets a seller pick a category and subcategory for a new or edited listing from an expandable
 * list. Categories live in the shared static cache Data.categories as id and Category pairs.
 * Firestore is queried only while that cache is empty; otherwise the list is built straight from
 * the cache. populateCategories flattens the cache into group names and a name-to-subcategories
 * map for SelectAdapter, toggles the error button, and in edit mode preselects the listing's saved
 * category. Choosing a category makes the host NewSellerListingActivity's key specification
 * fragment refetch.
 */
package com.brilarix.minnat.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.NewSellerListingActivity;
import com.brilarix.minnat.adapters.SelectAdapter;
import com.brilarix.minnat.others.Data;
import com.brilarix.minnat.others.OnGotResponse;
import com.brilarix.minnat.pojo.Category;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SellerSelectCategoryFrag extends Fragment {
    @Nullable
    private View view;
    /**
     * Group labels in cache order; getCategoryPos searches this list, so it must be rebuilt by
     * populateCategories before any lookup.
     */
    private ArrayList<String> items;
    /**
     * Subcategories keyed by category id; a duplicate id keeps only the last entry's list, while
     * items still lists that id twice.
     */
    private HashMap<String,ArrayList<String>> map;
    /**
     * Replaced with a new instance on each populateCategories call, so a reference taken earlier
     * may point at an adapter no longer on the list.
     */
    public SelectAdapter adapter;
    private Button errorLayout;
    private SwipeRefreshLayout refreshLayout;

    public SellerSelectCategoryFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_seller_select_category,container,false);
        errorLayout = view.findViewById(R.id.error_layout);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        if (Data.categories.size()==0) {
            fetchCategories();
        }else {
            populateCategories();
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only reaches Firestore while the cache is still empty; with
                // categories cached it just redraws from them.
                fetchCategories();
            }
        });
        return view;
    }

    private void fetchCategories(){
        refreshLayout.setRefreshing(true);
        errorLayout.setVisibility(View.GONE);
        // Without a query there is no callback to stop the spinner, so the else branch turns it
        // off itself right after redrawing.
        if (Data.categories.size()==0) {
            FirebaseInteract firebaseInteract = new FirebaseInteract(getActivity());
            firebaseInteract.fetchCategories(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    refreshLayout.setRefreshing(false);
                    ArrayList<Pair<String,Category>> arrayList = new ArrayList<>();
                    // A failed query gives no categories, so the error button shows.
                    List<DocumentSnapshot> snapshots = task.isSuccessful() ? task.getResult().getDocuments() : new ArrayList<DocumentSnapshot>();
                    // Each document id becomes the group label shown in the list, paired with its
                    // deserialized Category.
                    for (DocumentSnapshot s:snapshots){
                        Category category = s.toObject(Category.class);
                        arrayList.add(new Pair<>(s.getId(),category));
                    }
                    // The cache is replaced even when the result is empty, so after a failed query
                    // the next refresh tries Firestore again.
                    Data.categories = arrayList;
                    populateCategories();
                }
            });
        }else {
            populateCategories();
            refreshLayout.setRefreshing(false);
        }

    }
    private void populateCategories(){
        items = new ArrayList<>();
        map = new HashMap<>();
        for (Pair<String, Category> p:Data.categories){
            items.add(p.first);
            map.put(p.first, p.second.getSubcategories());
        }
        ExpandableListView expandableListView = view.findViewById(R.id.listView);
        adapter = new SelectAdapter(items,map,getActivity());
        expandableListView.setAdapter(adapter);
        adapter.setOnCategoryChangeListener(new OnGotResponse() {
            @Override
            public void getResponse(String response) {
                // The cast requires this fragment to be hosted by NewSellerListingActivity, and
                // that activity's keySpecificationFrag must already exist when a category is
                // chosen.
                NewSellerListingActivity activity = (NewSellerListingActivity) getActivity();
                activity.keySpecificationFrag.fetchKeySpecifications();
            }
        });
        // An empty cache, from a failed or empty query, shows the error button; any category hides
        // it.
        if (Data.categories.size()==0) {
            errorLayout.setVisibility(View.VISIBLE);
        }else {
            errorLayout.setVisibility(View.GONE);
        }
        // In edit mode, the listing's saved category is expanded and its first child selected,
        // when there are categories to show.
        if (NewSellerListingActivity.editMode && items.size() > 0){
            String category = NewSellerListingActivity.productListing.getCategory();
            expandableListView.expandGroup(getCategoryPos(category));
            expandableListView.setSelectedChild(getCategoryPos(category),0,true);
        }
    }

    /**
     * Compares ignoring case and returns the first match; with items ["Books", "Toys"], "toys"
     * gives 1, while a category not in the list, such as "Games", gives 0, so the first group is
     * expanded instead.
     */
    private int getCategoryPos(String category){
        for (int pos = 0;pos < items.size();pos++){
            if (category.equalsIgnoreCase(items.get(pos))) return pos;
        }
        return 0;
    }
}
