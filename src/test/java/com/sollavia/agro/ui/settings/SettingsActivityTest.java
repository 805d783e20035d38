package com.sollavia.agro.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sollavia.agro.AppTest;
import com.sollavia.agro.R;
import com.sollavia.agro.data.repository.DeviceRepository;
import com.sollavia.agro.ui.home.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends AppTest {
    private LinearLayout list;

    @Before
    public void runRequestsInTurn() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(call -> {
            Thread thread = new Thread(call);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private SettingsActivity open() {
        signIn("ana@campo.example", "Ana Pérez");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        homeRow(main, 0, R.id.cell_device_name, text -> text.startsWith("Campo Norte"))
                .findViewById(R.id.cell_device_settings_icon).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("deviceToken", 0));
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        list = activity.findViewById(R.id.activity_settings_collaborators_list);
        waitUntil(() -> rows().contains("Juan"));
        return activity;
    }

    private String rows() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            TextView name = c.findViewById(R.id.cell_collaborator_list_name);
            if (name != null) {
                s.append(name.getText()).append(' ')
                        .append(((TextView) c.findViewById(R.id.cell_collaborator_list_role)).getText()).append(' ')
                        .append(c.findViewById(R.id.cell_collaborator_list_edit_icon).getVisibility())
                        .append(c.findViewById(R.id.cell_collaborator_list_delete_icon).getVisibility()).append(", ");
            } else if (c instanceof LinearLayout) {
                s.append('+');
            }
        }
        return s.toString();
    }

    private String server() {
        return http(backend, "GET", "device/CAMPONORTE000000000000000001/user", "ana@campo.example");
    }

    private TextInputLayout typeInAddDialog(String... texts) {
        list.getChildAt(list.getChildCount() - 1).performClick();
        for (String text : texts) {
            ((EditText) dialog().findViewById(R.id.dialog_add_collaborator_email_edittext)).setText(text);
        }
        return dialog().findViewById(R.id.dialog_add_collaborator_email_textinputlayout);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    // Owner and juan with Spanish roles, edit/delete only for roles >= 3, add row last, device title.
    @Test
    public void listsCollaborators() {
        SettingsActivity activity = open();
        assertEquals("Ana Pérez Dueño 48, Juan Gómez Manager 00, +", rows());
        assertEquals("Campo Norte", activity.getSupportActionBar().getTitle());
    }

    // Invalid email error, a known user invited as guest, an unknown one told to sign in.
    @Test
    public void invitesCollaborator() {
        SettingsActivity activity = open();
        String invalid = activity.getString(R.string.invalid_email);
        assertEquals(invalid, String.valueOf(typeInAddDialog("sofia@campo.example", "sofia@").getError()));
        dialog().dismiss();
        assertNull(typeInAddDialog("sofia@", "sofia@campo.example").getError());
        Spinner role = dialog().findViewById(R.id.dialog_add_collaborator_role_spinner);
        role.setSelection(1);
        assertEquals("Invitado", role.getSelectedItem());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> rows().contains("Sofía Ruiz Invitado 00")
                && server().contains("\"role_id\":4,\"user\":{\"email\":\"sofia@campo.example\""));

        typeInAddDialog("nadie@campo.example");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String expected = activity.getString(R.string.user_should_login_first, "nadie@campo.example");
        waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    // The edit dialog shows juan's name and email; changing his role to guest saves it.
    @Test
    public void editsCollaboratorRole() {
        open();
        list.getChildAt(2).findViewById(R.id.cell_collaborator_list_edit_icon).performClick();
        assertEquals("Juan Gómez", ((EditText) dialog().findViewById(R.id.dialog_edit_collaborator_name_edittext)).getText().toString());
        assertEquals("juan@campo.example", ((EditText) dialog().findViewById(R.id.dialog_edit_collaborator_email_edittext)).getText().toString());
        Spinner role = dialog().findViewById(R.id.dialog_edit_collaborator_role_spinner);
        assertEquals("Manager", role.getSelectedItem());
        role.setSelection(1);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> rows().contains("Juan Gómez Invitado 00")
                && server().contains("\"role_id\":4,\"user\":{\"email\":\"juan@campo.example\""));
    }

    // Pressing Edit with an invalid email keeps the collaborator's email.
    @Test
    public void editWithInvalidEmailKeepsEmail() {
        open();
        list.getChildAt(2).findViewById(R.id.cell_collaborator_list_edit_icon).performClick();
        ((EditText) dialog().findViewById(R.id.dialog_edit_collaborator_email_edittext)).setText("juan@");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        list.getChildAt(2).findViewById(R.id.cell_collaborator_list_edit_icon).performClick();
        assertEquals("juan@campo.example", ((EditText) dialog().findViewById(R.id.dialog_edit_collaborator_email_edittext)).getText().toString());
    }

    // The server lowers juan to guest while his home list still shows him as manager; he opens the settings
    // as the home's fetch stores that, so the add dialog offers no role and Invitar sends nothing.
    @Test
    public void inviteAfterRoleLoweredToGuest() {
        signIn("juan@campo.example", "Juan Gómez");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = homeRow(main, 0, R.id.cell_device_name, text -> text.startsWith("Campo Norte"));
        http(backend, "POST", "device/CAMPONORTE000000000000000001/user/juan@campo.example", "ana@campo.example", "{\"roleName\":\"GUEST\"}");
        row.findViewById(R.id.cell_device_settings_icon).performClick();
        new DeviceRepository(main.getApplication()).getDevices();
        waitUntil(() -> homeRow(main, 0, R.id.cell_device_name, text -> true)
                .findViewById(R.id.cell_device_settings_icon).getVisibility() == View.GONE);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = activity.findViewById(R.id.activity_settings_collaborators_list);
        waitUntil(() -> rows().contains("Juan Gómez Invitado"));
        typeInAddDialog("sofia@campo.example");
        assertEquals(0, ((Spinner) dialog().findViewById(R.id.dialog_add_collaborator_role_spinner)).getCount());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        assertFalse(server().contains("sofia@"));
    }

    // Confirming "Eliminar" removes juan from the list and from the server.
    @Test
    public void removesCollaborator() {
        open();
        list.getChildAt(2).findViewById(R.id.cell_collaborator_list_delete_icon).performClick();
        Button remove = dialog().getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Eliminar", remove.getText().toString());
        remove.performClick();
        waitUntil(() -> rows().equals("Ana Pérez Dueño 48, +") && !server().contains("juan@"));
    }
}
