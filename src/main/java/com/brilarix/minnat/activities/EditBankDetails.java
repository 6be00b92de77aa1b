/*
 * Edits one set of bank details for the signed-in user, either the seller set or the
 * service-provider set depending on the "mode" extra. Existing values are copied into the form.
 * Pressing save validates the form field by field, uploads any picked proof pictures one after
 * another, and then saves the user through FirebaseInteract. The three image buttons record which
 * proof is being picked before opening the picture picker. onActivityResult uses that record to
 * decode the chosen picture into the matching bitmap.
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
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.others.MyHelper;
import com.brilarix.minnat.pojo.SellerBankDetails;
import com.brilarix.minnat.pojo.UserObject;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.UploadTask;

import java.io.IOException;

public class EditBankDetails extends AppCompatActivity {

    private EditText inputHolderName;
    private EditText inputAccNo;
    private EditText inputAccNo2;
    private EditText inputIFSC;
    private EditText inputBankName;
    private Spinner inputState;
    private EditText inputCity;
    private EditText inputBranch;
    private Spinner inputBusinessType;
    private EditText inputAddressProof;
    private ImageView panImage;
    private ImageView addressImage;
    private ImageView chequeImage;

    /**
     * Each bitmap is null until a picture is picked and is set back to null once its upload
     * succeeds. That way uploadProofs can tell which ones are still pending.
     */
    private Bitmap chequeBitmap;
    private Bitmap panBitmap;
    private Bitmap addressBitmap;
    private String mode;
    /**
     * One of "cheque", "pan" or "address". It is set before the picker opens and is read when its
     * result arrives.
     */
    private String imageClicked;


    /**
     * The same type holds either the seller or the service-provider details. It is edited in place
     * and written back to the user only in saveUser.
     */
    private SellerBankDetails sellerBankDetails;
    private MyHelper helper = new MyHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bank_details);
        setupToolbar();
        findViews();
        // Restored because the activity can be recreated while the picker is open, and
        // onActivityResult needs to know which proof was being picked.
        if (savedInstanceState != null) imageClicked = savedInstanceState.getString("imageClicked");
        mode = getIntent().getStringExtra("mode");
        // Compared ignoring case. Any value other than "seller" edits the service-provider
        // details, and the form starts empty when none exist yet.
        if (mode.equalsIgnoreCase("seller")){
            if (FirebaseInteract.userObject.getSellerBankDetails() != null){
                sellerBankDetails = FirebaseInteract.userObject.getSellerBankDetails();
                fillValues();
            }else {
                sellerBankDetails = new SellerBankDetails();
            }
        }else {
            if (FirebaseInteract.userObject.getServiceProviderBankDetails() != null) {
                sellerBankDetails = FirebaseInteract.userObject.getServiceProviderBankDetails();
                fillValues();
            } else sellerBankDetails = new SellerBankDetails();
        }
    }

    private void fillValues() {
        inputHolderName.setText(sellerBankDetails.getHolderName());
        inputAccNo.setText(sellerBankDetails.getAccNo());
        // Both account fields are filled from the same stored number, so the match check passes
        // without retyping.
        inputAccNo2.setText(sellerBankDetails.getAccNo());
        inputIFSC.setText(sellerBankDetails.getIfsc());
        inputBankName.setText(sellerBankDetails.getBankName());
        // Spinners are restored by finding the position of the stored text among their entries.
        inputState.setSelection(MyHelper.getIndexByString(inputState, sellerBankDetails.getState()));
        inputCity.setText(sellerBankDetails.getCity());
        inputBranch.setText(sellerBankDetails.getBranch());
        inputBusinessType.setSelection(MyHelper.getIndexByString(inputBusinessType, sellerBankDetails.getBusinessType()));
        inputAddressProof.setText(sellerBankDetails.getAddressProof());
    }

    private void findViews() {
        inputHolderName = findViewById(R.id.input_holder_name);
        inputAccNo = findViewById(R.id.input_acc_no);
        inputAccNo2 = findViewById(R.id.input_acc_no_2);
        inputIFSC = findViewById(R.id.input_ifsc);
        inputBankName = findViewById(R.id.input_bank_name);
        inputState = findViewById(R.id.input_state);
        inputCity = findViewById(R.id.city);
        inputBranch = findViewById(R.id.branch);
        inputBusinessType = findViewById(R.id.business_type);
        inputAddressProof = findViewById(R.id.address_proof);
        panImage = findViewById(R.id.pan_image);
        addressImage = findViewById(R.id.address_image);
        chequeImage = findViewById(R.id.cheque_image);

        setInputFilters(inputHolderName);
        setInputFilters(inputAccNo);
        setInputFilters(inputAccNo2);
        setInputFilters(inputIFSC);
        setInputFilters(inputBankName);
        setInputFilters(inputCity);
        setInputFilters(inputBranch);
        setInputFilters(inputAddressProof);

    }

    /**
     * Uppercases typed text. This lets lowercase IFSC input still match the uppercase-only pattern
     * in checkFields.
     */
    private void setInputFilters(EditText editText){
        InputFilter.AllCaps filter = new InputFilter.AllCaps();
        InputFilter[] filters = {filter};
        editText.setFilters(filters);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.MyToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Bank Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.save:
                if (checkFields()) {
                    save();
                }
                break;
        }
        return true;
    }

    /**
     * Checks the fields in a fixed order and flags only the first that fails. Each field that
     * passes is copied into sellerBankDetails at once, so a failed check can leave earlier fields
     * updated in memory but not saved.
     */
    private boolean checkFields() {
        // Four letters, one digit, then six letters or digits, for eleven characters in all. For
        // example, "ABCD0123456" matches, while "ABC00123456" fails on the fourth character.
        String ifscPattern = "^[A-Z]{4}\\d[A-Z0-9]{6}$";
        String holderName = inputHolderName.getText().toString();
        if (holderName.isEmpty()) inputHolderName.setError("Required");
        else if (holderName.length() < 2) inputHolderName.setError("too short");
        else {
            sellerBankDetails.setHolderName(holderName);
            String accNo = inputAccNo.getText().toString();
            if (accNo.isEmpty()) inputAccNo.setError("Required");
            else if (accNo.length() < 9) inputAccNo.setError("too short");
            else {
                String accNo2 = inputAccNo2.getText().toString();
                if (accNo2.isEmpty()) inputAccNo2.setError("Required");
                else if (accNo2.length() < 9) inputAccNo2.setError("too short");
                else if (!accNo2.equalsIgnoreCase(accNo)) inputAccNo2.setError("Account number doesn't match");
                else {
                    sellerBankDetails.setAccNo(accNo);
                    String ifsc = inputIFSC.getText().toString();
                    if (ifsc.isEmpty()) inputIFSC.setError("Required");
                    else if (ifsc.length() < 2) inputIFSC.setError("too short");
                    else if (!ifsc.matches(ifscPattern)) inputIFSC.setError("invalid IFSC code");
                    else {
                        sellerBankDetails.setIfsc(ifsc);
                        String city = inputCity.getText().toString();
                        if (city.isEmpty()) inputCity.setError("Required");
                        else if (city.length() < 2) inputCity.setError("too short");
                        else {
                            sellerBankDetails.setCity(city);
                            int state = inputState.getSelectedItemPosition();
                            // Position 0 of the state spinner counts as no selection; the business
                            // type spinner below follows the same rule.
                            if (state == 0) Toast.makeText(this, "State not selected", Toast.LENGTH_SHORT).show();
                            else {
                                sellerBankDetails.setState(inputState.getSelectedItem().toString());
                                String branch = inputBranch.getText().toString();
                                if (branch.isEmpty()) inputBranch.setError("Required");
                                else if (branch.length() < 2) inputBranch.setError("too short");
                                else {
                                    sellerBankDetails.setBranch(branch);
                                    int businessType = inputBusinessType.getSelectedItemPosition();
                                    if (businessType == 0) Toast.makeText(this, "Business type not selected", Toast.LENGTH_SHORT).show();
                                    else {
                                        sellerBankDetails.setBusinessType(inputBusinessType.getSelectedItem().toString());
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private void save() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait");
        dialog.setTitle("Saving Details");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Bank name and address proof text are stored as typed, without validation.
        sellerBankDetails.setBankName(inputBankName.getText().toString());
        sellerBankDetails.setAddressProof(inputAddressProof.getText().toString());
        uploadProofs(dialog);
    }

    /**
     * Uploads the picked proof pictures one at a time, keeping each link in the bank details, then
     * saves the user.
     */
    private void uploadProofs(final ProgressDialog dialog) {
        // Picks the next pending picture, always in the order cheque, then PAN, then address
        // proof.
        final Bitmap bitmap = chequeBitmap != null ? chequeBitmap : panBitmap != null ? panBitmap : addressBitmap;
        // Recursion ends here once all three bitmaps are null, or at once when none was picked.
        if (bitmap == null) {
            saveUser(dialog);
            return;
        }
        helper.uploadThisPic(bitmap, "proof", new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                dialog.dismiss();
                Toast.makeText(EditBankDetails.this, "Failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                String link = taskSnapshot.getDownloadUrl().toString();
                // Compares by reference to find which proof was just uploaded. Clearing that
                // bitmap makes the next call move on to the following one.
                if (bitmap == chequeBitmap) {
                    sellerBankDetails.setChequeLink(link);
                    chequeBitmap = null;
                } else if (bitmap == panBitmap) {
                    sellerBankDetails.setPanLink(link);
                    panBitmap = null;
                } else {
                    sellerBankDetails.setAddressProofLink(link);
                    addressBitmap = null;
                }
                // Calls itself to upload the next pending picture. For example, with cheque and
                // address picked, the steps are cheque, then address, then saveUser.
                uploadProofs(dialog);
            }
        });
    }

    private void saveUser(final ProgressDialog dialog) {
        UserObject user = FirebaseInteract.userObject;
        // Replaces the details on the shared user object before saving, so the in-memory user
        // matches what is sent.
        if (mode.equalsIgnoreCase("seller")) user.setSellerBankDetails(sellerBankDetails);
        else user.setServiceProviderBankDetails(sellerBankDetails);

        new FirebaseInteract(this).saveUser(user, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                dialog.dismiss();
                // The screen closes only after the save succeeds; the toast still shows because it
                // uses the application-wide toast queue.
                finish();
                Toast.makeText(EditBankDetails.this, "Saved Successfully", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageClicked", imageClicked);
    }

    /**
     * Each handler records which proof the next picked picture belongs to, then opens the picker.
     */
    public void addChequeImage(View view) {
        imageClicked = "cheque";
        handleImageClick();
    }

    public void addPanImage(View view) {
        imageClicked = "pan";
        handleImageClick();
    }

    public void addAddressProofImage(View view) {
        imageClicked = "address";
        handleImageClick();
    }

    public void handleImageClick() {
        // Opens the picker only with all required permissions. Otherwise it requests them and
        // shows a notice, and the user must tap again after granting them.
        if (helper.hasAllNeededPermissions()){
            helper.selectPicture();
        }else {
            helper.askPermissions();
            helper.showPermissionRequiredSnackBar();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick carrying a picture Uri is handled; cancelled or empty results are
        // ignored.
        if (requestCode == MyHelper.PICK_PICTURE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // The decoded bitmap replaces any earlier pick for the same proof, and its preview
                // is made visible.
                switch (imageClicked){
                    case "cheque":
                        chequeBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        chequeImage.setImageBitmap(chequeBitmap);
                        chequeImage.setVisibility(View.VISIBLE);
                        break;
                    case "pan":
                        panBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        panImage.setImageBitmap(panBitmap);
                        panImage.setVisibility(View.VISIBLE);
                        break;
                    case "address":
                        addressBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        addressImage.setImageBitmap(addressBitmap);
                        addressImage.setVisibility(View.VISIBLE);
                        break;
                }
            } catch (IOException e) {
                // A picture that cannot be read leaves the earlier bitmap and preview unchanged.
                Toast.makeText(this, "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }
}
