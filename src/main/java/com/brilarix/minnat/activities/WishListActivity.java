package com.brilarix.minnat.activities;

import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.adapters.ProductListAdapter;
import com.brilarix.minnat.others.Data;
import com.brilarix.minnat.pojo.ProductListing;
import com.brilarix.minnat.pojo.WishList;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.ArrayList;

/**
 * The signed-in user's wished products.
 */
public class WishListActivity extends AppCompatActivity {

    private ArrayList<Pair<String, ProductListing>> products = new ArrayList<>();
    private ProductListAdapter adapter;
    private View empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_list);

        if (FirebaseInteract.userObject == null) {
            Toast.makeText(this, "Sign in required", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Wishlist");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        empty = findViewById(R.id.empty_text);
        ListView listView = findViewById(R.id.listView);
        adapter = new ProductListAdapter(this, products, ProductListAdapter.LIST);
        listView.setAdapter(adapter);

        final FirebaseInteract firebaseInteract = new FirebaseInteract(this);
        firebaseInteract.fetchWishList(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                WishList wishList = documentSnapshot.toObject(WishList.class);
                if (wishList != null)
                    Data.wishList = wishList;
                if (Data.wishList.getProducts().isEmpty())
                    empty.setVisibility(View.VISIBLE);
                for (String id : Data.wishList.getProducts()) {
                    firebaseInteract.fetchProduct(id, new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot doc) {
                            if (doc.exists()) {
                                products.add(new Pair<>(doc.getId(), doc.toObject(ProductListing.class)));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wish_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_clear:
                Data.wishList = new WishList();
                new FirebaseInteract(this).clearWishList(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        products.clear();
                        adapter.notifyDataSetChanged();
                        empty.setVisibility(View.VISIBLE);
                    }
                });
                break;
        }
        return true;
    }
}
