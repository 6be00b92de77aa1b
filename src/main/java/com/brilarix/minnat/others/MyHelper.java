/*
 * Groups helpers that screens call with their activity: Picasso image loads into views or callback
 * targets, storage permission checks and requests, picking a picture through the system chooser,
 * compressing and uploading a bitmap to Firebase Storage, a sign-in prompt, starting an Instamojo
 * payment and a short vibration. getIndexByString and vibrate are static and need no instance, and
 * showSignUpDialog uses the activity passed to it. Permission and picture results arrive in the
 * activity's callbacks under the request codes defined here.
 */
package com.brilarix.minnat.others;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.Spinner;

import com.brilarix.minnat.activities.EnterNumberActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import instamojo.library.InstamojoPay;
import instamojo.library.InstapayListener;

/**
 * Shared screen helpers. The constructor only keeps the activity, so it may run before the
 * activity has a context.
 */
public class MyHelper {
    /**
     * Public so activities can match it in onActivityResult.
     */
    public static final int PICK_PICTURE_REQUEST = 101;
    /**
     * Seen by callers only as the request code in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST = 102;
    // Picasso holds targets weakly; these stay referenced until their load ends.
    private static final ArrayList<Target> targets = new ArrayList<>();
    private final Activity activity;

    public MyHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null or empty link skips the load and leaves whatever the view already showed.
     */
    public void loadImage(ImageView imageView, String link) {
        if (link == null || link.isEmpty())
            return;
        Picasso.with(activity).load(link).into(imageView);
    }

    public void loadImage(final Target target, String link) {
        if (link == null || link.isEmpty())
            return;
        // Wraps the caller's target so the static list can drop the wrapper once loading ends, on
        // success or failure.
        Target holder = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                targets.remove(this);
                target.onBitmapLoaded(bitmap, from);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                targets.remove(this);
                target.onBitmapFailed(errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                target.onPrepareLoad(placeHolderDrawable);
            }
        };
        // Added before the load starts so the wrapper is already strongly held when Picasso takes
        // it.
        targets.add(holder);
        Picasso.with(activity).load(link).into(holder);
    }

    /**
     * The position whose text equals text, or 0 when there is none.
     */
    public static int getIndexByString(Spinner spinner, String text) {
        // For items "Small" and "Medium" with text "Medium" this returns 1; the match is exact and
        // case-sensitive on each item's toString.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(text))
                return i;
        }
        return 0;
    }

    public boolean hasAllNeededPermissions() {
        // Only read access to external storage is checked, matching what askPermissions requests.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void askPermissions() {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST);
    }

    public void showPermissionRequiredSnackBar() {
        Snackbar.make(activity.findViewById(android.R.id.content),
                "Allow storage access to pick pictures", Snackbar.LENGTH_LONG).show();
    }

    /**
     * The picture arrives in the activity's onActivityResult with request code PICK_PICTURE_REQUEST.
     */
    public void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, PICK_PICTURE_REQUEST);
    }

    /**
     * Uploads the bitmap as a JPEG under a new path on every call.
     */
    public void uploadThisPic(Bitmap bitmap, String name, OnFailureListener onFailureListener,
                              OnSuccessListener<UploadTask.TaskSnapshot> onSuccessListener) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 50 of 100 trades picture detail for a smaller upload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        // For name "shop" the object lands at images/shop_ followed by a random UUID and .jpg, so
        // two uploads with the same name never overwrite each other.
        FirebaseStorage.getInstance().getReference()
                .child("images")
                .child(name + "_" + UUID.randomUUID() + ".jpg")
                .putBytes(baos.toByteArray())
                .addOnFailureListener(onFailureListener)
                .addOnSuccessListener(onSuccessListener);
    }

    /**
     * Returns true as soon as one slot holds a bitmap; an empty array gives false.
     */
    public boolean isPicAttached(Bitmap[] bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null)
                return true;
        }
        return false;
    }

    /**
     * Uses the activity passed in, not the one kept by the constructor.
     */
    public void showSignUpDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Sign in required");
        builder.setMessage("Sign in or register to continue");
        builder.setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                activity.startActivity(new Intent(activity, EnterNumberActivity.class));
            }
        });
        // Cancel has no listener, so it only dismisses the dialog.
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    public void callInstamojoPay(String email, String phone, String amount, String purpose,
                                 String buyerName, InstapayListener listener) {
        JSONObject pay = new JSONObject();
        // If a put fails, the error is printed and the payment still starts with the fields put so
        // far.
        try {
            pay.put("email", email);
            pay.put("phone", phone);
            pay.put("amount", amount);
            pay.put("purpose", purpose);
            pay.put("name", buyerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The library reports the payment result to the given listener.
        new InstamojoPay().start(activity, pay, listener);
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 100 ms.
        vibrator.vibrate(100);
    }
}
