/*
 * Runs once per process before any activity. onCreate records the instance for getInstance and
 * reads back the banners and cart JSON stored in the "prefs" preferences, decoding them with Gson
 * into Data.banners and the Cart. addToRequestQueue creates the Volley queue on first use and tags
 * each request before adding it.
 */
package com.brilarix.minnat.others;

import android.app.Application;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brilarix.minnat.pojo.Banners;
import com.brilarix.minnat.pojo.Cart;
import com.google.gson.Gson;

/**
 * The Application: restores what Data.saveBanners and the cart kept on the device, and holds the
 * one Volley queue.
 */
public class AppController extends Application {
    private static AppController instance;
    private RequestQueue requestQueue;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        Gson gson = new Gson();
        String banners = prefs.getString("banners", null);
        // With nothing saved, Data.banners keeps its default of null.
        if (banners != null)
            Data.banners = gson.fromJson(banners, Banners.class);
        String cart = prefs.getString("cart", null);
        if (cart != null)
            Cart.setCart(gson.fromJson(cart, Cart.class));
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // Built lazily with the application context, so the queue is not tied to any activity.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        request.setTag(tag);
        requestQueue.add(request);
    }
}
