package com.brilarix.minnat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.adapters.CartListAdapter;
import com.brilarix.minnat.others.MyHelper;
import com.brilarix.minnat.pojo.Cart;

import java.text.DecimalFormat;

/**
 * The cart's items, their total and the way to checkout.
 */
public class CartActivity extends AppCompatActivity {

    private static CartActivity instance;
    private Toolbar toolbar;
    private TextView total;

    /**
     * Finishes the open cart screen, if any.
     */
    public static void finishActivity() {
        if (instance != null)
            instance.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        instance = this;

        toolbar = findViewById(R.id.toolbar);
        total = findViewById(R.id.total);
        setupActionBar();
        calcTotal();

        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new CartListAdapter(this, Cart.getCart().getItems()));
        if (Cart.getCart().getItems().size() == 0)
            makeEmptyLayoutVisible();

        findViewById(R.id.checkout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FirebaseInteract.userObject != null)
                    startActivity(new Intent(CartActivity.this, CheckoutActivity.class));
                else
                    new MyHelper(CartActivity.this).showSignUpDialog(CartActivity.this);
            }
        });
    }

    public void setupActionBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Cart (" + Cart.getCart().getItems().size() + ")");
    }

    public double calcTotal() {
        double sum = Cart.getCart().getTotal();
        total.setText("Total: ₹" + new DecimalFormat("#.##").format(sum));
        return sum;
    }

    public void makeEmptyLayoutVisible() {
        findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.listView).setVisibility(View.GONE);
        findViewById(R.id.checkout_layout).setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }
}
