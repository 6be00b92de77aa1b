/*
 * Lists the user's saved addresses for checkout and lets them add new ones through a form dialog.
 * onCreateView wires the list, the pull-to-refresh gesture and two add controls, then starts the
 * first load. fetchAddresses fills the addresses list that the adapter displays and hands the
 * adapter's selected address to CheckoutActivity.instance. addAddress validates the form and saves
 * through FirebaseInteract; on success it calls fetchAddresses again so the new entry appears.
 * Each load's result decides whether the empty-state layout or the floating add button is shown.
 */
package com.brilarix.minnat.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.CheckoutActivity;
import com.brilarix.minnat.adapters.AddressAdapter;
import com.brilarix.minnat.pojo.Address;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

public class AddressFragment extends Fragment {
    private View noAddressLayout;
    private FloatingActionButton fab;
    private ListView listView;
    private SwipeRefreshLayout swipe;
    /**
     * Filled only by fetchAddresses; the adapter is built over this list and is told of each
     * change through notifyDataSetChanged.
     */
    private ArrayList<Address> addresses = new ArrayList<>();
    private AddressAdapter addressAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.activity_addresses, container, false);
        noAddressLayout = rootView.findViewById(R.id.noAddressLayout);
        listView = rootView.findViewById(R.id.listView);
        swipe = rootView.findViewById(R.id.swipe_refresh_layout);
        fab = rootView.findViewById(R.id.fab);
        // Both start hidden so that neither the empty-state message nor the add button shows
        // before the first load answers; the load result decides which one appears.
        noAddressLayout.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
        // Selectable mode lets the user pick one row, and that pick is what fetchAddresses passes
        // on to the checkout screen.
        addressAdapter = new AddressAdapter(addresses, (AppCompatActivity) getActivity());
        addressAdapter.setSelectable(true);
        listView.setAdapter(addressAdapter);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchAddresses();
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAddress();
            }
        });
        // Opens the same form as the floating button, so an address can still be added while that
        // button is hidden, as it is whenever the list is empty.
        View v  = rootView.findViewById(R.id.add_address);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAddress();
            }
        });
        fetchAddresses();
        return rootView;
    }

    /**
     * Used for the first load, for pull-to-refresh and after a successful save. The empty-state
     * view is hidden and the spinner started at once, and the callback settles both again.
     */
    private void fetchAddresses() {
        noAddressLayout.setVisibility(View.GONE);
        swipe.setRefreshing(true);
        new FirebaseInteract(getActivity()).fetchAddresses(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                swipe.setRefreshing(false);
                // A failed fetch keeps the rows shown; FirebaseInteract reports the failure.
                if (!task.isSuccessful())
                    return;
                // Cleared only when the reply arrives, so a refresh replaces the previous load
                // instead of appending to it, and the list never changes unseen by the adapter.
                addresses.clear();
                for (DocumentSnapshot snapshot: task.getResult().getDocuments()
                        ) {
                    addresses.add(snapshot.toObject(Address.class));
                }
                addressAdapter.notifyDataSetChanged();
                // An empty reply shows the empty-state view and hides the floating button.
                // Otherwise the checkout screen's address is set to the adapter's current
                // selection, so a reload after adding also refreshes that choice.
                if (addresses.size()==0){
                    noAddressLayout.setVisibility(View.VISIBLE);
                    fab.setVisibility(View.GONE);
                }else{
                    noAddressLayout.setVisibility(View.GONE);
                    fab.setVisibility(View.VISIBLE);
                    // Writes through the static CheckoutActivity.instance, so this fragment
                    // expects that activity to exist while the load completes.
                    CheckoutActivity.instance.address = addressAdapter.getSelectedAddress();
                }
            }
        });
    }

    /**
     * Builds and shows the dialog at once, then wires its save button; nothing is saved until that
     * button is pressed, and it can be pressed again after a failed save.
     */
    public void addAddress(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view =getActivity().getLayoutInflater().inflate(R.layout.new_address,null);


        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        final EditText pincode,input_locality,city,address;
        final Spinner spinner;
        pincode=view.findViewById(R.id.pincode);
        input_locality=view.findViewById(R.id.input_locality);
        city=view.findViewById(R.id.city);
        address=view.findViewById(R.id.address);
        spinner=view.findViewById(R.id.spinner);
        final Button add = view.findViewById(R.id.button);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog appears before validation, and every failing branch
                // dismisses it again, so it only stays up while a save is in flight.
                final ProgressDialog dialog = new ProgressDialog(getActivity());
                dialog.setTitle("Saving");
                dialog.setMessage("Please Wait");
                dialog.show();
                String pincodeString=pincode.getText().toString().trim(),
                        input_localityString=input_locality.getText().toString().trim(),
                        cityString=city.getText().toString().trim(),addressString=address.getText().toString().trim(),stateString=spinner.getSelectedItem().toString();
                // Fields are checked in form order and only the first empty one gets a "Required"
                // error: with pincode and city both blank, only pincode is flagged until it is
                // filled. Values are trimmed first, so input of only spaces counts as empty, and
                // the state from the spinner is not checked.
                if (pincodeString.isEmpty()){
                    pincode.setError("Required");
                    dialog.dismiss();

                }else if (input_localityString.isEmpty()){
                    input_locality.setError("Required");
                    dialog.dismiss();

                }else if (cityString.isEmpty()){
                    city.setError("Required");
                    dialog.dismiss();

                }else if (addressString.isEmpty()){
                    address.setError("Required");
                    dialog.dismiss();

                }else {
                    Address address1 = new Address();
                    address1.setPincode(pincodeString);
                    address1.setLocality(input_localityString);
                    address1.setCity(cityString);
                    address1.setState(stateString);
                    address1.setAddress(addressString);
                    // Name and mobile number are not on the form; they are copied from the cached
                    // FirebaseInteract.userObject, which must already be loaded.
                    address1.setName(FirebaseInteract.userObject.getName());
                    address1.setMobileNumber(FirebaseInteract.userObject.getNumber());
                    // On success both dialogs close and the list reloads, which picks up the new
                    // address; on failure only the progress dialog closes, so the form stays.
                    new FirebaseInteract(getActivity()).addAddress(address1, new OnSuccessListener<DocumentReference>() {
                        @Override
                        public void onSuccess(DocumentReference documentReference) {
                            dialog.dismiss();
                            alertDialog.dismiss();
                            Toast.makeText(getActivity(), "Address Added", Toast.LENGTH_SHORT).show();
                            fetchAddresses();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            dialog.dismiss();
                        }
                    });

                }

            }
        };
        add.setOnClickListener(listener);

    }
}
