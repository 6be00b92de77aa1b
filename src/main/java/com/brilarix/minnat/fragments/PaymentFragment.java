/*
 * Lets the buyer choose between cash on delivery and an online gateway during checkout, then
 * triggers the matching step in CheckoutActivity. The choice is stored on the activity's static
 * instance. The button text and the activity's action_next menu title are kept in step with it.
 * Tapping the button reads the stored method back to decide between placing the order and paying.
 */
package com.brilarix.minnat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.CheckoutActivity;
import com.brilarix.minnat.pojo.Order;

public class PaymentFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        final Button placeOrder = view.findViewById(R.id.placeOrder);
        RadioGroup group = view.findViewById(R.id.radioGroup);
        RadioButton gateway = view.findViewById(R.id.gateway);
        // The gateway is offered only for amounts above 20: an amountToPay of 20 disables it, and
        // 21 enables it.
        gateway.setEnabled(CheckoutActivity.instance.amountToPay > 20);

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.cod) {
                    CheckoutActivity.instance.paymentMethod = Order.PAYMENT_COD;
                    placeOrder.setText("Place Order");
                    CheckoutActivity.instance.menu.findItem(R.id.action_next).setTitle("Place Order");
                } else {
                    CheckoutActivity.instance.paymentMethod = Order.PAYMENT_GATEWAY;
                    // The amount goes into both labels; an amountToPay of 250 reads "Proceed to
                    // Pay ₹250" on the button and "Pay ₹250" in the menu.
                    placeOrder.setText("Proceed to Pay ₹" + CheckoutActivity.instance.amountToPay);
                    MenuItem item = CheckoutActivity.instance.menu.findItem(R.id.action_next);
                    item.setTitle("Pay ₹" + CheckoutActivity.instance.amountToPay);
                }
            }
        });
        placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckoutActivity instance = CheckoutActivity.instance;
                // A first value of 0 places the order directly, and any other value goes to
                // proceedToPay; paymentMethod must already be set by the radio listener or by the
                // activity before the tap.
                if (instance.paymentMethod.first == 0) {
                    instance.placeOrder();
                } else {
                    instance.proceedToPay();
                }
            }
        });
        return view;
    }
}
