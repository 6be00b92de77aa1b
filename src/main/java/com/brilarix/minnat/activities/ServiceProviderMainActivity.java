/*
 * Service-provider counterpart of the seller area: it loads the signed-in user from the static
 * FirebaseInteract.userObject cache, or fetches the user by email. It then shows
 * FillDetailsFragment in service_provider mode while any of the three provider profile parts is
 * missing, and the provider dashboard otherwise. Every creation records the last user type through
 * Data. When isDashboardVisible is false, Back restores the dashboard instead of finishing.
 */
package com.brilarix.minnat.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.fragments.FillDetailsFragment;
import com.brilarix.minnat.fragments.ServiceProviderDashboardFrag;
import com.brilarix.minnat.others.Data;
import com.brilarix.minnat.pojo.ServiceProviderDetail;
import com.brilarix.minnat.pojo.UserObject;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;

public class ServiceProviderMainActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate, so it points to the most recently created instance.
     */
    public static ServiceProviderMainActivity instance;
    private Toolbar toolbar;
    private FirebaseUser currentUser;
    private boolean profileIncomplete;
    private Menu menu;
    public boolean isDashboardVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set up the ui
        setContentView(R.layout.activity_service_provider_main);
        instance = this;

        setupToolbar();

        //get the current user
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // Without a signed-in user nothing is fetched and no fragment is placed.
        if(currentUser != null) {
            fetchUserDetails();
        }

        //set last logged in type
        Data.saveLastUserType(2,this);
    }

    private void fetchUserDetails() {
        // A user already cached in the static FirebaseInteract.userObject is reused. Otherwise the
        // user is fetched, looked up by the account's email.
        if(FirebaseInteract.userObject == null) {
            FirebaseInteract interact = new FirebaseInteract(this);
            interact.fetchUserDetails(currentUser.getEmail(), new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    //save user object
                    FirebaseInteract.userObject = documentSnapshot.toObject(UserObject.class);
                    //call onUserFetched
                    onUserFetched();
                }
            });
        }else{
            onUserFetched();
        }
    }

    /**
     * Requires a non-null cached user. The profile counts as incomplete if the provider details,
     * business details or bank details are null.
     */
    public void onUserFetched() {
        UserObject userObject = FirebaseInteract.userObject;
        ServiceProviderDetail serviceProviderDetail = userObject.getServiceProviderDetails();
        profileIncomplete = serviceProviderDetail == null || userObject.getServiceProviderBusinessDetails() == null || userObject.getServiceProviderBankDetails() == null;

        if(profileIncomplete) {
            FillDetailsFragment fillDetailsFragment = new FillDetailsFragment();
            Bundle args = new Bundle();
            // Unlike the seller screen, which passes no arguments, this screen gives the fragment
            // a mode argument of service_provider.
            args.putString("mode","service_provider");
            fillDetailsFragment.setArguments(args);
            setFragment(fillDetailsFragment);
            getSupportActionBar().setTitle("Complete Profile");
        }else {
            setFragment(new ServiceProviderDashboardFrag());
            getSupportActionBar().setTitle("Service Provider Dashboard");

        }
    }

    private void setupToolbar(){
        toolbar = findViewById(R.id.MyToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Service Provider Dashboard");
    }

    public void setFragment(Fragment frag){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content,frag);
        // commitAllowingStateLoss lets this replace run from the async fetch callback even after
        // the state was saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard,menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only close is acted on, yet true is returned for every item.
        final int id = item.getItemId();

        if(id == R.id.close){
            finish();
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Unlike the seller screen, restoring the dashboard here leaves the menu items and the
        // home-as-up button unchanged.
        if(isDashboardVisible){
            super.onBackPressed();
        }else{
            isDashboardVisible = true;
            getSupportActionBar().setTitle("Service Provider Dashboard");
            setFragment(new ServiceProviderDashboardFrag());
        }
    }
}
