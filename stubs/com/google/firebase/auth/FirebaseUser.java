// Stand-in for Firebase Authentication's com.google.firebase.auth.FirebaseUser.
package com.google.firebase.auth;

/**
 * The signed-in user, known here by the custom token it signed in with.
 */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
