/*
 * Stand-in for FirebaseUI Auth's sign-in result: a result Intent may carry an "error" message.
 */
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    private final Exception error;

    private IdpResponse(Exception error) {
        this.error = error;
    }

    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String message = data.getStringExtra("error");
        return new IdpResponse(message == null ? null : new Exception(message));
    }

    public Exception getError() {
        return error;
    }
}
