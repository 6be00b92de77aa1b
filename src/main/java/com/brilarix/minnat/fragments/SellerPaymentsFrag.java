/*
 * Shows the seller payments screen by only inflating its layout; it holds no state, loads no data
 * and sets no listeners.
 */
package com.brilarix.minnat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilarix.minnat.R;

public class SellerPaymentsFrag extends Fragment {

    public SellerPaymentsFrag() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_seller_payments, container, false);
    }

}
