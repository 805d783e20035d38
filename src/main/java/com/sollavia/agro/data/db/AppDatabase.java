/*
 * Provides one shared Room database for the process, opened as "database.db" and exposing four
 * DAOs. Room.databaseBuilder finds the concrete AppDatabase_Impl from this class. The callback
 * fills both temporary tables with one starting row whenever the database is created, including
 * after a destructive rebuild.
 */
package com.sollavia.agro.data.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.sollavia.agro.data.dao.CollaboratorDao;
import com.sollavia.agro.data.dao.DeviceDao;
import com.sollavia.agro.data.dao.SensorDao;
import com.sollavia.agro.data.dao.SensorStateDao;

public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase INSTANCE;

    public static AppDatabase getInstance(final Context context) {
        // Seeds the temporary tables with their initial rows when the database is created
        RoomDatabase.Callback callback = new RoomDatabase.Callback() {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                db.execSQL("INSERT INTO addDeviceTemp values('C\u00f3digo', 0, 0, 0, 0, 0) ");
                db.execSQL("INSERT INTO modifyDeviceTemp values('-', '', '', 0, 0, 0, 0, 0) ");
            }
        };
        if (INSTANCE == null) {
            // Only the first caller's context is used; later calls return the cached instance and
            // ignore their argument.
            INSTANCE = Room.databaseBuilder(context, AppDatabase.class, "database.db").fallbackToDestructiveMigration().addCallback(callback).build();
        }
        return INSTANCE;
    }

      public abstract DeviceDao deviceDao();
      public abstract SensorDao sensorDao();
      public abstract CollaboratorDao collaboratorDao();
      public abstract SensorStateDao sensorStateDao();
}
