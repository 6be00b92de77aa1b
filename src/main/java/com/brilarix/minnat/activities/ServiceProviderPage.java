/*
 * Shows one seller or service provider profile, chosen by a static id and profile pair and a type
 * that a caller sets through setProfileToView before starting the activity. onCreate closes the
 * screen if no pair was set. Otherwise it wires the views, builds the Products and User Reviews
 * tabs with the id and type as arguments, and either renders the stored profile at once or fetches
 * it from Firestore first. The menu can open provider search, share a store link, or clear the
 * signed-in user's chosen service provider, save the user and restart at MainActivity. Both
 * statics keep their values across instances until overwritten.
 */
package com.brilarix.minnat.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.adapters.MyPagerAdapter;
import com.brilarix.minnat.fragments.FragmentProfileProductsList;
import com.brilarix.minnat.fragments.ProfileReviewsFragment;
import com.brilarix.minnat.others.Data;
import com.brilarix.minnat.others.MyHelper;
import com.brilarix.minnat.pojo.SellerDetail;
import com.brilarix.minnat.pojo.ServiceProviderDetail;
import com.brilarix.minnat.pojo.UserObject;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.ArrayList;

public class ServiceProviderPage extends AppCompatActivity {


    private RelativeLayout loading_layout;
    private MyPagerAdapter adapter;
    private ViewPager pager;

    private ImageView profile_pic;

    private RatingBar ratingBar;
    private TextView name, sublabel,desc;
    /**
     * Holds the profile id in first and the profile in second. A null second makes onCreate fetch
     * the profile by that id, and fetchUser then replaces the whole pair with the document id and
     * its parsed content.
     */
    public static Pair<String, UserObject> userObject;
    /**
     * Compared case-insensitively with "SELLER"; any other string selects the service-provider
     * branch wherever it is read, and it must be non-null once a profile is shown because each
     * branch calls equalsIgnoreCase on it.
     */
    private static String type;

    /**
     * Must run before the activity starts; each call overwrites the pair and type stored by the
     * previous caller.
     */
    public static void setProfileToView(Pair<String, UserObject> myServiceProvider, String type) {
        userObject = myServiceProvider;
        ServiceProviderPage.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_provider_page);

        // The pair is null when no caller set it, as after the process is recreated straight into
        // this screen, so the page closes before touching any view.
        if (userObject == null) {
            Toast.makeText(ServiceProviderPage.this, "User id not provided", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // findViews must run first because displayDetails writes into those views, and setupPager
        // needs userObject.first for the fragment arguments.
        findViews();
        setupPager();
        setupToolbar();
        if (userObject.second == null) {
            fetchUser();
        } else
            displayDetails();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.MyToolbar);
        setSupportActionBar(toolbar);

    }

    /**
     * Shows the loading overlay, which stays up until displayDetails hides it, and looks the
     * profile up by the stored id.
     */
    private void fetchUser() {
        loading_layout.setVisibility(View.VISIBLE);
        new FirebaseInteract(this).fetchUserDetails(userObject.first, new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                if (documentSnapshot.exists()) {
                    // Replacing the pair means later reads of userObject.second, such as the share
                    // action, see the fetched profile.
                    userObject = new Pair<>( documentSnapshot.getId(),documentSnapshot.toObject(UserObject.class));
                    // A user without the details of the page's type is treated as inactive and the
                    // page closes.
                    if (type.equalsIgnoreCase("SELLER") ? userObject.second.getSellerDetails() != null : userObject.second.getServiceProviderDetails() != null)
                        displayDetails();
                    else {
                        Toast.makeText(ServiceProviderPage.this, "Seller is not active", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    // A missing document closes the page, with the id that was looked up shown in
                    // the message.
                    Toast.makeText(ServiceProviderPage.this, "No profile found for id: " + userObject.first, Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
        });
    }

    /**
     * Fills the header from either the seller details or the service-provider details; the seller
     * branch hides the sublabel and loads no picture.
     */
    private void displayDetails() {
        UserObject serviceProvider = userObject.second;


        if(type.equalsIgnoreCase("SELLER")){
            SellerDetail sellerDetail = serviceProvider.getSellerDetails();
            name.setText(sellerDetail.getDisplayName());
            sublabel.setVisibility(View.GONE);
            desc.setText(sellerDetail.getDesc());

            // The cast makes the division fractional, so a total of 14 over 4 reviews gives 3.5.
            // Zero reviews give 0 instead of dividing by zero.
            float rating = sellerDetail.getTotalReviews() == 0 ? 0 : (float) sellerDetail.getTotalRating()/sellerDetail.getTotalReviews();
            ratingBar.setRating(rating);

            getSupportActionBar().setTitle(userObject.second.getSellerDetails().getDisplayName());
            getSupportActionBar().setSubtitle("Minnat Seller");

        }
        else {
            ServiceProviderDetail serviceProviderDetail = serviceProvider.getServiceProviderDetails();
            name.setText(serviceProviderDetail.getShopName());
            sublabel.setText(serviceProviderDetail.getAddress());
            desc.setText(serviceProviderDetail.getDesc());
            new MyHelper(this).loadImage(profile_pic,serviceProviderDetail.getDpLink());

            // Same average as the seller branch, worked out from the service-provider totals.
            float rating = serviceProviderDetail.getTotalReviews() == 0 ? 0 : (float) serviceProviderDetail.getTotalRating()/serviceProviderDetail.getTotalReviews();
            ratingBar.setRating(rating);

            getSupportActionBar().setTitle(userObject.second.getServiceProviderDetails().getShopName());
            getSupportActionBar().setSubtitle("Minnat Service Provider");
        }
        // Hides the overlay that fetchUser showed; when the profile was already stored, the
        // overlay is simply set to gone.
        loading_layout.setVisibility(View.GONE);
    }

    private void findViews() {
        name = findViewById(R.id.name);
        sublabel = findViewById(R.id.sub_label);
        desc = findViewById(R.id.desc);
        profile_pic = findViewById(R.id.profile_pic);
        ratingBar = findViewById(R.id.ratingBar);
        loading_layout = findViewById(R.id.loading_layout);

        Toolbar toolbar = findViewById(R.id.MyToolbar);
        setSupportActionBar(toolbar);

        // A transparent expanded title keeps the toolbar title hidden while the header is
        // expanded.
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setExpandedTitleColor(Color.TRANSPARENT);

        NestedScrollView nestedScrollView = findViewById(R.id.scroll);
        // Stretches the scroll content to at least the scroll view's height.
        nestedScrollView.setFillViewport(true);

    }

    /**
     * Returns true for every item, including ones no case handles.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.search:
                startActivity(new Intent(this, SelectServiceProviderActivty.class));
                break;
            case R.id.share:
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // Picks the display name in the same way displayDetails picks the title.
                String shopName = type.equalsIgnoreCase("SELLER") ? userObject.second.getSellerDetails().getDisplayName() : userObject.second.getServiceProviderDetails().getShopName();
                // The link points at this app's Play Store listing, built from the running package
                // name.
                String shareBody = "Visit " + shopName + " online store exclusively on Minnat Ecommerce App.\n\nDownload the app: " + Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Download Minnat App");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(sharingIntent);
                break;
            case R.id.remove:
                // The shared user object and the local cache in Data are cleared before the save
                // result is known.
                FirebaseInteract.userObject.setMyServiceProviderName(null);
                FirebaseInteract.userObject.setMyServiceProviderId(null);
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Removing your service provider");
                progressDialog.show();
                Data.setServiceProvider(null, getApplicationContext());
                new FirebaseInteract(this).saveUser(FirebaseInteract.userObject, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // The progress dialog is dismissed here, and from the failure listener.
                        progressDialog.dismiss();
                        Intent intent = new Intent(ServiceProviderPage.this, MainActivity.class);
                        startActivity(intent);
                        // finishAffinity closes this task's activities, so the user lands on a
                        // fresh MainActivity with nothing behind it.
                        finishAffinity();
                        Toast.makeText(ServiceProviderPage.this, "Your Service Provider is removed", Toast.LENGTH_SHORT).show();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // On failure only the dialog closes and the page stays open.
                        progressDialog.dismiss();
                    }
                });
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_serviceprovider_page, menu);
        return true;
    }


    /**
     * Both fragments get the same Bundle, holding the profile id and type.
     */
    private void setupPager() {
        ArrayList<Pair<String, Fragment>> fragments = new ArrayList<>();
        FragmentProfileProductsList productsListingFrag = new FragmentProfileProductsList();
        ProfileReviewsFragment profileReviewsFragment = new ProfileReviewsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("id", userObject.first);
        bundle.putString("type",type);
        productsListingFrag.setArguments(bundle);
        profileReviewsFragment.setArguments(bundle);

        fragments.add(new Pair<String, Fragment>("Products", productsListingFrag));
        fragments.add(new Pair<String, Fragment>("User Reviews", profileReviewsFragment));

        pager = findViewById(R.id.pager);
        TabLayout tabLayout = findViewById(R.id.tabs);

        adapter = new MyPagerAdapter(fragments, getSupportFragmentManager());
        pager.setAdapter(adapter);
        // A limit of 10 is above the two pages, so neither tab's fragment view is destroyed when
        // the user switches tabs.
        pager.setOffscreenPageLimit(10);


        tabLayout.setupWithViewPager(pager);
    }

    /**
     * Opens provider selection, the same screen as the search menu item.
     */
    public void selectServiceProvider(View view) {
        startActivity(new Intent(this,SelectServiceProviderActivty.class));
    }
}
