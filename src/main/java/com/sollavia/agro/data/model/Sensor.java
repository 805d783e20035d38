/*
 * Models one sensor as received in JSON, with its recorded states under the report key. The
 * notification choice is stored per sensor id in shared preferences and copied into the notify
 * field whenever it is read or written. Equality and hashing use only the id, so two Sensor
 * objects with the same id count as the same sensor in collections.
 */
package com.sollavia.agro.data.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Sensor {
    @SerializedName("id") private int id;
    @SerializedName("device_id") private int deviceId;
    @SerializedName("name") private String name;
    @SerializedName("description") private String description;
    @SerializedName("type") private String type;
    @SerializedName("notify") private int notify;
    @SerializedName("report") private List<SensorState> sensorStates;

    public Sensor() {

    }

    public Sensor(Sensor other) {
        this.id = other.id;
        this.deviceId = other.deviceId;
        this.name = other.name;
        this.description = other.description;
        this.type = other.type;
        this.notify = other.notify;
        // Each state is copied through SensorState's copy constructor, so the new list shares no
        // state objects with other. Reading other's states also creates an empty list on other if
        // it had none.
        this.sensorStates = new ArrayList<>(other.getSensorStates().size());
        for (SensorState state : other.getSensorStates()) {
            this.sensorStates.add(new SensorState(state));
        }
    }

    public List<SensorState> getSensorStates() {
        // Created on first use so callers never get null, for example when the JSON had no report
        // key.
        if (sensorStates == null) {
            sensorStates = new ArrayList<>();
        }
        return sensorStates;
    }

    public void setSensorStates(List<SensorState> sensorStates) {
        this.sensorStates = sensorStates;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNotify() {
        return notify;
    }

    public void setNotify(int notify) {
        this.notify = notify;
    }

    public boolean shouldNotify(Context context) {
        // The stored preference overrides the notify value from JSON. It defaults to true when
        // nothing is saved for this id, and the result is written into the field.
        notify = context.getSharedPreferences("_", Context.MODE_PRIVATE).getBoolean(
                "SensorNotify" + String.valueOf(id), true) ? 1 : 0;
        return notify != 0;
    }

    public void setShouldNotify(Context context, boolean shouldNotify) {
        context.getSharedPreferences("_", Context.MODE_PRIVATE).edit().putBoolean(
                "SensorNotify" + String.valueOf(id), shouldNotify).apply();
        notify = (shouldNotify) ? 1 : 0;
    }

    public void addSensorState(SensorState state) {
        if (!getSensorStates().contains(state)) {
            getSensorStates().add(state);
        }
        // Sorts by SensorState's natural order on every call, even when the state was already
        // present and nothing was added.
        Collections.sort(getSensorStates());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Sensor sensor = (Sensor) o;

        return id == sensor.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
