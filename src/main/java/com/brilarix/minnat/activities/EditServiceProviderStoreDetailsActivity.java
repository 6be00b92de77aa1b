/*
 * Lets the user set a service provider's shop name, description, address, pincode, locality, city,
 * state and picture, then saves them into the shared FirebaseInteract.userObject and marks it as a
 * service provider. onCreate prefills from stored provider details or starts a blank record;
 * tapping the picture leads through MyHelper to a picker whose result is kept in dpBitmap. The
 * save item runs checkFields, which trims and validates every field into the string fields, then
 * save either calls saveDetails directly or uploads the picture first. saveDetails copies the
 * strings into the record, writes the user and on success opens ServiceProviderMainActivity.
 */
package com.brilarix.minnat.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.others.MyHelper;
import com.brilarix.minnat.pojo.ServiceProviderDetail;
import com.brilarix.minnat.pojo.UserObject;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.UploadTask;
import com.pkmmte.view.CircularImageView;

import java.io.IOException;

public class EditServiceProviderStoreDetailsActivity extends AppCompatActivity {
    /**
     * Created in save and dismissed by the upload and save callbacks, so uploadPics and
     * saveDetails must only run after save.
     */
    private ProgressDialog dialog;
    private ServiceProviderDetail providerDetail;
    private EditText inputDisplayName;
    private EditText inputDesc;
    private EditText inputAddress,inputPincode,inputLocality,inputCity,inputState;
            private CircularImageView profilepic;
    private MyHelper helper;
    /**
     * Null until a picture is picked; save uses it to decide whether to upload before saving.
     */
    private Bitmap dpBitmap;
            private String stringDisplayName;
            private String stringInputDesc;
            /**
             * Trimmed copies of the inputs, set by checkFields and read by saveDetails; they are
             * stale until checkFields runs.
             */
            private String stringInputAddress,stringInputPincode,stringInputLocality,stringInputCity,stringInputState;

            @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_service_provider_store_details);
        setupToolbar();
        findViews();
        helper = new MyHelper(this);

        // With no stored details the form stays empty and no picture is loaded; the blank record
        // is filled only in saveDetails.
        if (FirebaseInteract.userObject.getServiceProviderDetails()==null){
            providerDetail =new ServiceProviderDetail();
        }else {
            providerDetail = FirebaseInteract.userObject.getServiceProviderDetails();
            fillValues();
        }
    }

    private void fillValues() {
        // The display-name field holds the record's shop name.
        inputDisplayName.setText(providerDetail.getShopName());
        inputDesc.setText(providerDetail.getDesc());
        inputAddress.setText(providerDetail.getAddress());
        inputPincode.setText(providerDetail.getPincode());
        inputLocality.setText(providerDetail.getLocality());
        inputCity.setText(providerDetail.getCity());
        inputState.setText(providerDetail.getState());
        new MyHelper(this).loadImage(profilepic, providerDetail.getDpLink());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void findViews() {
        profilepic= findViewById(R.id.profilepic);
        inputDisplayName= findViewById(R.id.input_display_name);
        inputDesc= findViewById(R.id.input_desc);
        inputAddress= findViewById(R.id.input_address_1);
        inputPincode= findViewById(R.id.input_pincode);
        inputLocality= findViewById(R.id.input_locality);
        inputCity= findViewById(R.id.input_city);
        inputState= findViewById(R.id.input_state);
        // Must follow the findViewById of profilepic above; the listener routes clicks to
        // handleImageClick.
        profilepic.setOnClickListener(getListener());
    }

    private void setupToolbar(){
        Toolbar toolbar= findViewById(R.id.MyToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Service Provider Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            case  R.id.save:
                if (checkFields()) {
                    save();
                }
                break;
        }
        return true;
    }

    /**
     * Every input is trimmed before checking, so surrounding spaces don't count toward lengths.
     * The else-if chain stops at the first failure, so only one field shows an error per tap.
     * Minimum lengths: name 4, description 10, address 5, pincode 4, locality 3, city 3, state 3.
     * Example: name "  Glow Salon " trims to 10 characters and passes, description "Haircuts" has
     * 8 and gets "Too short", and nothing after it is checked. Unlike EditBusinessDetails, nothing
     * is written into the record here.
     */
    private boolean checkFields() {
        boolean valid =false;
        stringDisplayName= inputDisplayName.getText().toString().trim();
        stringInputDesc = inputDesc.getText().toString().trim();
        stringInputAddress=inputAddress.getText().toString().trim();
        stringInputPincode=inputPincode.getText().toString().trim();
        stringInputLocality=inputLocality.getText().toString().trim();
        stringInputCity=inputCity.getText().toString().trim();
        stringInputState=inputState.getText().toString().trim();

        if (stringDisplayName.isEmpty()){
            inputDisplayName.setError("Required");
        }else if (stringDisplayName.length()<4){
            inputDisplayName.setError("Too short");
        }else if (stringInputDesc.isEmpty()){
            inputDesc.setError("Required");
        }else if (stringInputDesc.length()<10){
            inputDesc.setError("Too short");
        }else if (stringInputAddress.isEmpty()){
            inputAddress.setError("Required");
        }else if (stringInputAddress.length()<5){
            inputAddress.setError("Too short");
        }else if (stringInputPincode.isEmpty()){
            inputPincode.setError("Required");
        }else if (stringInputPincode.length()<4){
            inputPincode.setError("Too short");
        }else if (stringInputLocality.isEmpty()){
            inputLocality.setError("Required");
        }else if (stringInputLocality.length()<3){
            inputLocality.setError("Too short");
        }else if (stringInputCity.isEmpty()){
            inputCity.setError("Required");
        }else if (stringInputCity.length()<3){
            inputCity.setError("Too short");
        }else if (stringInputState.isEmpty()){
            inputState.setError("Required");
        }else if (stringInputState.length()<3){
            inputState.setError("Too short");
        }else {
            valid=true;
        }
        return valid;
    }

    public View.OnClickListener getListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleImageClick();
            }
        };
    }

    public void handleImageClick() {
        // Without the needed permissions the click only requests them and shows a snackbar; the
        // picker is not opened by this click.
        if (helper.hasAllNeededPermissions()){
            helper.selectPicture();
        }else {
            helper.askPermissions();
            helper.showPermissionRequiredSnackBar();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a matching request code, RESULT_OK and a non-null URI are handled; a cancelled pick
        // keeps any earlier dpBitmap.
        if (requestCode==MyHelper.PICK_PICTURE_REQUEST && resultCode==RESULT_OK && data!=null && data.getData()!=null){
            Uri uri=data.getData();
            try {
                // The preview changes at once, but the upload waits for save; if decoding throws,
                // dpBitmap keeps its earlier value.
                dpBitmap=MediaStore.Images.Media.getBitmap(getContentResolver(),uri);
                Log.d("Bitmap", String.valueOf(dpBitmap));
                profilepic.setImageBitmap(dpBitmap);
            } catch (IOException e) {
                Toast.makeText(this,"Oops! Something went wrong", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Without a new picture, the details are saved directly. With one, deletion of the old picture
     * link is requested and saveDetails runs only once the new upload succeeds.
     */
    private void save() {
        dialog=new ProgressDialog(this);
        dialog.setMessage("Please wait");
        dialog.setTitle("Saving Details");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        if (dpBitmap==null){
            saveDetails();
        }else {
            uploadPics();
        }

    }

    /**
     * Marks the user as a service provider and copies the trimmed strings into the record; these
     * in-memory changes to userObject remain even when the write fails.
     */
    private void saveDetails() {
        final UserObject userObject = FirebaseInteract.userObject;
        userObject.setServiceProvider(true);
        providerDetail.setShopName(stringDisplayName);
        providerDetail.setDesc(stringInputDesc);
        providerDetail.setAddress(stringInputAddress);
        providerDetail.setPincode(stringInputPincode);
        providerDetail.setLocality(stringInputLocality);
        providerDetail.setCity(stringInputCity);
        providerDetail.setState(stringInputState);
        userObject.setServiceProviderDetails(providerDetail);
        FirebaseInteract firebaseInteract = new FirebaseInteract(this);
        // On success the next screen is opened and this one finished; on failure only the dialog
        // closes and the form stays for another try.
        firebaseInteract.saveUser(userObject, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                dialog.dismiss();
                startActivity(new Intent(getApplicationContext(),ServiceProviderMainActivity.class));

                finish();

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Uploads the picked bitmap under the name "dp". On failure, a toast is shown, the dialog
     * closes and saveDetails is not called.
     */
    private void uploadPics() {
        dialog.setMessage("Setting store picture");
        dialog.setTitle("Please wait");
        helper.uploadThisPic(dpBitmap, "dp", new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                dialog.dismiss();
                Toast.makeText(EditServiceProviderStoreDetailsActivity.this,"Failed: "
                        +e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }, new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // The download URL of the new upload becomes the record's picture link.
                Uri downloadUrl = taskSnapshot.getDownloadUrl();
                assert downloadUrl != null;
                // Deletion of the old picture is requested only when a link was stored, and before
                // the link is overwritten, since afterwards the old link would be lost.
                if (providerDetail.getDpLink()!=null){
                    new FirebaseInteract(EditServiceProviderStoreDetailsActivity.this).deleteThisPic(providerDetail.getDpLink());
                }
                providerDetail.setDpLink(downloadUrl.toString().trim());
                // saveDetails runs from here rather than from save, so the record is written with
                // the new link.
                saveDetails();
            }
        });
    }
}
