/*
 * Builds the seller's home screen: the seller's picture, a QR code that encodes "seller:" plus the
 * seller number, and six tiles that either swap the content fragment of SellerMainActivity or
 * start another activity. The inner Async task builds the QR bitmap off the main thread and stores
 * it in static fields keyed by the seller number, and onCreateView uses those fields to decide
 * whether to build it again. onShowFragment sets the host's action bar and menu before each
 * fragment swap. The code needs SellerMainActivity.instance and FirebaseInteract.userObject to be
 * set before the view is created.
 */
package com.brilarix.minnat.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.BrowserActivity;
import com.brilarix.minnat.activities.SellerMainActivity;
import com.brilarix.minnat.activities.ServiceProviderPage;
import com.brilarix.minnat.others.MyHelper;
import com.brilarix.minnat.pojo.UserObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pkmmte.view.CircularImageView;

public class SellerDashboardFrag extends Fragment {

    /**
     * Read from the static SellerMainActivity.instance in onCreateView; the tile listeners use it
     * to swap fragments and to change its menu.
     */
    private SellerMainActivity sellerMainActivity;
    /**
     * Static, so the QR bitmap is built only once per seller while the class stays loaded; later
     * instances of this fragment for the same seller (bmpNumber) reuse it instead of starting the
     * task again.
     */
    private static Bitmap bmp=null;
    /**
     * Seller number that bmp was encoded for, compared with the current user's number so that
     * another seller gets a fresh code; it is written right after bmp, so the two always match.
     */
    private static String bmpNumber=null;
    /**
     * Both views belong to the current instance, and Async, an inner class, shows and hides them
     * through this fragment.
     */
    private ProgressBar progressBar;
    private ImageView imageView;

    public SellerDashboardFrag() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_seller_dashboard, container, false);
        // The host comes from a static field, so the activity must have set it before this
        // fragment inflates.
        sellerMainActivity=SellerMainActivity.instance;
        LinearLayout linearLayoutProfile=view.findViewById(R.id.linearLayout1);
        LinearLayout linearLayoutMinnatProfile=view.findViewById(R.id.linearLayout2);
        LinearLayout linearLayoutProducts=view.findViewById(R.id.linearLayout3);
        LinearLayout linearLayoutOrders=view.findViewById(R.id.linearLayout4);
        LinearLayout linearLayoutPayments=view.findViewById(R.id.linearLayout5);
        LinearLayout linearLayoutHelp=view.findViewById(R.id.linearLayout6);
        final CircularImageView cimgDp=view.findViewById(R.id.profile_pic);
        progressBar = view.findViewById(R.id.progressBar);
        imageView=view.findViewById(R.id.profile_pic2);

        UserObject uo=FirebaseInteract.userObject;
        // Requires FirebaseInteract.userObject and its seller details to be set before this view is
        // created.
        new MyHelper(getActivity()).loadImage(cimgDp,uo.getSellerDetails().getDpLink());

        // The first view generates the code in the background with a spinner. Later views for the
        // same seller show the cached bitmap at once.
        if(bmp==null || !uo.getNumber().equals(bmpNumber))
        {
            // For example, the first view has bmp null, so the task runs; a second view for the
            // same number takes the else branch. If encoding throws, bmp keeps its earlier value,
            // so a later view tries again while it is still null.
            Async async= new Async();
            async.execute();
        }
        else
        {
            progressBar.setVisibility(View.GONE);
            imageView.setImageBitmap(bmp);
        }

        linearLayoutMinnatProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShowFragment("Seller Profile");
                // onShowFragment runs first, so the title and menu are set before the new fragment
                // replaces the dashboard.
                sellerMainActivity.setFragment(new SellerProfileFrag());
            }
        });

        linearLayoutProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user's number and object are handed to ServiceProviderPage through its
                // static setter, tagged "SELLER", before the activity starts.
                Pair<String,UserObject> p=new Pair<>(FirebaseInteract.userObject.getNumber(),FirebaseInteract.userObject);
                ServiceProviderPage.setProfileToView(p,"SELLER");
                startActivity(new Intent(getContext(),ServiceProviderPage.class));
            }
        });

        linearLayoutProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShowFragment("Product Listings");
                sellerMainActivity.setFragment(new SellerListingslFrag());
                // onShowFragment has just hidden add_product, so this line must come after it;
                // only the listings screen shows the add button.
                sellerMainActivity.menu.findItem(R.id.add_product).setVisible(true);
            }
        });

        linearLayoutOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShowFragment("Orders");
                sellerMainActivity.setFragment(new SellerOrdersFrag());
            }
        });

        linearLayoutPayments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShowFragment("Payments");
                sellerMainActivity.setFragment(new SellerPaymentsFrag());
            }
        });
        linearLayoutHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // BrowserActivity receives the page through its static setter before it is
                // started.
                BrowserActivity.setLink("http://shop.example/faqs.php");
                startActivity(new Intent(getContext(),BrowserActivity.class));
            }
        });
        return view;
    }

    /**
     * Sets the title, turns on the up arrow, clears the host's isDashboardVisible flag and hides
     * the close and add_product items. The host's menu must already exist. A caller that needs an
     * item visible shows it again afterwards.
     */
    public void onShowFragment(String title) {
        sellerMainActivity.getSupportActionBar().setTitle(title);
        sellerMainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sellerMainActivity.isDashboardVisible=false;
        MenuItem closeItem=sellerMainActivity.menu.findItem(R.id.close);
        MenuItem addItemMenu=sellerMainActivity.menu.findItem(R.id.add_product);
        closeItem.setVisible(false);
        addItemMenu.setVisible(false);
    }

    /**
     * The task is not static, so it reaches this fragment's views. onPreExecute and onPostExecute
     * run on the main thread, and doInBackground runs on a worker thread.
     */
    public class Async extends AsyncTask<Void,Void,Void>
    {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            QRCodeWriter writer=new QRCodeWriter();
            try {
                // A 512 by 512 matrix is requested, and the loops below use the width and height
                // read back from the matrix rather than those constants.
                BitMatrix bitMatrix=writer.encode("seller:"+FirebaseInteract.userObject.getNumber(), BarcodeFormat.QR_CODE,512,512);
                int width=bitMatrix.getWidth();
                int height=bitMatrix.getHeight();
                // RGB_565 is enough for black and white and uses 2 bytes per pixel: 512 x 512 x 2
                // = 524,288 bytes.
                // Filled before it is shared in bmp, so a view created meanwhile never shows a part.
                Bitmap qr=Bitmap.createBitmap(width,height,Bitmap.Config.RGB_565);
                // That is one setPixel call per pixel, 512 x 512 = 262,144 calls, which is why
                // this runs in the background.
                for(int x=0;x<width;x++)
                {
                    for(int y=0;y<height;y++)
                    {
                        qr.setPixel(x,y,bitMatrix.get(x,y)?Color.BLACK: Color.WHITE);
                    }
                }
                bmp=qr;
                bmpNumber=FirebaseInteract.userObject.getNumber();
            } catch (WriterException e) {
                // On a WriterException nothing is cached, and onPostExecute still shows whatever
                // bmp held before.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The spinner is hidden whether or not encoding succeeded.
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bmp);
        }
    }
}
