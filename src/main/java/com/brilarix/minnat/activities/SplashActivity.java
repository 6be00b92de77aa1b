/*
 * Entry splash that decides where the app starts. For a signed-in Firebase user it fetches the
 * user document by email and stores it in FirebaseInteract.userObject. It then routes to
 * MainActivity if a service provider name is set, or to provider selection if not. Without a
 * signed-in user, a locally cached service provider leads straight to MainActivity; otherwise the
 * splash overlay hides and reveals the intro pager, whose get-started button opens provider
 * selection. It also supplies the status-bar helper that other splash screens call.
 */
package com.brilarix.minnat.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.adapters.SplashScreenPagerAdapter;
import com.brilarix.minnat.others.Data;
import com.brilarix.minnat.pojo.UserObject;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;

public class SplashActivity extends AppCompatActivity {

    /**
     * Sets the translucent status flag on API 21 and up; on older versions it does nothing.
     */
    public static void makeStatusBarTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        makeStatusBarTranslucent(this);
        ((ViewPager) findViewById(R.id.intro_pager)).setAdapter(new SplashScreenPagerAdapter(getSupportFragmentManager()));

        final View v = findViewById(R.id.splash);
        ImageView logo = findViewById(R.id.logo);
        TextView shopname = findViewById(R.id.shopname);
        // A provider cached by Data brands the splash with a shop image and its shop name.
        UserObject userObject = Data.getServiceProvider(getApplicationContext());
        if(userObject != null) {
            logo.setImageResource(R.drawable.shopkeeper4);

            shopname.setText(userObject.getServiceProviderDetails().getShopName());
            shopname.setVisibility(View.VISIBLE);
        }

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null) {
            // Keeps the overlay visible while the user document loads.
            v.setVisibility(View.VISIBLE);
            new FirebaseInteract(SplashActivity.this).fetchUserDetails(user.getEmail(), new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    // Sets the global user that other screens read, such as the remove action on
                    // ServiceProviderPage.
                    FirebaseInteract.userObject = documentSnapshot.toObject(UserObject.class);
                    if (FirebaseInteract.userObject.getMyServiceProviderName() != null) {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    }else {
                        startActivity(new Intent(SplashActivity.this, SelectServiceProviderActivty.class));
                    }
                    finish();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Without the user's details the intro and its get-started button show.
                    v.setVisibility(View.GONE);
                }
            });
        }
        else {
            // With no signed-in user and no cached provider, the overlay is hidden so the intro
            // pager is shown.
            if (Data.getServiceProvider(getApplicationContext()) == null) {
                v.setVisibility(View.GONE);
                return;
            }
            // Unlike the signed-in path, this one does not call finish.
            startActivity(new Intent(SplashActivity.this,MainActivity.class));
        }
    }

    /**
     * Opens provider selection from the intro.
     */
    public void getStarted(View view) {
        Intent intent = new Intent(this, SelectServiceProviderActivty.class);

        startActivity(intent);
    }
}
