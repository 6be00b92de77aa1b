// Stand-in for Firebase Authentication's PhoneAuthProvider: no SMS can be sent here, so verification always fails.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider instance = new PhoneAuthProvider();

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity, final OnVerificationStateChangedCallbacks callbacks) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every call fails on a later main-looper turn and ignores all arguments; the
                // library sends an SMS.
                callbacks.onVerificationFailed(new Exception("Phone verification is not available: no SMS can be sent here."));
            }
        });
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationFailed(Exception e);
    }
}
