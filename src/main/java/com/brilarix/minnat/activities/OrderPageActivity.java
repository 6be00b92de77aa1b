/*
 * Shows the details of one order, taken from a static (document id, Order) pair that the caller
 * sets before starting this screen. onCreate finishes at once if no pair was set; otherwise it
 * sets up the toolbar, looks up the views and fills them, in that order, since fillValues writes
 * into the fields findViews assigns. Three public handlers taking a View open the service
 * provider, the seller or the product, each by storing ids in another screen's static setter
 * before starting it.
 */
package com.brilarix.minnat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilarix.minnat.R;
import com.brilarix.minnat.others.MyHelper;
import com.brilarix.minnat.pojo.Order;
import com.brilarix.minnat.pojo.ProductListing;

import java.util.ArrayList;

public class OrderPageActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this activity and holds whatever was set last; first is the order's
     * document id, second the Order.
     */
    private static Pair<String,Order>  orderPair;

    public static void setOrderPair(Pair<String, Order> orderPair) {
        OrderPageActivity.orderPair = orderPair;
    }

    private ImageView image;


    private TextView productName;
    private TextView price;
    private TextView qty;
    private TextView sellerName;
    private TextView serviceProvider;
    private TextView shippingDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_page);

        // With no pair set the screen shows a toast and closes without touching any view.
        if(orderPair == null){
            Toast.makeText(this,"Order not set",Toast.LENGTH_SHORT).show();
            finish();
        }else{
            setupToolbar();
            findViews();
            fillValues();
        }

    }

    private void setupToolbar() {

        Toolbar toolbar = findViewById(R.id.MyToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Order Details");
        // The subtitle shows the document id that came in as the pair's first value.
        getSupportActionBar().setSubtitle("Order Id - "+orderPair.first);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void fillValues() {
        Order order = orderPair.second;
        assert order != null;

        price.setText("Rs."+order.getProduct().getPrice());
        productName.setText(order.getProduct().getName());
        qty.setText("Quantity: "+order.getQuantity());
        sellerName.setText("Seller: "+order.getSellerName());
        serviceProvider.setText("Service Provider: "+order.getServiceProviderName());
        // The product's first link is loaded as the image.
        new MyHelper(this).loadImage(image,order.getProduct().getLinks().get(0));
        shippingDetails.setText(order.getAddress().getCompleteAddress());
    }

    private void findViews() {
        productName = findViewById(R.id.product_name);
        price = findViewById(R.id.price);
        qty = findViewById(R.id.qty);
        sellerName = findViewById(R.id.seller);
        serviceProvider = findViewById(R.id.sp);
        shippingDetails = findViewById(R.id.shipping_details);

        image = findViewById(R.id.imageView2);
    }

    public void openServiceProvider(View view) {

        assert orderPair.second != null;
        // Only the provider id is passed, with a null second value; the type string differs from
        // the one openSellerProfile sends.
        ServiceProviderPage.setProfileToView(new Pair<>(orderPair.second.getServiceProviderId(),
                null),"SERVICE_PROVIDER_TYPE");
        startActivity(new Intent(this,ServiceProviderPage.class));
    }

    public void openSellerProfile(View view) {

        assert orderPair.second != null;
        ServiceProviderPage.setProfileToView(new Pair<>(orderPair.second.getSellerId(),
                null),"SELLER");
        startActivity(new Intent(this,ServiceProviderPage.class));
    }

    public void openProductPage(View view){

        ArrayList<Pair<String,ProductListing>> arraylist = new ArrayList<>();
        assert orderPair.second != null;
        // The single product is wrapped in a one-element list and index 0 is passed, matching what
        // setProductArrayList takes.
        arraylist.add(new Pair<>(orderPair.second.getProductId(),orderPair.second.getProduct()));
        ProductPageActivity.setProductArrayList(arraylist,0);
        startActivity(new Intent(this,ProductPageActivity.class));
    }

}
