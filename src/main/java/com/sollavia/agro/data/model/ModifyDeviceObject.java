/*
 * Holds the state of an edit-device form: the device id, name and description, an error code, and
 * flags for sent, returned and saved. Name and description carry @Expose and map to the JSON keys
 * name and description. The error getters re-run checkForErrors, which only checks locally that
 * the name is not empty and keeps sendable in step. If a returned answer is flagged, an error code
 * set from outside stands instead. Changing the name or description clears sent and returned.
 */
package com.sollavia.agro.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModifyDeviceObject {
    /**
     * Codes 1 and 2 are name errors and 3 is a description error. Local checking sets only 0 or 1,
     * so 2 and 3 arrive only through setIdError.
     */
    private static final String error1 = "Nombre inválido";
    private static final String error2 = "Ya existe un equipo con este nombre";
    private static final String error3 = "Descripción no puede ser vacío";

    private String deviceId;
    @SerializedName("name") @Expose private String deviceName;
    @SerializedName("description") @Expose private String deviceDescription;
    private int idError;
    private boolean sendable = false;
    private boolean sent = false;
    private boolean returned = false;
    private boolean saved = false;

    public String getNameError() {
        checkForErrors();
        switch (idError) {
            case 1:
                return error1;
            case 2:
                return error2;
            default:
                return "";
        }
    }

    public String getDescriptionError() {
        checkForErrors();
        switch (idError) {
            case 3:
                return error3;
            default:
                return "";
        }
    }

    private void checkForErrors() {
        if (!isReturned()) {// if it's not a returned message we check for errors
            // Names are trimmed in setDeviceName, so a name made only of spaces counts as empty
            // here.
            if (deviceName.isEmpty()) {
                sendable = false;
                setIdError(1);
            } else {
                sendable = true;
                setIdError(0);
            }
        }// if it's a returned message we leave whatever message was set
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public boolean isReturned() {
        return returned;
    }

    public void setReturned(boolean returned) {
        this.returned = returned;
    }

    /**
     * @return The device id
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * @param deviceId The device id
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * @return The device name
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * @param name The device name
     */
    public void setDeviceName(String name) {
        // The stored name is trimmed, so " Pump 1 " is kept as "Pump 1".
        this.deviceName = name.trim();
        setSent(false);
        setReturned(false);
    }

    /**
     * @return The device description
     */
    public String getDeviceDescription() {
        return deviceDescription;
    }

    /**
     * @param description The device description
     */
    public void setDeviceDescription(String description) {
        this.deviceDescription = description.trim();
        setSent(false);
        setReturned(false);
    }

    public int getIdError() {
        return idError;
    }

    public void setIdError(int idError) {
        this.idError = idError;
    }

    public boolean getSendable() {
        checkForErrors();
        return getIdError() == 0;
    }

    public boolean getShowProgressBar() {
        return !isReturned() && isSent();
    }

    /**
     * Reads the sendable flag as last updated by checkForErrors or setSendable. It does not
     * re-validate, so call a checking getter first to get a current answer.
     */
    public boolean shouldEnableAddButton() {
        return sendable && !sent;
    }

    public boolean getHasNameError() {
        checkForErrors();
        return idError > 0 && idError < 3;
    }

    public boolean getHasDescriptionError() {
        checkForErrors();
        return idError == 3;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSendable(boolean sendable) {
        this.sendable = sendable;
    }
}
