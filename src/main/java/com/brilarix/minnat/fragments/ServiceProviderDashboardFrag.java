/*
 * Builds the service provider's home screen: it shows the profile picture, renders a QR code for
 * the provider's number in the background, and wires six tiles to other screens. Four tiles swap
 * the content of the shared ServiceProviderMainActivity.instance, each clearing its
 * isDashboardVisible flag and setting the action bar title before calling setFragment. The other
 * two start activities after handing them data through static setters. Both the picture and the QR
 * payload read the static FirebaseInteract.userObject, which must be populated before this view is
 * created. The Async task shows a spinner while the bitmap is drawn and replaces it with the image
 * when done.
 */
package com.brilarix.minnat.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.BrowserActivity;
import com.brilarix.minnat.activities.ServiceProviderMainActivity;
import com.brilarix.minnat.activities.ServiceProviderPage;
import com.brilarix.minnat.others.MyHelper;
import com.brilarix.minnat.pojo.UserObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pkmmte.view.CircularImageView;

public class ServiceProviderDashboardFrag extends Fragment {

    private View view;
    private ProgressBar progressBar;
    /**
     * Written on the background thread in doInBackground and read on the UI thread in
     * onPostExecute; AsyncTask runs those two steps in that order.
     */
    private Bitmap bmp;
    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sp_dashboard, container, false);
        LinearLayout linearLayoutProfile = view.findViewById(R.id.linearLayout1);
        LinearLayout linearLayoutMinnatProfile = view.findViewById(R.id.linearLayout2);
        LinearLayout linearLayoutProducts = view.findViewById(R.id.linearLayout3);
        LinearLayout linearLayoutOrders = view.findViewById(R.id.linearLayout4);
        LinearLayout linearLayoutPayments = view.findViewById(R.id.linearLayout5);
        LinearLayout linearLayoutHelp = view.findViewById(R.id.linearLayout6);
        progressBar = view.findViewById(R.id.progressBar);
        imageView = view.findViewById(R.id.profile_pic2);
        CircularImageView profilePic = view.findViewById(R.id.profile_pic);
        final UserObject userObject = FirebaseInteract.userObject;
        MyHelper helper = new MyHelper(getActivity());
        helper.loadImage(profilePic, userObject.getServiceProviderDetails().getDpLink());
        // A new task runs on each view creation, so the QR code is drawn again whenever the view
        // is rebuilt.
        Async job = new Async();
        job.execute();
        linearLayoutMinnatProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tile that replaces the dashboard inside the host activity clears this flag
                // and sets the title along with the fragment swap.
                ServiceProviderMainActivity.instance.isDashboardVisible = false;
                ServiceProviderMainActivity.instance.getSupportActionBar().setTitle("Service Provider Profile");
                SellerProfileFrag profileFrag = new SellerProfileFrag();
                Bundle args = new Bundle();
                // Service-provider mode makes SellerProfileFrag show the shop name and provider
                // details instead of the seller ones, and pick the provider store editor.
                args.putString("mode", SellerProfileFrag.SERVICE_PROVIDER_MODE);
                profileFrag.setArguments(args);
                ServiceProviderMainActivity.instance.setFragment(profileFrag);
            }
        });
        linearLayoutProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile is passed as a number-and-user pair plus a type string through a
                // static setter, which has to run before startActivity so the page finds it.
                ServiceProviderPage.setProfileToView(new Pair<String, UserObject>(userObject.getNumber(), userObject), "SERVICE_PROVIDER_TYPE");
                startActivity(new Intent(getContext(), ServiceProviderPage.class));
            }
        });
        linearLayoutProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceProviderMainActivity.instance.getSupportActionBar().setTitle("Product Listings");
                ServiceProviderMainActivity.instance.isDashboardVisible = false;
                ServiceProviderMainActivity.instance.setFragment(new SellerListingslFrag());
            }
        });
        linearLayoutOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceProviderMainActivity.instance.getSupportActionBar().setTitle("Orders");
                ServiceProviderMainActivity.instance.isDashboardVisible = false;
                ServiceProviderMainActivity.instance.setFragment(new SellerOrdersFrag());
            }
        });
        linearLayoutPayments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceProviderMainActivity.instance.getSupportActionBar().setTitle("Payments");
                ServiceProviderMainActivity.instance.isDashboardVisible = false;
                ServiceProviderMainActivity.instance.setFragment(new SellerPaymentsFrag());
            }
        });
        linearLayoutHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help page address is stored statically before the browser activity is
                // started, the same hand-off pattern as the profile tile.
                BrowserActivity.setLink("http://helpdesk.example/faq");
                startActivity(new Intent(getContext(), BrowserActivity.class));
            }
        });
        return view;
    }

    /**
     * Its pre and post steps run on the UI thread and the encoding on a worker thread; results
     * travel through the outer fragment's bmp field rather than the return value, which is always
     * null.
     */
    public class Async extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            QRCodeWriter writter = new QRCodeWriter();
            try {
                // encode() call contains the size of the matrix
                BitMatrix bitMatrix = writter.encode("provider:" + FirebaseInteract.userObject.getNumber(), BarcodeFormat.QR_CODE, 512, 512);
                // The dimensions are read back from the matrix instead of reusing 512, so the
                // bitmap matches whatever size the writer returned.
                int width = bitMatrix.getWidth();
                int height = bitMatrix.getHeight();
                // RGB_565 has no alpha channel and uses two bytes per pixel, which is enough for a
                // black and white code; at 512 by 512 that is 524,288 bytes.
                bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        // Each set module becomes a black pixel and each clear one white, with one
                        // setPixel call per pixel, so 262,144 calls at 512 by 512.
                        bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                    }
                }
            } catch (WriterException e) {
                // On failure the trace is printed and bmp keeps its previous value, which is null
                // before any successful run; onPostExecute still runs and shows whatever bmp
                // holds.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Hides the spinner and shows the image view in the same step, reversing what
            // onPreExecute set up.
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bmp);
        }
    }

}
