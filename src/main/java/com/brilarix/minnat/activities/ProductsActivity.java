package com.brilarix.minnat.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.adapters.ProductListAdapter;
import com.brilarix.minnat.pojo.Category;
import com.brilarix.minnat.pojo.ProductListing;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

/**
 * Products of one subcategory, set through the static setCategoryToView before launch.
 */
public class ProductsActivity extends AppCompatActivity {

    private static Pair<String, Category> category;
    private static int subcategoryIndex;
    private ArrayList<Pair<String, ProductListing>> products = new ArrayList<>();
    private ProductListAdapter adapter;
    private GridView gridView;

    public static void setCategoryToView(Pair<String, Category> category1, int index) {
        category = category1;
        subcategoryIndex = index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);

        // The static category is gone when the process was recreated into this screen.
        if (category == null) {
            finish();
            return;
        }
        String subcategory = category.second.getSubcategories().get(subcategoryIndex);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(subcategory);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        gridView = findViewById(R.id.gridView);
        setViewType(ProductListAdapter.LIST);

        new FirebaseInteract(this).fetchProductsForCategory(subcategory, new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                // A failed query lists nothing; the failure listener reports it.
                if (task.isSuccessful())
                for (DocumentSnapshot doc : task.getResult().getDocuments())
                    products.add(new Pair<>(doc.getId(), doc.toObject(ProductListing.class)));
                adapter.notifyDataSetChanged();
                if (products.size() == 0)
                    findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
            }
        });
    }

    private void setViewType(int viewType) {
        gridView.setNumColumns(viewType == ProductListAdapter.LIST ? 1 : 2);
        adapter = new ProductListAdapter(this, products, viewType);
        gridView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_products, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.view_list:
                setViewType(ProductListAdapter.LIST);
                break;
            case R.id.view_grid:
                setViewType(ProductListAdapter.GRID);
                break;
            case R.id.sort_discount:
                adapter.sort(ProductListAdapter.DISCOUNT);
                break;
            case R.id.sort_low_to_high:
                adapter.sort(ProductListAdapter.PRICE_LOW_TO_HIGH);
                break;
            case R.id.sort_high_to_low:
                adapter.sort(ProductListAdapter.PRICE_HIGH_TO_LOW);
                break;
        }
        return true;
    }
}
