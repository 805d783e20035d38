/*
 * Stand-in for Firebase Authentication's user. Its ID token is the base64url form of the JSON
 * object {"uid", "email", "name"}, from which the backend stand-in knows the caller.
 */
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Holds fixed user fields; the photo URL is always null and no verification mail is sent, unlike
 * Firebase.
 */
public class FirebaseUser {
    private final String uid;
    private final String email;
    private final String displayName;
    private final boolean emailVerified;

    FirebaseUser(String uid, String email, String displayName, boolean emailVerified) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.emailVerified = emailVerified;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public Task<Void> sendEmailVerification() {
        return Tasks.forResult(null);
    }

    /**
     * Ignores forceRefresh, and the token is unsigned, unlike Firebase's signed JWT.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        JsonObject claims = new JsonObject();
        claims.addProperty("uid", uid);
        claims.addProperty("email", email);
        claims.addProperty("name", displayName);
        String token = Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return Tasks.forResult(new GetTokenResult(token));
    }
}
