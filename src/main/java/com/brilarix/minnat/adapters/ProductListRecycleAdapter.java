/*
 * Binds product listings to a RecyclerView using either the list or the grid item layout, fixed at
 * construction by asList. onCreateViewHolder inflates the chosen layout, and MyViewHolder looks up
 * its name, price, offer price, discount and image views once. onBindViewHolder then only fills
 * those cached views for each position. Clicking an item hands the whole list and that item's
 * position to ProductPageActivity before starting it.
 */
package com.brilarix.minnat.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.ProductPageActivity;
import com.brilarix.minnat.others.MyHelper;
import com.brilarix.minnat.pojo.ProductListing;

import java.util.ArrayList;

public class ProductListRecycleAdapter extends RecyclerView.Adapter<ProductListRecycleAdapter.MyViewHolder> {

    /**
     * View lookups happen once per inflated view; recycled holders reuse these references for
     * later positions.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView price;
        public TextView offer_price;
        public TextView discount;
        public ImageView icon;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            price = view.findViewById(R.id.price);
            offer_price = view.findViewById(R.id.offer_price);
            discount = view.findViewById(R.id.discount);
            icon = view.findViewById(R.id.imageView);
        }
    }

    private final ArrayList<Pair<String, ProductListing>> list;
    private final Activity activity;
    /**
     * Chosen once per adapter, so the viewType argument of onCreateViewHolder is ignored and every
     * item uses the same layout.
     */
    private final boolean asList;

    public ProductListRecycleAdapter(ArrayList<Pair<String, ProductListing>> list, Activity context, boolean asList) {
        this.list = list;
        this.activity = context;
        this.asList = asList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if(asList)
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_list_item, parent, false);
        else
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_grid_item, parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        ProductListing productListing = list.get(position).second;

        holder.name.setText(productListing.getName());
        holder.price.setText("\u20B9" + productListing.getPrice());
        holder.offer_price.setText("\u20B9" + productListing.getOfferPrice());

        int productPrice = productListing.getPrice();
        int offerPrice = productListing.getOfferPrice();

        // Same truncating percentage as ProductListAdapter: price 1000 and offer 750 give 75.0, so
        // the label reads 25% off.
        double disc = (offerPrice / (double) productPrice) * 100;
        holder.discount.setText((int) (100 - disc) + "% off");

        // A recycled holder may have hidden these for an earlier item.
        holder.price.setVisibility(View.VISIBLE);
        holder.discount.setVisibility(View.VISIBLE);
        if (offerPrice == productPrice) {
            holder.price.setVisibility(View.GONE);
            holder.discount.setVisibility(View.GONE);
        }
        // Checked after the equality test. With no offer, the list price moves into the offer
        // field, and the discount label, which would read 100% off, stays hidden.
        if (productListing.getOfferPrice() == 0) {
            holder.price.setVisibility(View.GONE);
            holder.discount.setVisibility(View.GONE);
            holder.offer_price.setText("\u20B9" + productPrice);
        }

        new MyHelper(activity).loadImage(holder.icon, productListing.getLinks().get(0));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time; the list and index are set before
                // startActivity so the product page can read them.
                ProductPageActivity.setProductArrayList(ProductListRecycleAdapter.this.list, position);
                activity.startActivity(new Intent(activity, ProductPageActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
