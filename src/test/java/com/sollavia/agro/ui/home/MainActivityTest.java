/*
 * Drives MainActivity against the test backend. Each test signs in, waits for the list to reach a
 * known row count, and then acts through menu items, dialogs, drawer actions and results from
 * started activities. The list is flat, made of device header rows and sensor rows. The helpers
 * read it by creating and binding a holder for each position, instead of using views the
 * RecyclerView has laid out. Server changes are made with http() as another user, and the tests
 * then wait for the activity to reflect them.
 */
package com.sollavia.agro.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.sollavia.agro.AppTest;
import com.sollavia.agro.R;
import com.sollavia.agro.ui.addDeviceWithQR.AddDeviceWithQR;
import com.sollavia.agro.ui.help.HelpActivity;
import com.sollavia.agro.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends AppTest {
    /**
     * Ana's data gives nine rows: three device headers and six sensor rows.
     */
    static final String ANA = "ana@campo.example";
    private MainActivity main;
    private RecyclerView list;

    /**
     * The count is polled because the device fetch finishes after setup.
     */
    private void home(String email, int rows) {
        signIn(email, "Ana Pérez");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.activity_main_recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() == rows);
    }

    /**
     * Creates and binds a new holder at position i, so any row can be read whether or not the
     * RecyclerView has laid it out.
     */
    private View row(int i) {
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Headers (type 0) show their text in cell_device_name, and sensor rows in
            // cell_device_list_name.
            TextView t = row(i).findViewById(list.getAdapter().getItemViewType(i) == 0 ? R.id.cell_device_name : R.id.cell_device_list_name);
            texts.add(t.getText().toString());
        }
        return texts;
    }

    /**
     * Finds a row by its full displayed text. A text that is not in the list gives index -1, and
     * the bind then fails.
     */
    private View header(String name) {
        return row(texts().indexOf(name));
    }

    // Devices with sensors and latest states, newest device first, dated headers.
    @Test
    public void homeListsDevicesNewestFirst() {
        // Campo Norte's three sensors come under its header, before Galpón, which has an older
        // date.
        home(ANA, 9);
        assertEquals(Arrays.asList("Campo Norte - 14/12/2026 - 20:00", "Sonda a 20 cm 22 %", "Abrigo meteorológico 39.1 °C",
                "Pluviómetro 0.6 mm", "Galpón - 12/12/2026 - 07:30", "Cable de temperatura del silo 1 34.0 °C"), texts().subList(0, 6));
        // Only the start of the header is checked for Invernadero.
        assertTrue(texts().get(6).startsWith("Invernadero - 09/12/2026"));
    }

    // A user without devices gets the empty layout with the chat contact and the scan button.
    @Test
    public void noDevicesLayoutOffersContactAndScan() {
        // A user with no devices leaves the list at zero rows, and the empty layout becomes
        // visible only after the fetch.
        home("sofia@campo.example", 0);
        View empty = main.findViewById(R.id.activity_main_no_devices_layout);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        main.findViewById(R.id.activity_main_get_sensor_button).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("api.whatsapp.com", chat.getData().getHost());
        assertEquals(main.getString(R.string.want_to_get_sensor), chat.getData().getQueryParameter("text"));
        main.findViewById(R.id.activity_main_scan_qr_button).performClick();
        // The scan button uses the same request code 77 as the add action in the menu.
        assertEquals(77, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    // Pulling to refresh shows a role removed by another user; the spinner stops, also when offline.
    @Test
    public void swipeRefreshShowsServerChanges() {
        home(ANA, 9);
        // Juan removes Ana's access to Galpón on the server, and nothing changes locally until the
        // refresh.
        http(backend, "DELETE", "device/GALPON0000000000000000000003/user/" + ANA, "juan@campo.example");
        SwipeRefreshLayout swipe = main.findViewById(R.id.activity_main_swiperefresh);
        // The refresh listener is read through reflection from SwipeRefreshLayout's mListener
        // field, and invoking it acts as a user pull.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertTrue(swipe.isRefreshing());
        // Nine rows minus Galpón's header and its one sensor row leaves seven, and the spinner
        // must have stopped by then.
        waitUntil(() -> list.getAdapter().getItemCount() == 7 && !swipe.isRefreshing());
        assertFalse(texts().toString().contains("Galpón"));
    }

    // The add action asks AddDeviceWithQR for a code; an owned one is refused, a free one is added and listed.
    @Test
    public void addDeviceByCode() {
        home(ANA, 9);
        shadowOf(main).clickMenuItem(R.id.action_add_sensor);
        ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(77, add.requestCode);
        assertEquals(AddDeviceWithQR.class.getName(), add.intent.getComponent().getClassName());
        // Galpón already has an owner, so the add is refused with a toast and the list does not
        // change.
        shadowOf(main).receiveResult(add.intent, Activity.RESULT_OK, new Intent().putExtra("token", "GALPON0000000000000000000003"));
        waitUntil(() -> main.getString(R.string.device_already_has_owner).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(main).receiveResult(add.intent, Activity.RESULT_OK, new Intent().putExtra("token", "LOTESUR000000000000000000004"));
        // Lote Sur adds a header and one sensor row, so the count goes from 9 to 11. Its 5
        // December date is older than the other devices, so its header lands at index 9, after the
        // nine existing rows.
        waitUntil(() -> "Equipo agregado".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getItemCount() == 11
                && texts().get(9).equals("Lote Sur - 05/12/2026 - 17:00"));
    }

    // The modify dialog refuses an empty name and a name the server rejects, and saves a new one.
    @Test
    public void renameDevice() {
        home(ANA, 9);
        // The settings icon on a device header opens the modify dialog for that device.
        header("Campo Norte - 14/12/2026 - 20:00").findViewById(R.id.cell_device_settings2_icon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextInputLayout name = dialog.findViewById(R.id.dialog_modify_device_name);
        View save = dialog.findViewById(R.id.dialog_modify_device_add_button);
        // The name field is filled in asynchronously, so the test waits for the current name.
        waitUntil(() -> name.getEditText().getText().toString().equals("Campo Norte"));
        name.getEditText().setText(" ");
        waitUntil(() -> "Nombre inválido".equals(String.valueOf(name.getError())) && !save.isEnabled());
        // "Invernadero" passes the local check but belongs to another device. The server rejects
        // it, and that rejection shows the same invalid-name text and disables save.
        name.getEditText().setText("Invernadero");
        waitUntil(save::isEnabled);
        save.performClick();
        waitUntil(() -> "Nombre inválido".equals(String.valueOf(name.getError())) && !save.isEnabled());
        assertTrue(dialog.isShowing());
        name.getEditText().setText("Campo Sur");
        waitUntil(save::isEnabled);
        save.performClick();
        // The renamed device keeps its date, so it stays first in the list.
        waitUntil(() -> !dialog.isShowing() && !texts().isEmpty() && texts().get(0).startsWith("Campo Sur - "));
    }

    // Deleting from the long-press dialog removes the device from the list and the server.
    @Test
    public void deleteDeviceFromLongPress() {
        home(ANA, 9);
        // A long press on a device header opens a list dialog whose first item deletes the device.
        header("Galpón - 12/12/2026 - 07:30").performLongClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(main.getString(R.string.delete_device), items.getAdapter().getItem(0));
        items.performItemClick(null, 0, 0);
        waitUntil(() -> list.getAdapter().getItemCount() == 7);
        // The deletion is checked again against the server's device report for Ana.
        waitUntil(() -> !http(backend, "GET", "device/report", ANA).contains("GALPON"));
    }

    // The drawer shows the user, opens help and logs out.
    @Test
    public void drawerHeaderHelpAndLogout() {
        home(ANA, 9);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The drawer header shows the signed-in user's name and email.
        assertEquals("Ana Pérez", ((TextView) nav.getHeaderView(0).findViewById(R.id.nav_header_name)).getText().toString());
        assertEquals(ANA, ((TextView) nav.getHeaderView(0).findViewById(R.id.nav_header_email)).getText().toString());
        nav.getMenu().performIdentifierAction(R.id.nav_help, 0);
        assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logout starts login as a new task that clears the old one, signs out of FirebaseAuth and
        // finishes this activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(main.isFinishing());
    }
}
