package com.sollavia.agro.data.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CollaboratorTest {
    // Full name from parts, split of an edited name at the first space, role names by id.
    @Test
    public void namesAndRoles() {
        Collaborator c = new Collaborator();
        c.setLastName("Lopez");
        assertEquals(" Lopez", c.getName());
        c.setName("Ana Maria Lopez");
        assertEquals("Ana", c.getFirstName());
        assertEquals("Maria Lopez", c.getLastName());
        c.setName("Juan");
        assertEquals("Juan", c.getName());
        c.setRoleId(3);
        assertEquals("Manager", c.getRole());
        assertEquals("Manager", c.getRoleSpanish());
        c.setRoleId(4);
        assertEquals("Guest", c.getRole());
        assertEquals("Invitado", c.getRoleSpanish());
    }
}
