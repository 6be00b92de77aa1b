/*
 * Shows the seller accounts screen by inflating its layout without attaching it to the container;
 * no views are looked up or bound here.
 */
package com.brilarix.minnat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilarix.minnat.R;

public class SellerAccountsFrag extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_seller_accounts, container, false);

        return view;
    }


}
