/*
 * Form for creating or editing a product listing, with six text fields and four image slots.
 * Tapping a slot checks permissions and opens a content picker. onActivityResult then decodes the
 * chosen image, stores it in bitmaps at the tapped slot and shows a scaled preview. In edit mode,
 * fillValues copies the static NewSellerListingActivity.productListing into the fields and slots.
 * Replacing a slot that held an uploaded image records its link in linksToDelete and removes it
 * from that listing.
 */
package com.brilarix.minnat.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brilarix.minnat.R;
import com.brilarix.minnat.activities.NewSellerListingActivity;
import com.brilarix.minnat.others.MyHelper;
import com.brilarix.minnat.pojo.ProductListing;

import java.io.IOException;
import java.util.ArrayList;

public class SellerFillDetailsFrag extends Fragment{

    /**
     * Four slots; index i here matches index i in bitmaps and slotLinks.
     */
    private ImageView[] imgs=new ImageView[4];
    public int uploadImageIndex;
    /**
     * The full-size image picked for each slot, or null where no new image was picked.
     */
    public Bitmap[] bitmaps=new Bitmap[4];
    public EditText inputName, inputDesc, inputOtherFeatures, inputSpecs, inputKeywords, inputVideoLink;
    private static final int PICK_IMAGE_REQUEST = 12;
    private MyHelper helper;
    /**
     * Slot tapped last, set before the picker opens, so the result lands in the right slot.
     */
    private int imgClickedId;
    private View view;
    /**
     * Links of replaced uploaded images; the contains check in setImageOnView adds each link at
     * most once.
     */
    public ArrayList<String> linksToDelete=new ArrayList<>();
    /**
     * The listing's links as they were per slot when the form was filled.
     */
    private ArrayList<String> slotLinks=new ArrayList<>();

    public SellerFillDetailsFrag() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view=inflater.inflate(R.layout.fragment_seller_fill_details, container, false);
        findViews();
        helper=new MyHelper(getActivity());
        // Permissions are requested up front, and handleImageClick asks again if they are still
        // missing when a slot is tapped.
        helper.askPermissions();
        if(NewSellerListingActivity.editMode)
            fillValues();
        return view;
    }

    private void fillValues() {
        ProductListing pl=NewSellerListingActivity.productListing;
        inputName.setText(""+pl.getName());
        inputDesc.setText(""+pl.getDesc());
        inputOtherFeatures.setText(""+pl.getOtherFeatures());
        inputSpecs.setText(""+pl.getSpecs());
        inputKeywords.setText(""+pl.getKeywords());
        inputVideoLink.setText(""+pl.getVideoLink());
        // A copy, so that removals from the listing's own links never shift it; slot i keeps its
        // original link.
        slotLinks=new ArrayList<>(pl.getLinks());

        // The listing must hold at most four links, one for each entry in imgs.
        for(int i=0;i<NewSellerListingActivity.productListing.getLinks().size();i++)
        {
            new MyHelper(getActivity()).loadImage(imgs[i], NewSellerListingActivity.productListing.getLinks().get(i));
            removePadding(imgs[i]);
        }
    }


    private void findViews()
    {
        inputName=view.findViewById(R.id.input_name);
        inputDesc=view.findViewById(R.id.input_desc);
        inputOtherFeatures=view.findViewById(R.id.input_other_features);
        inputSpecs=view.findViewById(R.id.input_specs);
        inputKeywords=view.findViewById(R.id.input_keywords);
        inputVideoLink=view.findViewById(R.id.input_video_link);

        imgs[0]= view.findViewById(R.id.img1);
        imgs[1]= view.findViewById(R.id.img2);
        imgs[2]= view.findViewById(R.id.img3);
        imgs[3]= view.findViewById(R.id.img4);

        // Each slot gets its own listener holding its fixed index.
        imgs[0].setOnClickListener(getListener(0));
        imgs[1].setOnClickListener(getListener(1));
        imgs[2].setOnClickListener(getListener(2));
        imgs[3].setOnClickListener(getListener(3));
    }

    private View.OnClickListener getListener(final int i)
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleImageClick(i);

            }
        };
    }

    /**
     * Without permissions, imgClickedId is left as it was and no picker opens.
     */
    public void handleImageClick(int i)
    {
        if (helper.hasAllNeededPermissions()) {
            imgClickedId=i;
            selectPicture();
        } else {
            helper.askPermissions();
            helper.showPermissionRequiredSnackBar();
        }
    }

    private void selectPicture() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or one with no data, leaves the slot unchanged.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            Uri imgUri = data.getData();
            try {
                // Decodes the full image; an IOException only shows a toast and the slot stays as
                // it was.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imgUri);
                Log.d("Bitmap",String.valueOf(bitmap));
                setImageOnView(bitmap);
            } catch (IOException e) {
                Toast.makeText(getContext(),"Oops! Something went wrong",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    public void setImageOnView(Bitmap bitmap)
    {
        // 150dp on a density of 2.0 gives 300 px. Only the preview is scaled; bitmaps keeps the
        // full image.
        float px=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,150,getResources().getDisplayMetrics());
        // The preview is square, px by px, whatever the source aspect ratio.
        imgs[imgClickedId].setImageBitmap(Bitmap.createScaledBitmap(bitmap,(int)px,(int)px,true));
        bitmaps[imgClickedId]=bitmap;
        removePadding(imgs[imgClickedId]);

        // Replacing a slot that already holds an uploaded link queues that link for deletion and
        // takes it out of the listing, found by the link since earlier removals shift the list.
        if(NewSellerListingActivity.editMode && slotLinks.size()>imgClickedId && !linksToDelete.contains(slotLinks.get(imgClickedId)))
        {
            // For example, slotLinks [a,b,c]: replacing slot 0 removes a, leaving [b,c]; replacing
            // slot 2 then finds c at index 1 and removes it.
            String link=slotLinks.get(imgClickedId);
            linksToDelete.add(link);
            NewSellerListingActivity.productListing.removeLinkAt(NewSellerListingActivity.productListing.getLinks().indexOf(link));
        }

    }

    /**
     * Once a slot holds an image, the placeholder padding is dropped and the image is cropped to
     * fill the view.
     */
    private void removePadding(ImageView imageView)
    {
        imageView.setPadding(0,0,0,0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
