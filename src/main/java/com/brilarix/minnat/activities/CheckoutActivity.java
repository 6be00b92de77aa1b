/*
 * Runs a three-step checkout: a shipping-address page, a bill page and a payment-method page shown
 * in a tabbed pager. The action-bar button moves to the next page and, on the last one, either
 * places the order directly or takes an online payment first. The fields address, paymentMethod,
 * walletBalanceToDeduct and amountToPay are public so other code can set them through the static
 * instance while the checkout is open. Placing the order turns each cart item into an Order and
 * saves them through FirebaseInteract. On success it deducts the wallet amount, records a wallet
 * history entry and closes both this screen and the cart screen.
 */
package com.brilarix.minnat.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.fragments.AddressFragment;
import com.brilarix.minnat.fragments.BillFragment;
import com.brilarix.minnat.fragments.PaymentFragment;
import com.brilarix.minnat.others.MyHelper;
import com.brilarix.minnat.others.OrderStatus;
import com.brilarix.minnat.others.TimeLineModel;
import com.brilarix.minnat.pojo.Address;
import com.brilarix.minnat.pojo.Cart;
import com.brilarix.minnat.pojo.CartItem;
import com.brilarix.minnat.pojo.Order;
import com.brilarix.minnat.pojo.ProductListing;
import com.brilarix.minnat.pojo.UserObject;
import com.google.android.gms.tasks.OnSuccessListener;

import instamojo.library.InstapayListener;

import java.util.ArrayList;
import java.util.Calendar;

public class CheckoutActivity extends AppCompatActivity {
    private ViewPager pager;

    /**
     * Amount taken from the user's stored wallet balance once the orders are saved; at 0 the
     * balance is left unchanged.
     */
    public int walletBalanceToDeduct = 0;
    /**
     * Read from the cart total when the activity object is constructed, so cart changes made later
     * are not reflected here. It is both shown in the "Pay" title and sent as the payment amount.
     */
    public double amountToPay = Cart.getCart().getTotal();
    /**
     * Set in onCreate only after the sign-in check passes, and cleared in onDestroy so it never
     * outlives the screen.
     */
    public static CheckoutActivity instance;

    public Menu menu;
    public Address address;
    /**
     * first == 0 selects the direct "Place Order" path and any other value the online payment
     * path; second is the label stored on every order.
     */
    public Pair<Integer, String> paymentMethod = Order.PAYMENT_COD;
    /**
     * Filled by placeOrder with the saved orders' ids and read by the wallet history entry written
     * after a successful save.
     */
    private ArrayList<String> orderIds;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout2);
        // Without a signed-in user the screen closes before instance or the pager are set up,
        // since placeOrder and proceedToPay read this user object.
        if (FirebaseInteract.userObject == null) {
            Toast.makeText(this, "Sign in required", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        instance = this;

        setupToolbar();
        TextView back = findViewById(R.id.back);
        TextView next = findViewById(R.id.next);
        pager = findViewById(R.id.pager);
        TabLayout tabs = findViewById(R.id.sliding_tabs);

        CheckoutPagerAdapter checkoutPagerAdapter = new CheckoutPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(checkoutPagerAdapter);

        tabs.setupWithViewPager(pager);
        // A limit above the page count keeps all three fragments alive, so a selection made on one
        // page is not lost when the user swipes away from it.
        pager.setOffscreenPageLimit(10);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckoutActivity.this.finish();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Pages 0 and 1 show "Next". On page 2 the title depends on the payment method;
                // for example, amountToPay 450.0 gives "Pay ₹450.0" because the double is
                // concatenated as is.
                if (position < 2){
                    menu.getItem(0).setTitle("Next");
                }else {
                    if (paymentMethod.first == 0){
                        menu.getItem(0).setTitle("Place Order");
                    }else {
                        menu.getItem(0).setTitle("Pay ₹" +amountToPay);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });



    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_checkout, menu);
        // Kept so the page-change listener can retitle the first menu item.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // There is no return here, but the home id matches neither check below, so the method
        // still ends with true.
        if (id == android.R.id.home) finish();
        //noinspection SimplifiableIfStatement
        if (id == R.id.placeOrder){
            placeOrder();
        }

        if(id == R.id.action_next){
            // Index 2 is the payment page, the last of the adapter's three.
            if (pager.getCurrentItem() != 2){
                pager.setCurrentItem(pager.getCurrentItem()+1);
            }else {
                if (paymentMethod.first == 0) placeOrder();
                else {
                    ///pay
                    proceedToPay();
                }
            }
        }
        return true;
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.MyToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Checkout");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public ViewPager getViewPager() {
        return pager;
    }

    public void add(View view) {

    }

    private class CheckoutPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Titles are indexed by page position and must stay in the same order as the cases in
         * getItem.
         */
        private CharSequence[] titles = {"Shipping Address", "Bill & Service Provider", "Payment Method"};

        public CheckoutPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment nextFragment = null;
            switch (position) {
                case 0:
                    nextFragment = new AddressFragment();
                    Bundle args = new Bundle();
                    // Passed so the address list lets the user pick an address for this order.
                    args.putBoolean("selectable", true);
                    nextFragment.setArguments(args);
                    break;
                case 1:
                    nextFragment = new BillFragment();
                    break;
                case 2:
                    nextFragment = new PaymentFragment();
                    break;
                // Unreachable while getCount returns 3; it falls back to the bill page.
                default:
                    nextFragment = new BillFragment();
                    break;
            }
            return nextFragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    public void proceedToPay() {
        // A missing address stops the payment before any money is requested.
        if (address == null){
            Toast.makeText(this, "Address not selected", Toast.LENGTH_SHORT).show();
        }else {

            UserObject userObject = FirebaseInteract.userObject;
            String purpose = "Minnat";
            String buyerName = userObject.getName();
            String email = userObject.getEmail();
            String number = userObject.getNumber();
            String amount = String.valueOf(amountToPay);

            MyHelper helper = new MyHelper(this);
            // The "+91" prefix is stripped from the stored number before it is passed as the
            // buyer's phone.
            helper.callInstamojoPay(email, number.replace("+91",""), amount, purpose, buyerName, new InstapayListener() {
                @Override
                public void onSuccess(String response) {
                    // The order is saved only after the payment succeeds; on failure only the
                    // reason is shown and nothing is stored.
                    placeOrder();
                    Toast.makeText(CheckoutActivity.this, response, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int code, String reason) {
                    Toast.makeText(CheckoutActivity.this, reason, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void placeOrder(){
        // The same address check as proceedToPay, because this method is also reached directly on
        // the cash path.
        if (address == null){
            Toast.makeText(this, "Address not selected", Toast.LENGTH_SHORT).show();
        }else {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setTitle("Placing Order");
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            ArrayList<Order> orders = new ArrayList<>();

            // Creates one Order per cart item. All of them share the customer, service provider,
            // address and payment label; only product, seller and quantity differ.
            for (CartItem item: Cart.getCart().getItems()){
                Order order = new Order();
                order.setCustomerId(FirebaseInteract.userObject.getNumber());
                // The date is read again for each item, so orders in one checkout can differ by a
                // few milliseconds.
                order.setOrderDate(Calendar.getInstance().getTime());
                order.setServiceProviderId(FirebaseInteract.userObject.getMyServiceProviderId());
                order.setServiceProviderName(FirebaseInteract.userObject.getMyServiceProviderName());
                order.setAddress(address);
                ProductListing product = item.getItem().second;
                order.setProduct(product);
                order.setProductId(item.getItem().first);
                //TODO see if product is null
                assert product != null;
                order.setSellerId(product.getSellerId());
                // A product without a seller name is stored under "No name".
                order.setSellerName(product.getSellerName() == null ? "No name" : product.getSellerName());
                order.setQuantity(item.getQuantity());
                order.setStatus(Order.ORDER_PLACED.first);
                order.setPaymentMethod(paymentMethod.second);
                orders.add(order);
            }

            // Returns the new order ids at once. The callback runs only after the whole batch is
            // saved.
            orderIds = new FirebaseInteract(this).placeOrder(orders, new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    dialog.dismiss();
                    // The wallet deduction starts before this screen finishes. It reads
                    // walletBalanceToDeduct and orderIds from the activity object, which stays
                    // reachable from the callbacks.
                    deductWalletBalance();
                    Intent intent = new Intent(CheckoutActivity.this, OrderSuccessFullActivity.class);
                    startActivity(intent);
                    finish();
                    // Closes the cart screen too, so going back does not return to a cart that has
                    // already been ordered.
                    CartActivity.finishActivity();
                }

                private void deductWalletBalance() {
                    UserObject userObject = FirebaseInteract.userObject;
                    // Works on the in-memory user and then saves it. For example, a balance of 500
                    // with 120 to deduct is stored as 380.
                    userObject.setWalletBalance(userObject.getWalletBalance() - walletBalanceToDeduct);
                    new FirebaseInteract(CheckoutActivity.this).saveUser(userObject, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            String date = WalletActivity.format.format(Calendar.getInstance().getTime());
                            // The history text lists every order of this checkout; ids "a1" and
                            // "b2" give "Rs.120 used for order #a1, #b2".
                            final TimeLineModel model = new TimeLineModel("Rs."+walletBalanceToDeduct+" used for order #" + TextUtils.join(", #", orderIds), date, OrderStatus.DEBITED);
                            new FirebaseInteract(CheckoutActivity.this).addWalletHistory(model, new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {

                                }
                            });
                        }
                    });
                }
            });
        }
    }
}
