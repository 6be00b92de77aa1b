/*
 * Product detail screen with a one-page pager, a quantity picker and share, favorite, cart and
 * add-to-cart actions. Callers must call setProductArrayList before starting it; onCreate takes
 * element 0 of that static list as currentProduct, which the icon updates and the add-to-cart
 * action use. The quantity counter starts at 1 on each creation and stays within 0 to 10, and
 * adding to the cart needs it above zero. The favorite and cart icons are redrawn from
 * Data.wishList and Cart.getCart() by updateActionBarButtons on create, on resume and after each
 * favorite or successful cart action.
 */
package com.brilarix.minnat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.fragments.ProductPageFragment;
import com.brilarix.minnat.others.Data;
import com.brilarix.minnat.others.MyHelper;
import com.brilarix.minnat.pojo.Cart;
import com.brilarix.minnat.pojo.CartItem;
import com.brilarix.minnat.pojo.ProductListing;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

public class ProductPageActivity extends AppCompatActivity {

    /**
     * Public and static; the pager adapter hands this same list to ProductPageFragment before
     * creating each page.
     */
    public static ArrayList<Pair<String,ProductListing>> productArrayList;
    private static int productToView;

    private Pair<String,ProductListing> currentProduct;

    // Only the selected product is kept; the pager always shows it at position 0
    public static void setProductArrayList(ArrayList<Pair<String, ProductListing>> productArrayList, int productToView) {
        // A list of five with productToView 3 becomes a new one-element list holding the old
        // element 3, and the stored index becomes 0.
        ProductPageActivity.productArrayList = new ArrayList<>();
        ProductPageActivity.productArrayList.add(productArrayList.get(productToView));
        ProductPageActivity.productToView = 0;
    }


    private ViewPager pager;
    private ProductPageAdapter adapter;

    private ImageView addButton;
    private ImageView removeButton;
    private ImageView shareButton;
    private ImageView cartButton;
    private ImageView favoriteButton;
    private TextView addToCart;

    private TextView quantityTv;
    private int quantity;

    private View addToCartView;
    private RelativeLayout relativeLayout;

    private View outOfStocks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_page);

        quantity = 1;
        // Reads the static list directly, so setProductArrayList must have been called before this
        // screen starts.
        currentProduct = productArrayList.get(0);

        pager = findViewById(R.id.pager);
        addButton = findViewById(R.id.add_button);
        removeButton = findViewById(R.id.remove_button);
        shareButton = findViewById(R.id.share);
        cartButton = findViewById(R.id.cart);
        favoriteButton = findViewById(R.id.fav);
        addToCart = findViewById(R.id.add_to_cart);
        quantityTv = findViewById(R.id.count);
        addToCartView = findViewById(R.id.add_to_cart_view);
        outOfStocks = findViewById(R.id.outofstocks);
        relativeLayout = findViewById(R.id.relativeLayout);

        adapter = new ProductPageAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        // After the setter this is always 0; false jumps there without a scroll animation.
        pager.setCurrentItem(productToView,false);

        quantityTv.setText(""+quantity);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // With getCount returning 1, only position 0 can be selected, so currentProduct
                // stays the product picked in onCreate.
                currentProduct = productArrayList.get(position);
                updateActionBarButtons();
                updateAddToCartView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Caps the quantity at 10; further taps are ignored.
                if(quantity < 10){
                    quantity++;
                    quantityTv.setText(""+quantity);
                }
            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Allows the count to reach 0, which the add-to-cart handler rejects with a toast.
                if(quantity > 0){
                    quantity--;
                    quantityTv.setText(""+quantity);
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // Uses the pager's current page rather than currentProduct; with a single page
                // both point to the same entry.
                ProductListing product = productArrayList.get(pager.getCurrentItem()).second;
                String shareBody = "Get "+product.getName()+" for just ₹"+product.getPrice()+" exclusively on Minnat App. Order Now!!!" +
                        "\n\nDownload the app: https://play.google.com/store/apps/details?id="+getPackageName();
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Download Minnat E-commerce App");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(sharingIntent);
            }
        });

        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProductPageActivity.this, CartActivity.class));
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int i = pager.getCurrentItem();
                FirebaseInteract firebaseInteract = new FirebaseInteract(ProductPageActivity.this);

                // Signed-out users get the sign-up dialog instead of a wishlist change.
                if(FirebaseAuth.getInstance().getCurrentUser() != null) {
                    String productId = productArrayList.get(i).first;
                    // Acts as a toggle: membership in Data.wishList decides between add and
                    // remove, and the toast appears at once without waiting for the
                    // FirebaseInteract call.
                    if (!Data.wishList.contains(productId)) {
                        firebaseInteract.addToWishList(productId);
                        Toast.makeText(ProductPageActivity.this, "Added to Favorites", Toast.LENGTH_SHORT).show();
                    } else {
                        firebaseInteract.removeFromWishList(productId);
                        Toast.makeText(ProductPageActivity.this, "Removed from Favorites", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    MyHelper myHelper = new MyHelper(ProductPageActivity.this);
                    myHelper.showSignUpDialog(ProductPageActivity.this);
                }
                // Runs in both branches, redrawing the icons from Data.wishList as it stands right
                // after the call.
                updateActionBarButtons();
            }
        });

        addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(quantity > 0) {
                    // The snackbar and icon refresh happen only when addItems returns true; a
                    // false result shows nothing here.
                    boolean response = Cart.getCart().addItems(new CartItem(currentProduct,quantity),getApplicationContext());
                    if(response) {
                        Snackbar.make(relativeLayout, "Item Added", Snackbar.LENGTH_SHORT)
                                .setAction("View Order", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startActivity(new Intent(ProductPageActivity.this, CartActivity.class));
                                    }
                                }).show();

                        updateActionBarButtons();
                    }
                }else{
                    Toast.makeText(ProductPageActivity.this,"Increase quantity",Toast.LENGTH_SHORT).show();
                }
            }
        });



        updateActionBarButtons();

        sendDataToParse();
    }

    private void updateAddToCartView(){
    }

    private void sendDataToParse(){
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the icons when the user returns, so changes made on the cart screen or elsewhere
        // show up.
        updateActionBarButtons();
        updateAddToCartView();
    }

    private void updateActionBarButtons(){
        // Filled heart when the product's id is in the wishlist, outline otherwise; the cart icon
        // follows the same rule using Cart.isInCart.
        if(Data.wishList.contains(currentProduct.first)){
            favoriteButton.setImageResource(R.drawable.fav_red);
        }else{
            favoriteButton.setImageResource(R.drawable.fave_outline);
        }
        if(Cart.getCart().isInCart(currentProduct.first)){
            cartButton.setImageResource(R.drawable.cart_filled);
        }else{
            cartButton.setImageResource(R.drawable.cart_outline);
        }
    }

    public void close(View view) {
        finish();
    }

    private class ProductPageAdapter extends FragmentStatePagerAdapter{

        private Fragment[] fragment = new Fragment[2];
        int count;

        public ProductPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The static list is handed over before each page is built, and the page index travels
            // in the arguments under the key "count".
            ProductPageFragment.setProductArrayList(productArrayList);
            ProductPageFragment productPageFragment = new ProductPageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("count",position);
            productPageFragment.setArguments(bundle);
            if(count == 0){
                fragment[1] = productPageFragment;
                count = 1;
            }else{
                fragment[0] = productPageFragment;
                count = 0;
            }
            return productPageFragment;
        }

        @Override
        public int getCount() {
            // Always one page, matching the one-element list setProductArrayList builds.
            return 1;
        }

    }

}
