// Stand-in for Firebase Authentication's AuthResult: what a finished sign-in gives.
package com.google.firebase.auth;

public class AuthResult {
}
