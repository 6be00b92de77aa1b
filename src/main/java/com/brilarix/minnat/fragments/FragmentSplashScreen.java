/*
 * Fills the image, title and text of fragment_splash_screen from three parallel arrays, choosing
 * the entry by the 1-based "selection" argument.
 */
package com.brilarix.minnat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarix.minnat.R;

/**
 * Intro page; the "selection" argument (1 to 3) picks which one.
 */
public class FragmentSplashScreen extends Fragment {

    /**
     * The three arrays run in parallel: index 0 serves page 1 and index 2 serves page 3, so they
     * must keep equal lengths.
     */
    private static final int[] PICTURES = {R.drawable.cart_filled, R.drawable.shopkeeper4, R.drawable.fav_red};
    private static final String[] TITLES = {"Shop on Minnat", "Your local shop", "Save what you love"};
    private static final String[] LINES = {
            "Products from many sellers in one app",
            "Choose the service provider who delivers your orders",
            "Keep your favourites in the wishlist"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash_screen, container, false);
        // Converts the 1-based argument to an array index; selection 2 gives i = 1, the "Your
        // local shop" entry. Values outside 1 to 3 index past the arrays.
        int i = getArguments().getInt("selection") - 1;
        ((ImageView) view.findViewById(R.id.intro_image)).setImageResource(PICTURES[i]);
        ((TextView) view.findViewById(R.id.intro_title)).setText(TITLES[i]);
        ((TextView) view.findViewById(R.id.intro_text)).setText(LINES[i]);
        return view;
    }
}
