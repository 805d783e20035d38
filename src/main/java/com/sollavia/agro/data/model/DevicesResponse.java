/*
 * Gson target that pairs a device with a role_id. getDevice copies that role id into the Device on
 * every call, so the returned Device carries it.
 */
package com.sollavia.agro.data.model;

import com.google.gson.annotations.SerializedName;

public class DevicesResponse {

    @SerializedName("device")
    private Device device;

    @SerializedName("role_id")
    private int roleId;

    /**
     * @return The device
     */
    public Device getDevice() {
        device.setRoleId(roleId);
        return device;
    }

    /**
     * @param device The device
     */
    public void setDevice(Device device) {
        this.device = device;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }
}
