/*
 * Holds the shopping cart as one shared instance whose CartItem list is changed by add, remove and
 * clear. Each of these writes the whole cart to shared preferences as JSON afterwards. Entries are
 * matched by the id in each CartItem's pair, and getTotal and getItemsForOrder read the same list
 * for pricing and for building orders.
 */
package com.brilarix.minnat.pojo;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Cart {
    public final String ERROR_MAX_REACHED = "Can not purchase more than 10 items at once";
    public final int FREEDELIVERYAMOUNT = 199;
    public static final int DELIVERYCHARGES = 15;
    /**
     * Single shared instance, created lazily by getCart or replaced through setCart; saveCart
     * serializes this instance.
     */
    private static Cart cart;
    public static Cart getCart() {
        if (cart == null)
            cart = new Cart();
        return cart;
    }

    public static void setCart(Cart cart) {
        Cart.cart = cart;
    }

    private ArrayList<CartItem> items;


    private Cart() {
        items = new ArrayList<>();
    }


    public void clear(Context context){
        items = new ArrayList<>();
        saveCart(context);
    }

    public boolean addItems(CartItem item,Context context) {
        boolean addable = true;
        // A new id is stored with whatever quantity the passed item already carries.
        if (!isInCart(item.getId())) {
            items.add(item);
            saveCart(context);
        } else {
            // at most 10 of one item may be in the cart
            addable = howManyInCart(item.getId()) < 10;
            // Adds one unit whatever the passed item's quantity is, so a count of 9 becomes 10,
            // and a count of 10 is refused with a toast.
            if (addable) {
                getItem(item.getId()).increase(1);
                saveCart(context);
            }else {
                prompt(ERROR_MAX_REACHED,context);
                saveCart(context);
            }
        }
        return addable;
    }

    // the cart is kept as JSON in the shared preferences
    private void saveCart(Context context) {
        Gson gson = new Gson();
        SharedPreferences prefs = context.getSharedPreferences("prefs",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Stored under the key "cart" in the private "prefs" file; apply writes to disk in the
        // background.
        edit.putString("cart",gson.toJson(cart));
        edit.apply();
    }

    public  boolean removeItems(String itemID,int quantity,Context context){
        boolean removable = true;
        if (isInCart(itemID)){
            CartItem item = getItem(itemID);
            // A zero-quantity entry is left alone. Otherwise one unit is taken off, and the entry
            // is dropped when it reaches zero; for example, 1 becomes 0 and the item leaves the
            // list.
            if (item.getQuantity() > 0) {
                item.increase(-1);
                if (item.getQuantity() == 0){
                    items.remove(item);
                }
            }
        }
        else
            prompt(itemID + " not found in cart",context);
        saveCart(context);
        return removable;
    }

    private void prompt(String promp,Context context) {
        Toast.makeText(context, promp, Toast.LENGTH_SHORT).show();
    }
    /**
     * Returns the first entry with a matching id, or null; callers check isInCart first.
     */
    private CartItem getItem(String itemID){
        for (CartItem item : items) {
            if (item.getId().contentEquals(itemID)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the live list, so changes made through it are not saved until the next add, remove
     * or clear.
     */
    public ArrayList<CartItem> getItems() {
        return items;
    }

    /**
     * Appends to the current entries rather than replacing them.
     */
    public void setItems(ArrayList<CartItem> items) {
        this.items.addAll(items);
    }

    public double getTotal(){
        double sum = 0;
        for (CartItem item : items){
            int price;
            ProductListing listing = item.getItem().second;
            // An offer price of zero means there is no offer; for example, 3 units at price 50
            // with offer 40 add 120.
            if (listing.getOfferPrice() == 0)
                price = listing.getPrice();
            else
                price = listing.getOfferPrice();
            sum = sum + item.getQuantity()*price;
        }
        return sum;
    }

    /**
     * Returns 0 when the id is absent.
     */
    public int howManyInCart(String itemID){
        int quantity = 0;
        if (isInCart(itemID)){
            for (CartItem item : items) {
                if (item.getId().contentEquals(itemID)) {
                    quantity = item.getQuantity();
                    break;
                }
            }
        }
        return quantity;
    }

    public boolean isInCart(String itemID){
        boolean inCart = false;
        for (CartItem item : items){
            if (item.getId().contentEquals(itemID)) {
                inCart = true;
                break;
            }
        }
        return inCart;
    }

    public List<OrderItem> getItemsForOrder() {
        List<OrderItem> orderItems = new ArrayList<>();
        for(CartItem item : items){
            orderItems.add(new OrderItem(item));
        }
        return orderItems;
    }
}
