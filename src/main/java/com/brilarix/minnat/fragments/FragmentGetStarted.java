/*
 * Inflates fragment_get_started as the page's whole view; the class holds no state and sets no
 * listeners in code.
 */
package com.brilarix.minnat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilarix.minnat.R;

/**
 * Last intro page; its button calls SplashActivity.getStarted.
 */
public class FragmentGetStarted extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_get_started, container, false);
    }
}
