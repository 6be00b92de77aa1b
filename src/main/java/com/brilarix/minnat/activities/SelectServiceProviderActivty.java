/*
 * Lists service providers fetched through FirebaseInteract, opens a profile dialog when a row is
 * tapped, and lets the user pick that provider as their own. onCreate binds the views, attaches an
 * adapter to the serviceProviders list, then starts the fetch. The fetch callback fills that same
 * list and notifies the adapter, so the adapter must exist before the callback runs. Choosing a
 * provider stores it through Data. When a user is cached in FirebaseInteract.userObject, the
 * provider's id and shop name are also written onto that user and saved before MainActivity opens.
 */
package com.brilarix.minnat.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.adapters.MyListAdapter;
import com.brilarix.minnat.others.Data;
import com.brilarix.minnat.others.MyHelper;
import com.brilarix.minnat.others.OnGetViewListener;
import com.brilarix.minnat.pojo.ServiceProviderDetail;
import com.brilarix.minnat.pojo.UserObject;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;

public class SelectServiceProviderActivty extends AppCompatActivity {

    private ListView listView;
    private EditText search;
    private ProgressBar progressBar;
    private TextView empty;
    /**
     * Each entry pairs a provider's document id with its deserialized UserObject. The adapter
     * holds this same list instance, so it is filled in place and never replaced.
     */
    private ArrayList<Pair<String,UserObject>> serviceProviders = new ArrayList<>();
    private MyListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_service_provider_activty);

        // findViews must run before setupListView and fetchServiceProviders, because both use the
        // fields it assigns.
        findViews();

        setupListView();

        fetchServiceProviders();
    }

    /**
     * Requests the providers asynchronously. On failure it only hides the progress bar and toasts
     * the error message, leaving the list and the empty layout as they were. On success every
     * returned document is appended and the adapter redraws. The empty layout shows only when zero
     * documents came back.
     */
    private void fetchServiceProviders() {
        FirebaseInteract firebaseInteract = new FirebaseInteract(this);
        firebaseInteract.fetchServiceProviders(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (!task.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(SelectServiceProviderActivty.this, "Something went wrong\n" + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Documents are appended without clearing the list, so the list holds exactly one
                // fetch's results only because the fetch runs once per onCreate.
                for(DocumentSnapshot snapshot : task.getResult().getDocuments()){
                    serviceProviders.add(new Pair<String, UserObject>(snapshot.getId(),snapshot.toObject(UserObject.class)));
                }
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                if(serviceProviders.size() == 0){
                    empty.setVisibility(View.VISIBLE);
                }else
                    empty.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each row is built by inflating a new service_provider_item view for every position, without
     * reusing the recycled view argument. The shop name, address and picture come from the
     * provider's ServiceProviderDetail, which must be non-null for every listed user.
     */
    private void setupListView() {
        adapter = new MyListAdapter(serviceProviders, new OnGetViewListener() {
            @Override
            public View onGetView(final int position, View view, ViewGroup viewGroup) {
                View v = getLayoutInflater().inflate(R.layout.service_provider_item,viewGroup,false);
                TextView name = v.findViewById(R.id.name);
                TextView label = v.findViewById(R.id.sub_label);
                ImageView image = v.findViewById(R.id.profile_pic);

                UserObject userObject = serviceProviders.get(position).second;
                ServiceProviderDetail providerDetails = userObject.getServiceProviderDetails();

                name.setText(providerDetails.getShopName());
                label.setText(providerDetails.getAddress());

                //load dp
                MyHelper helper = new MyHelper(SelectServiceProviderActivty.this);
                helper.loadImage(image,providerDetails.getDpLink());

                // The listener captures the final position and reads the list at click time, so it
                // opens the dialog for the entry currently at that index.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        displayDialog(serviceProviders.get(position));
                    }
                });

                return v;
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Shows the profile dialog for one (id, user) pair. Its views are looked up on the window's
     * decor view only after show(), once the layout given to setView has been installed.
     */
    private void displayDialog(final Pair<String,UserObject> pair) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.service_provider_profile_dialog);
        final AlertDialog dialog = builder.create();
        dialog.show();

        View v = dialog.getWindow().getDecorView();
        final View select_btn = v.findViewById(R.id.select_btn);
        View profile_btn = v.findViewById(R.id.profile_btn);

        TextView name,sub_label,desc;
        RatingBar ratingBar;
        CircularImageView imageView;

        name = v.findViewById(R.id.name);
        sub_label = v.findViewById(R.id.sub_label);
        desc = v.findViewById(R.id.desc);
        ratingBar = v.findViewById(R.id.ratingBar);
        imageView = v.findViewById(R.id.profile_pic);

        final UserObject userObject = pair.second;
        ServiceProviderDetail providerDetails = userObject.getServiceProviderDetails();

        name.setText(providerDetails.getShopName());
        // The average is total rating divided by review count, cast to float so fractions survive;
        // for example, 14 over 4 reviews gives 3.5. Zero reviews yields 0 instead of dividing by
        // zero.
        ratingBar.setRating(providerDetails.getTotalReviews() == 0 ? 0 : (float) providerDetails.getTotalRating() / providerDetails.getTotalReviews());
        sub_label.setText(providerDetails.getAddress()+", "+providerDetails.getCity());
        desc.setText(providerDetails.getDesc());

        new MyHelper(this).loadImage(imageView,providerDetails.getDpLink());

        // The provider is stored locally through Data before any network work, so the local choice
        // holds even if the later save fails.
        select_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //set this service provider as this user's sp
                Data.setServiceProvider(userObject,getApplicationContext());
                //close the dialog
                dialog.dismiss();
                final ProgressDialog progressDialog = new ProgressDialog(SelectServiceProviderActivty.this);
                progressDialog.setMessage("Setting "+userObject.getServiceProviderDetails().getShopName()+" as your service provider");
                progressDialog.show();

                // With a cached user, the shop name and the provider's document id (pair.first)
                // are set on it and saved. MainActivity starts only after a successful save; on
                // failure the progress dialog just closes. With no cached user, only the local
                // Data copy is set, and the screen stays open.
                if(FirebaseInteract.userObject != null) {
                    //set this service provider for this user
                    FirebaseInteract.userObject.setMyServiceProviderName(userObject.getServiceProviderDetails().getShopName());
                    FirebaseInteract.userObject.setMyServiceProviderId(pair.first);
                    //save user object
                    FirebaseInteract firebaseInteract = new FirebaseInteract(SelectServiceProviderActivty.this);
                    firebaseInteract.saveUser(FirebaseInteract.userObject, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            progressDialog.dismiss();
                            Intent intent = new Intent(SelectServiceProviderActivty.this,MainActivity.class);
                            startActivity(intent);
                            String shopName = userObject.getServiceProviderDetails().getShopName();
                            Toast.makeText(SelectServiceProviderActivty.this, shopName + " is now your service provider", Toast.LENGTH_SHORT).show();

                            Data.setServiceProvider(userObject,getApplicationContext());
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            progressDialog.dismiss();
                        }
                    });
                }else{
                    progressDialog.dismiss();
                    Data.setServiceProvider(userObject,getApplicationContext());
                    Toast.makeText(SelectServiceProviderActivty.this, userObject.getServiceProviderDetails().getShopName() + " is now your service provider", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The pair reaches ServiceProviderPage through its static setter before the page starts,
        // because the intent carries no extras.
        profile_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceProviderPage.setProfileToView(pair,"SERVICE_PROVIDER_TYPE");
                Intent intent = new Intent(SelectServiceProviderActivty.this,ServiceProviderPage.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Looks up views by id, so it must run after setContentView; the search watcher is attached
     * here.
     */
    private void findViews() {
        search = findViewById(R.id.search);
        listView = findViewById(R.id.listView);
        progressBar = findViewById(R.id.progressBar);
        empty = findViewById(R.id.empty_layout);

        //setListeners
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * Opens ScanActivity on top of this screen, leaving this activity on the back stack.
     */
    public void scan(View view){
        Intent intent = new Intent(this, ScanActivity.class);
        startActivity(intent);
    }

    /**
     * Opens MainActivity and finishes this activity and every activity below it in the task, so
     * Back cannot return here.
     */
    public void skip(View view){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finishAffinity();
    }

}
