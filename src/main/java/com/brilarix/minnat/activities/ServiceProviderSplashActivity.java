/*
 * Shows the service-provider splash with a translucent status bar. After a one-second delay posted
 * through a Handler, it opens ServiceProviderMainActivity and finishes, so Back does not return to
 * the splash.
 */
package com.brilarix.minnat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.brilarix.minnat.R;

public class ServiceProviderSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_provider_splash);
        SplashActivity.makeStatusBarTranslucent(this);

        final Intent intent = new Intent(this, ServiceProviderMainActivity.class);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                finish();
            }
        }, 1000);
    }
}
