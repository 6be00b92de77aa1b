/*
 * Computes and shows the checkout bill: the cart total, the delivery charge, the wallet balance
 * applied and the remaining amount to pay. onCreateView does all the work once, reading Cart and
 * the cached FirebaseInteract.userObject. It writes the wallet deduction and the payable amount
 * into CheckoutActivity.instance for the checkout step. A share row opens the service-provider
 * selection screen.
 */
package com.brilarix.minnat.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.CheckoutActivity;
import com.brilarix.minnat.activities.SelectServiceProviderActivty;
import com.brilarix.minnat.pojo.Cart;

import java.text.DecimalFormat;

public class BillFragment extends Fragment {
    private TextView amountPayable;
    private View discountLayout;
    private TextView discount;
    private TextView promoText;
    private ViewGroup rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.frag_bill, container, false);
        TextView totalAmount = rootView.findViewById(R.id.total);
        TextView subtext = rootView.findViewById(R.id.subtext);
        TextView deleverycharges = rootView.findViewById(R.id.deliverycharges);
        TextView wallet_balance = rootView.findViewById(R.id.wallet_balance);
        amountPayable = rootView.findViewById(R.id.amount_payable);
        discount = rootView.findViewById(R.id.discount);
        discountLayout = rootView.findViewById(R.id.discount_layout);
        promoText = rootView.findViewById(R.id.promoText);
        View shareLayout = rootView.findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext() , SelectServiceProviderActivty.class));
            }
        });
        double total = Cart.getCart().getTotal();
        // Prints at most two decimals and drops trailing zeros, so 120.5 shows as 120.5 and 120.0
        // as 120.
        DecimalFormat df = new DecimalFormat("#.##");
        totalAmount.setText("₹"+df.format(total));
        // This fixed 15 delivery charge must match Cart.DELIVERYCHARGES used in the sums below.
        deleverycharges.setText("₹15");
        int walletBalance = FirebaseInteract.userObject.getWalletBalance();
        // Caps the wallet at the whole bill so the payable amount never goes below zero. With a
        // total of 100 and a delivery charge of 15, a balance of 200 is cut to 115 and 0 is
        // payable, while a balance of 50 stays and 65 is payable. The int cast drops fractions, so
        // a total of 100.5 caps the balance at 115 and leaves 0.5 payable.
        if (walletBalance > total + Cart.DELIVERYCHARGES){
            walletBalance = (int) (Cart.DELIVERYCHARGES + total);
        }
        CheckoutActivity.instance.walletBalanceToDeduct = walletBalance;
        wallet_balance.setText("₹"+walletBalance);
        double amountPayable = Cart.DELIVERYCHARGES + total - walletBalance;
        this.amountPayable.setText("₹"+df.format(amountPayable));
        CheckoutActivity.instance.amountToPay = amountPayable;
        subtext.setText(FirebaseInteract.userObject.getMyServiceProviderName());

        return rootView;
    }

    /**
     * Shows the discount row and replaces the promo text and the subtext; only labels change, so
     * amountPayable and the values already written to CheckoutActivity stay as computed.
     */
    private void updateShareText() {
        {

            discountLayout.setVisibility(View.VISIBLE);
            promoText.setText("Thanks for Sharing");
            TextView subtext = rootView.findViewById(R.id.subtext);
            subtext.setText("You received a 5% discount");

        }
    }
}
