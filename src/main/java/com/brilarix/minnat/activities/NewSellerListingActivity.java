/*
 * Runs a four-tab form that creates a seller's product listing or edits an existing one. The
 * toolbar's save item steps through the tabs and, on the last tab, calls save. save checks fields
 * read straight from the fragments, copies them into the static productListing and shows a
 * blocking progress dialog. uploadPics then sends each non-null bitmap to Firebase Storage, one at
 * a time, and postListing writes the listing through FirebaseInteract. Callers set editMode,
 * productListing and uniqueID before launch, through setProduct for an edit; for a new listing
 * onCreate creates fresh ones.
 */
package com.brilarix.minnat.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.adapters.MyPagerAdapter;
import com.brilarix.minnat.fragments.KeySpecificationFrag;
import com.brilarix.minnat.fragments.SellerAdditionalDetailsFrag;
import com.brilarix.minnat.fragments.SellerFillDetailsFrag;
import com.brilarix.minnat.fragments.SellerSelectCategoryFrag;
import com.brilarix.minnat.others.MyHelper;
import com.brilarix.minnat.pojo.ProductListing;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public class NewSellerListingActivity extends AppCompatActivity {

    private MyPagerAdapter adapter;

    /**
     * Pairs of tab title and fragment. The order they are added sets the tab positions, so index 3
     * is Additional Details, which onPageSelected and the validation jumps rely on.
     */
    private ArrayList<Pair<String,Fragment>> fragments = new ArrayList<>();
    private Menu menu;
    private ViewPager pager;
    private ProgressDialog dialog;

    /**
     * Static state shared between the caller and this screen. setProduct switches to edit mode,
     * and SellerMainActivity's add product switches it off for a new listing.
     */
    public static ProductListing productListing;
    public static boolean editMode = false;
    public static String uniqueID;
    public KeySpecificationFrag keySpecificationFrag;
    private SellerFillDetailsFrag detailsFrag;
    private SellerAdditionalDetailsFrag additionalDetailsFrag;

    /**
     * product.first becomes the key that postListing writes under, so an edit overwrites the same
     * listing instead of creating a new one.
     */
    public static void setProduct(Pair<String,ProductListing> product){
        productListing = product.second;
        editMode = true;
        uniqueID = product.first;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_seller_listing);

        setupToolbar();

        if(!editMode){
            // A new listing's key is the current time in milliseconds, written as a decimal
            // string.
            uniqueID = Calendar.getInstance().getTimeInMillis()+"";
            productListing = new ProductListing();
        }

        SellerSelectCategoryFrag selectCategoryFrag = new SellerSelectCategoryFrag();
        fragments.add(new Pair<>("Select Category",selectCategoryFrag));
        detailsFrag=new SellerFillDetailsFrag();
        fragments.add(new Pair<>("Product Details",detailsFrag));
        additionalDetailsFrag = new SellerAdditionalDetailsFrag();
        keySpecificationFrag = new KeySpecificationFrag();
        fragments.add(new Pair<>("Key Specification",keySpecificationFrag));
        // Key Specification is added before Additional Details, though it is created later. The
        // list order, not the order of creation, puts Additional Details at position 3.
        fragments.add(new Pair<>("Additional Details",additionalDetailsFrag));

        pager = findViewById(R.id.pager);
        TabLayout tabs = findViewById(R.id.sliding_tabs);
        adapter = new MyPagerAdapter(fragments,getSupportFragmentManager());
        pager.setAdapter(adapter);
        // The limit is above the four pages, so every fragment stays alive and save can read its
        // input fields even when its tab isn't showing.
        pager.setOffscreenPageLimit(10);
        tabs.setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 3 is the last tab, so the save item's label switches from Next to Post,
                // or to Update in edit mode.
                if(position==3){
                    menu.getItem(0).setTitle(editMode?"Update":"Post");
                }
                else {
                    menu.getItem(0).setTitle("Next");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.MyToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(editMode?"Edit Listing":"New Listing");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.saveButton:
                // getChildCount counts the page views attached to the ViewPager. Because the
                // offscreen limit keeps all four attached, it is 4 here, so save runs only on tab
                // 3. On tabs 0 to 2, for example tab 1, the pager moves on to the next tab, tab 2.
                if(pager.getCurrentItem()==pager.getChildCount()-1){
                    save();
                }
                else {
                    pager.setCurrentItem(pager.getCurrentItem()+1);
                }
                break;
            case R.id.delete:
                showDiscardDialog();
                break;
        }
        // Returns true for every item, including ids not matched above.
        return true;
    }

    public void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Are you sure to discard this product?");
        builder.setPositiveButton("Discard", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Discarding goes through the full save path with status 2, so the same validation
                // and uploads apply. A save that a check stops keeps the listing's own status.
                int status = productListing.getStatus();
                productListing.setStatus(2);
                save();
                if (dialog == null || !dialog.isShowing()) productListing.setStatus(status);
            }
        });
        builder.setNegativeButton("Cancel",null);
        builder.show();
    }

    private void save(){
        // The checks run in tab order and stop at the first failure, jumping to the tab that holds
        // the problem; only the failing field gets an error set.
        if(productListing.getCategory()==null || productListing.getSubCategory()==null){
            pager.setCurrentItem(0);
            Toast.makeText(this, "Select Category", Toast.LENGTH_SHORT).show();
            return;
        }
        MyHelper helper = new MyHelper(this);
        // Images are required only for a new listing, so an edit can be saved without adding any
        // new bitmap.
        if(!helper.isPicAttached(detailsFrag.bitmaps) && !editMode){
            pager.setCurrentItem(1);
            Toast.makeText(this, "Add at least one Image", Toast.LENGTH_SHORT).show();
            return;
        }

        String productName = detailsFrag.inputName.getText().toString().trim();
        String productDesc = detailsFrag.inputDesc.getText().toString().trim();
        String productOtherFeatures = detailsFrag.inputOtherFeatures.getText().toString().trim();
        String productSpecs = detailsFrag.inputSpecs.getText().toString().trim();
        String productKeywords = detailsFrag.inputKeywords.getText().toString().trim();
        String productVideoLink = detailsFrag.inputVideoLink.getText().toString().trim();

        // The length check alone rejects short names: "Tea" (3 characters) fails, while "Teak" (4)
        // passes.
        if(productName.isEmpty() || productName.length()<4){
            detailsFrag.inputName.setError("Too short");
            pager.setCurrentItem(1);
            Toast.makeText(this,"Fix all Errors",Toast.LENGTH_SHORT).show();
            return;
        }

        String productSKU = additionalDetailsFrag.inputSKU.getText().toString().trim();
        if(productSKU.isEmpty()){
            pager.setCurrentItem(3);
            additionalDetailsFrag.inputSKU.setError("Required");
            Toast.makeText(this,"Fix all Errors",Toast.LENGTH_SHORT).show();
            return;
        }
        String productGroupID = additionalDetailsFrag.inputGroupId.getText().toString().trim();
        String productBrand = additionalDetailsFrag.inputBrand.getText().toString().trim();
        String productMaterial = additionalDetailsFrag.inputMaterial.getText().toString().trim();
        String productSize = additionalDetailsFrag.inputSize.getText().toString().trim();
        String productColour = additionalDetailsFrag.inputColor.getText().toString().trim();
        String productWeight = additionalDetailsFrag.inputWeight.getText().toString().trim();
        if(productWeight.isEmpty()){
            pager.setCurrentItem(3);
            additionalDetailsFrag.inputWeight.setError("Required");
            Toast.makeText(this,"Fix all Errors",Toast.LENGTH_SHORT).show();
            return;
        }
        String productUnit = additionalDetailsFrag.inputUnit.getText().toString().trim();
        if(productUnit.isEmpty()){
            pager.setCurrentItem(3);
            additionalDetailsFrag.inputUnit.setError("Required");
            Toast.makeText(this,"Fix all Errors",Toast.LENGTH_SHORT).show();
            return;
        }
        String productPack = additionalDetailsFrag.inputPack.getText().toString().trim();
        if(productPack.isEmpty()){
            pager.setCurrentItem(3);
            additionalDetailsFrag.inputPack.setError("Required");
            Toast.makeText(this,"Fix all Errors",Toast.LENGTH_SHORT).show();
            return;
        }
        String productPrice = additionalDetailsFrag.inputPrice.getText().toString().trim();
        if(productPrice.isEmpty()){
            pager.setCurrentItem(3);
            additionalDetailsFrag.inputPrice.setError("Required");
            Toast.makeText(this,"Fix all Errors",Toast.LENGTH_SHORT).show();
            return;
        }

        // Reads the same price field as productPrice, so the final price always equals the price.
        String finalProductPrice = additionalDetailsFrag.inputPrice.getText().toString().trim();

        productListing.setName(productName);
        productListing.setDesc(productDesc);
        productListing.setOtherFeatures(productOtherFeatures);
        productListing.setSpecs(productSpecs);
        productListing.setKeywords(productKeywords);
        productListing.setVideoLink(productVideoLink);
        productListing.setBrand(productBrand);
        productListing.setMaterial(productMaterial);
        productListing.setSize(productSize);
        productListing.setColour(productColour);
        productListing.setSKU(productSKU);
        productListing.setGroupId(productGroupID);
        productListing.setWeight(productWeight);
        productListing.setUnitsInStock(productUnit);
        productListing.setPackOfUnits(productPack);
        // The price must be an integer: text such as "12.5" makes parseInt throw
        // NumberFormatException here, before the dialog is shown. Double.parseDouble on the next
        // line would accept it.
        productListing.setPrice(Integer.parseInt(productPrice));
        productListing.setFinalPrice(Double.parseDouble(finalProductPrice));
        // FirebaseInteract.userObject must already be set, because the seller's number and name
        // are taken from it.
        productListing.setSellerId(FirebaseInteract.userObject.getNumber());
        productListing.setSellerName(FirebaseInteract.userObject.getName());
        // An edit keeps the listing's createdOn; lastModified takes the time of this save.
        if(!editMode) productListing.setCreatedOn(Calendar.getInstance().getTime());
        productListing.setLastModified(Calendar.getInstance().getTime());

        productListing.setKeySpecs(keySpecificationFrag.getAllSpecs());

        // The dialog can't be dismissed by the user and stays up until the post succeeds or fails.
        dialog = new ProgressDialog(this);
        dialog.setMessage(editMode?"Updating":"Posting");
        dialog.setTitle("Please wait");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The upload chain starts from detailsFrag.uploadImageIndex. That field on the fragment is
        // the shared cursor each step advances.
        uploadPics();

    }

    private void uploadPics(){
        // Base case: once the cursor passes the end of the array, posting begins. Null slots are
        // skipped synchronously. For example, with four slots where 1 and 3 are null, slot 0 is
        // uploaded, 1 is skipped, 2 is uploaded, 3 is skipped, and then the listing is posted.
        if(detailsFrag.uploadImageIndex>=detailsFrag.bitmaps.length){
            getUserDetails();
        }
        else if(detailsFrag.bitmaps[detailsFrag.uploadImageIndex] == null){
            detailsFrag.uploadImageIndex++;
            uploadPics();
        }
        else{
            dialog.setMessage("Uploading picture "+(detailsFrag.uploadImageIndex+1));
            dialog.setTitle("Please wait");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encodes the bitmap as JPEG at quality 30 of 100 into memory, and those bytes are
            // what gets uploaded.
            detailsFrag.bitmaps[detailsFrag.uploadImageIndex].compress(Bitmap.CompressFormat.JPEG, 30, baos);
            byte[] data = baos.toByteArray();
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference storageRef = storage.getReference().child("images");
            // A random UUID name keeps each upload from overwriting another file in the images
            // folder.
            String imgName = UUID.randomUUID().toString();
            StorageReference imageRef = storageRef.child(imgName+".png");
            // The cursor moves on before the upload starts, so the recursive call in either
            // callback goes to the next slot.
            detailsFrag.uploadImageIndex++;

            UploadTask uploadTask = imageRef.putBytes(data);
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // A failed upload is reported and then skipped. The chain carries on, and the
                    // listing is posted without that picture's link.
                    Toast.makeText(NewSellerListingActivity.this, "Failed: " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                    uploadPics();
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    @SuppressWarnings("VisibleForTests") Uri downloadUrl = taskSnapshot.getDownloadUrl();
                    // Each download URL is appended as it arrives, so the links follow upload
                    // order.
                    productListing.addLink(downloadUrl.toString());
                    uploadPics();
                }
            });

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_listing, menu);
        this.menu = menu;
        // Delete, which leads to the discard dialog, is only offered in edit mode.
        if(!editMode) menu.removeItem(R.id.delete);
        return true;
    }

    /**
     * Updates the dialog text and goes straight on to postListing; nothing is fetched here.
     */
    private void getUserDetails() {
        dialog.setTitle("Please wait");
        dialog.setMessage("Getting User Details");
        postListing();
    }

    private void postListing(){
        dialog.setTitle("Please wait");
        dialog.setMessage(editMode?"Updating...":"Posting...");
        FirebaseInteract firebaseInteract = new FirebaseInteract(this);
        firebaseInteract.postProductListing(productListing,uniqueID,new OnSuccessListener(){

            @Override
            public void onSuccess(Object o) {
                // Hands the launching intent back unchanged with RESULT_OK, so the caller learns
                // the listing was saved.
                Intent intent = getIntent();
                setResult(RESULT_OK,intent);
                finish();
                dialog.dismiss();
                Toast.makeText(NewSellerListingActivity.this, editMode?"Successfully modified":"Successfully posted", Toast.LENGTH_SHORT).show();
                finish();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // On failure only the dialog is closed; the screen stays open with everything the
                // user entered.
                dialog.dismiss();
            }
        });
        // In edit mode the removed images are deleted as soon as the post is sent, without waiting
        // to learn whether it succeeded.
        if(editMode){
            firebaseInteract.deleteImages(detailsFrag.linksToDelete);

        }
    }



}
