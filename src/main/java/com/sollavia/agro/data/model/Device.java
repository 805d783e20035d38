/*
 * Holds one device as the server's JSON names it. roleId has no SerializedName, so Gson maps it
 * under its field name "roleId". The sensor list is the only collection: getSensors creates it
 * when first needed, and addSensor appends only sensors not already in it.
 */
package com.sollavia.agro.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Device {
    @SerializedName("id") private int id;
    @SerializedName("token") private String token;
    @SerializedName("name") private String name;
    @SerializedName("description") private String description;
    @SerializedName("sensors") private List<Sensor> sensors;
    /**
     * Not named in the JSON annotations, unlike the other fields.
     */
    private int roleId;

    public List<Sensor> getSensors() {
        if (sensors == null) {
            // Created lazily so callers never get null, also for a device read from the database.
            sensors = new ArrayList<>();
        }
        return sensors;
    }

    public void addSensor(Sensor sensor) {
        // Duplicates are decided by Sensor.equals, so adding the same sensor again changes nothing.
        if (!getSensors().contains(sensor)) {
            // contains scans the whole list, so adding n sensors this way costs about n²
            // comparisons.
            getSensors().add(sensor);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }
}
