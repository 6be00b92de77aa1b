package com.brilarix.minnat.pojo;

import java.util.ArrayList;

/**
 * Ids of the wished products, stored as one document (Firestore refuses a bare list).
 */
public class WishList {
    private ArrayList<String> products = new ArrayList<>();

    public WishList() {
    }

    public ArrayList<String> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<String> products) {
        this.products = products;
    }

    public void add(String id) {
        if (!products.contains(id))
            products.add(id);
    }

    public void remove(String id) {
        products.remove(id);
    }

    public boolean contains(String id) {
        return products.contains(id);
    }
}
