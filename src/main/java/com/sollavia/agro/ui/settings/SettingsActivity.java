/*
 * Shows the collaborators of one device and lets the user invite, edit or remove them. onCreate
 * reads an int id from the launching intent and observes that device through a MainViewModel,
 * which sets the toolbar title and then observes the device's collaborator list. Each list
 * emission rebuilds a column of cells whose icons open dialogs. The edit and invite dialogs check
 * the email as it is typed and pass the result to viewModel.addCollaborator, while the delete
 * dialog asks for confirmation and then calls viewModel.deleteCollaborator.
 */
package com.sollavia.agro.ui.settings;

import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sollavia.agro.R;
import com.sollavia.agro.data.model.Collaborator;
import com.sollavia.agro.data.model.Device;
import com.sollavia.agro.ui.home.MainViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Set in onCreate before any observer is registered; every dialog callback reaches the data
     * layer through it.
     */
    private MainViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The up arrow enabled here reports android.R.id.home, which onOptionsItemSelected turns
        // into a back press.
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extra yields -1, so any negative id counts as absent.
        int deviceId = getIntent().getIntExtra("deviceToken", -1);
        if (deviceId < 0) {
            Timber.w("SettingsActivity didn't receive deviceToken");
            finish();
        }


        // ViewModelProviders scopes the model to this activity, so the same instance survives a
        // configuration change and its LiveData is not fetched again.
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        viewModel.getDevice(deviceId).observe(this, this::loadDevice);
    }

    /**
     * Runs on each device emission: it retitles the toolbar and registers a further collaborators
     * observer bound to that device object.
     */
    private void loadDevice(Device device) {
        getSupportActionBar().setTitle(device.getName());
        viewModel.getCollaborators(device).observe(this, collaborators -> onCollaboratorsLoaded(device, collaborators));
    }

    private void onCollaboratorsLoaded(Device device, List<Collaborator> collaborators) {
        renderCollaborators(collaborators, device);
    }

    /**
     * Rebuilds the whole list from scratch. For n collaborators the layout ends up with 2n + 1
     * children: each cell followed by a one-pixel gray separator, then a single invite cell.
     */
    private void renderCollaborators(List<Collaborator> collaboratorList, Device device) {
        LinearLayout collaboratorsList = findViewById(R.id.activity_settings_collaborators_list);
        // Clearing first keeps a repeated emission from appending a second copy of the list.
        collaboratorsList.removeAllViewsInLayout();
        for (int i = 0; i < collaboratorList.size(); i++) {
            View cell = View.inflate(this, R.layout.cell_collaborator, null);

            ImageView editButton = cell.findViewById(R.id.cell_collaborator_list_edit_icon);
            // The lambdas below capture the index, and a lambda can only capture an effectively
            // final local, so the loop counter is copied.
            final int finalI = i;
            editButton.setOnClickListener(view -> onEditClicked(device, collaboratorList, finalI, view));
            // Buttons show only for role ids of 3 or more. INVISIBLE keeps the edit icon's space
            // in the row, while GONE on the delete icon removes its space entirely.
            editButton.setVisibility(collaboratorList.get(i).getRoleId() < 3 ? View.INVISIBLE : View.VISIBLE);

            ImageView deleteButton = cell.findViewById(R.id.cell_collaborator_list_delete_icon);
            deleteButton.setOnClickListener(view -> onDeleteClicked(device, collaboratorList, finalI, view));
            deleteButton.setVisibility(collaboratorList.get(i).getRoleId() < 3 ? View.GONE : View.VISIBLE);

            TextView nameView = cell.findViewById(R.id.cell_collaborator_list_name);
            String name = collaboratorList.get(i).getName();
            // Falls back to the email when the name is null or empty.
            nameView.setText(name != null && !name.isEmpty() ? name : collaboratorList.get(i).getEmail());
            TextView roleView = cell.findViewById(R.id.cell_collaborator_list_role);
            roleView.setText(collaboratorList.get(i).getRoleSpanish());

            // Resolves the theme's selectable background to a resource id so tapping the cell
            // shows feedback; the TypedArray is recycled once read.
            TypedArray attr = obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
            int backgroundResource = attr.getResourceId(0, 0);
            cell.setClickable(true);
            cell.setBackgroundResource(backgroundResource);
            attr.recycle();

            collaboratorsList.addView(cell);

            ImageView separator = new ImageView(this);
            separator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            separator.setBackgroundColor(Color.GRAY);
            collaboratorsList.addView(separator);
        }
        View addCell = View.inflate(this, R.layout.cell_add_collaborator, null);
        TypedArray attr = obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        int backgroundResource = attr.getResourceId(0, 0);
        addCell.setClickable(true);
        addCell.setBackgroundResource(backgroundResource);
        attr.recycle();
        addCell.setOnClickListener(view -> onAddClicked(device, view));
        collaboratorsList.addView(addCell);
    }

    /**
     * Looks the collaborator up in the captured list by index at click time.
     */
    private void onEditClicked(Device device, List<Collaborator> collaboratorList, int index, View view) {
        Collaborator collaborator = collaboratorList.get(index);
        showEditDialog(device, collaborator);
    }

    private void onDeleteClicked(Device device, List<Collaborator> collaboratorList, int index, View view) {
        Collaborator collaborator = collaboratorList.get(index);
        confirmDelete(device, collaborator);
    }

    private void onAddClicked(Device device, View view) {
        showAddDialog(device);
    }

    /**
     * The message uses getName even when the list cell showed the email instead.
     */
    private void confirmDelete(Device device, Collaborator collaborator) {
        new AlertDialog.Builder(this)
                .setTitle("Eliminar Colaborador")
                .setMessage("Seguramente quer\u00e9s eliminar " + collaborator.getName() + "?")
                .setPositiveButton("Eliminar", (di, i) -> deleteCollaborator(device, collaborator, di, i))
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> dismissDelete(dialogInterface, i))
                .show();
    }

    /**
     * Only the positive button calls the view model; the dialog closes itself after the click.
     */
    private void deleteCollaborator(Device device, Collaborator collaborator, DialogInterface di, int i) {
        viewModel.deleteCollaborator(device, collaborator);
    }

    private static void dismissDelete(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * The edit dialog is prefilled from the collaborator. It offers role label 4, plus label 3
     * when the device's own role id is 2.
     */
    private void showEditDialog(Device device, Collaborator collaborator) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A one-element array lets the anonymous TextWatcher and the button lambda share a value
        // they can both change, since captured locals must be effectively final.
        final String[] email = new String[1];
        View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_edit_collaborator, null);
        EditText nameView = dialogView.findViewById(R.id.dialog_edit_collaborator_name_edittext);
        nameView.setText(collaborator.getName());
        EditText emailView = dialogView.findViewById(R.id.dialog_edit_collaborator_email_edittext);
        emailView.setText(collaborator.getEmail());
        // Seeding with the current email means pressing Edit without touching the field still
        // saves that email.
        email[0] = emailView.getText().toString();
        TextInputLayout emailLayout = dialogView.findViewById(R.id.dialog_edit_collaborator_email_textinputlayout);
        Spinner spinner = dialogView.findViewById(R.id.dialog_edit_collaborator_role_spinner);
        List<CharSequence> adapterValues = new ArrayList<>();
        if (device.getRoleId() == 2) {
            adapterValues.add(Collaborator.ROLES_SPANISH[3]);
        }
        adapterValues.add(Collaborator.ROLES_SPANISH[4]);
        ArrayAdapter<CharSequence> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, adapterValues);
        spinner.setAdapter(spinnerAdapter);
        // Selects the spinner entry matching the collaborator's current Spanish role label, or
        // position 0 if none matches.
        spinner.setSelection(findItemPosition(spinner, collaborator.getRoleSpanish()));
        emailView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Invalid text sets the shared email to null, and pressing Edit then saves nothing.
                // The check runs on the trimmed text, but the stored value is the raw text.
                if (Patterns.EMAIL_ADDRESS.matcher(emailView.getText().toString().trim()).matches()) {
                    emailLayout.setErrorEnabled(false);
                    email[0] = emailView.getText().toString();
                } else {
                    emailLayout.setError(SettingsActivity.this.getString(R.string.invalid_email));
                    email[0] = null;
                }
            }
        });
        // The positive button both saves and closes; on invalid email saveCollaborator returns
        // early but the dialog still closes.
        builder.setView(dialogView)
                .setPositiveButton(R.string.edit, (dialogInterface, i) -> saveCollaborator(collaborator, nameView, email, spinner, device, dialogInterface, i))
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> dismissEdit(dialogInterface, i))
                .show();
    }

    /**
     * Updates the passed collaborator object in place, then hands it to addCollaborator, the same
     * call the invite path uses.
     */
    private void saveCollaborator(Collaborator collaborator, EditText nameView, String[] email, Spinner spinner, Device device, DialogInterface dialogInterface, int i) {
        if (email[0] == null) {
            return;
        }
        collaborator.setName(nameView.getText().toString().trim());
        collaborator.setEmail(email[0]);
        // Role ids are positions in ROLES_SPANISH, so the selected label maps back to its index; a
        // label absent from the array would give -1.
        collaborator.setRoleId(Arrays.asList(Collaborator.ROLES_SPANISH).indexOf(spinner.getSelectedItem().toString()));
        viewModel.addCollaborator(device, collaborator);
    }

    private static void dismissEdit(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Scans every item without breaking, so if a label appears twice the last match wins. With no
     * match the result stays 0.
     */
    private int findItemPosition(Spinner spinner, String value) {
        int pos = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(value))
                pos = i;
        }
        return pos;
    }

    /**
     * Unlike the edit dialog, email starts out null, so the invite does nothing until a valid
     * address has been typed.
     */
    private void showAddDialog(Device device) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] email = new String[1];
        View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_add_collaborator, null);
        EditText emailView = dialogView.findViewById(R.id.dialog_add_collaborator_email_edittext);
        TextInputLayout emailLayout = dialogView.findViewById(R.id.dialog_add_collaborator_email_textinputlayout);
        Spinner spinner = dialogView.findViewById(R.id.dialog_add_collaborator_role_spinner);
        List<CharSequence> adapterValues = new ArrayList<>();
        // Role labels 3 and 4 are offered only when the device's role id is below 4. Otherwise the
        // spinner stays empty and the invite cannot proceed.
        if (device.getRoleId() < 4) {
            adapterValues.add(Collaborator.ROLES_SPANISH[3]);
            adapterValues.add(Collaborator.ROLES_SPANISH[4]);
        }
        ArrayAdapter<CharSequence> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, adapterValues);
        spinner.setAdapter(spinnerAdapter);
        // Same check as in the edit dialog: a match stores the raw text, and a mismatch shows the
        // error and clears the stored email.
        emailView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (Patterns.EMAIL_ADDRESS.matcher(emailView.getText().toString().trim()).matches()) {
                    emailLayout.setErrorEnabled(false);
                    email[0] = emailView.getText().toString();
                } else {
                    emailLayout.setError(SettingsActivity.this.getString(R.string.invalid_email));
                    email[0] = null;
                }
            }
        });
        builder.setView(dialogView)
                .setPositiveButton(R.string.invite, (dialogInterface, i) -> inviteCollaborator(email, spinner, device, dialogInterface, i))
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> dismissAdd(dialogInterface, i))
                .show();
    }

    /**
     * Builds a new collaborator from the validated email, the chosen role and the device id.
     */
    private void inviteCollaborator(String[] email, Spinner spinner, Device device, DialogInterface dialogInterface, int i) {
        // Returns early when the email is invalid or unset, or when the spinner has no selection.
        // For example, a device with role id 4 gets an empty spinner, so getSelectedItem is null.
        if (email[0] == null || spinner.getSelectedItem() == null) {
            return;
        }
        Collaborator collaborator = new Collaborator();
        collaborator.setEmail(email[0]);
        // The selected label maps to its index in ROLES_SPANISH in the same way as in
        // saveCollaborator.
        collaborator.setRoleId(Arrays.asList(Collaborator.ROLES_SPANISH).indexOf(spinner.getSelectedItem().toString()));
        collaborator.setDeviceId(device.getId());
        viewModel.addCollaborator(device, collaborator);
        viewModel.getCollaborators(device);
    }

    private static void dismissAdd(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar's up arrow is handled here; every other item goes to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
