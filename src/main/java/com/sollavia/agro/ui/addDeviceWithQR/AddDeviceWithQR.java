/*
 * Lets the user enter a device code, either as the result of an external scanner app started on
 * first creation or by typing. Each text change goes through an AddDeviceObject, whose error text,
 * error flag and sendable flag set the field's error and whether Add is enabled. A scan result is
 * written into the same field, so it passes the same checks. Add returns the code with its spaces
 * and hyphens removed.
 */
package com.sollavia.agro.ui.addDeviceWithQR;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sollavia.agro.R;
import com.sollavia.agro.data.model.AddDeviceObject;

import timber.log.Timber;

/**
 * Reads a device's code, from a barcode-scanner app or typed, and returns it to the caller in the
 * "token" extra.
 */
public class AddDeviceWithQR extends AppCompatActivity {
    /**
     * Matched in onActivityResult to recognise the scanner's answer.
     */
    private static final int SCAN_REQUEST = 1;

    private final AddDeviceObject addDeviceObject = new AddDeviceObject();
    private TextInputLayout codeLayout;
    private View addButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_device);

        codeLayout = findViewById(R.id.dialog_add_device_code);
        addButton = findViewById(R.id.dialog_add_device_add_button);
        // Stays disabled until the watcher finds a sendable code; the empty field at start never
        // fires the watcher.
        addButton.setEnabled(false);
        addButton.setOnClickListener(this::onAddClicked);
        findViewById(R.id.dialog_add_device_cancel_button).setOnClickListener(this::onCancelClicked);
        codeLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Set first, because the three getters below read the new code.
                addDeviceObject.setDeviceId(s.toString());
                codeLayout.setError(addDeviceObject.getDeviceIdError());
                codeLayout.setErrorEnabled(addDeviceObject.getHasIdError());
                addButton.setEnabled(addDeviceObject.getSendable());
            }
        });

        // Only on first creation, so a recreated activity does not open the scanner again.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), SCAN_REQUEST);
            } catch (ActivityNotFoundException ex) {
                // With no scanner installed the code is typed.
                Timber.d(ex);
            }
        }
    }

    private void onAddClicked(View view) {
        Intent data = new Intent();
        // For example, "CAMPO-NORTE 000000000000000001" is returned as
        // "CAMPONORTE000000000000000001", 28 characters.
        data.putExtra("token", addDeviceObject.getDeviceId().replace(" ", "").replace("-", ""));
        setResult(RESULT_OK, data);
        finish();
    }

    private void onCancelClicked(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or one that returns no data, leaves the field as it was.
        if (requestCode == SCAN_REQUEST && resultCode == RESULT_OK && data != null) {
            codeLayout.getEditText().setText(data.getStringExtra("SCAN_RESULT"));
        }
    }
}
