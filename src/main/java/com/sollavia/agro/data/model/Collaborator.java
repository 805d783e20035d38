package com.sollavia.agro.data.model;

import com.google.gson.annotations.SerializedName;

public class Collaborator {
    // indexed by roleId; index 0 is left blank
    public static final String[] ROLES = {"", "Administrator", "Owner", "Manager", "Guest"};
    public static final String[] ROLES_SPANISH = {"", "Administrador", "Dueño", "Manager", "Invitado"};

    @SerializedName("device_id")
    private int deviceId;
    private String firstName;
    private String lastName;
    private String email;
    private int roleId;

    /**
     * @return The id of the device that this collaborator belongs to
     */
    public int getDeviceId() {
        return deviceId;
    }

    /**
     * @return The full name of this collaborator
     */
    public String getName() {
        // A missing first name leaves a leading space, e.g. only lastName "Lopez" yields " Lopez".
        String name = "";
        if (firstName != null) {
            name += firstName;
        }
        if (lastName != null) {
            name += " " + lastName;
        }
        return name;
    }

    /**
     * @return The role of this collaborator
     */
    public String getRole() {
        // roleId must be 0 to 4. Any other value throws ArrayIndexOutOfBoundsException, and 0
        // yields "".
        return ROLES[roleId];
    }

    /**
     * @return The role of this collaborator in Spanish
     */
    public String getRoleSpanish() {
        return ROLES_SPANISH[roleId];
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public void setName(String name) {
        try {
            // Splits at the first space only: "Ana Maria Lopez" gives first "Ana" and last "Maria
            // Lopez".
            String[] names = name.split(" ", 2);
            this.firstName = names[0];
            this.lastName = names[1];
        } catch (Exception e) {
            // With no space, names[1] throws and the whole string becomes the first name, with no
            // last name. A null name leaves firstName null.
            this.firstName = name;
            this.lastName = null;
        }
    }
}
