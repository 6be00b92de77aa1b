/*
 * Shows a vertical list of product listings fetched from Firestore for the id passed in the
 * fragment arguments. onCreateView binds the views and builds the adapter over the shared
 * productsList, then starts the query. The completion callback fills that same list and notifies
 * the adapter, so the adapter must exist before the fetch starts. A progress bar covers the wait,
 * and an empty-state label appears when no listing could be read.
 */
package com.brilarix.minnat.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.adapters.ProductListAdapter;
import com.brilarix.minnat.adapters.ProductListRecycleAdapter;
import com.brilarix.minnat.pojo.ProductListing;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class FragmentProfileProductsList extends Fragment {

    private TextView empty_layout;
    private RecyclerView listView;
    /**
     * The adapter holds this list by reference, so it is cleared and refilled in place rather than
     * replaced. Each entry pairs a Firestore document id with its ProductListing.
     */
    private ArrayList<Pair<String, ProductListing>> productsList = new ArrayList<>();
    private ProductListRecycleAdapter productListAdapter;
    private ProgressBar progressBar;

    public FragmentProfileProductsList() {
        //set to default constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.frag_product_list_profile, container, false);
        listView = rootView.findViewById(R.id.listView);
        progressBar = rootView.findViewById(R.id.progressBar);
        empty_layout = rootView.findViewById(R.id.empty_layout);
        // Order matters: the fetch callback calls notifyDataSetChanged on productListAdapter, and
        // setupListView is what creates that adapter.
        setupListView();
        fetchProducts();
        return rootView;
    }

    private void fetchProducts() {
        progressBar.setVisibility(View.VISIBLE);
        productsList.clear();
        empty_layout.setVisibility(View.GONE);

        // Needs fragment arguments to be present; a missing "id" key yields null, which is passed
        // on to the query unchanged.
        String id=getArguments().getString("id",null);
        FirebaseInteract firebaseInteract = new FirebaseInteract(getActivity());
        firebaseInteract.fetchProductListings(id,1,new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                // The spinner is hidden before the success check, so it also stops when the query
                // fails.
                progressBar.setVisibility(View.GONE);
                // A failed query leaves the list empty; FirebaseInteract reports the failure.
                if (!task.isSuccessful())
                    return;
                List<DocumentSnapshot> documents = task.getResult().getDocuments();
                for (DocumentSnapshot document : documents) {
                    // A document that fails to convert is logged and skipped, so one bad record
                    // does not stop the rest; three documents with one unreadable give two rows.
                    try {
                        productsList.add(new Pair<String, ProductListing>(document.getId(), document.toObject(ProductListing.class)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                productListAdapter.notifyDataSetChanged();
                // The empty label counts converted entries, not documents, so it still shows when
                // every conversion throws.
                if (productsList.size() == 0) {
                    empty_layout.setVisibility(View.VISIBLE);
                    empty_layout.setText("No Products Found");
                } else {
                    empty_layout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setupListView() {
        // Records the mode that toggleView checks to decide which layout to switch to next.
        currentViewType = ProductListAdapter.LIST;
        listView.setVisibility(View.VISIBLE);
        LinearLayoutManager myLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(myLayoutManager);
        // The adapter wraps productsList itself, so later fetches only need a notify call to show
        // new rows.
        productListAdapter = new ProductListRecycleAdapter(productsList,getActivity(),true);
        listView.setAdapter(productListAdapter);
        progressBar.setVisibility(View.GONE);
        productListAdapter.notifyDataSetChanged();
    }

    private int currentViewType;

    private void setupGridView() {
    }


    @Override
    public void onPause() {
        productListAdapter.notifyDataSetChanged();
        super.onPause();
    }

    /**
     * Takes the menu item so its title can offer the other mode: from list mode it calls
     * setupGridView and offers the list, otherwise it rebuilds the list and offers the grid.
     */
    public void toggleView(MenuItem item) {
        if (currentViewType == ProductListAdapter.LIST) {
            setupGridView();
            item.setTitle("View as List");
        } else {
            setupListView();
            item.setTitle("View as Grid");
        }
    }
}
