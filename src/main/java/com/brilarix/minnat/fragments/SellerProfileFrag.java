/*
 * Shows the signed-in user's profile summary, either as a seller or as a service provider, and
 * routes taps to the activities that edit each part of it. The mode comes from the fragment
 * arguments and defaults to seller. It decides which details object of the shared
 * FirebaseInteract.userObject fills the name, description and picture. The click handlers capture
 * that same mode: they forward it as the "mode" extra to the bank and business editors, and use it
 * to pick the store editor and the picture link.
 */
package com.brilarix.minnat.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.EditBankDetails;
import com.brilarix.minnat.activities.EditBusinessDetails;
import com.brilarix.minnat.activities.EditSellerStoreDetailsActivity;
import com.brilarix.minnat.activities.EditServiceProviderStoreDetailsActivity;
import com.brilarix.minnat.activities.ImageViewerActivity;
import com.brilarix.minnat.others.MyHelper;
import com.brilarix.minnat.pojo.UserObject;
import com.pkmmte.view.CircularImageView;

public class SellerProfileFrag extends Fragment {
    @Nullable
    private View view;
    public final static String SELLER_MODE = "seller";
    public final static String SERVICE_PROVIDER_MODE = "service_provider";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_seller_profile, container, false);
        View bankDetails = view.findViewById(R.id.bank_details);
        View bizDetails = view.findViewById(R.id.biz_details);
        View storeDetails = view.findViewById(R.id.store_details);
        View profile = view.findViewById(R.id.profile);
        TextView tv_email = view.findViewById(R.id.email);
        TextView tv_name = view.findViewById(R.id.username);
        CircularImageView pic = view.findViewById(R.id.profile_pic);

        // Read once from the static field here, and the click handlers keep this reference, so
        // they do not see a later reassignment of FirebaseInteract.userObject.
        final UserObject user = FirebaseInteract.userObject;
        //MODE
        Bundle bundle = getArguments();
        final String mode;
        // With no arguments, or arguments without a "mode" key, the fragment falls back to seller
        // mode.
        if (bundle!=null){
            mode = bundle.getString("mode",SELLER_MODE);
        }else {
            mode = SELLER_MODE;
        }
        MyHelper helper = new MyHelper(getActivity());
        // Matching ignores case, and any value other than "seller" selects the service-provider
        // branch; for example "SELLER" shows seller details, while "service_provider" or an
        // unknown string shows the shop name.
        if (mode.equalsIgnoreCase(SELLER_MODE)){
            tv_name.setText(user.getSellerDetails().getDisplayName());
            tv_email.setText(user.getSellerDetails().getDesc());
            helper.loadImage(pic,user.getSellerDetails().getDpLink());
        }else {
            tv_name.setText(user.getServiceProviderDetails().getShopName());
            tv_email.setText(user.getServiceProviderDetails().getDesc());
            helper.loadImage(pic,user.getServiceProviderDetails().getDpLink());
        }

        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is handed over through a static setter before the activity starts, so
                // the viewer can read it when it opens; the mode check picks the same picture
                // shown above.
                ImageViewerActivity.setLink(mode.equalsIgnoreCase(SELLER_MODE) ? user.getSellerDetails().getDpLink() : user.getServiceProviderDetails().getDpLink());
                startActivity(new Intent(getContext(), ImageViewerActivity.class));
            }
        });
        bankDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditBankDetails.class);
                // The editor receives the mode string resolved above, including the seller default
                // when no argument was given.
                intent.putExtra("mode",mode);
                startActivity(intent);
            }
        });
        bizDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditBusinessDetails.class);
                intent.putExtra("mode",mode);
                startActivity(intent);
            }
        });
        storeDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Store details have a separate editor per role, so here the mode picks the
                // activity class instead of being passed as an extra.
                if (mode.equalsIgnoreCase(SELLER_MODE))
                    startActivity(new Intent(getActivity(), EditSellerStoreDetailsActivity.class));
                else
                    startActivity(new Intent(getActivity(), EditServiceProviderStoreDetailsActivity.class));
            }
        });
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }
}
