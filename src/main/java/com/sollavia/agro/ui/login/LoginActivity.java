/*
 * Entry screen: shows a splash layout, starts analytics and crash reporting, and signs the user in
 * through FirebaseUI with email or Google providers. A user who is already signed in goes straight
 * to onAuthenticated. After sign-in the result comes back to onActivityResult, which requires a
 * verified email. Unverified users are sent a verification email and shown a dialog whose
 * dismissal signs them out and restarts sign-in. Failed or cancelled sign-in shows a toast and
 * retries after five seconds. onAuthenticated reports data for the user, opens MainActivity and
 * finishes this activity.
 */
package com.sollavia.agro.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.sollavia.agro.R;
import com.sollavia.agro.data.repository.DeviceRepository;
import com.sollavia.agro.messaging.MessagingService;
import com.sollavia.agro.ui.home.MainActivity;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseAnalytics.getInstance(this);
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.splash);

        // Routes Timber calls, such as the Timber.d in the device list adapter, to logcat.
        Timber.plant(new Timber.DebugTree());

        startSignIn();
    }

    private void startSignIn() {

        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            List<AuthUI.IdpConfig> providers = Arrays.asList(
                    new AuthUI.IdpConfig.EmailBuilder().build(),
                    new AuthUI.IdpConfig.GoogleBuilder().build());

            // Request code 88 must match the check in onActivityResult; Smart Lock is turned off,
            // so credentials are not saved or restored automatically.
            startActivityForResult(
                    AuthUI.getInstance().createSignInIntentBuilder()
                            .setAvailableProviders(providers)
                            .setIsSmartLockEnabled(false)
                            .setLogo(R.drawable.logo)
                            .build(), 88);
        } else {
            // Already signed in
            onAuthenticated();
        }
    }

    private void onAuthenticated() {
        // Identify the signed-in user in crash reports.
        setCrashlyticsUser();
        MessagingService.reportSavedToken(this);
        new DeviceRepository(this).reportUser();

        Intent intent = new Intent(this, MainActivity.class);
        // With both flags set, an existing MainActivity in the task is brought forward, with the
        // activities above it cleared, instead of a second instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(0, 0);
        // Finishing removes the login screen from the back stack, so Back from MainActivity does
        // not return here.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 88) {
            // FirebaseUI gives a null response when the user leaves the sign-in flow with Back.
            IdpResponse response = IdpResponse.fromResultIntent(data);

            if (resultCode == RESULT_OK) {

                // Successfully signed in
                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

                // If no current user is found, this branch takes no further action and sign-in is
                // not restarted.
                if(firebaseUser != null) {
                    if (!firebaseUser.isEmailVerified()) {
                        // The listener is tied to this activity, so the Tasks API drops it if the
                        // activity stops before the send completes.
                        firebaseUser.sendEmailVerification()
                                .addOnCompleteListener(this, task -> showVerificationResult(firebaseUser, task));
                    } else {
                        onAuthenticated();
                    }
                }

            } else {

                // The default message is kept when there is no response or no error in it, for
                // example on cancellation.
                String errorMessage = getResources().getString(R.string.connection_error);

                if(response != null && response.getError() != null)
                    errorMessage = response.getError().getLocalizedMessage();

                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();

                // The Handler is created on the main thread, so startSignIn runs there five
                // seconds later and brings the sign-in screen back.
                new Handler().postDelayed(this::startSignIn, 5000);
            }
        }
    }

    /**
     * Both branches end the same way: any dismissal, including the OK button, runs the dismiss
     * listener, which calls signOut() and then restarts sign-in.
     */
    private void showVerificationResult(FirebaseUser firebaseUser, Task task) {

        if (task.isSuccessful()) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(getString(R.string.verify_your_email));
            // The user's email fills the placeholder in the string resource.
            alertDialog.setMessage(String.format(getString(R.string.verification_link_sent_to), firebaseUser.getEmail()));
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                    (dialog, which) -> {
                        dialog.dismiss();
                    });

            alertDialog.setOnDismissListener(dialog -> {
                FirebaseAuth.getInstance().signOut();
                startSignIn();
            });
            alertDialog.show();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(getString(R.string.error));
            alertDialog.setMessage(String.format(getString(R.string.cannot_send_verification_link_to), firebaseUser.getEmail()));
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                    (dialog, which) -> {
                        dialog.dismiss();
                    });

            alertDialog.setOnDismissListener(dialog -> {
                FirebaseAuth.getInstance().signOut();
                startSignIn();
            });
            alertDialog.show();
        }
    }

    private void setCrashlyticsUser() {
        // Assumes a signed-in user; this is only reached from onAuthenticated, which runs only
        // when a current user exists.
        Crashlytics.setUserIdentifier(FirebaseAuth.getInstance().getCurrentUser().getUid());
        Crashlytics.setUserEmail(FirebaseAuth.getInstance().getCurrentUser().getEmail());
        Crashlytics.setUserName(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
    }
}
