/*
 * Wraps the device, sensor and sensor-state DAOs taken from the inherited database. Reads hand
 * back the DAO's LiveData for devices and for the single pending modified-device row. Each write
 * builds a small static AsyncTask that holds only the DAOs it needs. Server responses
 * (DevicesResponse lists) are flattened into device, sensor and state lists before insertion:
 * saveDevices writes all three kinds, while saveSensorStates writes only the states. Every write
 * returns at once, so a read made straight after a write may still see the old rows.
 */
package com.sollavia.agro.data.db;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.os.AsyncTask;

import com.sollavia.agro.data.dao.DeviceDao;
import com.sollavia.agro.data.dao.SensorDao;
import com.sollavia.agro.data.dao.SensorStateDao;
import com.sollavia.agro.data.model.Device;
import com.sollavia.agro.data.model.DevicesResponse;
import com.sollavia.agro.data.model.ModifyDeviceObject;
import com.sollavia.agro.data.model.Sensor;
import com.sollavia.agro.data.model.SensorState;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes run as AsyncTasks; reads return LiveData straight from the DAO.
 */
public class DeviceDatabaseHelper extends AppDatabaseHolder {
    /**
     * Taken once in the constructor and passed into each task. The tasks are static nested
     * classes, so they hold these DAOs and not the helper or its Context.
     */
    private DeviceDao deviceDao;
    private SensorStateDao sensorStateDao;
    private SensorDao sensorDao;

    public DeviceDatabaseHelper(Context context) {
        super(context);

        deviceDao = database.deviceDao();
        sensorStateDao = database.sensorStateDao();
        sensorDao = database.sensorDao();
    }

    public LiveData<List<Device>> getDevices() {
        return deviceDao.getAllDevices();
    }

    public LiveData<Device> getDeviceById(int id) {
        return deviceDao.getDeviceById(id);
    }

    public LiveData<Device> getDeviceByToken(String token) {
        return deviceDao.getDeviceByToken(token);
    }

    /**
     * Replaces the device rows with the ones in the list and adds their sensors and states, all on
     * a background thread.
     */
    public void saveDevices(List<DevicesResponse> devices) {
        new SaveDevicesTask(deviceDao, sensorDao, sensorStateDao).execute(devices);
    }

    /**
     * Empties only the device table; sensor, state and modified-device rows stay.
     */
    public void clearDevices() {
        new ClearDevicesTask(deviceDao).execute();
    }

    /**
     * Deletes by the device's token, not by its id.
     */
    public void deleteDevice(String token) {
        new DeleteDeviceTask(deviceDao).execute(token);
    }

    /**
     * The value is null once the row is gone, as AppDatabaseTest checks.
     */
    public LiveData<ModifyDeviceObject> getModifiedDevice() {
        return deviceDao.getModifyDeviceTemp();
    }

    public void saveModifiedDevice(ModifyDeviceObject modifyDeviceObject) {
        // Both tasks use AsyncTask's default serial executor, so this clear finishes before the
        // save starts; the save task clears again before inserting.
        clearModifiedDevices();
        new SaveModifiedDeviceTask(deviceDao).execute(modifyDeviceObject);
    }

    public void clearModifiedDevices() {
        new ClearModifiedDevicesTask(deviceDao).execute();
    }

    /**
     * Inserts only sensor states; the device and sensor rows stay untouched.
     */
    public void saveSensorStates(List<DevicesResponse> devices) {
        new InsertSensorStatesTask(sensorStateDao).execute(devices);
    }

    /**
     * Static, so a running task keeps no reference to the helper.
     */
    private static class SaveDevicesTask extends AsyncTask<List<DevicesResponse>, Void, Void> {

        private DeviceDao deviceDao;
        private SensorDao sensorDao;
        private SensorStateDao sensorStateDao;

        SaveDevicesTask(DeviceDao deviceDao, SensorDao sensorDao, SensorStateDao sensorStateDao) {
            this.deviceDao = deviceDao;
            this.sensorDao = sensorDao;
            this.sensorStateDao = sensorStateDao;
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<DevicesResponse>... devices) {
            List<Device> deviceList = new ArrayList<>();
            List<Sensor> sensorList = new ArrayList<>();
            List<SensorState> sensorStateList = new ArrayList<>();

            // Only the first list is read. Two devices with 3 sensors each and 4 states per sensor
            // give lists of 2, 6 and 24 entries.
            for (DevicesResponse deviceResponse : devices[0]) {
                // A response whose device is null throws here, before any delete, so the tables
                // are left as they were.
                deviceList.add(deviceResponse.getDevice());
                // getSensors never returns null, so a device without sensors adds nothing to the
                // other two lists.
                for (Sensor sensor : deviceResponse.getDevice().getSensors()) {
                    sensorList.add(sensor);
                    sensorStateList.addAll(sensor.getSensorStates());
                }
            }

            // An empty response still empties the device table. Only devices are deleted; sensor
            // and sensor_state rows go to insertAll without a prior delete.
            deviceDao.deleteAllDevices();
            // After the delete the device table holds just this response's devices. A repeated id
            // keeps its last row, as the replace-on-key case in AppDatabaseTest shows.
            deviceDao.insertAll(deviceList);
            sensorDao.insertAll(sensorList);
            sensorStateDao.insertAll(sensorStateList);
            return null;
        }
    }

    private static class ClearDevicesTask extends AsyncTask<Void, Void, Void> {
        private DeviceDao dao;

        ClearDevicesTask(DeviceDao deviceDao) {
            this.dao = deviceDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            dao.deleteAllDevices();
            return null;
        }
    }

    private static class DeleteDeviceTask extends AsyncTask<String, Void, Void> {
        private DeviceDao dao;

        DeleteDeviceTask(DeviceDao deviceDao) {
            this.dao = deviceDao;
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Only the first token is read; any further tokens passed to execute are ignored.
            dao.deleteDeviceByToken(strings[0]);
            return null;
        }
    }

    private static class ClearModifiedDevicesTask extends AsyncTask<Void, Void, Void> {
        private DeviceDao dao;

        ClearModifiedDevicesTask(DeviceDao deviceDao) {
            this.dao = deviceDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            dao.deleteModifyDeviceTemp();
            return null;
        }
    }

    private static class SaveModifiedDeviceTask extends AsyncTask<ModifyDeviceObject, Void, Void> {
        private DeviceDao dao;

        SaveModifiedDeviceTask(DeviceDao deviceDao) {
            this.dao = deviceDao;
        }

        @Override
        protected Void doInBackground(ModifyDeviceObject... modifyDeviceObject) {
            // Deleting first keeps modifyDeviceTemp at a single row, whichever deviceId the new
            // object carries.
            dao.deleteModifyDeviceTemp();
            // Only the first object passed to execute is stored.
            dao.insertModifyDeviceTemp(modifyDeviceObject[0]);
            return null;
        }
    }

    /**
     * Unlike SaveDevicesTask it deletes nothing first, so stored states stay. A state whose id is
     * already stored is replaced, as the repeated id 10102 in AppDatabaseTest shows.
     */
    private static class InsertSensorStatesTask extends AsyncTask<List<DevicesResponse>, Void, Void> {

        private SensorStateDao sensorStateDao;

        InsertSensorStatesTask(SensorStateDao sensorStateDao) {
            this.sensorStateDao = sensorStateDao;
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<DevicesResponse>... deviceResponses) {
            List<SensorState> sensorStateList = new ArrayList<>();
            // Only the first list is read; the states of every sensor of every device are gathered
            // into one batch.
            for (DevicesResponse deviceResponse : deviceResponses[0]) {
                for (Sensor sensor : deviceResponse.getDevice().getSensors()) {
                    sensorStateList.addAll(sensor.getSensorStates());
                }
            }
            sensorStateDao.insertAll(sensorStateList);
            return null;
        }
    }
}
