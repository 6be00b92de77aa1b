// Stand-in for Firebase Authentication: email/password accounts kept in memory; phone sign-in always fails (no SMS here).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StubTasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private static final Map<String, String> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.containsKey(email))
            return StubTasks.complete(null, new Exception("The email address is already in use by another account."));
        accounts.put(email, password);
        return signIn(email);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!accounts.containsKey(email))
            return StubTasks.complete(null, new Exception("There is no user record corresponding to this identifier. The user may have been deleted."));
        if (!accounts.get(email).equals(password))
            return StubTasks.complete(null, new FirebaseAuthInvalidCredentialsException("The password is invalid or the user does not have a password."));
        return signIn(email);
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        return StubTasks.complete(null, new FirebaseAuthInvalidCredentialsException("Phone sign-in is not available: no SMS code can be verified here."));
    }

    private Task<AuthResult> signIn(String email) {
        // The user is set at once and stays set even if the task then fails offline; the library
        // sets it only on success.
        currentUser = new FirebaseUser(email);
        return StubTasks.complete(new AuthResult(), null);
    }
}
