/*
 * Implements AppDatabase on Room: it creates the six tables and their two indices, checks after an
 * upgrade that each table still has its expected shape, and clears all tables in one transaction.
 * createOpenHelper wires a RoomOpenHelper delegate into the SQLite open helper, whose hooks run
 * when the file is opened: createAllTables then onCreate on a new file, validateMigration after an
 * upgrade, and onOpen every time. The four DAO getters each build their implementation once, on
 * demand, and then keep returning it.
 */
package com.sollavia.agro.data.db;

import android.arch.persistence.room.RoomOpenHelper;

import com.sollavia.agro.data.dao.CollaboratorDao;
import com.sollavia.agro.data.dao.CollaboratorDaoImpl;
import com.sollavia.agro.data.dao.DeviceDao;
import com.sollavia.agro.data.dao.DeviceDaoImpl;
import com.sollavia.agro.data.dao.SensorDao;
import com.sollavia.agro.data.dao.SensorDaoImpl;
import com.sollavia.agro.data.dao.SensorStateDao;
import com.sollavia.agro.data.dao.SensorStateDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Room.databaseBuilder locates this class from AppDatabase by its name and creates it through its
 * no-argument constructor, so both must stay as they are.
 */
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that a DAO written inside the synchronized block of its getter is fully visible to
   * threads that read it on the unlocked fast path; each of the four fields starts null and is set
   * once.
   */
  private volatile DeviceDao _deviceDao;

  private volatile SensorDao _sensorDao;

  private volatile CollaboratorDao _collaboratorDao;

  private volatile SensorStateDao _sensorStateDao;

  /**
   * Builds the helper that opens the file: the delegate carries schema version 1, the table hooks
   * and two hash strings that RoomOpenHelper compares with the value stored in room_master_table
   * when an existing file is opened.
   */
  @Override
  protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration configuration) {
    // Version 1 is the schema version; with fallbackToDestructiveMigration set in AppDatabase,
    // opening a file of another version with no migration leads to dropAllTables followed by
    // createAllTables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Each column's name, type and NOT NULL flag here must match the expected map built in validateMigration,
        // or validateMigration throws on open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `device` (`id` INTEGER NOT NULL, `token` TEXT NOT NULL, `name` TEXT, `description` TEXT, `roleId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // sensor and sensor_state keep their parent ids as plain integers with no declared foreign
        // key, which is why validateMigration expects empty foreign key sets for them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sensor` (`id` INTEGER NOT NULL, `device_id` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `type` TEXT, `notify` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // No IF NOT EXISTS here, so this runs only on a new table; dropping the sensor table also
        // drops this index, which lets a rebuild recreate it without a name clash.
        _db.execSQL("CREATE  INDEX `sensorDev_index` ON `sensor` (`device_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sensor_state` (`id` INTEGER NOT NULL, `state` INTEGER NOT NULL, `value` TEXT, `sensor_id` INTEGER NOT NULL, `date` TEXT, `notify` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `sensorId_index` ON `sensor_state` (`sensor_id`)");
        // Primary key over two columns, so an email can appear once per device but may repeat
        // across devices; validateMigration records this as key positions 1 and 2.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `collaborators` (`deviceId` INTEGER NOT NULL, `firstName` TEXT, `lastName` TEXT, `email` TEXT NOT NULL, `role_id` INTEGER NOT NULL, PRIMARY KEY(`deviceId`, `email`))");
        // deviceId is TEXT here, unlike the INTEGER ids of the other tables; the seed rows from
        // AppDatabase supply six and eight values to match the column counts of these two tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `addDeviceTemp` (`deviceId` TEXT NOT NULL, `idError` INTEGER NOT NULL, `sendable` INTEGER NOT NULL, `sent` INTEGER NOT NULL, `returned` INTEGER NOT NULL, `saved` INTEGER NOT NULL, PRIMARY KEY(`deviceId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `modifyDeviceTemp` (`deviceId` TEXT NOT NULL, `deviceName` TEXT, `deviceDescription` TEXT, `idError` INTEGER NOT NULL, `sendable` INTEGER NOT NULL, `sent` INTEGER NOT NULL, `returned` INTEGER NOT NULL, `saved` INTEGER NOT NULL, PRIMARY KEY(`deviceId`))");
        // This table holds a single row, id 42, whose hash lets a later open detect a schema
        // mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps the table at one row after a rebuild; the hash written here must
        // equal the identity string passed to RoomOpenHelper, or the next open of the file fails
        // its integrity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6a107ab65d6928c426d0b3c495865b99\")");
      }

      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Drops the six data tables but leaves room_master_table, whose row createAllTables
        // overwrites during the rebuild that follows.
        _db.execSQL("DROP TABLE IF EXISTS `device`");
        _db.execSQL("DROP TABLE IF EXISTS `sensor`");
        _db.execSQL("DROP TABLE IF EXISTS `sensor_state`");
        _db.execSQL("DROP TABLE IF EXISTS `collaborators`");
        _db.execSQL("DROP TABLE IF EXISTS `addDeviceTemp`");
        _db.execSQL("DROP TABLE IF EXISTS `modifyDeviceTemp`");
      }

      @Override
      protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks given to addCallback, including the seeding one from
        // AppDatabase; it runs after createAllTables, so the temporary tables exist when its
        // inserts execute. Null means none were added.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // The database reference and invalidation tracker are set before any user callback runs,
        // so a callback that queries or observes tables finds them ready.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // For each table, builds the expected columns, foreign keys and indices, reads the real ones
      // from the file, and throws IllegalStateException showing both when they differ, which stops
      // the open instead of letting DAOs run against a different schema.
      @Override
      protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Each TableInfo.Column takes name, type, a flag that is true exactly for the NOT NULL columns, and the
        // position in the primary key, 0 when outside it. Here id is 1 for PRIMARY KEY(id), and
        // the map capacity 5 equals the column count.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsDevice = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(5);
        _columnsDevice.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDevice.put("token", new android.arch.persistence.room.util.TableInfo.Column("token", "TEXT", true, 0));
        _columnsDevice.put("name", new android.arch.persistence.room.util.TableInfo.Column("name", "TEXT", false, 0));
        _columnsDevice.put("description", new android.arch.persistence.room.util.TableInfo.Column("description", "TEXT", false, 0));
        _columnsDevice.put("roleId", new android.arch.persistence.room.util.TableInfo.Column("roleId", "INTEGER", true, 0));
        // Both sets are empty with capacity 0 because the device table declares no foreign keys
        // and no indices.
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysDevice = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesDevice = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoDevice = new android.arch.persistence.room.util.TableInfo("device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
        // Reads the table's live definition from the open file; if the table is missing, the
        // result has no columns and the comparison below fails.
        final android.arch.persistence.room.util.TableInfo _existingDevice = android.arch.persistence.room.util.TableInfo.read(_db, "device");
        // Any difference fails the check, for example name changed from TEXT to INTEGER or token
        // losing its NOT NULL.
        if (! _infoDevice.equals(_existingDevice)) {
          throw new IllegalStateException("Migration didn't properly handle device(com.sollavia.agro.data.model.Device).\n"
                  + " Expected:\n" + _infoDevice + "\n"
                  + " Found:\n" + _existingDevice);
        }
        // Capacity 6 for the six sensor columns; unlike device, this table also has one index to
        // compare.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsSensor = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(6);
        _columnsSensor.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSensor.put("device_id", new android.arch.persistence.room.util.TableInfo.Column("device_id", "INTEGER", true, 0));
        _columnsSensor.put("name", new android.arch.persistence.room.util.TableInfo.Column("name", "TEXT", false, 0));
        _columnsSensor.put("description", new android.arch.persistence.room.util.TableInfo.Column("description", "TEXT", false, 0));
        _columnsSensor.put("type", new android.arch.persistence.room.util.TableInfo.Column("type", "TEXT", false, 0));
        _columnsSensor.put("notify", new android.arch.persistence.room.util.TableInfo.Column("notify", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysSensor = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesSensor = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(1);
        // Non-unique index named sensorDev_index on device_id, the same name and column as the
        // CREATE INDEX in createAllTables; renaming one side alone makes this check fail.
        _indicesSensor.add(new android.arch.persistence.room.util.TableInfo.Index("sensorDev_index", false, Arrays.asList("device_id")));
        final android.arch.persistence.room.util.TableInfo _infoSensor = new android.arch.persistence.room.util.TableInfo("sensor", _columnsSensor, _foreignKeysSensor, _indicesSensor);
        final android.arch.persistence.room.util.TableInfo _existingSensor = android.arch.persistence.room.util.TableInfo.read(_db, "sensor");
        if (! _infoSensor.equals(_existingSensor)) {
          throw new IllegalStateException("Migration didn't properly handle sensor(com.sollavia.agro.data.model.Sensor).\n"
                  + " Expected:\n" + _infoSensor + "\n"
                  + " Found:\n" + _existingSensor);
        }
        // Same layout as sensor: six columns, one non-unique index, no foreign keys.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsSensorState = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(6);
        _columnsSensorState.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSensorState.put("state", new android.arch.persistence.room.util.TableInfo.Column("state", "INTEGER", true, 0));
        _columnsSensorState.put("value", new android.arch.persistence.room.util.TableInfo.Column("value", "TEXT", false, 0));
        _columnsSensorState.put("sensor_id", new android.arch.persistence.room.util.TableInfo.Column("sensor_id", "INTEGER", true, 0));
        _columnsSensorState.put("date", new android.arch.persistence.room.util.TableInfo.Column("date", "TEXT", false, 0));
        _columnsSensorState.put("notify", new android.arch.persistence.room.util.TableInfo.Column("notify", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysSensorState = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesSensorState = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(1);
        // Matches the sensorId_index on sensor_id created in createAllTables.
        _indicesSensorState.add(new android.arch.persistence.room.util.TableInfo.Index("sensorId_index", false, Arrays.asList("sensor_id")));
        final android.arch.persistence.room.util.TableInfo _infoSensorState = new android.arch.persistence.room.util.TableInfo("sensor_state", _columnsSensorState, _foreignKeysSensorState, _indicesSensorState);
        final android.arch.persistence.room.util.TableInfo _existingSensorState = android.arch.persistence.room.util.TableInfo.read(_db, "sensor_state");
        if (! _infoSensorState.equals(_existingSensorState)) {
          throw new IllegalStateException("Migration didn't properly handle sensor_state(com.sollavia.agro.data.model.SensorState).\n"
                  + " Expected:\n" + _infoSensorState + "\n"
                  + " Found:\n" + _existingSensorState);
        }
        // deviceId and email carry key positions 1 and 2, the order of PRIMARY KEY(deviceId,
        // email); a table keyed in the other order would not match.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsCollaborators = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(5);
        _columnsCollaborators.put("deviceId", new android.arch.persistence.room.util.TableInfo.Column("deviceId", "INTEGER", true, 1));
        _columnsCollaborators.put("firstName", new android.arch.persistence.room.util.TableInfo.Column("firstName", "TEXT", false, 0));
        _columnsCollaborators.put("lastName", new android.arch.persistence.room.util.TableInfo.Column("lastName", "TEXT", false, 0));
        _columnsCollaborators.put("email", new android.arch.persistence.room.util.TableInfo.Column("email", "TEXT", true, 2));
        _columnsCollaborators.put("role_id", new android.arch.persistence.room.util.TableInfo.Column("role_id", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysCollaborators = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesCollaborators = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoCollaborators = new android.arch.persistence.room.util.TableInfo("collaborators", _columnsCollaborators, _foreignKeysCollaborators, _indicesCollaborators);
        final android.arch.persistence.room.util.TableInfo _existingCollaborators = android.arch.persistence.room.util.TableInfo.read(_db, "collaborators");
        if (! _infoCollaborators.equals(_existingCollaborators)) {
          throw new IllegalStateException("Migration didn't properly handle collaborators(com.sollavia.agro.data.model.Collaborator).\n"
                  + " Expected:\n" + _infoCollaborators + "\n"
                  + " Found:\n" + _existingCollaborators);
        }
        // deviceId is checked as TEXT with NOT NULL and key position 1, so an existing file with
        // an INTEGER key in this table fails.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsAddDeviceTemp = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(6);
        _columnsAddDeviceTemp.put("deviceId", new android.arch.persistence.room.util.TableInfo.Column("deviceId", "TEXT", true, 1));
        _columnsAddDeviceTemp.put("idError", new android.arch.persistence.room.util.TableInfo.Column("idError", "INTEGER", true, 0));
        _columnsAddDeviceTemp.put("sendable", new android.arch.persistence.room.util.TableInfo.Column("sendable", "INTEGER", true, 0));
        _columnsAddDeviceTemp.put("sent", new android.arch.persistence.room.util.TableInfo.Column("sent", "INTEGER", true, 0));
        _columnsAddDeviceTemp.put("returned", new android.arch.persistence.room.util.TableInfo.Column("returned", "INTEGER", true, 0));
        _columnsAddDeviceTemp.put("saved", new android.arch.persistence.room.util.TableInfo.Column("saved", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysAddDeviceTemp = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesAddDeviceTemp = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoAddDeviceTemp = new android.arch.persistence.room.util.TableInfo("addDeviceTemp", _columnsAddDeviceTemp, _foreignKeysAddDeviceTemp, _indicesAddDeviceTemp);
        final android.arch.persistence.room.util.TableInfo _existingAddDeviceTemp = android.arch.persistence.room.util.TableInfo.read(_db, "addDeviceTemp");
        if (! _infoAddDeviceTemp.equals(_existingAddDeviceTemp)) {
          throw new IllegalStateException("Migration didn't properly handle addDeviceTemp(com.sollavia.agro.data.model.AddDeviceObject).\n"
                  + " Expected:\n" + _infoAddDeviceTemp + "\n"
                  + " Found:\n" + _existingAddDeviceTemp);
        }
        // Capacity 8 for eight columns; deviceName and deviceDescription are the only nullable
        // ones.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsModifyDeviceTemp = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(8);
        _columnsModifyDeviceTemp.put("deviceId", new android.arch.persistence.room.util.TableInfo.Column("deviceId", "TEXT", true, 1));
        _columnsModifyDeviceTemp.put("deviceName", new android.arch.persistence.room.util.TableInfo.Column("deviceName", "TEXT", false, 0));
        _columnsModifyDeviceTemp.put("deviceDescription", new android.arch.persistence.room.util.TableInfo.Column("deviceDescription", "TEXT", false, 0));
        _columnsModifyDeviceTemp.put("idError", new android.arch.persistence.room.util.TableInfo.Column("idError", "INTEGER", true, 0));
        _columnsModifyDeviceTemp.put("sendable", new android.arch.persistence.room.util.TableInfo.Column("sendable", "INTEGER", true, 0));
        _columnsModifyDeviceTemp.put("sent", new android.arch.persistence.room.util.TableInfo.Column("sent", "INTEGER", true, 0));
        _columnsModifyDeviceTemp.put("returned", new android.arch.persistence.room.util.TableInfo.Column("returned", "INTEGER", true, 0));
        _columnsModifyDeviceTemp.put("saved", new android.arch.persistence.room.util.TableInfo.Column("saved", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysModifyDeviceTemp = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesModifyDeviceTemp = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoModifyDeviceTemp = new android.arch.persistence.room.util.TableInfo("modifyDeviceTemp", _columnsModifyDeviceTemp, _foreignKeysModifyDeviceTemp, _indicesModifyDeviceTemp);
        final android.arch.persistence.room.util.TableInfo _existingModifyDeviceTemp = android.arch.persistence.room.util.TableInfo.read(_db, "modifyDeviceTemp");
        if (! _infoModifyDeviceTemp.equals(_existingModifyDeviceTemp)) {
          throw new IllegalStateException("Migration didn't properly handle modifyDeviceTemp(com.sollavia.agro.data.model.ModifyDeviceObject).\n"
                  + " Expected:\n" + _infoModifyDeviceTemp + "\n"
                  + " Found:\n" + _existingModifyDeviceTemp);
        }
      }
    }, "6a107ab65d6928c426d0b3c495865b99", "b46ae0c93a0de84dd117b3e4d1ca6385");
    // The file name comes from the configuration, which AppDatabase set to database.db, and the
    // callback is the RoomOpenHelper built above, so its hooks run whenever this helper opens the
    // file.
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration; the returned helper is what RoomDatabase
    // uses for every read and write.
    final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Writes that touch any of these tables notify observers registered with this tracker, such as
   * LiveData queries; a table left out here would be unknown to the tracker.
   */
  @Override
  protected android.arch.persistence.room.InvalidationTracker createInvalidationTracker() {
    // Names exactly the six tables created in createAllTables, spelled the same way.
    return new android.arch.persistence.room.InvalidationTracker(this, "device","sensor","sensor_state","collaborators","addDeviceTemp","modifyDeviceTemp");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because AppDatabase does not allow main-thread
    // queries and clearing six tables blocks on disk I/O.
    super.assertNotMainThread();
    // Getting the writable database may open the file first and run the create, upgrade and open
    // hooks before any delete.
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction: if any fails, endTransaction runs without
      // setTransactionSuccessful and the whole clear rolls back. The seed rows of the temporary
      // tables are deleted too and not restored, since the onCreate callback does not run again.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `device`");
      _db.execSQL("DELETE FROM `sensor`");
      _db.execSQL("DELETE FROM `sensor_state`");
      _db.execSQL("DELETE FROM `collaborators`");
      _db.execSQL("DELETE FROM `addDeviceTemp`");
      _db.execSQL("DELETE FROM `modifyDeviceTemp`");
      super.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, committing or rolling back, so the connection is never left
      // inside an open transaction.
      super.endTransaction();
    }
  }

  /**
   * Double-checked lazy creation: the unlocked read serves the common case, and the second null
   * check inside the lock stops two threads that both saw null from building two DeviceDaoImpl
   * objects.
   */
  @Override
  public DeviceDao deviceDao() {
    if (_deviceDao != null) {
      return _deviceDao;
    } else {
      synchronized(this) {
        if(_deviceDao == null) {
          _deviceDao = new DeviceDaoImpl(this);
        }
        return _deviceDao;
      }
    }
  }

  /**
   * Same pattern as deviceDao; the lock is this database instance, shared by all four getters, so
   * creating one DAO briefly blocks creating another.
   */
  @Override
  public SensorDao sensorDao() {
    if (_sensorDao != null) {
      return _sensorDao;
    } else {
      synchronized(this) {
        if(_sensorDao == null) {
          _sensorDao = new SensorDaoImpl(this);
        }
        return _sensorDao;
      }
    }
  }

  /**
   * Returns one CollaboratorDaoImpl per database instance, built on the first call.
   */
  @Override
  public CollaboratorDao collaboratorDao() {
    if (_collaboratorDao != null) {
      return _collaboratorDao;
    } else {
      synchronized(this) {
        if(_collaboratorDao == null) {
          _collaboratorDao = new CollaboratorDaoImpl(this);
        }
        return _collaboratorDao;
      }
    }
  }

  /**
   * Same once-only creation, here for the sensor state DAO.
   */
  @Override
  public SensorStateDao sensorStateDao() {
    if (_sensorStateDao != null) {
      return _sensorStateDao;
    } else {
      synchronized(this) {
        if(_sensorStateDao == null) {
          _sensorStateDao = new SensorStateDaoImpl(this);
        }
        return _sensorStateDao;
      }
    }
  }
}
