/*
 * Holds the state of an add-device form: the entered device code, an error code, and flags for
 * whether the code was sent, answered and saved. The error and readiness getters first re-run
 * checkForErrors. It validates the code locally unless a server answer is flagged as returned, in
 * which case the error code set from outside is kept. Setting a new device code clears the sent
 * and returned flags, so local validation applies again.
 */
package com.sollavia.agro.data.model;

public class AddDeviceObject {
    /**
     * Messages are chosen by idError. Codes 3 and 4 come from local validation, while 1, 2 and 5
     * are set only through setIdError.
     */
    private static final String error1 = "Código de equipo no existe";
    private static final String error2 = "El equipo está asociado con otro usuario";
    private static final String error3 = "Sólo caracteres alfanúmericos";
    private static final String error4 = "El código debe tener 28 caracteres";
    private static final String error5 = "Ya tenés equipo con este nombre";

    private String deviceId;
    private int idError;
    private boolean sendable = false;
    private boolean sent = false;
    private boolean returned = false;
    private boolean saved = false;

    public String getDeviceIdError() {
        checkForErrors();
        switch (idError) {
            case 1:
                return error1;
            case 2:
                return error2;
            case 3:
                return error3;
            case 4:
                return error4;
            case 5:
                return error5;
            default:
                return "";
        }
    }

    private void checkForErrors() {
        // Spaces and dashes are removed before checking, so a code typed as seven dash-separated
        // groups of four still has 28 characters and passes.
        String deviceId = this.deviceId.replace(" ", "").replace("-", "");
        if (deviceId.isEmpty()) {
            // An empty code reports error 4 even after a returned answer, replacing any error set
            // from outside.
            setIdError(4);
        } else if (!isReturned()) {// if it's not a returned message we check for errors
            if (!deviceId.matches("[A-Za-z0-9]+")) {// only alphanumeric, no spaces
                setIdError(3);
            } else if (deviceId.length() != 28) {//it must have 28 characters
                setIdError(4);
            } else {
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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        setSent(false);
        setReturned(false);
    }

    public int getIdError() {
        return idError;
    }

    public void setIdError(int idError) {
        this.idError = idError;
    }

    /**
     * Depends only on idError; the sendable field read by shouldEnableAddButton changes only
     * through setSendable.
     */
    public boolean getSendable() {
        checkForErrors();
        return getIdError() == 0;
    }

    public boolean getHasIdError() {
        checkForErrors();
        return idError > 0;
    }

    public boolean getShowProgressBar() {
        return !isReturned() && isSent();
    }

    public boolean shouldEnableAddButton() {
        return sendable && !sent;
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
