// Stand-in for Firebase Authentication's PhoneAuthCredential (phone sign-in is not available here).
package com.google.firebase.auth;

public class PhoneAuthCredential {
}
