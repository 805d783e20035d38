/*
 * Declares two LiveData reads of sensor_state: all states of one sensor, and the newest state of
 * each sensor; inserts come from BaseDao.
 */
package com.sollavia.agro.data.dao;

import android.arch.lifecycle.LiveData;

import com.sollavia.agro.data.model.SensorState;

import java.util.List;

public abstract class SensorStateDao extends BaseDao<SensorState> {

  public abstract LiveData<List<SensorState>> getStatesForSensor(int sensorId);

  public abstract LiveData<List<SensorState>> getLatestStates();
}
