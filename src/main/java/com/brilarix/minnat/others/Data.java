/*
 * Static holders shared across screens. The category list, banners and wishlist live in memory.
 * saveBanners, the service-provider pair and saveLastUserType write to the same "prefs" file that
 * AppController reads at start, storing Gson JSON strings except for the user type, which is an
 * int.
 */
package com.brilarix.minnat.others;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.Pair;

import com.brilarix.minnat.pojo.Banners;
import com.brilarix.minnat.pojo.Category;
import com.brilarix.minnat.pojo.UserObject;
import com.brilarix.minnat.pojo.WishList;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * App-wide state. Banners and the chosen service provider are kept as JSON in the "prefs"
 * preferences so they outlive a restart.
 */
public class Data {
    public static ArrayList<Pair<String, Category>> categories = new ArrayList<>();
    public static Banners banners;
    public static WishList wishList = new WishList();

    /**
     * Every helper goes through this, so they all share one private file name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static void saveBanners(Context context) {
        // Serializes whatever banners holds at call time; apply writes in the background without
        // waiting.
        prefs(context).edit().putString("banners", new Gson().toJson(banners)).apply();
    }

    public static UserObject getServiceProvider(Context context) {
        String json = prefs(context).getString("serviceProvider", null);
        // A missing key gives null, which callers read as no provider chosen.
        return json == null ? null : new Gson().fromJson(json, UserObject.class);
    }

    /**
     * null forgets the provider.
     */
    public static void setServiceProvider(UserObject serviceProvider, Context context) {
        SharedPreferences.Editor edit = prefs(context).edit();
        if (serviceProvider == null)
            edit.remove("serviceProvider");
        else
            edit.putString("serviceProvider", new Gson().toJson(serviceProvider));
        edit.apply();
    }

    public static void saveLastUserType(int type, Context context) {
        prefs(context).edit().putInt("lastUserType", type).apply();
    }
}
