/*
 * Checks AddDeviceObject's validation of a typed code and how it keeps an error set from outside.
 * CODE has 28 characters once its space and hyphen are removed, the length the error text asks
 * for.
 */
package com.sollavia.agro.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AddDeviceObjectTest {
    private static final String CODE = "CAMPO-NORTE 000000000000000001";

    // Typed code checks: spaces/hyphens ignored, empty, non-alphanumeric, wrong length, valid.
    @Test
    public void checksTypedCode() {
        AddDeviceObject o = new AddDeviceObject();
        // Only a space and a hyphen, so the code is empty once they are stripped, which gives
        // error 4.
        o.setDeviceId(" - ");
        assertEquals("El código debe tener 28 caracteres", o.getDeviceIdError());
        assertEquals(4, o.getIdError());
        // 29 characters with an underscore; the alphanumeric error is the one reported.
        o.setDeviceId("CAMPO_NORTE000000000000000001");
        assertEquals("Sólo caracteres alfanúmericos", o.getDeviceIdError());
        assertFalse(o.getSendable());
        // 27 characters, one short, so it gets error 4 as the empty code does.
        o.setDeviceId("CAMPONORTE00000000000000001");
        assertTrue(o.getHasIdError());
        assertEquals(4, o.getIdError());
        o.setDeviceId(CODE);
        assertTrue(o.getSendable());
        assertFalse(o.getHasIdError());
        assertEquals("", o.getDeviceIdError());
    }

    // A server error is kept until a new code is set; an empty code still gets error 4.
    @Test
    public void keepsReturnedErrorUntilNewCode() {
        AddDeviceObject o = new AddDeviceObject();
        o.setDeviceId(CODE);
        o.setIdError(2);
        o.setReturned(true);
        assertEquals("El equipo está asociado con otro usuario", o.getDeviceIdError());
        assertFalse(o.getSendable());
        // Setting the same code again clears the returned error, and the object becomes sendable.
        o.setDeviceId(CODE);
        assertTrue(o.getSendable());
        o.setDeviceId("");
        o.setIdError(2);
        o.setReturned(true);
        assertTrue(o.getHasIdError());
        assertEquals(4, o.getIdError());
    }
}
