/*
 * Pairs a product id with its listing and tracks how many units of it are in the cart.
 */
package com.brilarix.minnat.pojo;

import android.support.v4.util.Pair;

public class CartItem {
    /**
     * first is the id Cart matches on; second is the listing whose prices getTotal reads.
     */
    private Pair<String,ProductListing> item;
    private int quantity;

    public CartItem(Pair<String, ProductListing> item, int quantity) {
        this.item = item;
        this.quantity = quantity;
    }

    public Pair<String, ProductListing> getItem() {
        return item;
    }

    public int getQuantity() {
        return quantity;
    }
    /**
     * Adds the given amount; Cart passes 1 to add a unit and -1 to remove one.
     */
    public void increase(int quantity){
        this.quantity = this.quantity + quantity;
    }
    public String getId() {
        return item.first;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
