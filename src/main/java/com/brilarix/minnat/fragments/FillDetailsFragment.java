/*
 * Shows an onboarding checklist for a seller or a service provider and moves on to that role's
 * main screen once the profile is complete. The role comes from the "mode" argument, and any value
 * other than "seller" (ignoring case) is treated as service provider. Each resume calls setup,
 * which reloads the signed-in user by email into the static FirebaseInteract.userObject and then
 * calls refresh. refresh marks three sections complete or pending and adds their weights into
 * progress; at 100 it starts the main activity and finishes the host. Returning from an edit
 * screen resumes this fragment, which reloads the data.
 */
package com.brilarix.minnat.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.EditBankDetails;
import com.brilarix.minnat.activities.EditBusinessDetails;
import com.brilarix.minnat.activities.EditSellerStoreDetailsActivity;
import com.brilarix.minnat.activities.EditServiceProviderStoreDetailsActivity;
import com.brilarix.minnat.activities.SellerMainActivity;
import com.brilarix.minnat.activities.ServiceProviderMainActivity;
import com.brilarix.minnat.pojo.UserObject;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;

public class FillDetailsFragment extends Fragment {
    private ViewGroup rootView;
    private View linearLayout;
    /**
     * Percentage of the profile that is done, built from the weights 40 (business), 40 (bank) and
     * 20 (store); only all three together reach 100.
     */
    int progress = 0;

    private String mode = "seller";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.fill_details_layout, container, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing bundle or a missing key both fall back to "seller".
            mode = arguments.getString("mode" ,"seller");
        } else {
            mode = "seller";
        }
        findViews();
        return rootView;
    }

    private void findViews() {
        TextView label = rootView.findViewById(R.id.title);
        TextView subLabel = rootView.findViewById(R.id.sub_label);
        linearLayout = rootView.findViewById(R.id.linearLayout);
        // Kept hidden until refresh has run with loaded user data, so the checklist never shows
        // default statuses.
        linearLayout.setVisibility(View.GONE);
        label.setText(mode.equalsIgnoreCase("seller") ? "Welcome to Seller Hub" : "Welcome to Service Provider Hub");
        subLabel.setText("Complete your profile to start serving on Minnat");
    }

    @Override
    public void onResume() {
        super.onResume();
        setup();
    }

    /**
     * Needs a signed-in user, because that user's email picks the record to load. Runs on each
     * resume and each pull; every call registers the refresh listener again, replacing the
     * previous one with an identical one.
     */
    public void setup() {
        final SwipeRefreshLayout layout = rootView.findViewById(R.id.swipe_refresh_layout);
        layout.setRefreshing(true);

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        String email = firebaseUser.getEmail();
        FirebaseInteract fi = new FirebaseInteract(getActivity());
        fi.fetchUserDetails(email, new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                layout.setRefreshing(false);
                // Replaces the shared cached user that refresh reads, as do the address and bill
                // screens, so refresh has to run after this assignment.
                FirebaseInteract.userObject = documentSnapshot.toObject(UserObject.class);
                refresh();
            }
        });
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setup();
            }
        });

    }

    public void refresh() {
        // Reset here, per load, because each load adds to progress. Two loads at once (a pull while
        // the resume load is pending) would otherwise stack past 100 and open the main screen early.
        progress = 0;

        //status updates
        TextView status_business_details = rootView.findViewById(R.id.status_business_details);
        TextView status_bank_details = rootView.findViewById(R.id.status_bank_details);
        TextView status_store_details = rootView.findViewById(R.id.status_store_details);
        //buttons
        TextView store_details_btn = rootView.findViewById(R.id.store_details_btn);
        TextView bank_details_btn = rootView.findViewById(R.id.bank_details_btn);
        TextView biz_details_btn = rootView.findViewById(R.id.biz_details_btn);


        //set listeners
        bank_details_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), EditBankDetails.class);
                intent.putExtra("mode" , mode);
                startActivity(intent);
            }
        });

        biz_details_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), EditBusinessDetails.class);
                intent.putExtra("mode" , mode);
                startActivity(intent);
            }
        });

        store_details_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mode.equalsIgnoreCase("seller"))
                startActivity(new Intent(getActivity(), EditSellerStoreDetailsActivity.class));
                else
                    startActivity(new Intent(getActivity(), EditServiceProviderStoreDetailsActivity.class));
            }
        });
        // Each section is scored from the cached user's role-specific field: a non-null value
        // marks it Completed, relabels its button to "Edit Details" and adds its weight. For
        // example, business and bank present but store missing gives 40 + 40 = 80, so the bar
        // shows 80 and no screen change happens.
        if (mode.equalsIgnoreCase("seller")) {
            if (FirebaseInteract.userObject.getSellerBusinessDetail() != null) {
                showStatus(status_business_details, true);
                biz_details_btn.setText("Edit Details");
                progress = progress + 40;
            } else {
                showStatus(status_business_details, false);
            }

            if (FirebaseInteract.userObject.getSellerBankDetails() != null) {
                showStatus(status_bank_details, true);
                bank_details_btn.setText("Edit Details");
                progress = progress + 40;

            } else {
                showStatus(status_bank_details, false);
            }
            if (FirebaseInteract.userObject.getSellerDetails() != null) {
                showStatus(status_store_details, true);
                store_details_btn.setText("Edit Details");
                progress = progress + 20;

            } else {
                showStatus(status_store_details, false);
            }
        } else {
            if (FirebaseInteract.userObject.getServiceProviderBusinessDetails() != null) {
                showStatus(status_business_details, true);
                biz_details_btn.setText("Edit Details");
                progress = progress + 40;
            } else {
                showStatus(status_business_details, false);
            }

            if (FirebaseInteract.userObject.getServiceProviderBankDetails() != null) {
                showStatus(status_bank_details, true);
                bank_details_btn.setText("Edit Details");
                progress = progress + 40;

            } else {
                showStatus(status_bank_details, false);
            }
            if (FirebaseInteract.userObject.getServiceProviderDetails() != null) {
                showStatus(status_store_details, true);
                store_details_btn.setText("Edit Details");
                progress = progress + 20;

            } else {
                showStatus(status_store_details, false);
            }
        }
        ProgressBar progBar = rootView.findViewById(R.id.progressBar5);
        TextView progtext = rootView.findViewById(R.id.progressBar_text);
        progtext.setText("Your process is " + progress + "% complete");

        progBar.setProgress(progress);
        linearLayout.setVisibility(View.VISIBLE);

        // At 100 the matching main activity starts and this activity finishes, so Back does not
        // return to the checklist. A load that completes after the user left starts nothing.
        if(progress >= 100 && isAdded()){
            if(mode.equalsIgnoreCase("seller"))
                startActivity(new Intent(getContext(),SellerMainActivity.class));
            else
                startActivity(new Intent(getContext(),ServiceProviderMainActivity.class));
            getActivity().finish();
        }
    }

    /**
     * Sets the label to "Completed" with one background color for a filled section, or "Pending"
     * with another.
     */
    private void showStatus(TextView view, boolean show) {
        if (show) {
            view.setBackgroundColor(Color.parseColor("#66bb6a"));
            view.setText("Completed");
        } else {
            view.setBackgroundColor(Color.parseColor("#ef5350"));
            view.setText("Pending");
        }
    }
}
