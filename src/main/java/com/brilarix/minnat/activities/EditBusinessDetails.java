/*
 * Edits the business details record of the shared FirebaseInteract.userObject for either its
 * seller role or its service-provider role, chosen by the "mode" intent extra. onCreate takes the
 * stored record for that role, or a blank one, and prefills the form. The save menu item runs
 * checkFields, which copies each field into the record as it validates, and calls save only if
 * every check passes. save puts the record back into the user object under the same role and
 * writes the whole user through FirebaseInteract.saveUser. findViews must run before fillValues
 * and checkFields, because both read the EditText fields it assigns.
 */
package com.brilarix.minnat.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.pojo.SellerBusinessDetail;
import com.brilarix.minnat.pojo.UserObject;
import com.google.android.gms.tasks.OnSuccessListener;

public class EditBusinessDetails extends AppCompatActivity {
    /**
     * Only SELLER_MODE is compared in this class; any other mode value, this one included, selects
     * the service-provider record.
     */
    public static final String SERVICE_PROVIDER_MODE="service_provider";
    public static final String SELLER_MODE="seller";
    /**
     * The one record being edited for either role; checkFields writes into it field by field, so
     * values that passed validation stay set on it even when a later field fails.
     */
    private SellerBusinessDetail sellerBusinessDetail;
    private EditText inputBusinessName;
    private EditText inputGSTID;
    private EditText inputTAN;
    private EditText inputCIN;
    private EditText inputAddress1;
    private EditText inputAddress2;
    private EditText inputPincode;
    private EditText inputCity;
    private EditText inputState;
    private String mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_business_details);
        setupToolbar();
        findViews();
        // The launching intent must carry a "mode" string, since it is dereferenced below without
        // a null check.
        mode=getIntent().getStringExtra("mode");

        if (mode.equalsIgnoreCase(SELLER_MODE)){
            // With no stored record the form starts empty and fillValues is skipped; the blank
            // record is filled in later by checkFields.
            if (FirebaseInteract.userObject.getSellerBusinessDetail()==null){
                sellerBusinessDetail =new SellerBusinessDetail();
            }else {
                sellerBusinessDetail = FirebaseInteract.userObject.getSellerBusinessDetail();
                fillValues();
            }
        }else {
            // Same choice for the service-provider role, which reuses the SellerBusinessDetail
            // type.
            if (FirebaseInteract.userObject.getServiceProviderBusinessDetails()==null){
                sellerBusinessDetail =new SellerBusinessDetail();
            }else {
                sellerBusinessDetail = FirebaseInteract.userObject.getServiceProviderBusinessDetails();
                fillValues();
            }
        }
    }

    /**
     * Copies each stored value into its field, including optional ones like TAN, CIN and the
     * second address line.
     */
    private void fillValues() {
        inputBusinessName.setText(sellerBusinessDetail.getBusinessName());
        inputGSTID.setText(sellerBusinessDetail.getGSTID());
        inputTAN.setText(sellerBusinessDetail.getTAN());
        inputCIN.setText(sellerBusinessDetail.getCIN());
        inputAddress1.setText(sellerBusinessDetail.getAddress1());
        inputAddress2.setText(sellerBusinessDetail.getAddress2());
        inputPincode.setText(sellerBusinessDetail.getPincode());
        inputCity.setText(sellerBusinessDetail.getCity());
        inputState.setText(sellerBusinessDetail.getState());
    }

    private void findViews() {
        inputBusinessName= findViewById(R.id.input_biz_name);
        inputGSTID= findViewById(R.id.input_gst_id);
        inputTAN= findViewById(R.id.input_tan);
        inputCIN= findViewById(R.id.input_cin);
        inputAddress1= findViewById(R.id.address_line_1);
        inputAddress2= findViewById(R.id.address_line_2);
        inputPincode= findViewById(R.id.pincode);
        inputCity= findViewById(R.id.city);
        inputState= findViewById(R.id.state);

    }

    private void setupToolbar(){
        Toolbar toolbar= findViewById(R.id.MyToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Business Details");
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
            // Up navigation returns without calling save.
            case android.R.id.home:
                onBackPressed();
                break;
            // Save proceeds only when every required field passed; the method returns true for
            // every item, marking it handled.
            case  R.id.save:
                if (checkFields()) {
                    save();
                }
                break;
        }
        return true;
    }


    private boolean checkFields() {
        boolean valid=false;
        String businessName=inputBusinessName.getText().toString();
        if (businessName.isEmpty()){
            inputBusinessName.setError("Required");
        }else if (businessName.length()<5){
            inputBusinessName.setError("too short");
        }else {
            sellerBusinessDetail.setBusinessName(businessName);
            String GSTID=inputGSTID.getText().toString();
            if (GSTID.isEmpty()){
                inputGSTID.setError("Required");
            }else if (GSTID.length()<10){
                inputGSTID.setError("Invalid");
            }else {
                sellerBusinessDetail.setGSTID(GSTID);
                String address1=inputAddress1.getText().toString();
                if (address1.isEmpty()){
                    inputAddress1.setError("Required");
                }else if (address1.length()<5){
                    inputAddress1.setError("too short");
                }else {
                    sellerBusinessDetail.setAddress1(address1);
                    // The second address line, TAN and CIN are stored with no checks and may be
                    // empty, but are reached only after name, GSTID and first address line pass.
                    String address2=inputAddress2.getText().toString();
                    sellerBusinessDetail.setAddress2(address2);
                    sellerBusinessDetail.setTAN(inputTAN.getText().toString());
                    sellerBusinessDetail.setCIN(inputCIN.getText().toString());
                    String pincode=inputPincode.getText().toString();
                    if (pincode.isEmpty()){
                        inputPincode.setError("Required");
                    }else if (pincode.length()<5){
                        inputPincode.setError("too short");
                    }else {
                        sellerBusinessDetail.setPincode(pincode);
                        String city=inputCity.getText().toString();
                        if (city.isEmpty()){
                            inputCity.setError("Required");
                        }else if (city.length()<2){
                            inputCity.setError("too short");
                        }else {
                            sellerBusinessDetail.setCity(city);
                            String state=inputState.getText().toString();
                            if (state.isEmpty()){
                                inputState.setError("Required");
                            }else if (state.length()<2){
                                inputState.setError("too short");
                            }else {
                                sellerBusinessDetail.setState(state);
                                // Reached only when all six required fields passed, after every
                                // field has been copied into the record.
                                valid=true;
                            }
                        }
                    }
                }

            }

        }

        return valid;
    }

    /**
     * Shows a progress dialog that a touch outside cannot dismiss, attaches the record to the user
     * object under the slot matching mode, and saves the whole user. The dialog is dismissed only
     * in the success callback.
     */
    private void save() {
        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.setMessage("Please wait");
        dialog.setTitle("Saving Details");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        UserObject userObject= FirebaseInteract.userObject;
        if (mode.equalsIgnoreCase(SELLER_MODE)) {
            userObject.setSellerBusinessDetail(sellerBusinessDetail);
        }else {
            userObject.setServiceProviderBusinessDetails(sellerBusinessDetail);
        }
        FirebaseInteract firebaseInteract=new FirebaseInteract(this);
        firebaseInteract.saveUser(userObject, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                dialog.dismiss();
                // finish only schedules the close, so the toast after it still shows using this
                // activity as context.
                finish();
                Toast.makeText(EditBusinessDetails.this,"Saved Successfully",Toast.LENGTH_SHORT).show();
            }
        });


    }
}
