/*
 * Wraps the collaborator DAO so callers read collaborators per device as LiveData and write them
 * off the main thread. Each write starts a static AsyncTask holding only the DAO; with AsyncTask's
 * default serial executor these run one at a time in call order, and each write method returns
 * before its write is done.
 */
package com.sollavia.agro.data.db;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.os.AsyncTask;

import com.sollavia.agro.data.dao.CollaboratorDao;
import com.sollavia.agro.data.model.Collaborator;

import java.util.List;

public class CollaboratorRepository extends AppDatabaseHolder {
    private CollaboratorDao collaboratorDao;

    public CollaboratorRepository(Context context) {
        super(context);
        collaboratorDao = database.collaboratorDao();
    }

    public void insert(Collaborator collaborator) {
        new InsertCollaboratorTask(collaboratorDao).execute(collaborator);
    }

    /**
     * Deletes the device's rows, then inserts the new list, as two DAO calls with no transaction
     * opened here.
     */
    public void replaceCollaborators(int deviceId, List<Collaborator> collaborators) {
        new ReplaceCollaboratorsTask(collaboratorDao).execute(deviceId, collaborators);
    }

    /**
     * Returns the DAO's LiveData directly; no task is needed because Room runs LiveData queries
     * off the caller's thread.
     */
    public LiveData<List<Collaborator>> getCollaborators(int deviceId) {
        return collaboratorDao.getCollaboratorsByDeviceId(deviceId);
    }

    public void delete(Collaborator collaborator) {
        new DeleteCollaboratorTask(collaboratorDao).execute(collaborator);
    }

    private static class InsertCollaboratorTask extends AsyncTask<Collaborator, Void, Void> {

        private CollaboratorDao dao;

        InsertCollaboratorTask(CollaboratorDao collaboratorDao) {
            this.dao = collaboratorDao;
        }

        @Override
        protected Void doInBackground(Collaborator... collaborators) {
            dao.insert(collaborators[0]);
            return null;
        }
    }

    private static class ReplaceCollaboratorsTask extends AsyncTask<Object, Void, Void> {

        private CollaboratorDao dao;

        ReplaceCollaboratorsTask(CollaboratorDao dao) {
            this.dao = dao;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Void doInBackground(Object... objects) {
            // Unboxes the Integer passed by replaceCollaborators; the argument order must match
            // that execute call or the casts throw.
            int deviceId = (int) objects[0];
            List<Collaborator> collaborators = (List<Collaborator>) objects[1];
            dao.deleteByDevice(deviceId);
            dao.insertAll(collaborators);
            return null;
        }
    }

    private static class DeleteCollaboratorTask extends AsyncTask<Collaborator, Void, Void> {

        private CollaboratorDao dao;

        DeleteCollaboratorTask(CollaboratorDao collaboratorDao) {
            this.dao = collaboratorDao;
        }

        @Override
        protected Void doInBackground(Collaborator... collaborators) {
            // Matches rows on deviceId and email, the table's two-part key, ignoring the
            // collaborator's other fields.
            dao.deleteByDeviceAndEmail(collaborators[0].getDeviceId(), collaborators[0].getEmail());
            return null;
        }
    }
}
