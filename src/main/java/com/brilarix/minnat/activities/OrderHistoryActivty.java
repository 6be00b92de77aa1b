/*
 * Shows the signed-in user's past orders in a pull-to-refresh list loaded through
 * FirebaseInteract. onCreate leaves at once when FirebaseInteract.userObject is null; otherwise it
 * wires the refresh listener, toolbar and list, then starts the first fetch. fetchOrders empties
 * the orders list and refills it with (document id, Order) pairs from the query, and the adapter's
 * row builder reads that list by position. Tapping a row hands its pair to OrderPageActivity
 * through a static setter just before starting that screen.
 */
package com.brilarix.minnat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.adapters.MyListAdapter;
import com.brilarix.minnat.others.MyHelper;
import com.brilarix.minnat.others.OnGetViewListener;
import com.brilarix.minnat.pojo.Order;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

public class OrderHistoryActivty extends AppCompatActivity {

    private MyListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Each pair holds a Firestore document id and its Order; the row builder and click handlers
     * read it by position, so it must only change before notifyDataSetChanged is called.
     */
    private ArrayList<Pair<String,Order>> orders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history_activty);

        // The return matters: finish() does not stop onCreate, so without it the views would be
        // set up and a fetch started for a missing user.
        if (FirebaseInteract.userObject == null) {
            Toast.makeText(this, "Sign in required", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        refreshLayout = findViewById(R.id.swipe);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchOrders();
            }
        });

        setupToolbar();

        // Must run before fetchOrders, which calls notifyDataSetChanged on the adapter created
        // here.
        setupListView();

        fetchOrders();
    }

    private void fetchOrders() {

        // The empty view is hidden and old rows cleared before the query, so a swipe refresh never
        // shows stale orders or a stale empty message while loading.
        findViewById(R.id.empty_layout).setVisibility(View.GONE);
        orders.clear();
        adapter.notifyDataSetChanged();
        // Turned on by hand so the spinner also appears on the first load, not only after a swipe.
        refreshLayout.setRefreshing(true);
        new FirebaseInteract(this).fetchMyOrders(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {

                // Stopped on success and failure alike; the failure branch below returns early.
                refreshLayout.setRefreshing(false);
                if (!task.isSuccessful()) {
                    Toast.makeText(OrderHistoryActivty.this, "Something went wrong\n" + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                QuerySnapshot result = task.getResult();
                for(DocumentSnapshot snapshot: result){
                    // A document that cannot be mapped to Order is logged and skipped, so one bad
                    // record does not drop the rest of the list.
                    try{
                        orders.add(new Pair<String, Order>(snapshot.getId(),snapshot.toObject(Order.class)));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                adapter.notifyDataSetChanged();
                // Reached only after a successful query; on failure the empty view stays hidden
                // and the list stays empty.
                if(orders.size() == 0){
                    findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void setupListView() {
        ListView listView = findViewById(R.id.listView);
        adapter = new MyListAdapter(orders, new OnGetViewListener() {
            @Override
            public View onGetView(final int i, View view, ViewGroup viewGroup) {
                // A new row is inflated on every call; the passed-in view is not reused.
                View v = getLayoutInflater().inflate(R.layout.buyer_order_item,viewGroup,false);

                TextView name = v.findViewById(R.id.name);
                TextView label = v.findViewById(R.id.label);
                TextView price = v.findViewById(R.id.price);
                ImageView icon = v.findViewById(R.id.image);

                Order order = orders.get(i).second;
                // The first link of the product is used as the row thumbnail.
                String link = order.getProduct().getLinks().get(0);

                new MyHelper(OrderHistoryActivty.this).loadImage(icon,link);

                name.setText(order.getProduct().getName());
                // The view with the price id shows the order's status text, not a price.
                price.setText(Order.getStatusText(order.getStatus()));
                label.setText(""+order.getServiceProviderName());
                // The service provider name is written but the label is hidden.
                label.setVisibility(View.GONE);

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Passes the data through OrderPageActivity's static field; that screen
                        // reads it in onCreate.
                        OrderPageActivity.setOrderPair(orders.get(i));
                        startActivity(new Intent(OrderHistoryActivty.this,OrderPageActivity.class));
                    }
                });

                return v;
            }
        });
        listView.setAdapter(adapter);
    }

    private void setupToolbar() {

        Toolbar toolbar = findViewById(R.id.MyToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Order History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:{
                onBackPressed();
                break;
            }
        }
        // Returns true for every item, not only the home button.
        return true;
    }

}
