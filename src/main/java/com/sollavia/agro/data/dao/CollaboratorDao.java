/*
 * Collaborator store keyed by device id: an observable per-device lookup, plus deletion of one
 * collaborator by device and email or of all collaborators of a device.
 */
package com.sollavia.agro.data.dao;

import android.arch.lifecycle.LiveData;

import com.sollavia.agro.data.model.Collaborator;

import java.util.List;

public abstract class CollaboratorDao extends BaseDao<Collaborator> {

  public abstract LiveData<List<Collaborator>> getCollaboratorsByDeviceId(int deviceId);

  public abstract void deleteByDeviceAndEmail(int deviceId, String email);

  public abstract void deleteByDevice(int deviceId);
}
