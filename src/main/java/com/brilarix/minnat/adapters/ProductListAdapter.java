/*
 * Shows product listings in an AdapterView as list rows or grid cells, and can reorder them in
 * place. getView reads the second element of each Pair and fills in the name, list price, offer
 * price and a truncated discount percentage. In list mode it also adds bullet highlights from the
 * product's key specs. sort reorders the same list object passed to the constructor, then calls
 * notifyDataSetChanged so the view rebuilds its rows. Tapping a row hands that list and the row's
 * position to ProductPageActivity before starting it, so the product page sees the current order.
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
import android.widget.Toast;

import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.ProductPageActivity;
import com.brilarix.minnat.others.MyHelper;
import com.brilarix.minnat.pojo.KeySpec;
import com.brilarix.minnat.pojo.ProductListing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ProductListAdapter extends BaseAdapter {
    private AppCompatActivity activity;
    private final int viewType;

    /**
     * Held by reference, not copied: sort reorders the caller's list, and click handlers pass this
     * same list on.
     */
    private ArrayList<Pair<String, ProductListing>> products;
    /**
     * Codes passed to sort (DISCOUNT, PRICE_LOW_TO_HIGH, PRICE_HIGH_TO_LOW) and to the constructor
     * as viewType (LIST, GRID); each is only compared by equality, so only their being distinct
     * matters.
     */
    public final static int DISCOUNT = 65665;
    public final static int PRICE_LOW_TO_HIGH = 65464;
    public final static int PRICE_HIGH_TO_LOW = 4654;
    public final static int LIST = 7842;
    public final static int GRID = 6544;

    public ProductListAdapter(AppCompatActivity activity,
                              ArrayList<Pair<String, ProductListing>> products,
                              int viewType) {
        this.activity = activity;
        this.products = products;
        this.viewType = viewType;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole Pair, not just the ProductListing, so callers must cast to Pair.
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RelativeLayout rl;
        // A fresh row is inflated on every call; convertView is not reused, so no view state
        // carries over between positions.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ProductListing product = products.get(position).second;

        // Any viewType other than LIST falls back to the grid layout, which this method fills
        // without highlights.
        if (viewType == LIST) {
            rl = (RelativeLayout) inflater.inflate(R.layout.product_list_item, parent, false);
            TextView highlights = rl.findViewById(R.id.highlights);
            // Products without key specs hide the highlights view; otherwise setupUpHighlights
            // fills it, or hides it when no spec is highlighted.
            if (product.getKeySpecs() != null)
                setupUpHighlights(product, highlights);
            else
                highlights.setVisibility(View.GONE);
        } else
            rl = (RelativeLayout) inflater.inflate(R.layout.product_grid_item, parent, false);

        TextView name = rl.findViewById(R.id.name);
        TextView price = rl.findViewById(R.id.price);
        TextView offer_price = rl.findViewById(R.id.offer_price);
        TextView discount = rl.findViewById(R.id.discount);
        ImageView image = rl.findViewById(R.id.imageView);

        name.setText("" + product.getName());
        int productPrice = product.getPrice();
        price.setText("₹ " + productPrice);

        int offerPrice = product.getOfferPrice();
        offer_price.setText("₹ " + offerPrice);

        // disc is the offer price as a percentage of the list price; e.g. price 300 and offer 200
        // give 66.67, so the label reads (int) 33.33 = 33% off, because the cast truncates rather
        // than rounds.
        double disc = (offerPrice / (double) productPrice) * 100;
        discount.setText((int) (100 - disc) + "% off");

        new MyHelper(activity).loadImage(image, product.getLinks().get(0));

        // No reduction: hide the list price and the discount so only the offer price shows.
        if (offerPrice == productPrice) {
            price.setVisibility(View.GONE);
            discount.setVisibility(View.GONE);
        }
        // An offer price of 0 means no offer: hide price and discount and show the list price in
        // the offer field instead. This check runs after the equality check, so both cases end
        // with price and discount hidden.
        if (offerPrice == 0) {
            price.setVisibility(View.GONE);
            discount.setVisibility(View.GONE);
            offer_price.setText("₹" + productPrice);
        }

        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list and position must be set before startActivity so the page can read them
                // when it opens.
                ProductPageActivity.setProductArrayList(products, position);
                activity.startActivity(new Intent(activity, ProductPageActivity.class));
            }
        });
        return rl;
    }

    /**
     * Builds one bullet line per highlighted key spec, in spec order; e.g. values A and B give "•
     * A\n• B\n", which trim turns into "• A\n• B" without the final newline. With none highlighted
     * the text stays empty and the view is hidden.
     */
    public void setupUpHighlights(ProductListing product, TextView highlights) {
        ArrayList<KeySpec> keySpecs = new ArrayList<KeySpec>();
        for (KeySpec keySpec : product.getKeySpecs())
            if (keySpec.getIsHighlighted())
                keySpecs.add(keySpec);

        String highlightString = "";
        for (KeySpec spec : keySpecs)
            highlightString = highlightString + "• " + spec.getValue() + "\n";

        if (!highlightString.isEmpty())
            highlights.setText(highlightString.trim());
        else
            highlights.setVisibility(View.GONE);
    }

    /**
     * Sorts the shared list in place for one of the three sort codes. Any other value leaves the
     * order untouched and shows no toast, but still calls notifyDataSetChanged.
     */
    public void sort(int choice) {
        switch (choice) {
            case DISCOUNT: {
                Collections.sort(products, new Comparator<Pair<String, ProductListing>>() {
                    @Override
                    public int compare(Pair<String, ProductListing> result1, Pair<String, ProductListing> result2) {
                        // Highest discount first. Equal discounts keep their current order.
                        return Double.compare(discountOf(result2.second), discountOf(result1.second));
                    }
                });
                Toast.makeText(activity, "Sorted by discount", Toast.LENGTH_SHORT).show();
                break;
            }

            case PRICE_HIGH_TO_LOW: {
                Collections.sort(products, new Comparator<Pair<String, ProductListing>>() {
                    @Override
                    public int compare(Pair<String, ProductListing> result1, Pair<String, ProductListing> result2) {
                        // Descending by list price; ties return 0, and Collections.sort is stable,
                        // so equal prices keep their relative order.
                        return result1.second.getPrice() > result2.second.getPrice() ? -1 : (result1.second.getPrice() < result2.second.getPrice() ? 1 : 0);
                    }
                });
                Toast.makeText(activity, "Sorted by price high to low", Toast.LENGTH_SHORT).show();
                break;
            }

            case PRICE_LOW_TO_HIGH: {
                Collections.sort(products, new Comparator<Pair<String, ProductListing>>() {
                    @Override
                    public int compare(Pair<String, ProductListing> result1, Pair<String, ProductListing> result2) {
                        // Ascending counterpart of the price comparator above, with the same tie
                        // handling.
                        return result1.second.getPrice() > result2.second.getPrice() ? 1 : (result1.second.getPrice() < result2.second.getPrice() ? -1 : 0);
                    }
                });
                Toast.makeText(activity, "Sorted by price low to high", Toast.LENGTH_SHORT).show();
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The share of the price saved; an offer price of 0 means there is no offer.
     */
    private static double discountOf(ProductListing product) {
        // e.g. price 1000 and offer 750 give 1 - 0.75 = 0.25. Unlike the label in getView this is
        // not truncated, so discounts of 0.251 and 0.259 still sort apart.
        return product.getOfferPrice() == 0 ? 0 : 1 - (double) product.getOfferPrice() / product.getPrice();
    }
}
