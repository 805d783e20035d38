/*
 * Gives the rest of the app one access point to sensors and their recorded states, using the DAOs
 * of the database inherited from AppDatabaseHolder. Reads go straight to the DAOs and return
 * LiveData, so callers observe results instead of blocking. Each write is wrapped in its own
 * static AsyncTask. The task holds only the DAO it needs, makes the DAO call in doInBackground off
 * the calling thread and reports nothing back. Callers therefore see changes only through the
 * LiveData they observe.
 */
package com.sollavia.agro.data.db;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.os.AsyncTask;

import com.sollavia.agro.data.dao.SensorDao;
import com.sollavia.agro.data.dao.SensorStateDao;
import com.sollavia.agro.data.model.Sensor;
import com.sollavia.agro.data.model.SensorState;

import java.util.List;

public class SensorRepository extends AppDatabaseHolder {
    private SensorDao sensorDao;
    private SensorStateDao sensorStateDao;

    public SensorRepository(Context context) {
        super(context);
        // database exists only once the superclass constructor has run, so the DAOs are fetched after
        // super(context).
        sensorDao = database.sensorDao();
        sensorStateDao = database.sensorStateDao();
    }

    public LiveData<List<SensorState>> getSensorStates(int id) {
        return sensorStateDao.getStatesForSensor(id);
    }

    public void insertSensorStates(List<SensorState> sensorStateList) {
        new InsertSensorStatesTask(sensorStateDao).execute(sensorStateList);
    }

    public void insertSensor(Sensor sensor) {
        new InsertSensorTask(sensorDao).execute(sensor);
    }

    public LiveData<List<SensorState>> getLatestSensorStates() {
        return sensorStateDao.getLatestStates();
    }

    public LiveData<Sensor> getSensor(int id) {
        return sensorDao.getSensorById(id);
    }

    public LiveData<List<Sensor>> getAllSensors() {
        return sensorDao.getAllSensors();
    }

    /**
     * Takes a sensor id and runs the deletion through sensorDao, not sensorStateDao, on a
     * background thread.
     */
    public void deleteSensorStates(int id) {
        new DeleteSensorStatesTask(sensorDao).execute(id);
    }

    private static class InsertSensorStatesTask extends AsyncTask<List<SensorState>, Void, Void> {

        private SensorStateDao stateDao;

        InsertSensorStatesTask(SensorStateDao stateDao) {
            this.stateDao = stateDao;
        }

        @Override
        @SafeVarargs
        protected final Void doInBackground(final List<SensorState>... params) {
            // Only the first list passed to execute is written; insertSensorStates always passes
            // exactly one.
            stateDao.insertAll(params[0]);
            return null;
        }
    }

    private static class InsertSensorTask extends AsyncTask<Sensor, Void, Void> {

        private SensorDao sensorDao;

        InsertSensorTask(SensorDao sensorDao) {
            this.sensorDao = sensorDao;
        }

        @Override
        protected Void doInBackground(final Sensor... params) {
            // Only params[0] is used; insertSensor passes a single Sensor.
            sensorDao.insert(params[0]);
            return null;
        }
    }

    private static class DeleteSensorStatesTask extends AsyncTask<Integer, Void, Void> {

        private SensorDao sensorDao;

        DeleteSensorStatesTask(SensorDao sensorDao) {
            this.sensorDao = sensorDao;
        }

        @Override
        protected Void doInBackground(final Integer... params) {
            // params[0] is the sensor id from deleteSensorStates, unboxed for the DAO call.
            sensorDao.deleteSensorStates(params[0]);
            return null;
        }
    }
}
