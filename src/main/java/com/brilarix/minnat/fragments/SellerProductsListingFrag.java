/*
 * Lists the current seller's product listings with the status given in the "status" argument. They
 * are fetched from Firestore through FirebaseInteract into listings, the list of document id and
 * ProductListing pairs behind MyListAdapter. fetchProducts runs when the view is created, on
 * swipe-to-refresh, after an edit returns RESULT_OK and after a discard is saved. Tapping a row
 * opens ProductPageActivity. In the Inactive tab (status 0), a long press offers Edit, which opens
 * NewSellerListingActivity for a result, or Discard, which sets status 2 and saves the listing.
 */
package com.brilarix.minnat.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.NewSellerListingActivity;
import com.brilarix.minnat.activities.ProductPageActivity;
import com.brilarix.minnat.adapters.MyListAdapter;
import com.brilarix.minnat.others.MyHelper;
import com.brilarix.minnat.others.OnGetViewListener;
import com.brilarix.minnat.pojo.ProductListing;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

public class SellerProductsListingFrag extends Fragment {

    /**
     * Pairs of Firestore document id and listing; the id is the key used when the discard saves
     * the listing back.
     */
    private ArrayList<Pair<String,ProductListing>> listings=new ArrayList<>();
    private MyListAdapter adapter;
    private View view;
    /**
     * Marks the edit activity's result so that onActivityResult refetches only for it.
     */
    private static final int REQUEST_CODE=12;
    /**
     * Set in fetchProducts from the arguments; rows read it to decide whether they get the
     * long-press menu.
     */
    private int status;
    private SwipeRefreshLayout refreshLayout;

    public SellerProductsListingFrag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view= inflater.inflate(R.layout.fragment_seller_products_listing, container, false);
        refreshLayout=view.findViewById(R.id.swipe_refresh_layout);
        // The adapter must exist before fetchProducts, which calls notifyDataSetChanged on it at
        // once.
        setupListView();
        fetchProducts();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchProducts();
            }
        });
        return view;
    }

    private void fetchProducts() {
        // Clearing before the query stops a refresh from appending duplicates, and notifying
        // removes the old rows at once.
        listings.clear();
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(true);
        // Falls back to 0, the Inactive status, when the argument is missing.
        status=getArguments().getInt("status",0);
        new FirebaseInteract(getActivity()).fetchProductListings(FirebaseInteract.userObject.getNumber(), status, new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                // A failed query lists nothing; the failure listener reports it.
                if(task.isSuccessful())
                    for(DocumentSnapshot documentSnapshot:task.getResult().getDocuments())
                    {
                        // Each document becomes a pair of its id and the ProductListing mapped
                        // from its fields.
                        listings.add(new Pair<>(documentSnapshot.getId(),documentSnapshot.toObject(ProductListing.class)));
                    }
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
                View emptyLayout=view.findViewById(R.id.empty_layout);
                // The empty placeholder is shown only when no listing was loaded.
                if(listings.size()==0)
                    emptyLayout.setVisibility(View.VISIBLE);
                else
                    emptyLayout.setVisibility(View.GONE);
            }
        });
    }

    public void setupListView() {
        ListView listView=view.findViewById(R.id.listView);
        adapter=new MyListAdapter(listings, new OnGetViewListener() {
            @Override
            public View onGetView(final int i, View view, ViewGroup parent) {
                View row=getActivity().getLayoutInflater().inflate(R.layout.seller_product_item,parent,false);
                TextView name=row.findViewById(R.id.name);
                TextView label=row.findViewById(R.id.label);
                TextView price=row.findViewById(R.id.price);
                ImageView imgThumbNail=row.findViewById(R.id.image);

                ProductListing pl=listings.get(i).second;
                name.setText(pl.getName());
                // The label reads "Category > SubCategory"; a price of 499 shows as "Rs.499".
                label.setText(pl.getCategory()+" > "+pl.getSubCategory());
                price.setText("Rs."+pl.getPrice());
                // The first image is the thumbnail, so each listing needs at least one link.
                new MyHelper(getActivity()).loadImage(imgThumbNail,pl.getLinks().get(0));

                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ProductPageActivity gets the whole list and the tapped position through
                        // its static setter.
                        ProductPageActivity.setProductArrayList(listings,i);
                        startActivity(new Intent(getActivity(), ProductPageActivity.class));
                    }
                });

                // Only Inactive rows get the menu; returning true uses up the long press, so the
                // row's click does not also fire.
                if(status==0)
                    row.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            showMoreDialog(i);
                            return true;
                        }
                    });

                return row;
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit returns without refetching.
        if(requestCode==REQUEST_CODE && resultCode== Activity.RESULT_OK)
        {
            fetchProducts();
        }
    }

    public void showMoreDialog(final int pos)
    {
        // Vibrates as feedback that the long press was registered.
        MyHelper.vibrate(getContext());
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        String[] opts={"Edit","Discard"};
        dialog.setItems(opts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // i is the position in opts: 0 is Edit, 1 is Discard.
                switch(i)
                {
                    case 0:
                        // The id and listing pair goes to NewSellerListingActivity through its
                        // static setter; its result comes back in onActivityResult under
                        // REQUEST_CODE.
                        NewSellerListingActivity.setProduct(listings.get(pos));
                        startActivityForResult(new Intent(getActivity(),NewSellerListingActivity.class),REQUEST_CODE);
                        break;
                    case 1:
                        showDiscardDialog(pos);
                        break;
                }
            }
        });
        dialog.show();
    }

    public void showDiscardDialog(final int pos)
    {
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
        builder.setTitle("Are you sure to discard this product?");
        builder.setPositiveButton("Discard", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Status 2 moves the listing to the Discarded tab, as NewSellerListingActivity's
                // discard does.
                listings.get(pos).second.setStatus(2);
                // Saves the whole changed listing under its document id; on success the refetch
                // drops it from this tab.
                new FirebaseInteract(getActivity()).postProductListing(listings.get(pos).second, listings.get(pos).first, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        fetchProducts();
                    }
                });
            }
        });
        // No listener is given, so Cancel only closes the dialog.
        builder.setNegativeButton("Cancel",null);
        builder.show();
    }

}
