/*
 * Summarises the order inside CheckoutActivity's view pager. Tapping one of its panels jumps to
 * the matching pager page, and its button asks the activity to place the order. All order state
 * lives in the activity, reached through the static CheckoutActivity.instance or through
 * getActivity(), so this fragment must be hosted by CheckoutActivity. refresh reads that state
 * back into the views and may be called only after onCreateView has set rootView.
 */
package com.brilarix.minnat.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.CheckoutActivity;
import com.brilarix.minnat.pojo.Address;

public class OrderOverView extends Fragment {

    /**
     * Kept so that refresh can look up views after creation.
     */
    private ViewGroup rootView;
    private ProgressDialog dialog;

    public OrderOverView() {
        //set to default constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.order_overview_frag, container, false);
        Button placeOrder = rootView.findViewById(R.id.placeOrder);
        placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the static instance rather than getActivity(), so it depends on
                // that field pointing at the live checkout activity.
                CheckoutActivity.instance.placeOrder();
            }
        });

        View addressLayout = rootView.findViewById(R.id.address_layout);
        View billlayout = rootView.findViewById(R.id.bill);
        View timelayout = rootView.findViewById(R.id.time_layout);
        // Pager pages as used here: 0 is the bill, 1 the address and 2 the delivery time.
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckoutActivity) getActivity()).getViewPager().setCurrentItem(1);
            }
        });
        timelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckoutActivity) getActivity()).getViewPager().setCurrentItem(2);
            }
        });
        billlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckoutActivity) getActivity()).getViewPager().setCurrentItem(0);
            }
        });

        return rootView;
    }

    private void placeOrder() {

    }

    public void refresh() {
        TextView total = rootView.findViewById(R.id.total);
        TextView deliveryCharges = rootView.findViewById(R.id.deliverycharges);
        TextView amountPayable = rootView.findViewById(R.id.amount_payable);

        TextView line1 = rootView.findViewById(R.id.line1);
        TextView line2 = rootView.findViewById(R.id.line2);
        TextView code = rootView.findViewById(R.id.code);
        TextView line1a = rootView.findViewById(R.id.line1a);

        // The address lines start hidden on each refresh so that text from an earlier call does
        // not stay on screen; with no address, only line1 returns, carrying the notice.
        line1.setVisibility(View.GONE);
        code.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        Address address = CheckoutActivity.instance.address;
        if (address==null) {
            line1.setText("No Address added");
            line1.setVisibility(View.VISIBLE);
        }

    }

}
