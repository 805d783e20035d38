/*
 * Room-backed device store over the device and modifyDeviceTemp tables. The constructor prepares
 * insert adapters and reusable delete statements against one shared RoomDatabase, and write
 * methods run each operation inside a transaction. Read methods return LiveData that re-runs its
 * query whenever the invalidation tracker reports a change to the queried table. A write such as
 * deleteAllDevices or insertModifyDeviceTemp therefore reaches active observers with no extra
 * call. Single-row reads emit null when no row matches.
 */
package com.sollavia.agro.data.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import com.sollavia.agro.data.model.AddDeviceObject;
import com.sollavia.agro.data.model.Collaborator;
import com.sollavia.agro.data.model.Device;
import com.sollavia.agro.data.model.ModifyDeviceObject;
import com.sollavia.agro.data.model.Sensor;
import com.sollavia.agro.data.model.SensorState;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Writes follow beginTransaction(), work, setTransactionSuccessful() only on success, and endTransaction() in finally. A throw therefore skips setTransactionSuccessful()
 * but still reaches endTransaction().
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class DeviceDaoImpl extends DeviceDao {
  // Single database behind every adapter, statement and query here; its transactions and
  // invalidation tracker tie the writes to the LiveData reads.
  private final RoomDatabase __db;

  // Used by insert and insertAll; INSERT OR REPLACE makes a device whose key clashes with a stored
  // one overwrite that row rather than fail.
  private final EntityInsertionAdapter __insertionAdapterOfDevice;

  private final EntityInsertionAdapter __insertionAdapterOfSensorState;

  private final EntityInsertionAdapter __insertionAdapterOfSensor;

  private final EntityInsertionAdapter __insertionAdapterOfAddDeviceObject;

  // Used by insertModifyDeviceTemp to upsert the pending modification record into
  // modifyDeviceTemp.
  private final EntityInsertionAdapter __insertionAdapterOfModifyDeviceObject;

  private final EntityInsertionAdapter __insertionAdapterOfCollaborator;

  // Empties the device table with no arguments; deleteAllDevices executes it.
  private final SharedSQLiteStatement __deleteAllDevicesStatement;

  // Deletes by token with one argument; deleteDeviceByToken executes it.
  private final SharedSQLiteStatement __deleteDeviceByTokenStatement;

  private final SharedSQLiteStatement __deleteDeviceByIdStatement;

  private final SharedSQLiteStatement __deleteAddDeviceTempStatement;

  // Empties modifyDeviceTemp; deleteModifyDeviceTemp executes it.
  private final SharedSQLiteStatement __deleteModifyDeviceTempStatement;

  public DeviceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDevice = new EntityInsertionAdapter<Device>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `device`(`id`,`token`,`name`,`description`,`roleId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Device value) {
        // Positions follow the column list: 1 id, 2 token, 3 name, 4 description, 5 roleId. Null
        // strings are bound as SQL NULL, while id and roleId always go in as numbers.
        stmt.bindLong(1, value.getId());
        if (value.getToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getToken());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        stmt.bindLong(5, value.getRoleId());
      }
    };
    this.__insertionAdapterOfSensorState = new EntityInsertionAdapter<SensorState>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `sensor_state`(`id`,`state`,`value`,`sensor_id`,`date`,`notify`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SensorState value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getState());
        if (value.getValue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getValue());
        }
        stmt.bindLong(4, value.getSensorId());
        if (value.getDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDate());
        }
        stmt.bindLong(6, value.getNotify());
      }
    };
    this.__insertionAdapterOfSensor = new EntityInsertionAdapter<Sensor>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `sensor`(`id`,`device_id`,`name`,`description`,`type`,`notify`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sensor value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDeviceId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        stmt.bindLong(6, value.getNotify());
      }
    };
    this.__insertionAdapterOfAddDeviceObject = new EntityInsertionAdapter<AddDeviceObject>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `addDeviceTemp`(`deviceId`,`idError`,`sendable`,`sent`,`returned`,`saved`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AddDeviceObject value) {
        if (value.getDeviceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDeviceId());
        }
        stmt.bindLong(2, value.getIdError());
        final int _tmp;
        _tmp = value.getSendable() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSent() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isReturned() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSaved() ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
      }
    };
    this.__insertionAdapterOfModifyDeviceObject = new EntityInsertionAdapter<ModifyDeviceObject>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `modifyDeviceTemp`(`deviceId`,`deviceName`,`deviceDescription`,`idError`,`sendable`,`sent`,`returned`,`saved`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModifyDeviceObject value) {
        // Eight placeholders in column order. A null string becomes SQL NULL, and idError is bound
        // as a number.
        if (value.getDeviceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDeviceId());
        }
        if (value.getDeviceName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceName());
        }
        if (value.getDeviceDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDeviceDescription());
        }
        stmt.bindLong(4, value.getIdError());
        // Booleans are stored as integers, true as 1 and false as 0; getModifyDeviceTemp reads
        // them back with a nonzero test.
        final int _tmp;
        _tmp = value.getSendable() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSent() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isReturned() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSaved() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
      }
    };
    this.__insertionAdapterOfCollaborator = new EntityInsertionAdapter<Collaborator>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `collaborators`(`deviceId`,`firstName`,`lastName`,`email`,`role_id`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Collaborator value) {
        stmt.bindLong(1, value.getDeviceId());
        if (value.getFirstName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmail());
        }
        stmt.bindLong(5, value.getRoleId());
      }
    };
    // Shared statements: a method acquire()s one, binds its arguments, runs it and release()s it,
    // so later calls can reuse the same statement.
    this.__deleteAllDevicesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from device";
        return _query;
      }
    };
    this.__deleteDeviceByTokenStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from device where token = ?";
        return _query;
      }
    };
    this.__deleteDeviceByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from device where id = ?";
        return _query;
      }
    };
    this.__deleteAddDeviceTempStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from addDeviceTemp";
        return _query;
      }
    };
    this.__deleteModifyDeviceTempStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from modifyDeviceTemp";
        return _query;
      }
    };
  }

  // Upserts one device; once the transaction commits, each active device query recomputes through
  // the invalidation tracker.
  @Override
  public void insert(Device device) {
    __db.beginTransaction();
    try {
      // If the adapter throws, setTransactionSuccessful() is skipped and endTransaction() still runs from finally.
      __insertionAdapterOfDevice.insert(device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<Device> listDevices) {
    __db.beginTransaction();
    try {
      // The whole list goes through one beginTransaction()/setTransactionSuccessful()/endTransaction() bracket. An empty list still runs the bracket
      // and writes nothing.
      __insertionAdapterOfDevice.insert(listDevices);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertModifyDeviceTemp(ModifyDeviceObject modifyDeviceObject) {
    // The pending record is upserted in its own transaction; after commit, an active
    // getModifyDeviceTemp LiveData recomputes and emits it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfModifyDeviceObject.insert(modifyDeviceObject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllDevices() {
    // The statement from acquire() goes back through release(_stmt) in finally, after endTransaction(), on success and
    // failure alike.
    final SupportSQLiteStatement _stmt = __deleteAllDevicesStatement.acquire();
    __db.beginTransaction();
    try {
      // No arguments to bind: the statement empties the device table. Afterwards getAllDevices
      // observers receive an empty list, and by-id or by-token observers receive null.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteAllDevicesStatement.release(_stmt);
    }
  }

  @Override
  public void deleteDeviceByToken(String token) {
    final SupportSQLiteStatement _stmt = __deleteDeviceByTokenStatement.acquire();
    __db.beginTransaction();
    try {
      // A null token is bound as NULL, and token = NULL never matches in SQL, so
      // deleteDeviceByToken(null) deletes nothing yet still commits.
      if (token == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, token);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteDeviceByTokenStatement.release(_stmt);
    }
  }

  @Override
  public void deleteModifyDeviceTemp() {
    final SupportSQLiteStatement _stmt = __deleteModifyDeviceTempStatement.acquire();
    __db.beginTransaction();
    try {
      // Empties modifyDeviceTemp entirely; an active getModifyDeviceTemp then recomputes and emits
      // null.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteModifyDeviceTempStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Device>> getAllDevices() {
    final String _sql = "select * from device";
    // Zero argument slots, since the query has no placeholders; every recompute reuses this pooled
    // statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new android.arch.lifecycle.ComputableLiveData<List<Device>>() {
      private android.arch.persistence.room.InvalidationTracker.Observer _observer;

      @Override
      protected List<Device> compute() {
        // The observer on the device table is built on the first compute only and added weakly;
        // holding it in _observer keeps it registered while this LiveData source lives.
        if (_observer == null) {
          _observer = new android.arch.persistence.room.InvalidationTracker.Observer("device") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Recompute the query when the table changes
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Queried again on every compute, that is on first activation and after each change to the
        // device table.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name on each compute; getColumnIndexOrThrow throws if the
          // device table lacks one of them.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("roleId");
          // Presized from the cursor count; an empty table gives an empty list rather than null.
          final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Device _item;
            _item = new Device();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            _item.setToken(_tmpToken);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final int _tmpRoleId;
            _tmpRoleId = _cursor.getInt(_cursorIndexOfRoleId);
            _item.setRoleId(_tmpRoleId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed on both the normal path and the exception path.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when the garbage collector finalises this object.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<Device> getDeviceById(int id) {
    final String _sql = "select * from device where id = ?";
    // One argument slot for the id, bound once before the LiveData is built; every recompute
    // queries with that same id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return new android.arch.lifecycle.ComputableLiveData<Device>() {
      private android.arch.persistence.room.InvalidationTracker.Observer _observer;

      @Override
      protected Device compute() {
        if (_observer == null) {
          // Watches the whole device table, so a change to any device, not only this id, re-runs
          // the query.
          _observer = new android.arch.persistence.room.InvalidationTracker.Observer("device") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Recompute the query when the table changes
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("roleId");
          final Device _result;
          // Only the first row is read. With no match the result is null, so observers see null
          // for an id that is absent or was deleted, for example after deleteAllDevices.
          if(_cursor.moveToFirst()) {
            _result = new Device();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            _result.setToken(_tmpToken);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _result.setDescription(_tmpDescription);
            final int _tmpRoleId;
            _tmpRoleId = _cursor.getInt(_cursorIndexOfRoleId);
            _result.setRoleId(_tmpRoleId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<Device> getDeviceByToken(String token) {
    final String _sql = "select * from device where token = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null token binds NULL, and token = NULL matches nothing in SQL, so the LiveData then only
    // emits null.
    if (token == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, token);
    }
    return new android.arch.lifecycle.ComputableLiveData<Device>() {
      private android.arch.persistence.room.InvalidationTracker.Observer _observer;

      @Override
      protected Device compute() {
        if (_observer == null) {
          // Same table-wide observer as the other device reads: any write to the device table
          // recomputes this lookup.
          _observer = new android.arch.persistence.room.InvalidationTracker.Observer("device") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Recompute the query when the table changes
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("roleId");
          final Device _result;
          // If several rows share the token, only the first row the cursor returns is mapped; no
          // row gives null.
          if(_cursor.moveToFirst()) {
            _result = new Device();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            _result.setToken(_tmpToken);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _result.setDescription(_tmpDescription);
            final int _tmpRoleId;
            _tmpRoleId = _cursor.getInt(_cursorIndexOfRoleId);
            _result.setRoleId(_tmpRoleId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<ModifyDeviceObject> getModifyDeviceTemp() {
    // LIMIT 1 reads at most one pending modification, whichever row the table returns first.
    final String _sql = "select * from modifyDeviceTemp limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new android.arch.lifecycle.ComputableLiveData<ModifyDeviceObject>() {
      private android.arch.persistence.room.InvalidationTracker.Observer _observer;

      @Override
      protected ModifyDeviceObject compute() {
        if (_observer == null) {
          // Registered against modifyDeviceTemp, so both insertModifyDeviceTemp and
          // deleteModifyDeviceTemp trigger a recompute.
          _observer = new android.arch.persistence.room.InvalidationTracker.Observer("modifyDeviceTemp") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Recompute the query when the table changes
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // All eight columns are resolved by name, and a missing column throws.
          final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
          final int _cursorIndexOfDeviceName = _cursor.getColumnIndexOrThrow("deviceName");
          final int _cursorIndexOfDeviceDescription = _cursor.getColumnIndexOrThrow("deviceDescription");
          final int _cursorIndexOfIdError = _cursor.getColumnIndexOrThrow("idError");
          final int _cursorIndexOfSendable = _cursor.getColumnIndexOrThrow("sendable");
          final int _cursorIndexOfSent = _cursor.getColumnIndexOrThrow("sent");
          final int _cursorIndexOfReturned = _cursor.getColumnIndexOrThrow("returned");
          final int _cursorIndexOfSaved = _cursor.getColumnIndexOrThrow("saved");
          final ModifyDeviceObject _result;
          if(_cursor.moveToFirst()) {
            _result = new ModifyDeviceObject();
            final String _tmpDeviceId;
            _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            _result.setDeviceId(_tmpDeviceId);
            final String _tmpDeviceName;
            _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
            _result.setDeviceName(_tmpDeviceName);
            final String _tmpDeviceDescription;
            _tmpDeviceDescription = _cursor.getString(_cursorIndexOfDeviceDescription);
            _result.setDeviceDescription(_tmpDeviceDescription);
            final int _tmpIdError;
            _tmpIdError = _cursor.getInt(_cursorIndexOfIdError);
            _result.setIdError(_tmpIdError);
            final boolean _tmpSendable;
            final int _tmp;
            // Stored integers become booleans by a nonzero test: 1 gives true, 0 gives false, and
            // any other value such as 2 also gives true.
            _tmp = _cursor.getInt(_cursorIndexOfSendable);
            _tmpSendable = _tmp != 0;
            _result.setSendable(_tmpSendable);
            final boolean _tmpSent;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSent);
            _tmpSent = _tmp_1 != 0;
            _result.setSent(_tmpSent);
            final boolean _tmpReturned;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfReturned);
            _tmpReturned = _tmp_2 != 0;
            _result.setReturned(_tmpReturned);
            final boolean _tmpSaved;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfSaved);
            _tmpSaved = _tmp_3 != 0;
            _result.setSaved(_tmpSaved);
          } else {
            // An empty table gives null, which is what observers see after deleteModifyDeviceTemp.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is returned only when the garbage collector finalises this object.
        _statement.release();
      }
    }.getLiveData();
  }
}
