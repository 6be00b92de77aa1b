/*
 * Renders cart items as rows showing name, first image, quantity, price, offer price and discount,
 * and opens a quantity dialog when a row is tapped. The dialog changes quantities through the
 * shared Cart singleton, one unit per tap, between 0 and 10, and a local counter keeps the number
 * on screen in step. Only the dialog's Done button refreshes the owning CartActivity's action bar
 * and total and redraws this list. Because of that cast, the activity passed in must be a
 * CartActivity.
 */
package com.brilarix.minnat.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.CartActivity;
import com.brilarix.minnat.others.MyHelper;
import com.brilarix.minnat.pojo.Cart;
import com.brilarix.minnat.pojo.CartItem;
import com.brilarix.minnat.pojo.ProductListing;

import java.util.ArrayList;

public class CartListAdapter extends BaseAdapter{

    private AppCompatActivity activity;

    /**
     * Rows shown by this adapter. The Done handler checks its size after edits to decide whether
     * to show the empty-cart layout.
     */
    private ArrayList<CartItem> items;

    public CartListAdapter(AppCompatActivity activity, ArrayList<CartItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.cart_item, viewGroup, false);

        final CartItem item = items.get(i);
        TextView productName = layout.findViewById(R.id.product_name);
        ImageView imageView = layout.findViewById(R.id.image);

        TextView price = layout.findViewById(R.id.price);
        TextView quantity = layout.findViewById(R.id.quantity);

        TextView offer_price = layout.findViewById(R.id.offer_price);
        TextView discount = layout.findViewById(R.id.discount);

        quantity.setText(item.getQuantity() + "");
        // The cart item holds a pair, and its second part is the listing whose details fill the
        // row.
        ProductListing productListing = item.getItem().second;
        productName.setText(productListing.getName());
        // Loads the first image link, so each listing needs at least one link.
        new MyHelper(activity).loadImage(imageView, productListing.getLinks().get(0));
        int priceInt = productListing.getPrice();
        price.setText("₹ " + priceInt);

        int offerPriceInt = productListing.getOfferPrice();
        offer_price.setText("₹ " + offerPriceInt);
        // Discount is the truncated share of the price taken off. Price 500 with offer 400 gives
        // 400/500*100 = 80, so "20% off". Price 1000 with offer 333 gives 33.3, then 100-33.3 =
        // 66.7, which truncates to 66.
        double disc = ((double) offerPriceInt / priceInt) * 100;
        int discInt = (int) (100 - disc);
        discount.setText(discInt + "% off");
        // An offer price of 0 means there is no offer, so the full price goes into the offer field.
        if (offerPriceInt == 0) {
            price.setVisibility(View.GONE);
            discount.setVisibility(View.GONE);
            offer_price.setText("₹ " + priceInt);
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built fresh on each tap, so it starts from the item's current
                // quantity.
                setUpDialog(inflater, item);
            }
        });
        return layout;
    }

    private void setUpDialog(LayoutInflater inflater, final CartItem item) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View layout = inflater.inflate(R.layout.cart_product_enlarge, null);
        TextView name = layout.findViewById(R.id.pr_name);
        ImageView imageView = layout.findViewById(R.id.image);
        TextView price = layout.findViewById(R.id.price);
        TextView done = layout.findViewById(R.id.done);
        final TextView count = layout.findViewById(R.id.count);
        ImageView add = layout.findViewById(R.id.add_button);
        ImageView remove = layout.findViewById(R.id.remove_button);
        TextView offer_price = layout.findViewById(R.id.offer_price);
        TextView discount = layout.findViewById(R.id.discount);
        ProductListing product = item.getItem().second;
        new MyHelper(activity).loadImage(imageView, product.getLinks().get(0));
        name.setText(product.getName());
        int priceInt = product.getPrice();
        price.setText("₹ " + priceInt);
        int offerPrice = product.getOfferPrice();
        offer_price.setText("₹ " + offerPrice);
        double disc = ((double) offerPrice / priceInt) * 100;
        int discInt = (int) (100 - disc);
        discount.setText(discInt + "% off");
        if (offerPrice == 0) {
            price.setVisibility(View.GONE);
            discount.setVisibility(View.GONE);
            offer_price.setText("₹ " + priceInt);
        }

        // A one-element array lets the anonymous listeners below share and change the same count.
        // It starts at the item's stored quantity.
        final int[] countInt = {item.getQuantity()};
        count.setText(countInt[0] + "");

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Caps the count at 10 per item, and taps beyond that do nothing.
                if (countInt[0] < 10) {
                    // An item dropped at 0 goes back in as a new entry with the quantity it carries.
                    if (countInt[0] == 0) item.increase(1);
                    countInt[0]++;
                    count.setText(countInt[0] + "");
                    // Each accepted tap passes the item itself to the shared cart.
                    Cart.getCart().addItems(item, activity);
                }
            }
        });

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at 0 so the shown count never goes negative. Each accepted tap asks the
                // cart to remove one unit by the item's id.
                if (countInt[0] > 0) {
                    countInt[0]--;
                    count.setText(countInt[0] + "");
                    Cart.getCart().removeItems(item.getId(), 1, activity);
                }
            }
        });
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        // Neither an outside touch nor the back button closes the dialog. Done is therefore the
        // only way out, and the totals are refreshed whenever it closes.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CartActivity cartActivity = (CartActivity) activity;
                cartActivity.setupActionBar();
                cartActivity.calcTotal();
                // Rebuilds the rows from the items list before checking whether that list is now
                // empty.
                notifyDataSetChanged();
                if (items.size() == 0)
                    cartActivity.makeEmptyLayoutVisible();
                dialog.dismiss();
            }
        });
    }
}
