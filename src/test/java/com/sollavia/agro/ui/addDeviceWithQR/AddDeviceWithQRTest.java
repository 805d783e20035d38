/*
 * Walks AddDeviceWithQR through the scan flow and then through typed codes. On setup the activity
 * starts a scanner intent for a result. A valid scan fills the code field, and each text change
 * checks the code's length and characters, updates the error and enables or disables the add
 * button. Clicking add returns the cleaned code in the "token" extra and finishes the activity.
 */
package com.sollavia.agro.ui.addDeviceWithQR;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.sollavia.agro.AppTest;
import com.sollavia.agro.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class AddDeviceWithQRTest extends AppTest {
    /**
     * A 28-character alphanumeric device code, the length the validator requires.
     */
    private static final String CODE = "LOTESUR000000000000000000004";

    // A scanned or typed code is checked and returned in "token", spaces and hyphens dropped.
    @Test
    public void codeIsScannedOrTypedCheckedAndReturned() {
        AddDeviceWithQR add = Robolectric.buildActivity(AddDeviceWithQR.class).setup().get();
        TextInputLayout code = add.findViewById(R.id.dialog_add_device_code);
        View button = add.findViewById(R.id.dialog_add_device_add_button);
        // The button starts out disabled, because the empty field is not a valid code.
        assertFalse(button.isEnabled());
        // Setting up the activity has already started the scanner intent for a result.
        ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        // A successful scan result with SCAN_RESULT places the code in the field and enables the
        // button.
        shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", CODE));
        assertEquals(CODE, code.getEditText().getText().toString());
        assertTrue(button.isEnabled());
        // Seven characters fail the length check first.
        code.getEditText().setText("LOTESUR");
        assertEquals("El código debe tener 28 caracteres", String.valueOf(code.getError()));
        assertFalse(button.isEnabled());
        // This has the right length, but the underscore breaks the alphanumeric rule.
        code.getEditText().setText("LOTESUR_00000000000000000004");
        assertEquals("Sólo caracteres alfanúmericos", String.valueOf(code.getError()));
        assertFalse(button.isEnabled());
        // With the hyphens and spaces removed, this becomes exactly CODE, 28 characters long, so
        // no error is shown.
        code.getEditText().setText("LOTESUR0-0000 0000-0000 00000004");
        assertNull(code.getError());
        // The result carries the cleaned code, not the typed text with its separators.
        button.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(CODE, shadowOf(add).getResultIntent().getStringExtra("token"));
        assertTrue(add.isFinishing());
    }
}
