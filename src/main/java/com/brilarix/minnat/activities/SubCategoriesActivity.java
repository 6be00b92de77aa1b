/*
 * Lists the subcategory names of a category handed over through the static setCategory before
 * launch, with the toolbar titled by the pair's first value. Tapping a row passes the category and
 * the row's index to ProductsActivity through its static setter, then opens it.
 */
package com.brilarix.minnat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.minnat.R;
import com.brilarix.minnat.adapters.MyListAdapter;
import com.brilarix.minnat.others.OnGetViewListener;
import com.brilarix.minnat.pojo.Category;

import java.util.ArrayList;

public class SubCategoriesActivity extends AppCompatActivity {

    private MyListAdapter adapter;
    /**
     * The first value is the toolbar title and the second is the Category whose subcategories are
     * listed; it persists across instances until overwritten.
     */
    private static Pair<String, Category> category;

    public static void setCategory(Pair<String,Category> category1){
        category = category1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_sub_categories);

        // The static category is gone when the process was recreated into this screen.
        if (category == null) {
            finish();
            return;
        }

        setupToolbar();

        // A null subcategory list leaves only the toolbar.
        if(category.second.getSubcategories() != null)
            setupListView();

    }

    public void setupListView() {
        // Copies the subcategories into a list this activity owns, which both the rows and their
        // click handlers index.
        final ArrayList<String> subcategories=new ArrayList<>();
        subcategories.addAll(category.second.getSubcategories());
        ListView listView = findViewById(R.id.listView);
        adapter = new MyListAdapter(subcategories, new OnGetViewListener() {
            @Override
            public View onGetView(final int i, View view, ViewGroup viewGroup) {

                // Inflates a new row on every call and does not reuse the recycled view passed in.
                view = getLayoutInflater().inflate(R.layout.sub_category_item,viewGroup,false);
                TextView text = view.findViewById(R.id.text);

                text.setText(subcategories.get(i));


                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row index matches the position in getSubcategories, because the copy
                        // keeps its order.
                        ProductsActivity.setCategoryToView(category,i);
                        startActivity(new Intent(SubCategoriesActivity.this, ProductsActivity.class));
                    }
                });
                return view;
            }
        });
        listView.setAdapter(adapter);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.MyToolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(category.first);
        // The up arrow comes back as android.R.id.home and is handled as Back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only home is handled, and true is returned for every item.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }
}
