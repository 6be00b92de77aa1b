/*
 * Drives the buyer's ordering screens under Robolectric: the product page, wishlist, cart,
 * checkout with its address and bill, order history and the wallet. Tests seed products, a
 * signed-in user and cart items, then tap views and assert on toasts, started activities, the Cart
 * singleton and documents read back from Firestore. Wallet activities are opened only through
 * openWallet. That way the @After method can pause, stop and destroy each one. fillCart and
 * checkoutWithAddress give the cart and checkout tests the same starting state, whose numbers the
 * bill assertions depend on.
 */
package com.brilarix.minnat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brilarix.minnat.activities.CartActivity;
import com.brilarix.minnat.activities.CheckoutActivity;
import com.brilarix.minnat.activities.EnterNumberActivity;
import com.brilarix.minnat.activities.ImageViewerActivity;
import com.brilarix.minnat.activities.OrderHistoryActivty;
import com.brilarix.minnat.activities.OrderPageActivity;
import com.brilarix.minnat.activities.OrderSuccessFullActivity;
import com.brilarix.minnat.activities.ProductPageActivity;
import com.brilarix.minnat.activities.ServiceProviderPage;
import com.brilarix.minnat.activities.WalletActivity;
import com.brilarix.minnat.activities.WishListActivity;
import com.brilarix.minnat.others.AppController;
import com.brilarix.minnat.others.Data;
import com.brilarix.minnat.pojo.Address;
import com.brilarix.minnat.pojo.Cart;
import com.brilarix.minnat.pojo.CartItem;
import com.brilarix.minnat.pojo.KeySpec;
import com.brilarix.minnat.pojo.Order;
import com.brilarix.minnat.pojo.ProductListing;
import com.brilarix.minnat.pojo.UserObject;
import com.brilarix.minnat.pojo.WishList;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BuyerOrderTest extends AppTest {
    /**
     * The buyer number most tests sign in as, also used to build the users/ paths they read back.
     */
    private static final String ME = "9000000002";
    /**
     * Every wallet controller opened by openWallet, kept so leaveWallets can walk each one down.
     */
    private final List<ActivityController<WalletActivity>> wallets = new ArrayList<>();

    /**
     * Runs after each test and is also called within a test before logout. Clearing the list stops
     * a second call from walking the same controllers again.
     */
    @After
    public void leaveWallets() {
        for (ActivityController<WalletActivity> w : wallets) w.pause().stop().destroy();
        wallets.clear();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * get() returns a Task, and idle() runs before reading it, because getResult throws on a task
     * that has not completed.
     */
    private static List<DocumentSnapshot> query(String path) {
        Task<QuerySnapshot> t = FirebaseFirestore.getInstance().collection(path).get();
        idle();
        return t.getResult().getDocuments();
    }

    /**
     * Adds two Shirts at offer price 750 and one Lamp at 200 with no offer, for a total of 2 × 750
     * + 200 = 1700, the figure the cart and checkout tests expect. The Shirt listing is returned
     * for tests that add more of it.
     */
    private static ProductListing fillCart() {
        Application c = RuntimeEnvironment.getApplication();
        ProductListing shirt = product("shirt", "Shirt", "Men", 1000, 750, 1);
        Cart.getCart().addItems(new CartItem(new Pair<>("shirt", shirt), 2), c);
        Cart.getCart().addItems(new CartItem(new Pair<>("lamp", product("lamp", "Lamp", "Men", 200, 0, 1)), 1), c);
        return shirt;
    }

    /**
     * signIn's user gets a wallet balance of 50 and a chosen provider. With no address stored yet,
     * the checkout must show the no-address layout, and one address is then saved through the
     * dialog.
     */
    private CheckoutActivity checkoutWithAddress() {
        UserObject u = signIn(ME);
        u.setWalletBalance(50);
        u.setMyServiceProviderId("9000000009");
        u.setMyServiceProviderName("Corner Shop");
        fillCart();
        CheckoutActivity a = Robolectric.setupActivity(CheckoutActivity.class);
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.noAddressLayout).getVisibility());
        a.findViewById(R.id.add_address).performClick();
        saveAddress();
        idle();
        return a;
    }

    /**
     * Fills the pincode, locality, city and address fields of the most recent alert dialog and
     * presses its button to save.
     */
    private static void saveAddress() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.pincode)).setText("110001");
        ((EditText) d.findViewById(R.id.input_locality)).setText("Market");
        ((EditText) d.findViewById(R.id.city)).setText("Delhi");
        ((EditText) d.findViewById(R.id.address)).setText("1 Main Road");
        d.findViewById(R.id.button).performClick();
    }

    /**
     * Opens a wallet through a controller that is recorded, so leaveWallets tears it down.
     */
    private WalletActivity openWallet() {
        ActivityController<WalletActivity> c = Robolectric.buildActivity(WalletActivity.class).setup();
        wallets.add(c);
        idle();
        return c.get();
    }

    // product page
    @Test
    public void productPage() throws Exception {
        // The first image link is replaced by two copies of a 4 by 4 picture URI, so the image
        // pager shows 2 pages. Index 1 of the two-item list makes Shirt the product shown.
        ProductListing p = product("shirt", "Shirt", "Men", 1000, 750, 1);
        String png = picture(4, 4).toString();
        p.removeLinkAt(0);
        p.addLink(png);
        p.addLink(png);
        p.setBrand("Acme");
        p.setKeySpecs(new ArrayList<>(Collections.singletonList(new KeySpec("Fit", "Slim"))));
        ArrayList<Pair<String, ProductListing>> list = new ArrayList<>();
        list.add(new Pair<>("other", product("other", "Other", "Men", 10, 0, 1)));
        list.add(new Pair<>("shirt", p));
        ProductPageActivity.setProductArrayList(list, 1);
        ProductPageActivity a = Robolectric.setupActivity(ProductPageActivity.class);
        idle();
        View page = ((ViewGroup) a.findViewById(R.id.pager)).getChildAt(0);
        assertEquals("Shirt", text(page, R.id.pr_name));
        assertEquals("₹750", text(page, R.id.offer_price));
        assertEquals("₹1000", text(page, R.id.price));
        // The discount is (1000 − 750) / 1000 = 25%.
        assertEquals("25% off", text(page, R.id.discount));
        assertEquals(2, ((ViewPager) page.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.listView)).getAdapter().getItemCount());

        ImageView img = page.findViewById(R.id.image);
        // Waits until the image gets its click listener. It tries at most 300 rounds, each
        // advancing the main looper by 100 ms and sleeping 10 ms of real time.
        for (int i = 0; i < 300 && !img.hasOnClickListeners(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        img.performClick();
        assertEquals(ImageViewerActivity.class.getName(), started());

        // Two removes bring the count to 0. Adding at 0 only shows the toast and leaves the cart
        // empty.
        a.findViewById(R.id.remove_button).performClick();
        a.findViewById(R.id.remove_button).performClick();
        assertEquals("0", text(root(a), R.id.count));
        a.findViewById(R.id.add_to_cart).performClick();
        assertEquals("Increase quantity", toast());
        assertTrue(Cart.getCart().getItems().isEmpty());
        // Eleven adds stop at 10. Adding to cart then puts exactly 10 Shirts in the cart, and
        // "Item Added" shows.
        for (int i = 0; i < 11; i++) a.findViewById(R.id.add_button).performClick();
        assertEquals("10", text(root(a), R.id.count));
        a.findViewById(R.id.add_to_cart).performClick();
        idle();
        assertEquals(10, Cart.getCart().howManyInCart("shirt"));
        assertTrue(withText(root(a), "Item Added") != null);

        a.findViewById(R.id.share).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is expected to name the list price of 1000, not the offer price of 750.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Get Shirt for just ₹1000"));

        // Signed out, the favourite button asks for sign-in. Its positive button opens the number
        // screen and leaves the in-memory wishlist without the product.
        a.findViewById(R.id.fav).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(withText(d.getWindow().getDecorView(), "Sign in required") != null);
        ((android.support.v7.app.AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(EnterNumberActivity.class.getName(), started());
        assertFalse(Data.wishList.contains("shirt"));

        signIn(ME);
        // Once signed in, each tap toggles the product in users/{ME}/data/wishlist, adding it
        // first and then removing it.
        a.findViewById(R.id.fav).performClick();
        assertTrue(doc("users/" + ME + "/data/wishlist", WishList.class).contains("shirt"));
        a.findViewById(R.id.fav).performClick();
        assertFalse(doc("users/" + ME + "/data/wishlist", WishList.class).contains("shirt"));
    }

    // wishlist
    @Test
    public void wishList() {
        signIn(ME);
        product("lamp", "Lamp", "Men", 200, 0, 1);
        product("mug", "Mug", "Men", 100, 80, 1);
        // Both products are added to the stored wishlist through a FirebaseInteract built with no
        // context.
        new FirebaseInteract(null).addToWishList("lamp");
        new FirebaseInteract(null).addToWishList("mug");
        // The in-memory wishlist is replaced with an empty one, so the two rows shown must come
        // from the stored document.
        Data.wishList = new WishList();
        WishListActivity a = Robolectric.setupActivity(WishListActivity.class);
        idle();
        ListView list = a.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Lamp", text(list.getAdapter().getView(0, null, list), R.id.name));
        // Clear empties the adapter, shows the empty text and leaves an empty products list in the
        // stored wishlist.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear));
        idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_text).getVisibility());
        assertTrue(doc("users/" + ME + "/data/wishlist", WishList.class).getProducts().isEmpty());
    }

    // cart
    @Test
    public void cart() {
        // With nothing in the cart, the empty layout shows. After fillCart, a new CartActivity
        // lists 2 rows with a Shirt quantity of 2 and a total of 1700.
        CartActivity empty = Robolectric.setupActivity(CartActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_layout).getVisibility());
        fillCart();
        CartActivity a = Robolectric.setupActivity(CartActivity.class);
        ListView list = a.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2", text(list.getAdapter().getView(0, null, list), R.id.quantity));
        assertEquals("Total: ₹1700", text(root(a), R.id.total));
        assertEquals(View.GONE, a.findViewById(R.id.empty_layout).getVisibility());
        // Checkout while signed out only shows the sign-in dialog and starts nothing. After
        // signIn, the same button opens CheckoutActivity.
        a.findViewById(R.id.checkout).performClick();
        assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sign in required") != null);
        assertNull(nextStarted());
        signIn(ME);
        a.findViewById(R.id.checkout).performClick();
        assertEquals(CheckoutActivity.class.getName(), started());
    }

    // checkout: address, bill, cash on delivery
    @Test
    public void checkoutCashOnDelivery() {
        // Opened before any sign-in or cart setup, the checkout must finish at once.
        assertTrue(Robolectric.setupActivity(CheckoutActivity.class).isFinishing());
        CheckoutActivity a = checkoutWithAddress();
        assertEquals(1, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals("1 Main Road", a.address.getAddress());
        assertEquals(1, query("users/" + ME + "/Addresses").size());
        // The bill is 1700 in total plus 15 delivery, less the 50 wallet balance, giving 1700 + 15
        // − 50 = 1665 payable.
        assertEquals("₹1700", text(root(a), R.id.total));
        assertEquals("₹15", text(root(a), R.id.deliverycharges));
        assertEquals("₹50", text(root(a), R.id.wallet_balance));
        assertEquals("₹1665", text(root(a), R.id.amount_payable));
        assertEquals("Corner Shop", text(root(a), R.id.subtext));

        // Placing the order writes one order per cart item, 2 in all, with the Shirt first in
        // query order. The wallet drops to 0, and one history entry names both order ids.
        a.findViewById(R.id.placeOrder).performClick();
        idle();
        List<DocumentSnapshot> orders = query("orders");
        assertEquals(2, orders.size());
        Order shirt = orders.get(0).toObject(Order.class);
        assertEquals(ME, shirt.getCustomerId());
        assertEquals("shirt", shirt.getProductId());
        assertEquals(2, shirt.getQuantity());
        assertEquals("9000000009", shirt.getServiceProviderId());
        assertEquals("Cash on Delivery", shirt.getPaymentMethod());
        assertEquals(0, doc("users/" + ME, UserObject.class).getWalletBalance());
        assertEquals("Rs.50 used for order #" + orders.get(0).getId() + ", #" + orders.get(1).getId(),
                query("users/" + ME + "/walletHistory").get(0).get("message"));
        // The success screen is built from the exact intent that was started. Its setup must leave
        // the cart empty.
        Intent next = nextStarted();
        assertEquals(OrderSuccessFullActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(OrderSuccessFullActivity.class, next).setup();
        assertTrue(Cart.getCart().getItems().isEmpty());
    }

    // Rule: addresses that can't be read again (no network) keep their rows, and the failure shows
    @Test
    public void addressesRereadOffline() {
        // A second address is saved and the network is cut before idle. The list must keep its
        // single row and show the failure toast.
        CheckoutActivity a = checkoutWithAddress();
        a.findViewById(R.id.fab).performClick();
        saveAddress();
        goOffline();
        idle();
        assertEquals(1, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
        assertTrue(toast().startsWith("Something went wrong"));
    }

    // Rule: the gateway stand-in answers unpaid, so no order is written
    @Test
    public void unpaidGatewayWritesNoOrder() {
        // Choosing the gateway and placing the order must show the unavailable message, write no
        // orders, start nothing and leave the 2 cart items and the wallet balance of 50 as they
        // were.
        CheckoutActivity a = checkoutWithAddress();
        a.findViewById(R.id.gateway).performClick();
        a.findViewById(R.id.placeOrder).performClick();
        idle();
        assertEquals("Payment gateway is not available", toast());
        assertTrue(query("orders").isEmpty());
        assertNull(nextStarted());
        assertEquals(2, Cart.getCart().getItems().size());
        assertEquals(50, FirebaseInteract.userObject.getWalletBalance());
    }

    /**
     * Builds one order with quantity 2, provider 9000000009, an empty Address and the product's
     * seller id. The date, in epoch milliseconds, sets the order's place in the history.
     */
    private static Order order(String id, ProductListing p, String customer, long date) {
        Order o = new Order();
        o.setCustomerId(customer);
        o.setOrderDate(new Date(date));
        o.setProduct(p);
        o.setProductId(id);
        o.setSellerId(p.getSellerId());
        o.setServiceProviderId("9000000009");
        o.setAddress(new Address());
        o.setQuantity(2);
        return o;
    }

    // my orders
    @Test
    public void myOrders() throws Exception {
        // Opened before any sign-in, the history must finish at once.
        assertTrue(Robolectric.setupActivity(OrderHistoryActivty.class).isFinishing());
        signIn(ME);
        ArrayList<Order> orders = new ArrayList<>();
        // Two orders belong to ME, dated 1000 and 5000 ms, and one belongs to another customer.
        // The history must show 2 rows, with Mug, the later date, first.
        orders.add(order("lamp", product("lamp", "Lamp", "Men", 200, 0, 1), ME, 1000));
        orders.add(order("mug", product("mug", "Mug", "Men", 100, 80, 1), ME, 5000));
        orders.add(order("cup", product("cup", "Cup", "Men", 100, 80, 1), "9000000005", 9000));
        // The orders are written through placeOrder with a callback that does nothing.
        new FirebaseInteract(null).placeOrder(orders, v -> { });
        idle();
        OrderHistoryActivty a = Robolectric.setupActivity(OrderHistoryActivty.class);
        idle();
        ListView list = a.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Mug", text(row, R.id.name));
        assertEquals("Order Placed", text(row, R.id.price));
        row.performClick();
        Intent next = nextStarted();
        assertEquals(OrderPageActivity.class.getName(), next.getComponent().getClassName());
        OrderPageActivity page = Robolectric.buildActivity(OrderPageActivity.class, next).setup().get();
        assertEquals("Mug", text(root(page), R.id.product_name));
        // seller opens the provider page for the seller id the product carries, expected to be
        // 9000000001. sp opens it for the order's provider, 9000000009.
        page.findViewById(R.id.seller).performClick();
        assertEquals(ServiceProviderPage.class.getName(), started());
        assertEquals("9000000001", ServiceProviderPage.userObject.first);
        page.findViewById(R.id.sp).performClick();
        assertEquals(ServiceProviderPage.class.getName(), started());
        assertEquals("9000000009", ServiceProviderPage.userObject.first);
        page.findViewById(R.id.product_name).performClick();
        assertEquals(ProductPageActivity.class.getName(), started());
        assertEquals("mug", ProductPageActivity.productArrayList.get(0).first);

        goOffline();
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe);
        // The refresh listener the activity registered is read from SwipeRefreshLayout's private
        // mListener and called directly, which runs a refresh without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The rows are cleared as soon as the refresh starts. After the failed offline read, the
        // spinner must stop.
        assertEquals(0, list.getCount());
        idle();
        assertFalse(swipe.isRefreshing());
    }

    // wallet: signup bonus, countdown, history (shown once an entry is added), help
    @Test
    public void wallet() {
        UserObject me = signIn(ME);
        // With no user object, the wallet must finish at once. Restoring the object lets the next
        // wallet open with a balance of 0 and the ₹100 sign-up claim.
        FirebaseInteract.userObject = null;
        assertTrue(openWallet().isFinishing());
        FirebaseInteract.userObject = me;
        WalletActivity w = openWallet();
        assertEquals("₹0", text(root(w), R.id.balance));
        assertEquals("Claim ₹100 bonus", text(root(w), R.id.claim));
        // Claiming sets the balance to 100 and marks the bonus claimed in the document. It adds
        // one history entry, shows the list, hides the claim button and starts the countdown text.
        w.findViewById(R.id.claim).performClick();
        idle();
        assertEquals("₹100", text(root(w), R.id.balance));
        UserObject saved = doc("users/" + ME, UserObject.class);
        assertEquals(100, saved.getWalletBalance());
        assertTrue(saved.getSignUpBonusClaimed());
        assertEquals(1, query("users/" + ME + "/walletHistory").size());
        assertEquals(1, ((RecyclerView) w.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, w.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.claim).getVisibility());
        assertTrue(text(root(w), R.id.ticker).startsWith("Next Bonus in"));
        w.onOptionsItemSelected(new RoboMenuItem(R.id.wallet_help));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A wallet opened offline must hide its progress bar once its read fails.
        goOffline();
        w = openWallet();
        assertEquals(View.GONE, w.findViewById(R.id.progressBar).getVisibility());
    }

    // Rule: daily bonus only 24 h after the last claim; history is each user's own
    @Test
    public void walletDailyBonusAndOwnHistory() throws Exception {
        UserObject me = signIn(ME);
        me.setSignUpBonusClaimed(true);
        me.setWalletBalance(100);
        // The last claim was 23 × 3600000 + 1800000 ms ago, that is 23 h 30 min, under 24 h. So
        // the claim button is hidden and the countdown shows.
        me.setLastBonusClaimedAt(new Date(System.currentTimeMillis() - 23 * 3600000L - 1800000L));
        WalletActivity w = openWallet();
        assertEquals(View.GONE, w.findViewById(R.id.claim).getVisibility());
        assertEquals(View.VISIBLE, w.findViewById(R.id.ticker).getVisibility());
        // 24 h 1 min after the last claim, the daily bonus of ₹1 is offered. Claiming it gives 100
        // + 1 = 101, one history entry and a countdown again.
        me.setLastBonusClaimedAt(new Date(System.currentTimeMillis() - 24 * 3600000L - 60000L));
        w = openWallet();
        assertEquals("Claim ₹1 bonus", text(root(w), R.id.claim));
        w.findViewById(R.id.claim).performClick();
        idle();
        assertEquals(101, doc("users/" + ME, UserObject.class).getWalletBalance());
        assertEquals(1, ((RecyclerView) w.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, w.findViewById(R.id.ticker).getVisibility());

        // Open wallets are torn down before logout. The other number then sees the ₹100 sign-up
        // claim and an empty history, none of ME's entries.
        leaveWallets();
        new FirebaseInteract(w).logout();
        signIn("9000000003");
        w = openWallet();
        assertEquals("Claim ₹100 bonus", text(root(w), R.id.claim));
        assertEquals(0, ((RecyclerView) w.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    // Rule: cart cap 10, remove to 0 and + back to 1, row without offer, restore after restart
    @Test
    public void cartRules() {
        Application c = RuntimeEnvironment.getApplication();
        ProductListing shirt = fillCart();
        CartActivity a = Robolectric.setupActivity(CartActivity.class);
        ListView list = a.findViewById(R.id.listView);
        View lamp = list.getAdapter().getView(1, null, list);
        // The Lamp has no offer, so its row shows the price 200 and hides the discount.
        assertEquals("₹ 200", text(lamp, R.id.offer_price));
        assertEquals(View.GONE, lamp.findViewById(R.id.discount).getVisibility());

        // The Shirt starts at 2. The first 8 adds reach 10, and the ninth leaves the count at 10.
        list.getAdapter().getView(0, null, list).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < 9; i++) d.findViewById(R.id.add_button).performClick();
        assertEquals("10", text(d.getWindow().getDecorView(), R.id.count));
        assertEquals(10, Cart.getCart().howManyInCart("shirt"));
        // At 10, addItems refuses one more. It returns false, shows the cap message and leaves 10
        // in the cart.
        assertFalse(Cart.getCart().addItems(new CartItem(new Pair<>("shirt", shirt), 1), c));
        assertEquals("Can not purchase more than 10 items at once", toast());
        assertEquals(10, Cart.getCart().howManyInCart("shirt"));

        // The Cart singleton is cleared and AppController.onCreate runs again. The restored cart
        // must total 10 × 750 + 200 = 7700.
        Cart.setCart(null);
        ((AppController) c).onCreate();
        CartActivity b = Robolectric.setupActivity(CartActivity.class);
        assertEquals("Total: ₹7700", text(root(b), R.id.total));
        list = b.findViewById(R.id.listView);
        list.getAdapter().getView(0, null, list).performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        // Eleven removes stop at 0 and take the Shirt out of the cart.
        for (int i = 0; i < 11; i++) d.findViewById(R.id.remove_button).performClick();
        assertEquals("0", text(d.getWindow().getDecorView(), R.id.count));
        assertFalse(Cart.getCart().isInCart("shirt"));
        // One add and done put 1 Shirt back. Both rows remain, and the total is 750 + 200 = 950.
        d.findViewById(R.id.add_button).performClick();
        d.findViewById(R.id.done).performClick();
        assertEquals(1, Cart.getCart().howManyInCart("shirt"));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Total: ₹950", text(root(b), R.id.total));
    }
}
