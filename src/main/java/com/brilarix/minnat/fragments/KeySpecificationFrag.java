/*
 * Lists the key specifications defined for the category and subcategory of the listing being
 * edited in NewSellerListingActivity. Specification names come from a Firestore document, are
 * wrapped as KeySpec entries with empty values, and are shown through a fresh KeySpecsAdapter;
 * getAllSpecs hands the same list back to callers. Fetching starts on pull-to-refresh, and on view
 * creation only in edit mode. It reads the listing through the activity's static productListing
 * field, which must already hold a category and subcategory.
 */
package com.brilarix.minnat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.NewSellerListingActivity;
import com.brilarix.minnat.adapters.KeySpecsAdapter;
import com.brilarix.minnat.pojo.KeySpec;
import com.brilarix.minnat.pojo.ProductListing;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.ArrayList;
import java.util.List;

public class KeySpecificationFrag extends Fragment {

    private KeySpecsAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyLayout;

    public KeySpecificationFrag() {
        //Set to default constructor
    }

    /**
     * Holds the specs from the last fetch; getAllSpecs returns this object itself, not a copy.
     */
    ArrayList<KeySpec> list = new ArrayList<>();
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =  inflater.inflate(R.layout.fragment_key_specification, container, false);
        emptyLayout = view.findViewById(R.id.empty_layout);
        refreshLayout= view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchKeySpecifications();
            }
        });
        if (NewSellerListingActivity.editMode) {
            fetchKeySpecifications();
        }
        return view;
    }

    /**
     * Builds a new adapter on each call instead of notifying the old one, and it relies on
     * onCreateView having already set view.
     */
    public void setupListView(ArrayList<KeySpec> keyspecs) {
        ListView listView = view.findViewById(R.id.listView);
        adapter = new KeySpecsAdapter(keyspecs,getActivity());
        listView.setAdapter(adapter);
    }

    public void fetchKeySpecifications() {
        // Cleared before the query so that a refresh does not append to the previous results.
        list.clear();
        refreshLayout.setRefreshing(true);
        ProductListing productListing = NewSellerListingActivity.productListing;
        String category = productListing.getCategory();
        String subCategory = productListing.getSubCategory();
        FirebaseInteract firebaseInteract = new FirebaseInteract(getActivity());

        firebaseInteract.fetchKeySpecificationsFor(category, subCategory, new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                refreshLayout.setRefreshing(false);
                if (documentSnapshot.exists()) {
                    // The document's "keyspecification" field is read as a list of names, and each
                    // name becomes a KeySpec with an empty value; two names give two rows with
                    // blank values.
                    List<String> keyspecifications = (List<String>) documentSnapshot.get("keyspecification");
                    for (String spec : keyspecifications) {
                        list.add(new KeySpec(spec, ""));
                    }
                    setupListView(list);
                } else {
                    // With no document, a new empty list replaces the field, so getAllSpecs
                    // returns this new object from then on.
                    list = new ArrayList<>();
                    setupListView(list);
                }
                if (list.size() == 0) {
                    // The message names the subcategory, read again from the activity when the
                    // callback runs.
                    emptyLayout.setText("No specifications found for the\n" + NewSellerListingActivity.productListing.getSubCategory() + " category");
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    public ArrayList<KeySpec> getAllSpecs() {
        return list;
    }
}
