package com.sollavia.agro.data.repository;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Keep;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sollavia.agro.R;
import com.sollavia.agro.data.db.CollaboratorRepository;
import com.sollavia.agro.data.db.DeviceDatabaseHelper;
import com.sollavia.agro.data.db.SensorRepository;
import com.sollavia.agro.data.model.AddDeviceObject;
import com.sollavia.agro.data.model.Collaborator;
import com.sollavia.agro.data.model.Device;
import com.sollavia.agro.data.model.DevicesResponse;
import com.sollavia.agro.data.model.ModifyDeviceObject;
import com.sollavia.agro.data.model.Sensor;
import com.sollavia.agro.data.model.SensorState;
import com.sollavia.agro.data.networking.RetrofitHelper;
import com.sollavia.agro.data.networking.api.DeviceApi;
import com.sollavia.agro.messaging.MessagingService;
import com.sollavia.agro.ui.common.ToastHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import timber.log.Timber;

/**
 * Connects the network API and the local database.
 */
@Keep
public class DeviceRepository extends BaseRepository {

    private DeviceApi deviceApi;
    private DeviceDatabaseHelper deviceDatabaseHelper;
    private SensorRepository sensorDatabaseHelper;
    private CollaboratorRepository collaboratorDatabaseHelper;
    private Context context;
    /**
     * The one LiveData that every getDevices call returns. It is fed only from the database
     * sources in setupMediator, never directly from a network response.
     */
    private MediatorLiveData<List<Device>> mediator;


    /**
     * Called when a sensor state request returned fewer states than the requested limit.
     */
    public interface OnLastItemListener {
        public void onLastItem();
    }

    public DeviceRepository(Context context) {
        // Every connection error shows the same generic toast. The message passed by
        // AuthInterceptor is discarded.
        this.deviceApi = getRetrofitHelper(message -> ToastHelper.showToastRes(context, R.string.connection_error, Toast.LENGTH_SHORT))
            .getService(DeviceApi.class);
        this.deviceDatabaseHelper = new DeviceDatabaseHelper(context);
        this.sensorDatabaseHelper = new SensorRepository(context);
        this.collaboratorDatabaseHelper = new CollaboratorRepository(context);
        this.context = context;
        // Must run after the database helpers are assigned, because setupMediator reads LiveData
        // from them.
        setupMediator();
    }

    /**
     * Method to get all the devices owned by the user. Connects to API.
     *
     * @return LiveData<List<Device>> List of Devices
     */
    @SuppressLint("CheckResult")
    public LiveData<List<Device>> getDevices() {

        // Returns before the request finishes. Fetched devices reach callers only after
        // saveDevices writes them and the database LiveData behind mediator emits.
        RetrofitHelper.request(deviceApi.getDevices(), new RetrofitHelper.ResultCallback<List<DevicesResponse>>() {
            @Override
            public void onSuccess(List<DevicesResponse> result) {
                // An empty server list stores false for the current user.
                saveUserHasDevices(result.size() > 0);
                deviceDatabaseHelper.saveDevices(result);
                // Notification channels are synced from the same server list that was just saved.
                MessagingService.syncNotificationChannels(context, result);
            }

            @Override
            public void onFailure(Throwable failure) {
                // On network failure nothing is written, and mediator keeps showing the stored
                // devices.
                Timber.e(failure);
            }

            @Override
            public void onHttpError(int code, ResponseBody response) {
                try {
                    // If response.string() throws IOException, response.toString() is logged instead.
                    Timber.d("getDevices failed: %s", response.string());
                } catch (IOException e) {
                    Timber.d("getDevices failed: %s", response.toString());
                }
            }
        });
        return mediator;
    }

    /**
     * Stores one boolean per user key in the preferences file "_", so each account on the device
     * keeps its own value.
     */
    private void saveUserHasDevices(boolean hasDevices) {
        final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        context.getSharedPreferences("_", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(uid, hasDevices)
                .apply();
    }

    /**
     * Creates and sets up a MediatorLiveData.
     */
    private void setupMediator() {
        this.mediator = new MediatorLiveData<>();
        LiveData<List<Device>> devicesLD = deviceDatabaseHelper.getDevices();
        LiveData<List<Sensor>> sensorsLD = sensorDatabaseHelper.getAllSensors();
        LiveData<List<SensorState>> sensorStatesLD = sensorDatabaseHelper.getLatestSensorStates();

        // Three sources are chained. Sensors are attached only after a devices emission, and
        // states only once both devices and sensors are non-null. Each outer emission registers
        // the inner source again with a lambda that captures the newest list.
        mediator.addSource(devicesLD, (List<Device> devices) -> {
            mediator.removeSource(sensorsLD);
            mediator.addSource(sensorsLD, (List<Sensor> sensors) -> {
                // If either list is null, nothing is emitted for this pass.
                if (devices != null && sensors != null) {
                    // assign sensors to devices
                    for (Device device : devices) {
                        for (Sensor sensor : sensors) {
                            if (sensor.getDeviceId() == device.getId()) {
                                // Sensors are appended onto the Device objects from devicesLD.
                                // Every new sensors emission runs this loop again over the same
                                // objects.
                                device.addSensor(sensor);
                            }
                        }
                    }

                    mediator.removeSource(sensorStatesLD);
                    mediator.addSource(sensorStatesLD, sensorStates -> {
                        // assign sensorStates to sensors & devices
                        if (sensorStates != null) {
                            for (Device device : devices) {
                                // Devices whose getSensors() is null are skipped.
                                if (device.getSensors() != null) {
                                    for (Sensor sensor : device.getSensors()) {
                                        for (SensorState sensorState : sensorStates) {
                                            if (sensor.getId() == sensorState.getSensorId()) {
                                                sensor.addSensorState(sensorState);
                                            }
                                        }
                                    }
                                }
                            }
                            // Send data only after all objects are assigned.
                            mediator.setValue(devices);
                        }
                    });
                }
            });
        });
    }


    /**
     * Requests a page of sensor states from the API, stores it and returns the stored states.
     *
     * The callback is called when the response had fewer states than the limit.
     *
     * @param sensorId Sensor to search states for.
     * @param offset offset of the first state to request.
     * @param limit how many items to bring back in only one request.
     * @param callback Notified when the last page has been received.
     * @return List using LiveData of SensorState
     */
    @SuppressLint("CheckResult")
    public LiveData<List<SensorState>> getSensorStates(int sensorId, int offset, int limit, OnLastItemListener callback) {

        RetrofitHelper.request(deviceApi.getSensorStates(sensorId, offset, limit), new RetrofitHelper.ResultCallback<List<SensorState>>() {
            @Override
            public void onSuccess(List<SensorState> result) {

                sensorDatabaseHelper.insertSensorStates(result);

                // A page shorter than limit is the last. For example, limit 20 with 13 states
                // calls onLastItem. A page of exactly 20 does not, so the next request returns 0
                // states, and since 0 < 20 that call signals the end.
                if (result != null && result.size() < limit)
                    callback.onLastItem();
            }

            @Override
            public void onFailure(Throwable failure) {
                Timber.e(failure);
            }

            @Override
            public void onHttpError(int code, ResponseBody response) {
                try {
                    Timber.d("getSensorStates failed: %s", response.string());
                } catch (IOException e) {
                    Timber.d("getSensorStates failed: %s", response.toString());
                }
            }
        });
        // Returned at once from the database. The requested page appears only after
        // insertSensorStates has stored it.
        return sensorDatabaseHelper.getSensorStates(sensorId);
    }

    /**
     * Method to add a device to the user's owned devices.
     *
     * @param token token of the device to add.
     */
    @SuppressLint("CheckResult")
    public void addDevice(String token) {

        RetrofitHelper.request(deviceApi.addDevice(token), new RetrofitHelper.ResultCallback<AddDeviceObject>() {
            @Override
            public void onSuccess(AddDeviceObject result) {
                // Refetching sends the new device through the database into mediator.
                getDevices();
                ToastHelper.showToast(context, "Equipo agregado", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(Throwable failure) {
                ToastHelper.showToast(context, failure.getLocalizedMessage(), Toast.LENGTH_LONG);
            }

            @Override
            public void onHttpError(int code, ResponseBody response) {
                // 412 gets a dedicated message. Every other code shows the response text, or
                // response.toString() if reading it throws IOException.
                if (code == 412) {
                    ToastHelper.showToastRes(context, R.string.device_already_has_owner, Toast.LENGTH_LONG);
                } else
                    try {
                        ToastHelper.showToast(context, response.string(), Toast.LENGTH_LONG);
                    } catch (IOException e) {
                        ToastHelper.showToast(context, response.toString(), Toast.LENGTH_LONG);
                    }
            }
        });
    }

    /**
     * Observes the pending device modification, sends it to the API and stores the outcome in the database.
     *
     * @return LiveData<ModifyDeviceObject>
     */
    @SuppressLint("CheckResult")
    public LiveData<ModifyDeviceObject> modifyDevice(LifecycleOwner owner) {

        // The pending modification is read from the same database LiveData that this method
        // returns.
        final LiveData<ModifyDeviceObject> modifyDeviceLiveData = getModifyDeviceObject();

        modifyDeviceLiveData.observe(owner, new Observer<ModifyDeviceObject>() {

            @Override
            public void onChanged(ModifyDeviceObject modifyDeviceObject) {
                // A null value returns before anything is sent and leaves this observer registered
                // for a later value. The first non-null value is sent, then
                // modifyDeviceLiveData.removeObserver(this) runs.
                handleModifiedDevice(modifyDeviceObject);
            }

            public void handleModifiedDevice(ModifyDeviceObject object) {

                if (object == null)
                    return;

                RetrofitHelper.request(deviceApi.modifyDevice(
                        object.getDeviceId(), object), new RetrofitHelper.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Marked as saved before writing back, so observers of getModifiedDevice
                        // see the outcome.
                        object.setSaved(true);
                        deviceDatabaseHelper.saveModifiedDevice(object);
                    }

                    @Override
                    public void onHttpError(int code, ResponseBody response) {
                        // 406 stores idError 1 without a toast. Any other code stores idError 0
                        // and shows a retry-later toast. Both set returned before saving.
                        if (code == 406) {
                            object.setIdError(1);
                            object.setReturned(true);
                            deviceDatabaseHelper.saveModifiedDevice(object);
                        } else {
                            object.setIdError(0);
                            object.setReturned(true);
                            deviceDatabaseHelper.saveModifiedDevice(object);

                            ToastHelper.showToastRes(context, R.string.cant_modify_device_try_later, Toast.LENGTH_SHORT);
                        }
                    }

                    // On network failure the object is stored as returned with idError 0, like an
                    // HTTP error.
                    @Override
                    public void onFailure(Throwable failure) {
                        object.setIdError(0);
                        object.setReturned(true);
                        deviceDatabaseHelper.saveModifiedDevice(object);
                    }
                });
                modifyDeviceLiveData.removeObserver(this);
            }
        });
        return deviceDatabaseHelper.getModifiedDevice();
    }

    /**
     * Gets the collaborators from the API and stores them in the local database.
     *
     * @param device device to get the data from
     * @return LiveData with a list of collaborators.
     */
    @SuppressLint("CheckResult")
    public LiveData<List<Collaborator>> getCollaborators(Device device) {

        RetrofitHelper.request(deviceApi.getCollaborators(device.getToken()), new RetrofitHelper.ResultCallback<List<JsonObject>>() {
            @Override
            public void onSuccess(List<JsonObject> result) {

                List<Collaborator> list = new ArrayList<>();

                // Each element needs device_id, role_id and a user object with email. A first_name
                // or last_name equal to JsonNull.INSTANCE becomes "".
                for (JsonObject entry : result) {
                    Collaborator collaborator = new Collaborator();
                    collaborator.setDeviceId(entry.get("device_id").getAsInt());
                    collaborator.setRoleId(entry.get("role_id").getAsInt());
                    collaborator.setEmail(entry.get("user").getAsJsonObject().get("email").getAsString());
                    collaborator.setFirstName(entry.get("user").getAsJsonObject().get("first_name") == JsonNull.INSTANCE ? "" : entry.get("user").getAsJsonObject().get("first_name").getAsString());
                    collaborator.setLastName(entry.get("user").getAsJsonObject().get("last_name") == JsonNull.INSTANCE ? "" : entry.get("user").getAsJsonObject().get("last_name").getAsString());
                    list.add(collaborator);
                }

                // Replaces the stored list for the local device id wholesale instead of merging
                // it. The request itself was keyed by the device token.
                collaboratorDatabaseHelper.replaceCollaborators(device.getId(), list);
            }

            @Override
            public void onFailure(Throwable failure) {
                Timber.d("getCollaborators failed");
            }

            @Override
            public void onHttpError(int code, ResponseBody response) {
                Timber.d("getCollaborators failed");
            }
        });

        // Returned at once. The fetched collaborators appear once replaceCollaborators has stored
        // them.
        return collaboratorDatabaseHelper.getCollaborators(device.getId());
    }

    /**
     * Get the object to modify.
     * return LiveData<ModifyDeviceObject>
     */
    private LiveData<ModifyDeviceObject> getModifyDeviceObject() {
        return deviceDatabaseHelper.getModifiedDevice();
    }

    /**
     * Deletes every Device object from the local database.
     */
    public void deleteAll() {
        deviceDatabaseHelper.clearDevices();
    }

    /**
     * Returns LiveData of the device.
     *
     * @param id id to search for.
     * @return Device for the given id.
     */
    public LiveData<Device> getDevice(int id) {
        return deviceDatabaseHelper.getDeviceById(id);
    }

    /**
     * Returns LiveData of the device.
     *
     * @return Device for the given token.
     */
    public LiveData<Device> getDevice(String token) {
        return deviceDatabaseHelper.getDeviceByToken(token);
    }

    /**
     * Deletes the device on the server and from the database.
     * The database delete does not wait for the API response.
     *
     * @param token deviceToken
     */
    @SuppressLint("CheckResult")
    public void delete(String token) {

        // Whatever the server answers, the device is deleted locally right below. A failed server
        // delete is neither retried nor reflected locally.
        RetrofitHelper.request(deviceApi.deleteDevice(
                token), new RetrofitHelper.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Timber.d(result);
            }

            @Override
            public void onHttpError(int code, ResponseBody response) {

            }

            @Override
            public void onFailure(Throwable failure) {
            }
        });

        deviceDatabaseHelper.deleteDevice(token);
    }

    /**
     * Calls the API method to add a collaborator to the device and stores the collaborator in the database.
     *
     * @param collaborator to add
     */
    @SuppressLint("CheckResult")
    public void addCollaborator(Device device, Collaborator collaborator) {

        JsonObject jObject = new JsonObject();
        // getRole() must not be null, since toUpperCase would throw before any request is made.
        jObject.addProperty("roleName", collaborator.getRole().toUpperCase());

        RetrofitHelper.request(deviceApi.inviteUser(device.getToken(), collaborator.getEmail(), jObject), new RetrofitHelper.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The refetch replaces the collaborator inserted locally below with the server's
                // list.
                getCollaborators(device);
            }

            @Override
            public void onFailure(Throwable failure) {

            }

            @Override
            public void onHttpError(int code, ResponseBody response) {
                try {
                    // Matches the raw body against a quoted JSON string, so the quotes must be
                    // present. Any other error body shows nothing.
                    if (response.string().equalsIgnoreCase("\"non-existent user email\"")) {
                        String message = String.format(context.getString(R.string.user_should_login_first)
                                , collaborator.getEmail());
                        ToastHelper.showToast(context, message, Toast.LENGTH_LONG);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // Inserted before the server answers. A rejected invite stays in the local list until the
        // next getCollaborators replaces it.
        collaboratorDatabaseHelper.insert(collaborator);
    }

    /**
     * Deletes the collaborator on the server and from the database. The database delete does not wait for the API response.
     *
     * @param collaborator to delete and get the id from.
     */
    @SuppressLint("CheckResult")
    public void deleteCollaborator(Device device, Collaborator collaborator) {
        // Removed locally before the request. Server errors are ignored, so the local delete is
        // never undone.
        collaboratorDatabaseHelper.delete(collaborator);

        RetrofitHelper.request(deviceApi.deleteUser(
                device.getToken(), collaborator.getEmail()), new RetrofitHelper.ResultCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement result) {

            }

            @Override
            public void onHttpError(int code, ResponseBody response) {

            }

            @Override
            public void onFailure(Throwable failure) {

            }
        });
    }

    public void saveSensor(Sensor sensor) {
        sensorDatabaseHelper.insertSensor(sensor);
    }

    public LiveData<Sensor> getSensor(int sensorId) {
        return sensorDatabaseHelper.getSensor(sensorId);
    }

    /**
     * Returns the stored modification, the same as getModifyDeviceObject.
     */
    public LiveData<ModifyDeviceObject> getModifiedDevice() {
        return deviceDatabaseHelper.getModifiedDevice();
    }

    public void saveModifyDeviceObject(ModifyDeviceObject modifyDeviceObject) {
        deviceDatabaseHelper.saveModifiedDevice(modifyDeviceObject);
    }

    public void deleteModifyDeviceObjects() {
        deviceDatabaseHelper.clearModifiedDevices();
    }

    /**
     * Sends the notification token of the user to the server without waiting for the response.
     *
     * @param token The token passed as string, converted to JSON object.
     */
    @SuppressLint("CheckResult")
    public void reportFCMtoken(String token) {

        JsonObject jObject = new JsonObject();
        jObject.addProperty("token", token);

        // Only network failures are logged. Success and HTTP errors are ignored.
        RetrofitHelper.request(deviceApi.reportFCMtoken(jObject), new RetrofitHelper.ResultCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {

            }

            @Override
            public void onHttpError(int code, ResponseBody response) {

            }

            @Override
            public void onFailure(Throwable failure) {
                Timber.w("Error al mandar notificaci\u00f3n token");
            }
        });
    }

    public void reportUser() {
        // Every outcome is ignored.
        RetrofitHelper.request(deviceApi.reportUser(), new RetrofitHelper.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onHttpError(int code, ResponseBody response) {

            }

            @Override
            public void onFailure(Throwable failure) {

            }
        });
    }

    public void deleteSensorStates(int id) {
        sensorDatabaseHelper.deleteSensorStates(id);
    }
}
