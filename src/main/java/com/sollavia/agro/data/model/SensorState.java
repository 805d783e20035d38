/*
 * Holds one sensor reading: its level, value text, owning sensorId, timestamp string and notify
 * flag, all mapped by Gson names. equals and hashCode use the id alone, while compareTo orders by
 * date and then id, so two states equal by id can still sort apart.
 */
package com.sollavia.agro.data.model;

import com.google.gson.annotations.SerializedName;

public class SensorState implements Comparable<SensorState> {
    @SerializedName("id") private int id;
    @SerializedName("state") private int state;
    @SerializedName("value") private String value;
    @SerializedName("sensor_id") private int sensorId;
    @SerializedName("date") private String date;
    @SerializedName("notify") private int notify;

    public SensorState() {

    }

    /**
     * Copies each of the six fields; the String fields share their references.
     */
    public SensorState(SensorState other) {
        this.id = other.id;
        this.state = other.state;
        this.value = other.value;
        this.sensorId = other.sensorId;
        this.date = other.date;
        this.notify = other.notify;
    }

    /**
     * @return The day of the date, "yyyy-MM-dd" for a date "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
     */
    public String getDateOnly() {
        // Splits at the first 'T' or space, so "2026-12-14 08:00" also gives "2026-12-14". A null
        // date throws NullPointerException.
        return date.split("[T ]")[0];
    }

    /**
     * @return The time of the date as "HH:mm"
     */
    public String getTimeOnly() {
        // For "2026-12-14T08:00:00.000Z" the second piece is "08:00:00.000Z", and its first five
        // characters give "08:00". A date with no 'T' or space throws
        // ArrayIndexOutOfBoundsException.
        return date.split("[T ]")[1].substring(0, 5);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getSensorId() {
        return sensorId;
    }

    public void setSensorId(int sensorId) {
        this.sensorId = sensorId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getNotify() {
        return notify;
    }

    public void setNotify(int notify) {
        this.notify = notify;
    }

    @Override
    public int compareTo(SensorState other) {
        // Newest first. The dates are zero-padded, so their string order is their time order; a
        // state without a date goes last.
        String ownDate = date == null ? "" : date;
        String otherDate = other.date == null ? "" : other.date;
        // The operands are reversed, so the order is descending: a state dated the 14th sorts
        // before one dated the 13th. The empty string for a missing date is smaller than any date.
        int byDate = otherDate.compareTo(ownDate);
        // Equal dates fall back to the larger id first; for example, ids 10103 and 10101 with the
        // same date give 10103 first.
        return byDate != 0 ? byDate : Integer.compare(other.id, id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SensorState sensorState = (SensorState) o;

        // Only the id counts; value, date and the other fields are ignored.
        return id == sensorState.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
