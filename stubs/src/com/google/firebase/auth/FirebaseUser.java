// Stand-in for Firebase Authentication's signed-in user (see FirebaseAuth in this folder); the app
// only checks whether there is one.
package com.google.firebase.auth;

/**
 * Unlike Firebase's FirebaseUser, has no getUid, getEmail or other accessors.
 */
public class FirebaseUser {
    FirebaseUser() {
    }
}
