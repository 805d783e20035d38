/*
 * Stand-in for Firebase Authentication, which is not served for this support-library app. It
 * holds the signed-in user; signing in happens in the sign-in service's own screens, which are not
 * rebuilt here, so a run or a test signs a user in with signIn.
 */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * Does what a finished sign-in screen does: makes this user the current one.
     */
    public FirebaseUser signIn(String uid, String email, String displayName, boolean emailVerified) {
        currentUser = new FirebaseUser(uid, email, displayName, emailVerified);
        return currentUser;
    }
}
