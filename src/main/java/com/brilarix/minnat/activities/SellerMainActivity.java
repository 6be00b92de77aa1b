/*
 * Hosts the seller area, showing either a profile-completion fragment or the seller dashboard in
 * the content container. The user is taken from the static FirebaseInteract.userObject cache, or
 * fetched by email and stored there, after which onUserFetched chooses the fragment. The static
 * instance and the public menu and isDashboardVisible fields are shared state. When
 * isDashboardVisible is false, Back restores the dashboard and its menu items instead of leaving
 * the activity.
 */
package com.brilarix.minnat.activities;

import android.content.Intent;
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
import com.brilarix.minnat.fragments.SellerDashboardFrag;
import com.brilarix.minnat.pojo.SellerDetail;
import com.brilarix.minnat.pojo.UserObject;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;

public class SellerMainActivity extends AppCompatActivity {

    private Toolbar toolbar;
    public FirebaseUser currentUser;
    private boolean profileIncomplete;
    /**
     * Assigned in onCreate, so it points to the most recently created instance.
     */
    public static SellerMainActivity instance;
    public Menu menu;
    /**
     * When false, onBackPressed swaps the dashboard back in instead of finishing.
     */
    public boolean isDashboardVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_main);

        setupToolbar();
        instance = this;
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // Without a signed-in user nothing is fetched, and the content container stays empty apart
        // from the toolbar title.
        if(currentUser != null) {
            fetchUserDetails();
        }
    }

    private void fetchUserDetails() {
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
     * Reads the cached user, which must be non-null here; the callback stores whatever toObject
     * returns without checking it.
     */
    public void onUserFetched() {
        UserObject userObject = FirebaseInteract.userObject;
        SellerDetail sellerDetails = userObject.getSellerDetails();

        //profile is incomplete if any of the seller details is missing
        profileIncomplete = (sellerDetails == null || userObject.getSellerBusinessDetail() == null || userObject.getSellerBankDetails() == null);

        //activate desired fragment
        if(profileIncomplete) {
            setFragment(new FillDetailsFragment());
            getSupportActionBar().setTitle("Complete Profile");
        }else {
            setFragment(new SellerDashboardFrag());
            getSupportActionBar().setTitle("Seller Dashboard");
        }
    }


    private void setupToolbar(){
        toolbar = findViewById(R.id.MyToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Seller Dashboard");
    }

    public void setFragment(Fragment frag){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content,frag);
        // commitAllowingStateLoss lets the replace go through even when this is called from an
        // async callback after the state was saved, at the risk of the change not surviving a
        // restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard,menu);
        this.menu = menu;
        MenuItem addProductItem = menu.findItem(R.id.add_product);

        // The add-product item starts hidden; onBackPressed hides it again when it restores the
        // dashboard.
        addProductItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The checks are independent ifs, and true is returned for every item, so each selection
        // counts as handled.
        final int id = item.getItemId();

        if(id == R.id.close){
            finish();
        }
        if(id == android.R.id.home){
            onBackPressed();
        }

        if(id == R.id.add_product){
            // The static editMode flag is cleared before NewSellerListingActivity starts, so that
            // screen sees false.
            NewSellerListingActivity.editMode = false;
            Intent intent = new Intent(this,NewSellerListingActivity.class);
            startActivity(intent);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        if(isDashboardVisible){
            super.onBackPressed();
        }else{
            isDashboardVisible = true;
            getSupportActionBar().setTitle("Seller Dashboard");
            setFragment(new SellerDashboardFrag());
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            // menu is assigned in onCreateOptionsMenu and is needed here to make close visible and
            // add-product hidden again.
            MenuItem addProductItem = menu.findItem(R.id.add_product);
            MenuItem closeItem = menu.findItem(R.id.close);

            closeItem.setVisible(true);
            addProductItem.setVisible(false);
        }
    }
}
