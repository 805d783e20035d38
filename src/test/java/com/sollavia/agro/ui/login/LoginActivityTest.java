/*
 * Checks how LoginActivity handles each result of the sign-in screen it starts for a result. The
 * helper delivers that result after optionally signing a user in to FirebaseAuth, so the activity
 * finds a current user when the result arrives. A verified user is sent to MainActivity and
 * reported to the backend. An unverified user is held in a dialog. A cancelled sign-in shows a
 * toast built from the error extra, or a connection error when there is none.
 */
package com.sollavia.agro.ui.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.sollavia.agro.AppTest;
import com.sollavia.agro.R;
import com.sollavia.agro.ui.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {
    private LoginActivity login;
    private Intent signInScreen;

    /**
     * Setting up the activity starts the sign-in screen, whose intent is kept so that later
     * results can be delivered against it. The user id is formed as "uid-" plus the email, and a
     * null email skips the sign-in.
     */
    private void signInScreen(String email, boolean verified, int result, Intent data) {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signInScreen = shadowOf(login).getNextStartedActivityForResult().intent;
        if (email != null) FirebaseAuth.getInstance().signIn("uid-" + email, email, "Nueva", verified);
        shadowOf(login).receiveResult(signInScreen, result, data);
    }

    // A verified new user goes home and is reported to the backend.
    @Test
    public void verifiedUserGoesHomeAndIsReported() {
        signInScreen("nueva@campo.example", true, Activity.RESULT_OK, new Intent());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The backend learns about the new user asynchronously after navigation, so the test
        // polls.
        waitUntil(() -> backend.knowsUser("nueva@campo.example"));
    }

    // An unverified user gets the verification dialog and is signed out when it is dismissed.
    @Test
    public void unverifiedUserIsAskedToVerifyAndSignedOut() {
        signInScreen("nueva@campo.example", false, Activity.RESULT_OK, new Intent());
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The verification message names the address the user signed in with.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("nueva@campo.example"));
        // The user stays signed in while the dialog is showing, and is signed out only when it is
        // dismissed.
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitUntil(() -> FirebaseAuth.getInstance().getCurrentUser() == null);
        assertFalse(dialog.isShowing());
        // Dismissing the dialog starts the sign-in screen again with request code 88.
        assertEquals(88, shadowOf(login).getNextStartedActivityForResult().requestCode);
    }

    // A cancelled sign-in shows the connection error, a failed one its message.
    @Test
    public void failedSignInShowsError() {
        // A cancelled result with no data intent shows the connection error string.
        signInScreen(null, true, Activity.RESULT_CANCELED, null);
        assertEquals(login.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        // When the cancelled result carries an "error" extra, the toast shows that text instead.
        shadowOf(login).receiveResult(signInScreen, Activity.RESULT_CANCELED, new Intent().putExtra("error", "Sin red"));
        assertEquals("Sin red", ShadowToast.getTextOfLatestToast());
    }
}
