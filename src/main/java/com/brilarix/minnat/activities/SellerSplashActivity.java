/*
 * Shows the seller splash with a translucent status bar, then after 1000 ms opens
 * SellerMainActivity and finishes itself, so Back does not return to the splash.
 */
package com.brilarix.minnat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.brilarix.minnat.R;

public class SellerSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_seller_splash);
        SplashActivity.makeStatusBarTranslucent(this);

        final Intent intent = new Intent(this,SellerMainActivity.class);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                finish();
            }
        },1000);
    }
}
