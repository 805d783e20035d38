/*
 * Device store contract: observable reads of all devices or of one by id or token, plus upsert,
 * bulk and by-token deletion, and a pending device-modification record that can be written,
 * observed and cleared.
 */
package com.sollavia.agro.data.dao;

import android.arch.lifecycle.LiveData;

import com.sollavia.agro.data.model.Device;
import com.sollavia.agro.data.model.ModifyDeviceObject;

import java.util.List;

public abstract class DeviceDao extends BaseDao<Device> {

  public abstract LiveData<List<Device>> getAllDevices();

  public abstract LiveData<Device> getDeviceById(int id);

  public abstract LiveData<Device> getDeviceByToken(String token);

  public abstract void insertModifyDeviceTemp(ModifyDeviceObject modifyDeviceObject);

  public abstract void deleteAllDevices();

  public abstract void deleteDeviceByToken(String token);

  public abstract LiveData<ModifyDeviceObject> getModifyDeviceTemp();

  public abstract void deleteModifyDeviceTemp();
}
