/*
 * Runs product searches through FirebaseInteract and shows the results in a ListView with an
 * empty-state view and a refresh spinner. The host calls search after onCreateView, which has set
 * up refreshLayout and the adapter. Rows are built by an OnGetViewListener callback that reads the
 * shared results list. Clicking a row passes that whole list, with the row's index, to
 * ProductPageActivity.
 */
package com.brilarix.minnat.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.ProductPageActivity;
import com.brilarix.minnat.adapters.MyListAdapter;
import com.brilarix.minnat.others.MyHelper;
import com.brilarix.minnat.others.OnGetViewListener;
import com.brilarix.minnat.pojo.KeySpec;
import com.brilarix.minnat.pojo.ProductListing;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

@SuppressWarnings("ConstantConditions")
public class SearchFragment extends Fragment {

    private SwipeRefreshLayout refreshLayout;
    private View view,empty;
    private MyListAdapter adapter;
    /**
     * Shared with the adapter, and on a row click handed to ProductPageActivity.
     */
    private ArrayList<Pair<String,ProductListing>> results = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, container, false);
        empty = view.findViewById(R.id.empty_layout);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        setupListView();

        return view;
    }

    /**
     * Requires the view to exist. Old results are cleared at once, so they disappear while the new
     * query runs.
     */
    public void search(String query) {
        refreshLayout.setRefreshing(true);
        results.clear();
        adapter.notifyDataSetChanged();
        new FirebaseInteract(getActivity()).searchProducts(query, new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                // An earlier search may have filled the list meanwhile; this answer replaces it.
                results.clear();
                for (DocumentSnapshot documentSnapshot : queryDocumentSnapshots.getDocuments()) {
                    ProductListing listing = documentSnapshot.toObject(ProductListing.class);
                    results.add(new Pair<>(documentSnapshot.getId(), listing));
                }
                // The spinner stops only once a response arrives.
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
                if(results.size() == 0){
                    empty.setVisibility(View.VISIBLE);
                }else {
                    empty.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setupListView() {

        ListView listView = view.findViewById(R.id.listView);

        // The adapter shares the results list, so search() only needs to notify it after
        // each change.
        adapter = new MyListAdapter(results, new OnGetViewListener() {
            @Override
            public View onGetView(final int i, View view, ViewGroup viewGroup) {
                LayoutInflater inflater = getActivity().getLayoutInflater();

                View v = inflater.inflate(R.layout.product_list_item, viewGroup, false);
                TextView name = v.findViewById(R.id.name);
                TextView price = v.findViewById(R.id.price);
                TextView offer_price = v.findViewById(R.id.offer_price);
                TextView discount = v.findViewById(R.id.discount);

                ImageView image = v.findViewById(R.id.imageView);
                TextView highlights = v.findViewById(R.id.highlights);
                // The highlights line is hidden in these rows.
                highlights.setVisibility(View.GONE);
                final ProductListing product = results.get(i).second;
                name.setText("" + product.getName());

                int productPrice = product.getPrice();
                price.setText("₹ " + productPrice);
                int offerPrice = product.getOfferPrice();
                offer_price.setText("₹ " + offerPrice);
                // Same discount rule as the product page: price 800 with offer 600 gives 75.0
                // percent, shown as "25% off".
                double percentage = ((double)offerPrice/productPrice) * 100.0;
                discount.setText((int)(100.0 - percentage) + "% off");

                // Shows the first image link, so each listing needs at least one link.
                new MyHelper(getActivity()).loadImage(image, product.getLinks().get(0));

                if(offerPrice == productPrice) {
                    price.setVisibility(View.GONE);
                    discount.setVisibility(View.GONE);
                }

                // An offer price of 0 means no offer, so the list price takes the offer field.
                if(offerPrice == 0){
                    price.setVisibility(View.GONE);
                    discount.setVisibility(View.GONE);
                    offer_price.setText("₹" + productPrice);
                }

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The activity receives the shared list and this row's index, so it can
                        // show this product and its neighbours.
                        ProductPageActivity.setProductArrayList(results, i);
                        startActivity(new Intent(getContext(), ProductPageActivity.class));
                    }

                });
                return v;
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Collects the highlighted key specs and joins them as bullet lines. For example, "Cotton" and
     * "Red" give "• Cotton\n• Red"; trimming drops the final newline. When nothing is highlighted,
     * the view is hidden instead.
     */
    public void setupUpHighlights(ProductListing product, TextView highlights) {
        ArrayList<KeySpec> keySpecs = new ArrayList<>();
        for (KeySpec keySpec : product.getKeySpecs()) {
            if (keySpec.getIsHighlighted()) {
                keySpecs.add(keySpec);
            }
        }
        String highlightString = "";
        for (KeySpec spec : keySpecs) {
            highlightString = highlightString + "• " + spec.getValue() + "\n";
        }

        if(!highlightString.isEmpty()) {
            highlights.setText(highlightString.trim());
        }else {
            highlights.setVisibility(View.GONE);
        }

    }
}
