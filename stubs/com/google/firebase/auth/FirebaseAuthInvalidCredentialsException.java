// Stand-in for Firebase Authentication's FirebaseAuthInvalidCredentialsException.
package com.google.firebase.auth;

/**
 * Extends Exception directly, not FirebaseAuthException, and carries no error code.
 */
public class FirebaseAuthInvalidCredentialsException extends Exception {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
