/*
 * Home screen listing the signed-in user's devices. MainViewModel supplies the device list as
 * LiveData, which onCreate observes into DeviceListAdapter; showDevices picks between the list and
 * an empty-state layout and stops the pull-to-refresh spinner. The adapter calls back through
 * SensorClickListener to open sensor details, device settings, a delete menu or a rename dialog.
 * Adding a device starts the QR screen for a result under request code 77, and a returned token
 * goes to the view model. The rename dialog runs on a shared ModifyDeviceObject LiveData, and its
 * save step waits for a saved result before closing.
 */
package com.sollavia.agro.ui.home;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.sollavia.agro.R;
import com.sollavia.agro.data.model.Device;
import com.sollavia.agro.data.model.ModifyDeviceObject;
import com.sollavia.agro.data.repository.DeviceRepository;
import com.sollavia.agro.ui.addDeviceWithQR.AddDeviceWithQR;
import com.sollavia.agro.ui.help.HelpActivity;
import com.sollavia.agro.ui.login.LoginActivity;
import com.sollavia.agro.ui.sensor.SensorDetailsActivity;
import com.sollavia.agro.ui.settings.SettingsActivity;

import java.util.List;

import timber.log.Timber;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        DeviceListAdapter.SensorClickListener {

    /**
     * Empty-state layout shown instead of the list when the per-user flag read by hasSavedDevices
     * is false.
     */
    private ConstraintLayout noDevicesLayout;
    private RecyclerView recyclerView;
    /**
     * Receives every list the view model emits; it is only assigned if its constructor does not
     * throw.
     */
    private DeviceListAdapter adapter;
    private MainViewModel viewModel;
    /**
     * Its spinner is turned on by refreshDevices and turned off in showDevices.
     */
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        swipeRefresh = findViewById(R.id.activity_main_swiperefresh);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks the drawer entry at index 0 as current, relying on the device list being first in
        // the menu.
        navigationView.getMenu().getItem(0).setChecked(true);
        // The auth state is handled once right away to fill the drawer header
        handleAuthState(FirebaseAuth.getInstance());

        noDevicesLayout = findViewById(R.id.activity_main_no_devices_layout);
        final Button scanQrButton = findViewById(R.id.activity_main_scan_qr_button);
        scanQrButton.setOnClickListener(this::onScanQrClicked);
        final Button getSensorButton = findViewById(R.id.activity_main_get_sensor_button);
        getSensorButton.setOnClickListener(this::onGetSensorClicked);
        recyclerView = findViewById(R.id.activity_main_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // If the adapter cannot be built, the error is logged at debug level and the activity is
        // asked to finish.
        try {
            adapter = new DeviceListAdapter(this);
        } catch (final Exception ex) {
            Timber.d(ex);
            finish();
        }
        recyclerView.setAdapter(adapter);
        // The view model is scoped to this activity, so the same instance and its repository
        // survive a rotation.
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        // Observing with the activity as owner delivers lists only while it is started and drops
        // the observer when it is destroyed.
        viewModel.getDevices().observe(this, list -> showDevices(list));
        swipeRefresh.setOnRefreshListener(() -> refreshDevices());
    }

    private void handleAuthState(final FirebaseAuth firebaseAuth) {
        loadUserHeader();
    }

    private void onScanQrClicked(final View view) {
        openAddDevice();
    }

    private void onGetSensorClicked(final View view) {
        contactToGetSensor();
    }

    /**
     * Which view is shown comes from the stored flag, not from the list: with the flag false the
     * empty-state layout appears even if the list has items. The adapter receives the list either
     * way, and each delivery ends any refresh spinner.
     */
    private void showDevices(final List<Device> list) {
        if (!hasSavedDevices()) {
            noDevicesLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noDevicesLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapter.setDevices(list);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Reads a boolean from the private preferences file named "_" under the current user's uid,
     * defaulting to false. It expects a signed-in user, since the uid is read straight from
     * getCurrentUser().
     */
    private boolean hasSavedDevices() {
        String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        SharedPreferences settings = getSharedPreferences("_", MODE_PRIVATE);
        return settings.getBoolean(userId, false);
    }

    /**
     * Tries the chat link with the resource message first; if starting it throws, it falls back to
     * opening the dialer with the support number.
     */
    private void contactToGetSensor() {
        try {
            final String text = getString(R.string.want_to_get_sensor);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String phoneNumberWithCountryCode = "5491100000000";
            intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + phoneNumberWithCountryCode + "&text=" + text));
            startActivity(intent);

        } catch (final Exception ex) {
            final Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:+5493500000000"));
            startActivity(intent);
        }
    }

    /**
     * Asks a fresh repository for devices without observing what it returns, then shows the
     * spinner; the spinner only stops when showDevices handles the next list from the view model.
     */
    private void refreshDevices() {
        final DeviceRepository repository = new DeviceRepository(this);
        repository.getDevices();
        swipeRefresh.setRefreshing(true);
    }

    /**
     * Same header filling as on the help screen: empty name and email when signed out, otherwise
     * texts set at once and the photo loaded later and rounded on success.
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
                            final Bitmap imageBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                            final RoundedBitmapDrawable roundedBitmapDrawable
                                    = RoundedBitmapDrawableFactory.create(getResources(), imageBitmap);
                            roundedBitmapDrawable.setAntiAlias(true);
                            // For a square bitmap of side 96 the radius is 48, so the photo is
                            // drawn as a circle.
                            roundedBitmapDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(),
                                    imageBitmap.getHeight()) / 2.0f);
                            imageView.setImageDrawable(roundedBitmapDrawable);
                        }

                        @Override
                        public void onError(final Exception e) {
                            imageView.setImageDrawable(null);
                        }
                    });
        }
        name.setText(displayName);
        emailView.setText(email);
    }

    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_add_sensor) {
            // The add-sensor action opens the same QR flow as the empty-state button; other items
            // fall through to the default handling.
            openAddDevice();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openAddDevice() {
        final Intent intent = new Intent(this, AddDeviceWithQR.class);
        // Request code 77 is the value onActivityResult checks to pick up the scanned token.
        startActivityForResult(intent, 77);
    }

    /**
     * Opens the rename dialog for one device. Old modify objects are cleared first, then a new one
     * seeded with the device's token, name and description is saved, and the dialog follows the
     * view model's modify data from then on.
     */
    @Override
    public void onDeviceSettingsRequested(final Device device) {
        viewModel.clearModifyDevices();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_modify_device, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.show();

        // The tag must be set before the observer below is added, because updateModifyDialog
        // compares it with false on every emission and the first emission fills the name field.
        dialogView.findViewById(R.id.dialog_modify_device_name).setTag(false);

        final ModifyDeviceObject modifyObject = new ModifyDeviceObject();
        modifyObject.setDeviceId(device.getToken());
        modifyObject.setDeviceName(device.getName());
        modifyObject.setDeviceDescription(device.getDescription());
        viewModel.saveModifyDeviceObject(modifyObject);
        // A new observer is added each time the dialog opens. It is bound to the activity, and
        // removed when the dialog is dismissed.
        final LiveData<ModifyDeviceObject> modifyLiveData = viewModel.getModifyDevice();
        modifyLiveData.observe(this, modifyDeviceObject -> updateModifyDialog(dialogView, modifyDeviceObject));
        dialog.setOnDismissListener(d -> modifyLiveData.removeObservers(this));

        final View addButton = dialogView.findViewById(R.id.dialog_modify_device_add_button);
        // The buttons are wired after the dialog is shown; their views already exist because the
        // layout was inflated before the builder used it.
        addButton.setOnClickListener(v -> bindModifySave(dialogView, dialog, v));
        final View cancelButton = dialogView.findViewById(R.id.dialog_modify_device_cancel_button);
        cancelButton.setOnClickListener(v -> dismissDialog(dialog, v));
    }

    /**
     * Applies one modify snapshot to the dialog: add button state, progress bar and name error;
     * null snapshots are ignored. INVISIBLE rather than GONE keeps the bar's space so the layout
     * does not shift.
     */
    private void updateModifyDialog(final View dialogView, final ModifyDeviceObject modifyObject) {
        if (modifyObject != null) {
            final View button = dialogView.findViewById(R.id.dialog_modify_device_add_button);
            button.setEnabled(modifyObject.shouldEnableAddButton());

            final View progressBar = dialogView.findViewById(R.id.dialog_modify_device_progressBar);
            progressBar.setVisibility(modifyObject.getShowProgressBar() ? View.VISIBLE : View.INVISIBLE);

            final TextInputLayout name = dialogView.findViewById(R.id.dialog_modify_device_name);
            name.setError(modifyObject.getNameError());
            name.setErrorEnabled(modifyObject.getHasNameError());

            // The tag marks whether the text field was already filled and watched
            if (dialogView.findViewById(R.id.dialog_modify_device_name).getTag().equals(false)) {
                // Only the first snapshot sets the text and adds the watcher. Without the tag,
                // each later emission would reset the text and stack another watcher, and setText
                // itself fires afterTextChanged.
                name.getEditText().setText(modifyObject.getDeviceName());
                name.getEditText().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

                    }

                    @Override
                    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

                    }

                    @Override
                    public void afterTextChanged(final Editable s) {
                        // Each edit writes into the snapshot that was current when the watcher was
                        // added and saves it, which is how typed names reach the button and error
                        // state.
                        modifyObject.setDeviceName(s.toString());
                        viewModel.saveModifyDeviceObject(modifyObject);
                    }
                });
                // Flipping the tag to true ends the one-time setup for this dialog; a new dialog
                // starts again from false.
                dialogView.findViewById(R.id.dialog_modify_device_name).setTag(true);
            }

        }
    }

    /**
     * Runs when the add button is tapped. It shows progress and disables the button at once, then
     * waits for the current modify snapshot, marks it sent and not yet returned, saves it, and
     * hands over to a result observer.
     */
    private void bindModifySave(final View dialogView, final AlertDialog dialog, final View v) {
        dialogView.findViewById(R.id.dialog_modify_device_progressBar).setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.dialog_modify_device_add_button).setEnabled(false);
        final LiveData<ModifyDeviceObject> liveData = viewModel.getModifyDevice();
        // An anonymous class is used instead of a lambda so that this inside it is the observer
        // itself, which removeObserver needs; in a lambda this would be the activity.
        liveData.observe(MainActivity.this, new Observer<ModifyDeviceObject>() {
            @Override
            public void onChanged(@Nullable final ModifyDeviceObject modifyDeviceObject) {
                onModifyResult(modifyDeviceObject);
            }

            void onModifyResult(final ModifyDeviceObject modifyDeviceObject) {
                if (modifyDeviceObject != null) {
                    // The returned and sent flags are set before saving, so the stored snapshot
                    // records that this save has been sent.
                    modifyDeviceObject.setReturned(false);
                    modifyDeviceObject.setSent(true);
                    viewModel.saveModifyDeviceObject(modifyDeviceObject);
                    final LiveData<ModifyDeviceObject> resultLiveData = viewModel.observeModifyDevice(MainActivity.this);
                    resultLiveData.observe(MainActivity.this, modifyResult -> onSaveResult(dialog, resultLiveData, modifyResult));
                    // Removing itself after the first non-null value means one tap sends one save,
                    // and later emissions of the same data do not send it again.
                    liveData.removeObserver(this);
                }
            }

            private void onSaveResult(final AlertDialog dialog, final LiveData<ModifyDeviceObject> resultLiveData, final ModifyDeviceObject modifyResult) {
                // The dialog closes only after a result reports it as saved. Any other result
                // leaves it open.
                // A closed dialog or a saved result ends this save's observer.
                if (!dialog.isShowing()) {
                    // removeObservers drops every observer this activity has on resultLiveData,
                    // not only this one.
                    resultLiveData.removeObservers(MainActivity.this);
                    return;
                }
                if (modifyResult != null && modifyResult.isSaved()) {
                    resultLiveData.removeObservers(MainActivity.this);
                    // Asks the view model for the device list again before closing the dialog.
                    viewModel.getDevices();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Static since it only touches the dialog; the view argument matches the click listener
     * signature.
     */
    private static void dismissDialog(final AlertDialog dialog, final View v) {
        dialog.dismiss();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        // Handle navigation view item clicks here.
        final int id = item.getItemId();

        // The device-list entry does nothing because this is that screen. Help is started on top
        // so back returns here, while logout signs out and clears the whole task before showing
        // login.
        if (id == R.id.nav_my_sensors) {
        } else if (id == R.id.nav_help) {
            final Intent intent = new Intent(this, HelpActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_logout) {
            final FirebaseAuth auth = FirebaseAuth.getInstance();
            auth.signOut();
            final Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Opens sensor details with the device and sensor ids as int extras plus a flag marking this
     * caller; the key strings must match what that screen reads.
     */
    @Override
    public void onSensorSelected(final int deviceId, final int sensorId) {
        final Intent intent = new Intent(this, SensorDetailsActivity.class);
        intent.putExtra("sensor", sensorId);
        intent.putExtra("deviceid", deviceId);
        intent.putExtra("calledbymain", true);
        startActivity(intent);
    }

    @Override
    public void onDeviceSelected(final Device device) {
        // A one-entry options list, so index 0 in onDeleteOptionSelected always means delete.
        final CharSequence[] items = {getString(R.string.delete_device)};
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, (dialog, item) -> onDeleteOptionSelected(device, dialog, item))
                .setTitle(device.getName())
                .setNegativeButton("Cancelar", (dialog, item) -> closeDialog(dialog, item));
        // The dialog is created, not shown, first, so its list view exists and can get a gray
        // one-pixel divider before display.
        final AlertDialog alert = builder.create();
        final ListView listView = alert.getListView();
        listView.setDivider(new ColorDrawable(Color.GRAY));
        listView.setDividerHeight(1);
        alert.show();
    }

    private void onDeleteOptionSelected(final Device device, final DialogInterface dialog, final int item) {
        // Any other index is ignored; the device is removed by its token, not its numeric id.
        if (item == 0) {
            deleteDevice(device.getToken());
        }
    }

    private static void closeDialog(final DialogInterface dialog, final int item) {
        dialog.dismiss();
    }

    @Override
    public void onDeviceIdSelected(final int deviceId) {
        // The numeric id travels under the key deviceToken.
        final Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("deviceToken", deviceId);
        startActivity(intent);
    }

    private void deleteDevice(final String token) {
        viewModel.deleteDevice(token);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a successful return for request 77 that carries a token adds a device; cancelled or
        // token-less results are dropped.
        if (requestCode == 77) {
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("token")) {
                    viewModel.addDevice(data.getStringExtra("token"));
                }
            }
        }
    }
}
