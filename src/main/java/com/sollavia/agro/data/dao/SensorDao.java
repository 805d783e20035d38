/*
 * Sensor store contract: observable reads of every sensor or of one by id, plus deletion of sensor
 * states for a boxed Integer id.
 */
package com.sollavia.agro.data.dao;

import android.arch.lifecycle.LiveData;

import com.sollavia.agro.data.model.Sensor;

import java.util.List;

public abstract class SensorDao extends BaseDao<Sensor>{

  public abstract LiveData<List<Sensor>> getAllSensors();

  public abstract LiveData<Sensor> getSensorById(int id);

  public abstract void deleteSensorStates(Integer id);
}
