/*
 * Lets the user set a seller display name, description and picture, then saves them into the
 * shared FirebaseInteract.userObject and marks it as a seller. onCreate prefills from stored
 * seller details or starts a blank record; tapping the picture goes through MyHelper's permission
 * check to a picker whose result becomes dpBitmap and the preview. The save item runs checkFields,
 * which captures the text, then save, which either calls saveDetails directly or uploads dpBitmap
 * first. saveDetails writes the user and, on success, opens the seller main screen and closes this
 * one.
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
import com.brilarix.minnat.pojo.SellerDetail;
import com.brilarix.minnat.pojo.UserObject;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.UploadTask;
import com.pkmmte.view.CircularImageView;

import java.io.IOException;

public class EditSellerStoreDetailsActivity extends AppCompatActivity {
    /**
     * Created in save and shared with the upload and save callbacks, which dismiss it; those
     * methods must only run after save.
     */
    private ProgressDialog dialog;
    private SellerDetail sellerDetails;
    private EditText inputDisplayName;
    private EditText inputDesc;
    private CircularImageView profilepic;
    private MyHelper helper;
    /**
     * Null until a picture is picked; save uses it to choose between a direct save and an upload
     * first.
     */
    private Bitmap dpBitmap;
    /**
     * Captured by checkFields and read later by saveDetails, so checkFields must run first.
     */
    private String stringDisplayName;
    private String stringInputDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_store_details);
        setupToolbar();
        findViews();
        helper = new MyHelper(this);

        // With no stored seller details the form starts blank and no picture is loaded.
        if (FirebaseInteract.userObject.getSellerDetails()==null){
            sellerDetails=new SellerDetail();
        }else {
            sellerDetails = FirebaseInteract.userObject.getSellerDetails();
            fillValues();
        }
    }

    /**
     * Uploads the picked bitmap under the name "dp". Once it succeeds the old picture is deleted,
     * the link is stored and saveDetails runs. On failure, a toast is shown and the dialog closes.
     */
    private void uploadPics() {
        dialog.setMessage("Setting seller picture");
        dialog.setTitle("Please wait");
        helper.uploadThisPic(dpBitmap, "dp", new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                dialog.dismiss();
                Toast.makeText(EditSellerStoreDetailsActivity.this,"Failed: "+e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }, new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                Uri downloadUrl = taskSnapshot.getDownloadUrl();
                assert downloadUrl != null;
                // Deletion of the old picture is requested only when the record had a link, before
                // the new link replaces it.
                if (sellerDetails.getDpLink()!=null){
                    new FirebaseInteract(EditSellerStoreDetailsActivity.this).deleteThisPic(sellerDetails.getDpLink());
                }
                sellerDetails.setDpLink(downloadUrl.toString().trim());
                saveDetails();
            }
        });
    }


    private void fillValues() {
        inputDisplayName.setText(sellerDetails.getDisplayName());
        inputDesc.setText(sellerDetails.getDesc());
        // Loads the stored picture link into the preview; a freshly picked bitmap replaces it in
        // onActivityResult.
        new MyHelper(this).loadImage(profilepic,sellerDetails.getDpLink());
    }

    public View.OnClickListener getListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleImageClick();
            }
        };
    }

    /**
     * Without the needed permissions this click only requests them and shows a snackbar; it does
     * not open the picker.
     */
    public void handleImageClick() {
        if (helper.hasAllNeededPermissions()){
            helper.selectPicture();
        }else {
            helper.askPermissions();
            helper.showPermissionRequiredSnackBar();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or an empty result leaves dpBitmap as it was, so an earlier picked
        // picture is kept.
        if (requestCode==MyHelper.PICK_PICTURE_REQUEST && resultCode==RESULT_OK && data!=null && data.getData()!=null){
            Uri uri=data.getData();
            try {
                // The preview updates now, but nothing is uploaded until save; if decoding throws,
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

    private void findViews() {
        inputDisplayName= findViewById(R.id.input_display_name);
        inputDesc= findViewById(R.id.input_desc);
        profilepic= findViewById(R.id.profilepic);
        profilepic.setOnClickListener(getListener());

    }



    private void setupToolbar(){
        Toolbar toolbar= findViewById(R.id.MyToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Seller Details");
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
     * Only the display name is checked: it needs at least 4 characters, counted untrimmed, so
     * "Bob" gets "Too short". The description is not checked and may be empty.
     */
    private boolean checkFields() {
        boolean valid =false;
        stringDisplayName= inputDisplayName.getText().toString();
        stringInputDesc = inputDesc.getText().toString();
        if (stringDisplayName.isEmpty()){
            inputDisplayName.setError("Required");
        }else if (stringDisplayName.length()<4){
            inputDisplayName.setError("Too short");
        }else {
            valid=true;
        }
        return valid;
    }

    /**
     * Without a new picture, the details are saved directly. With one, saveDetails runs from the
     * upload's success callback, which also requests deletion of the old picture link.
     */
    private void save() {
        dialog=new ProgressDialog(this);
        dialog.setMessage("Please wait");
        dialog.setTitle("Making you a Seller");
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
     * Marks the user as a seller and copies the captured text into the record before writing; on
     * failure the dialog closes and the user stays on this screen, but these in-memory changes to
     * userObject remain.
     */
    private void saveDetails() {
        final UserObject userObject = FirebaseInteract.userObject;

            userObject.setSeller(true);
            sellerDetails.setDisplayName(stringDisplayName);
            sellerDetails.setDesc(stringInputDesc);
            userObject.setSellerDetails(sellerDetails);
            final FirebaseInteract firebaseInteract = new FirebaseInteract(this);
            firebaseInteract.saveUser(userObject, new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    dialog.dismiss();
                    firebaseInteract.openSellerMainActivity();
                    finish();

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    dialog.dismiss();
                }
            });

    }
}
