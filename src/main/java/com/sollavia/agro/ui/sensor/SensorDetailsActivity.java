/*
 * Shows one sensor's stored state history as a paged, pull-to-refreshable list, with a navigation
 * drawer and a notification toggle in the options menu. The device and sensor ids come from intent
 * extras. The device name, the sensor and the state list are observed as LiveData from
 * SensorViewModel, and the sensor and states are passed to SensorListAdapter. Scrolling near the
 * end of the list requests further pages of 30 states, offset by how many states the adapter
 * already holds. The loading and allLoaded flags gate these requests: the state observers clear
 * loading, and the repository's last-item callbacks set allLoaded. Pull-to-refresh deletes the
 * stored states through the view model and requests the first page again.
 */
package com.sollavia.agro.ui.sensor;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.sollavia.agro.R;
import com.sollavia.agro.data.model.Device;
import com.sollavia.agro.data.model.Sensor;
import com.sollavia.agro.data.model.SensorState;
import com.sollavia.agro.ui.help.HelpActivity;
import com.sollavia.agro.ui.home.MainActivity;
import com.sollavia.agro.ui.login.LoginActivity;

import java.util.List;

public class SensorDetailsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private int deviceId, sensorId;
    private SensorViewModel viewModel;
    private Sensor sensor;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SensorListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * loading keeps a second page request from starting while one is pending. allLoaded stops
     * paging once a repository callback reports the last item, until a pull-to-refresh.
     */
    private boolean loading = false;
    private boolean allLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_details);

        // Both extras default to -1 when absent, and either one missing makes the activity call
        // finish().
        deviceId = getIntent().getIntExtra("deviceid", -1);
        sensorId = getIntent().getIntExtra("sensor", -1);
        if (deviceId < 0 || sensorId < 0) {
            finish();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        swipeRefreshLayout = findViewById(R.id.activity_sensor_swiperefreshlayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // The spinner stays visible until the first state list reaches onStatesLoaded.
        swipeRefreshLayout.setRefreshing(true);

        viewModel = ViewModelProviders.of(this).get(SensorViewModel.class);

        viewModel.getDevice(deviceId).observe(this, this::showDeviceName);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks the first drawer entry as the current screen.
        navigationView.getMenu().getItem(0).setChecked(true);

        onAuthChanged(FirebaseAuth.getInstance());

        recyclerView = findViewById(R.id.activity_sensor_recyclerview);
        layoutManager = new LinearLayoutManager(SensorDetailsActivity.this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SensorListAdapter(SensorDetailsActivity.this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(scrollListener);

        // Each sensor emission updates the adapter's row text and rebuilds the menu so the correct
        // notification item is shown.
        viewModel.getSensor(sensorId).observe(this, this::showSensor);

        // Requests the first page through the view model's default offset 0 and limit 30;
        // markEndReached sets allLoaded once the repository reports the last item, which stops
        // scroll paging.
        viewModel.loadSensorStates(sensorId, this::markEndReached).observe(this, this::onStatesLoaded);

        swipeRefreshLayout.setOnRefreshListener(this::reload);
    }

    /**
     * Sets the toolbar title to the device name from each device emission.
     */
    private void showDeviceName(Device device) {
        getSupportActionBar().setTitle(device.getName());
    }

    private void onAuthChanged(FirebaseAuth auth) {
        updateNavHeader();
    }

    /**
     * Keeps the sensor for the menu handlers; invalidateOptionsMenu makes onPrepareOptionsMenu run
     * again with it.
     */
    private void showSensor(Sensor sensor) {
        this.sensor = sensor;
        adapter.setSensor(sensor);
        invalidateOptionsMenu();
    }

    private void markEndReached() {
        allLoaded = true;
    }

    /**
     * Replaces the adapter's whole list, hides the spinner, and clears loading so that scrolling
     * may request another page.
     */
    private void onStatesLoaded(List<SensorState> states) {
        adapter.setStates(states);
        swipeRefreshLayout.setRefreshing(false);
        loading = false;
    }

    /**
     * Sets loading before the request so the scroll listener cannot start a page load during the
     * refresh, and resets allLoaded so paging can resume after it.
     */
    private void reload() {
        swipeRefreshLayout.setRefreshing(true);
        loading = true;
        allLoaded = false;
        viewModel.clearSensorStates(sensorId);
        viewModel.loadSensorStates(sensorId, this::markRefreshEnded);
    }

    private void markRefreshEnded() {
        allLoaded = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sensor_detail_menu, menu);
        return true;
    }

    /**
     * Shows exactly one of the two notification items, picked by the sensor's current setting;
     * until the menu items exist and the sensor has loaded, the menu keeps its inflated state.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem itemOn = menu.findItem(R.id.checkable_menu_notification);
        MenuItem itemOff = menu.findItem(R.id.checkable_menu_notification_off);

        if (itemOn == null || itemOff == null || sensor == null) {
            return true;
        }

        itemOn.setVisible(sensor.shouldNotify(SensorDetailsActivity.this));
        itemOff.setVisible(!sensor.shouldNotify(SensorDetailsActivity.this));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.checkable_menu_notification:
            case R.id.checkable_menu_notification_off:
                // Either item flips the stored setting and then persists the sensor through the
                // view model; before the sensor has loaded it does nothing.
                if (sensor == null) {
                    return true;
                }
                boolean notifies = sensor.shouldNotify(SensorDetailsActivity.this);
                sensor.setShouldNotify(SensorDetailsActivity.this, !notifies);
                viewModel.saveSensor(sensor);
                return true;
            default:
                return false;
        }
    }

    /**
     * Fills the drawer header from the signed-in Firebase user; when no one is signed in, name and
     * email are set to empty strings and no photo is requested.
     */
    private void updateNavHeader() {
        // Update user information
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        NavigationView navigationView = findViewById(R.id.nav_view);
        FirebaseUser user = firebaseAuth.getCurrentUser();

        TextView name = navigationView.getHeaderView(0).findViewById(R.id.nav_header_name);
        TextView email = navigationView.getHeaderView(0).findViewById(R.id.nav_header_email);
        ImageView image = navigationView.getHeaderView(0).findViewById(R.id.nav_header_imageView);

        String nameString = "";
        String emailString = "";

        if (user != null) {
            nameString = user.getDisplayName();
            emailString = user.getEmail();

            // Once Picasso has set the photo, its bitmap is rewrapped as a rounded drawable with a
            // corner radius of half the larger side, for example 48 for a 96x64 image; on a load
            // error the image is cleared.
            Callback callback = new Callback() {
                @Override
                public void onSuccess() {
                    Bitmap imageBitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
                    RoundedBitmapDrawable imageDrawable =
                            RoundedBitmapDrawableFactory.create(getResources(), imageBitmap);
                    imageDrawable.setAntiAlias(true);
                    imageDrawable.setCornerRadius(
                            Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) / 2.0f);
                    image.setImageDrawable(imageDrawable);
                }

                @Override
                public void onError(Exception e) {
                    image.setImageDrawable(null);
                }
            };

            Picasso.get().load(user.getPhotoUrl()).into(image, callback);
        }

        name.setText(nameString);
        email.setText(emailString);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the screen only when the drawer is closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation items
        int id = item.getItemId();

        if (id == R.id.nav_my_sensors) {
            // When this screen was opened by MainActivity ("calledbymain" true), finishing it is
            // enough to return there; otherwise MainActivity is started as a fresh task that
            // replaces the current one.
            if (!getIntent().getBooleanExtra("calledbymain", false)) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            finish();
        } else if (id == R.id.nav_help) {
            startActivity(new Intent(this, HelpActivity.class));
        } else if (id == R.id.nav_logout) {
            // Signs out and starts LoginActivity as a new task that clears the back stack, then
            // finishes this screen.
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            firebaseAuth.signOut();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }

        // The drawer is closed for every item; returning true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The offset counts only state rows, not date headers, so with 30 states loaded the next
     * request asks for 30 states starting at offset 30.
     */
    private void loadNextPage() {
        int offset = adapter.getStateCount();

        loading = true;

        // markPagingEnded sets allLoaded when the repository reports the last item; the observer
        // only hides the spinner and clears loading.
        viewModel.loadSensorStates(sensorId, offset, 30, this::markPagingEnded).observe(this, this::onPageLoaded
        );
    }

    private void markPagingEnded() {
        allLoaded = true;
    }

    private void onPageLoaded(List<SensorState> states) {
        swipeRefreshLayout.setRefreshing(false);
        loading = false;
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The counts come from the layout manager, so the total includes date-header rows as
            // well as states.
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            if (!loading && !allLoaded) {
                // A page is requested when the last visible row is within 5 rows of the end: for
                // example 10 visible rows starting at 20 give 35, which is at least a total of 34.
                // The >= 0 check skips the -1 that findFirstVisibleItemPosition returns when
                // nothing is laid out.
                if ((visibleItemCount + firstVisibleItemPosition + 5) >= totalItemCount) {
                    if (firstVisibleItemPosition >= 0) {
                        loadNextPage();
                    }
                }
            }
        }
    };
}
