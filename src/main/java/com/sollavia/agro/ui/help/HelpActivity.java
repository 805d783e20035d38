/*
 * Support-contact screen that shares the app's navigation drawer and offers three ways to reach
 * support: a prefilled chat link, an email composer and the phone dialer. Each is started from a
 * card tap as an implicit intent. onCreate wires the toolbar, drawer toggle and drawer header,
 * then binds each card to a handler that only forwards to the matching intent builder. Drawer
 * choices either stay here, go back to the device list in a fresh task, or sign out of Firebase
 * and restart at login.
 */
package com.sollavia.agro.ui.help;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.sollavia.agro.R;
import com.sollavia.agro.ui.home.MainActivity;
import com.sollavia.agro.ui.login.LoginActivity;

public class HelpActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.contact_support);
        setSupportActionBar(toolbar);
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's menu icon to the drawer; syncState makes the icon match
        // the drawer's current open or closed state after setup.
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks the drawer entry at index 1 as current, so it depends on the menu's order putting
        // the help entry second.
        navigationView.getMenu().getItem(1).setChecked(true);
        // The auth state is handled once right away to fill the drawer header
        handleAuthState(FirebaseAuth.getInstance());
        final CardView whatsApp = findViewById(R.id.activity_help_whatsapp_card);
        whatsApp.setOnClickListener(this::onWhatsAppClicked);
        final CardView email = findViewById(R.id.activity_help_email_card);
        email.setOnClickListener(this::onEmailClicked);
        final CardView call = findViewById(R.id.activity_help_call_card);
        call.setOnClickListener(this::onCallClicked);
    }

    /**
     * The passed auth instance is not read; loadUserHeader fetches FirebaseAuth.getInstance()
     * itself.
     */
    private void handleAuthState(final FirebaseAuth firebaseAuth) {
        loadUserHeader();
    }

    private void onWhatsAppClicked(final View view) {
        openWhatsApp();
    }

    private void onEmailClicked(final View view) {
        sendEmail();
    }

    private void onCallClicked(final View view) {
        dialSupport();
    }

    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // shut.
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else super.onBackPressed();
    }

    @Override
    @SuppressWarnings("StatementWithEmptyBody")
    public boolean onNavigationItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        // Both branches that leave this screen clear the task and finish, so back cannot return
        // here or to any screen under it.
        if (id == R.id.nav_my_sensors) {
            final Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_help) {
        } else if (id == R.id.nav_logout) {
            final FirebaseAuth auth = FirebaseAuth.getInstance();
            auth.signOut();
            final Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
        // Every branch, including the empty one for the help entry already shown, ends by closing
        // the drawer; returning true shows the tapped item as selected.
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Fills the drawer header with the signed-in user's name, email and photo. Name and email
     * start as empty text, so with no user the header shows blank fields and no photo request is
     * made. The photo loads asynchronously, so the texts are set before it arrives.
     */
    private void loadUserHeader() {
        final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        final NavigationView navigationView = findViewById(R.id.nav_view);
        FirebaseUser user = firebaseAuth.getCurrentUser();
        String displayName = "";
        String email = "";
        final TextView name = navigationView.getHeaderView(0).findViewById(R.id.nav_header_name);
        final TextView emailView = navigationView.getHeaderView(0).findViewById(R.id.nav_header_email);
        final ImageView imageView = navigationView.getHeaderView(0).findViewById(R.id.nav_header_imageView);
        if (user != null) {
            displayName = user.getDisplayName();
            email = user.getEmail();
            Picasso.get().load(user.getPhotoUrl())
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The cast expects the drawable Picasso just placed in the view to be
                            // a BitmapDrawable.
                            final Bitmap imageBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                            final RoundedBitmapDrawable roundedBitmapDrawable
                                    = RoundedBitmapDrawableFactory.create(getResources(), imageBitmap);
                            roundedBitmapDrawable.setAntiAlias(true);
                            // Half of the longer side makes the rounded corners meet: a 120 by 120
                            // bitmap gets radius 60 and is drawn as a circle.
                            roundedBitmapDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(),
                                    imageBitmap.getHeight()) / 2.0f);
                            imageView.setImageDrawable(roundedBitmapDrawable);
                        }

                        @Override
                        public void onError(final Exception e) {
                            // On a failed load the view is cleared rather than left with an
                            // earlier picture.
                            imageView.setImageDrawable(null);
                        }
                    });
        }
        name.setText(displayName);
        emailView.setText(email);
    }

    /**
     * Builds a view intent for a chat link carrying the support number and a fixed message. Any
     * failure to start it, including no app able to open it, is caught and printed, so the tap
     * then has no visible effect.
     */
    private void openWhatsApp() {
        try {
            String text = "Necesito ayuda";
            String toNumber = "5491100000000";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + toNumber + "&text=" + text));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dialSupport() {
        final Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:+5493500000000"));
        // Without a dialer app, such as on a tablet, the tap does nothing.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * SENDTO with a bare mailto scheme matches only email apps; the recipient and subject travel
     * as extras instead of in the URI.
     */
    private void sendEmail() {
        /* Create the Intent */
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

/* Fill it with Data */
        emailIntent.setData(Uri.parse("mailto:"));
        String to = "support@agro.example";
        // EXTRA_EMAIL takes an array of addresses, hence the one-element array.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Ayuda");

        // Checking for a handler first avoids the ActivityNotFoundException that startActivity
        // would throw; with no email app the tap does nothing.
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(emailIntent);
        }
    }
}
