package com.brilarix.minnat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.brilarix.minnat.FirebaseInteract;
import com.brilarix.minnat.R;
import com.brilarix.minnat.others.Data;
import com.brilarix.minnat.pojo.UserObject;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Scans a provider's QR code ("provider:<number>") and chooses that provider as
 * SelectServiceProviderActivty's Select does.
 */
public class ScanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Scan QR code");

        new IntentIntegrator(this).setPrompt("Scan your service provider's QR code").initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        String code = result.getContents();
        if (code == null) {
            failed("Scan cancelled");
        } else if (!code.startsWith("provider:")) {
            failed("Not a Minnat service provider code");
        } else {
            final String number = code.substring("provider:".length());
            new FirebaseInteract(this).fetchUserDetails(number, new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    UserObject provider = documentSnapshot.exists() ? documentSnapshot.toObject(UserObject.class) : null;
                    if (provider == null || !provider.getServiceProvider())
                        failed("No service provider found for this code");
                    else
                        selectServiceProvider(number, provider);
                }
            });
        }
    }

    private void selectServiceProvider(String number, final UserObject provider) {
        Data.setServiceProvider(provider, getApplicationContext());
        final String shopName = provider.getServiceProviderDetails().getShopName();
        if (FirebaseInteract.userObject != null) {
            FirebaseInteract.userObject.setMyServiceProviderName(shopName);
            FirebaseInteract.userObject.setMyServiceProviderId(number);
            new FirebaseInteract(this).saveUser(FirebaseInteract.userObject, new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    openMainActivity(shopName);
                }
            });
        } else {
            openMainActivity(shopName);
        }
    }

    private void openMainActivity(String shopName) {
        Toast.makeText(this, shopName + " is now your service provider", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void failed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }
}
