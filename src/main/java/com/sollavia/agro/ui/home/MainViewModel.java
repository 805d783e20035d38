/*
 * Thin AndroidViewModel that forwards every call to one DeviceRepository and returns the
 * repository's LiveData unchanged. Being a ViewModel, it outlives configuration changes, so the
 * repository is built once per owning screen.
 */
package com.sollavia.agro.ui.home;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;

import com.sollavia.agro.data.model.Collaborator;
import com.sollavia.agro.data.model.Device;
import com.sollavia.agro.data.model.ModifyDeviceObject;
import com.sollavia.agro.data.repository.DeviceRepository;

import java.util.List;

public class MainViewModel extends AndroidViewModel {

    /**
     * Built from the application context, so the repository holds no activity.
     */
    private DeviceRepository repository;

    public MainViewModel(final Application application) {
        super(application);

        repository = new DeviceRepository(application.getApplicationContext());
    }

    public LiveData<List<Device>> getDevices() {
        return repository.getDevices();
    }

    public void deleteDevice(final String token) {
        repository.delete(token);
    }

    public LiveData<Device> getDevice(final int deviceId) {
        return repository.getDevice(deviceId);
    }

    public void addCollaborator(final Device device, final Collaborator collaborator) {
        repository.addCollaborator(device, collaborator);
    }

    public LiveData<List<Collaborator>> getCollaborators(final Device device) {
        return repository.getCollaborators(device);
    }

    public void deleteCollaborator(final Device device, final Collaborator collaborator) {
        repository.deleteCollaborator(device, collaborator);
    }

    public void addDevice(final String token) {
        repository.addDevice(token);
    }

    /**
     * This returns the repository's getModifiedDevice() data. MainActivity observes it to drive the
     * modify dialog and the save step.
     */
    public LiveData<ModifyDeviceObject> getModifyDevice() {
        return repository.getModifiedDevice();
    }

    public void saveModifyDeviceObject(final ModifyDeviceObject modifyObject) {
        repository.saveModifyDeviceObject(modifyObject);
    }

    /**
     * The owner is passed through to the repository; MainActivity passes itself when waiting for a
     * save result.
     */
    public LiveData<ModifyDeviceObject> observeModifyDevice(final LifecycleOwner owner) {
        return repository.modifyDevice(owner);
    }

    /**
     * MainActivity calls this before each rename dialog opens, ahead of saving the new dialog's
     * first modify object.
     */
    public void clearModifyDevices() {
        repository.deleteModifyDeviceObjects();
    }

}
