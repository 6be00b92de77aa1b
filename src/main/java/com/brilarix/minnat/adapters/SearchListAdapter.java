/*
 * Supplies search result rows, one per ProductListing, each inflated fresh from the search item
 * layout. Tapping a row wraps that product in a one-element list of Pairs with a null key. It then
 * opens ProductPageActivity at index 0, so the page receives only the tapped product rather than
 * the whole result list.
 */
package com.brilarix.minnat.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.ProductPageActivity;
import com.brilarix.minnat.pojo.ProductListing;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter {
    private AppCompatActivity activity;
    /**
     * Held by reference; click handlers read from it by the position captured when the row was
     * built.
     */
    private ArrayList<ProductListing> productArrayList;

    public SearchListAdapter(ArrayList<ProductListing> products, AppCompatActivity activity) {
        this.activity = activity;
        productArrayList = products;
    }

    @Override
    public int getCount() {
        return productArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return productArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RelativeLayout rl;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rl = (RelativeLayout) inflater.inflate(R.layout.search_list_item, parent, false);

        TextView name = rl.findViewById(R.id.name);
        TextView price = rl.findViewById(R.id.price);
        TextView quantity = rl.findViewById(R.id.quantity);
        ImageView image = rl.findViewById(R.id.imageView);

        // TODO initialize image and text.

        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Pair<String, ProductListing>> products = new ArrayList<>();
                // The other adapters pass a String key here; for a search result
                // ProductPageActivity receives null as the key.
                products.add(new Pair<String, ProductListing>(null, productArrayList.get(position)));
                ProductPageActivity.setProductArrayList(products, 0);
                activity.startActivity(new Intent(activity, ProductPageActivity.class));
            }
        });
        return rl;
    }


}
