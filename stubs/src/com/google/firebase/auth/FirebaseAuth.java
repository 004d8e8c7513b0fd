// Stand-in for Firebase Authentication, which is not served here: accounts live in memory for the
// life of the process. Only the members the app calls.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Failures here are plain Exceptions, where Firebase raises FirebaseAuthException subclasses;
     * this stub also skips Firebase's weak-password check.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (passwords.containsKey(email)) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        passwords.put(email, password);
        return signIn();
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!password.equals(passwords.get(email))) {
            return Tasks.forException(new Exception("The email or password is incorrect."));
        }
        return signIn();
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        // No mail leaves this machine; like the real service, the answer does not tell whether an
        // account exists.
        return Tasks.forResult(null);
    }

    public void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signIn() {
        currentUser = new FirebaseUser();
        return Tasks.forResult(new AuthResult() {});
    }
}
