/*
 * Shows a list of addresses, one row per item, and tracks which row the user picked for checkout.
 * getView builds each row, joins the address parts into four lines, and highlights the picked row
 * only when selection is on through setSelectable. A tap stores that address on CheckoutActivity's
 * static instance and redraws the list so the highlight moves. getSelectedAddress reads back the
 * same index.
 */
package com.brilarix.minnat.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.CheckoutActivity;
import com.brilarix.minnat.pojo.Address;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {
    private final ArrayList<Address> addresses;
    private final AppCompatActivity activity;
    private boolean selectable;
    /**
     * Index of the picked row. It starts at 0, so getSelectedAddress returns the first address
     * before any tap, and the list must not be empty when it is called.
     */
    private int selected;

    public AddressAdapter(ArrayList<Address> addresses, AppCompatActivity activity) {
        this.addresses = addresses;
        this.activity = activity;
        selected = 0;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int i) {
        return addresses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The recycled view argument is ignored, so every call inflates a fresh row with the
        // layout's default look.
        View v = inflater.inflate(R.layout.address_item, viewGroup, false);
        TextView addressTv = v.findViewById(R.id.address);
        ImageView tick = v.findViewById(R.id.tick);
        final Address address = addresses.get(i);
        String addressString = address.getAddress() +"\n"+address.getLocality()+",\n"+ address.getCity() +", "+ address.getState() + " - "+ address.getPincode();
        addressTv.setText(addressString);
        // Only the selected row gets black text and a visible tick, and only while the list is
        // selectable. The other rows keep the defaults from the freshly inflated layout.
        if (selectable && selected == i) {
            addressTv.setTextColor(Color.BLACK);
            tick.setVisibility(View.VISIBLE);
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckoutActivity.instance.address = address;
                selected = i;
                // Redrawing rebuilds every row against the new index, which moves the tick to the
                // tapped row.
                notifyDataSetChanged();
            }
        });
        return v;
    }

    public Address getSelectedAddress() {
        return addresses.get(selected);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
