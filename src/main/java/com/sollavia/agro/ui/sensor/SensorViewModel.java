/*
 * Thin AndroidViewModel that forwards every call to one DeviceRepository built from the
 * application context. Device, sensor and paged state queries return the repository's LiveData;
 * clearing states and saving a sensor pass straight through.
 */
package com.sollavia.agro.ui.sensor;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.sollavia.agro.data.model.Device;
import com.sollavia.agro.data.model.Sensor;
import com.sollavia.agro.data.model.SensorState;
import com.sollavia.agro.data.repository.DeviceRepository;

import java.util.List;

public class SensorViewModel extends AndroidViewModel {
    private DeviceRepository repository;

    public SensorViewModel(Application application) {
        super(application);

        // Uses the application context, so the repository holds no reference to an activity.
        repository = new DeviceRepository(application.getApplicationContext());
    }

    public LiveData<List<SensorState>> loadSensorStates(int sensorId, DeviceRepository.OnLastItemListener onLastItem) {
        // The first page is offset 0 with a limit of 30, the same page size that the activity uses
        // for later pages.
        return loadSensorStates(sensorId, 0, 30, onLastItem);
    }

    public LiveData<List<SensorState>> loadSensorStates(
            int sensorId, int offset, int limit, DeviceRepository.OnLastItemListener onLastItem) {
        return repository.getSensorStates(sensorId, offset, limit, onLastItem);
    }

    public LiveData<Device> getDevice(int deviceId) {
        return repository.getDevice(deviceId);
    }

    public LiveData<Sensor> getSensor(int sensorId) {
        return repository.getSensor(sensorId);
    }

    public void clearSensorStates(int sensorId) {
        repository.deleteSensorStates(sensorId);
    }

    public void saveSensor(Sensor sensor) {
        repository.saveSensor(sensor);
    }
}
