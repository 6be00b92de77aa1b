/*
 * Lists the orders the signed-in user has to fulfil. onCreateView builds a MyListAdapter over the
 * shared orders list, whose listener draws each row, and then fetchOrders queries through
 * FirebaseInteract with an id field chosen from the host activity's type. The completion callback
 * refills the list in place, so the adapter, which holds the same list, sees the new contents
 * after notifyDataSetChanged. Tapping a row hands its (document id, order) pair to
 * OrderPageActivity through a static setter before starting it.
 */
package com.brilarix.minnat.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.OrderPageActivity;
import com.brilarix.minnat.activities.ServiceProviderMainActivity;
import com.brilarix.minnat.adapters.MyListAdapter;
import com.brilarix.minnat.others.MyHelper;
import com.brilarix.minnat.others.OnGetViewListener;
import com.brilarix.minnat.pojo.Order;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

/**
 * Orders to fulfil, newest first: those whose sellerId is the user's number, or in
 * ServiceProviderMainActivity those whose serviceProviderId is.
 */
public class SellerOrdersFrag extends Fragment {

    /**
     * The adapter reads this exact list, so it is cleared and refilled rather than replaced.
     */
    private ArrayList<Pair<String, Order>> orders = new ArrayList<>();
    private MyListAdapter adapter;
    private TextView empty;

    public SellerOrdersFrag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seller_orders, container, false);
        empty = view.findViewById(R.id.empty_layout);
        ListView listView = view.findViewById(R.id.listView);
        adapter = new MyListAdapter(orders, new OnGetViewListener() {
            @Override
            public View onGetView(final int i, View convertView, ViewGroup viewGroup) {
                // Each row is inflated anew; convertView is not reused.
                View v = getLayoutInflater().inflate(R.layout.buyer_order_item, viewGroup, false);
                TextView name = v.findViewById(R.id.name);
                TextView label = v.findViewById(R.id.label);
                TextView price = v.findViewById(R.id.price);
                ImageView icon = v.findViewById(R.id.image);

                Order order = orders.get(i).second;
                // The first of the product's picture links becomes the row icon.
                new MyHelper(getActivity()).loadImage(icon, order.getProduct().getLinks().get(0));
                name.setText(order.getProduct().getName());
                // Quantity 3 shows "Qty: 3"; the price view carries the status text instead of a
                // price.
                label.setText("Qty: " + order.getQuantity());
                price.setText(Order.getStatusText(order.getStatus()));

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the pair at this position when the tap happens, so it reflects the
                        // list after any refresh.
                        OrderPageActivity.setOrderPair(orders.get(i));
                        startActivity(new Intent(getActivity(), OrderPageActivity.class));
                    }
                });
                return v;
            }
        });
        listView.setAdapter(adapter);
        fetchOrders();
        return view;
    }

    private void fetchOrders() {
        // Service providers see orders assigned to them; any other host activity sees orders where
        // the user is the seller.
        String idField = getActivity() instanceof ServiceProviderMainActivity ? "serviceProviderId" : "sellerId";
        // The user's number is matched against the chosen field, so FirebaseInteract.userObject
        // must be set before this runs.
        new FirebaseInteract(getActivity()).fetchOrdersToFulfil(idField, FirebaseInteract.userObject.getNumber(), new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                // Clearing before the success check means a failed query leaves an empty list
                // rather than stale orders.
                orders.clear();
                // A failed query lists nothing; the failure listener reports it.
                if (task.isSuccessful())
                for (DocumentSnapshot snapshot : task.getResult().getDocuments()) {
                    // The document id is kept beside the order so the order page can address that
                    // document.
                    orders.add(new Pair<String, Order>(snapshot.getId(), snapshot.toObject(Order.class)));
                }
                adapter.notifyDataSetChanged();
                // The empty text shows only when the refresh left no rows.
                empty.setVisibility(orders.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
