/*
 * Pins the validation rules of ModifyDeviceObject as the modify-device dialog relies on them. The
 * name setter trims its input and sets the name error, the error flags and the sendable flag.
 * Errors the server returns are applied with setIdError followed by setReturned(true), and the
 * next setter call replaces them. The add button is enabled only while the object is sendable and
 * has not yet been sent.
 */
package com.sollavia.agro.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ModifyDeviceObjectTest {
    // Name check: blank trimmed to error 1, the add button follows the last check and sent.
    @Test
    public void checksNameAndButton() {
        ModifyDeviceObject o = new ModifyDeviceObject();
        o.setDeviceName("   ");
        // Three spaces trim to the empty string, which gives the invalid-name error while the
        // description error stays off.
        assertEquals("", o.getDeviceName());
        assertEquals("Nombre inválido", o.getNameError());
        assertTrue(o.getHasNameError());
        assertFalse(o.getHasDescriptionError());
        assertFalse(o.getSendable());
        assertFalse(o.shouldEnableAddButton());
        // The surrounding spaces are dropped on store, and the valid name makes the object
        // sendable again.
        o.setDeviceName(" Silo 2 ");
        assertEquals("Silo 2", o.getDeviceName());
        assertTrue(o.getSendable());
        assertTrue(o.shouldEnableAddButton());
        // Marking the object as sent disables the button even though the name is still valid,
        // which stops a second submission.
        o.setSent(true);
        assertFalse(o.shouldEnableAddButton());
    }

    // Returned errors 2 (name) and 3 (description) are kept until a setter clears them.
    @Test
    public void keepsReturnedErrorUntilEdited() {
        ModifyDeviceObject o = new ModifyDeviceObject();
        o.setDeviceName("Silo");
        // Error id 2 comes into effect once returned is set, and it turns sendable off although
        // the name itself passed the local check.
        o.setIdError(2);
        o.setReturned(true);
        assertEquals("Ya existe un equipo con este nombre", o.getNameError());
        assertTrue(o.getHasNameError());
        assertFalse(o.getSendable());
        // Setting the description removes the name error that came back from the server, even
        // though the name never changed.
        o.setDeviceDescription(" Granos ");
        assertFalse(o.getHasNameError());
        o.setIdError(3);
        o.setReturned(true);
        assertEquals("Descripción no puede ser vacío", o.getDescriptionError());
        // With id 3 only the description error is shown, so the name error text is empty and its
        // flag is off.
        assertEquals("", o.getNameError());
        assertTrue(o.getHasDescriptionError());
        assertFalse(o.getHasNameError());
        // Setting the same name again still clears the description error, so it is the setter call
        // that clears it, not a change in value.
        o.setDeviceName("Silo");
        assertFalse(o.getHasDescriptionError());
        assertTrue(o.getSendable());
    }
}
