package com.sollavia.agro.data.dao;

import android.arch.b.a.f;
import android.arch.b.b.b_2;
import android.arch.b.b.e;
import android.arch.b.b.h;
import android.arch.b.b.i;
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
 * Writes follow f(), work, h() only on success, and g() in finally. A throw therefore skips h()
 * but still reaches g().
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class DeviceDaoImpl extends DeviceDao {
  private final e __db;

  private final b_2 __insertionAdapterOfDevice;

  private final b_2 __insertionAdapterOfSensorState;

  private final b_2 __insertionAdapterOfSensor;

  private final b_2 __insertionAdapterOfAddDeviceObject;

  private final b_2 __insertionAdapterOfModifyDeviceObject;

  private final b_2 __insertionAdapterOfCollaborator;

  private final i __deleteAllDevicesStatement;

  private final i __deleteDeviceByTokenStatement;

  private final i __deleteDeviceByIdStatement;

  private final i __deleteAddDeviceTempStatement;

  private final i __deleteModifyDeviceTempStatement;

  public DeviceDaoImpl(e __db) {
    this.__db = __db;
    this.__insertionAdapterOfDevice = new b_2<Device>(__db) {
      @Override
      public String a() {
        // OR REPLACE overwrites an existing row with the same key instead of failing. Bind indices
        // 1 to 5 follow this column list.
        return "INSERT OR REPLACE INTO `device`(`id`,`token`,`name`,`description`,`roleId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void a(f stmt, Device value) {
        stmt.a(1, value.getId());
        // Token, name and description may be null. They are then bound through the index-only call
        // at the same position.
        if (value.getToken() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getToken());
        }
        if (value.getName() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getDescription());
        }
        stmt.a(5, value.getRoleId());
      }
    };
    this.__insertionAdapterOfSensorState = new b_2<SensorState>(__db) {
      @Override
      public String a() {
        // Six columns map to indices 1 to 6. State and sensor_id are bound without a null check,
        // while value and date may be null.
        return "INSERT OR REPLACE INTO `sensor_state`(`id`,`state`,`value`,`sensor_id`,`date`,`notify`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void a(f stmt, SensorState value) {
        stmt.a(1, value.getId());
        stmt.a(2, value.getState());
        if (value.getValue() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getValue());
        }
        stmt.a(4, value.getSensorId());
        if (value.getDate() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getDate());
        }
        stmt.a(6, value.getNotify());
      }
    };
    this.__insertionAdapterOfSensor = new b_2<Sensor>(__db) {
      @Override
      public String a() {
        // The order is id, device_id, name, description, type, notify. The three text columns
        // accept null.
        return "INSERT OR REPLACE INTO `sensor`(`id`,`device_id`,`name`,`description`,`type`,`notify`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void a(f stmt, Sensor value) {
        stmt.a(1, value.getId());
        stmt.a(2, value.getDeviceId());
        if (value.getName() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getDescription());
        }
        if (value.getType() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getType());
        }
        stmt.a(6, value.getNotify());
      }
    };
    this.__insertionAdapterOfAddDeviceObject = new b_2<AddDeviceObject>(__db) {
      @Override
      public String a() {
        // Unlike the device table, deviceId here is bound with a null check, so it may be null.
        return "INSERT OR REPLACE INTO `addDeviceTemp`(`deviceId`,`idError`,`sendable`,`sent`,`returned`,`saved`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void a(f stmt, AddDeviceObject value) {
        if (value.getDeviceId() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getDeviceId());
        }
        stmt.a(2, value.getIdError());
        final int _tmp;
        // Booleans are stored as integers: true becomes 1 and false becomes 0. They are read back
        // as nonzero meaning true.
        _tmp = value.getSendable() ? 1 : 0;
        stmt.a(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSent() ? 1 : 0;
        stmt.a(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isReturned() ? 1 : 0;
        stmt.a(5, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSaved() ? 1 : 0;
        stmt.a(6, _tmp_3);
      }
    };
    this.__insertionAdapterOfModifyDeviceObject = new b_2<ModifyDeviceObject>(__db) {
      @Override
      public String a() {
        // Eight columns. Indices 5 to 8 carry the four flags as 1 or 0, in the same order as the
        // reader below.
        return "INSERT OR REPLACE INTO `modifyDeviceTemp`(`deviceId`,`deviceName`,`deviceDescription`,`idError`,`sendable`,`sent`,`returned`,`saved`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void a(f stmt, ModifyDeviceObject value) {
        // deviceId, deviceName and deviceDescription are text and may be null. idError is bound
        // directly.
        if (value.getDeviceId() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getDeviceId());
        }
        if (value.getDeviceName() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getDeviceName());
        }
        if (value.getDeviceDescription() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getDeviceDescription());
        }
        stmt.a(4, value.getIdError());
        final int _tmp;
        _tmp = value.getSendable() ? 1 : 0;
        stmt.a(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSent() ? 1 : 0;
        stmt.a(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isReturned() ? 1 : 0;
        stmt.a(7, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSaved() ? 1 : 0;
        stmt.a(8, _tmp_3);
      }
    };
    this.__insertionAdapterOfCollaborator = new b_2<Collaborator>(__db) {
      @Override
      public String a() {
        return "INSERT OR REPLACE INTO `collaborators`(`deviceId`,`firstName`,`lastName`,`email`,`role_id`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void a(f stmt, Collaborator value) {
        stmt.a(1, value.getDeviceId());
        if (value.getFirstName() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getLastName());
        }
        if (value.getEmail() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getEmail());
        }
        stmt.a(5, value.getRoleId());
      }
    };
    this.__deleteAllDevicesStatement = new i(__db) {
      @Override
      public String a() {
        // Has no WHERE clause, so it removes every row in the device table.
        final String _query = "delete from device";
        return _query;
      }
    };
    this.__deleteDeviceByTokenStatement = new i(__db) {
      @Override
      public String a() {
        // A null token binds NULL. `token = NULL` never matches, so nothing is deleted.
        final String _query = "delete from device where token = ?";
        return _query;
      }
    };
    this.__deleteDeviceByIdStatement = new i(__db) {
      @Override
      public String a() {
        final String _query = "delete from device where id = ?";
        return _query;
      }
    };
    this.__deleteAddDeviceTempStatement = new i(__db) {
      @Override
      public String a() {
        final String _query = "delete from addDeviceTemp";
        return _query;
      }
    };
    this.__deleteModifyDeviceTempStatement = new i(__db) {
      @Override
      public String a() {
        final String _query = "delete from modifyDeviceTemp";
        return _query;
      }
    };
  }

  @Override
  public void insert(Device device) {
    __db.f();
    try {
      // If the adapter throws, h() is skipped and g() still runs from finally.
      __insertionAdapterOfDevice.a(device);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public void insertAll(List<Device> listDevices) {
    __db.f();
    try {
      // The whole list goes through one f()/h()/g() bracket. An empty list still runs the bracket
      // and writes nothing.
      __insertionAdapterOfDevice.a(listDevices);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public void insertModifyDeviceTemp(ModifyDeviceObject modifyDeviceObject) {
    __db.f();
    try {
      // Because of OR REPLACE, writing again with the same key overwrites the earlier temp row.
      __insertionAdapterOfModifyDeviceObject.a(modifyDeviceObject);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public void deleteAllDevices() {
    // The statement from c() goes back through a(_stmt) in finally, after g(), on success and
    // failure alike.
    final f _stmt = __deleteAllDevicesStatement.c();
    __db.f();
    try {
      _stmt.a();
      __db.h();
    } finally {
      __db.g();
      __deleteAllDevicesStatement.a(_stmt);
    }
  }

  @Override
  public void deleteDeviceByToken(String token) {
    final f _stmt = __deleteDeviceByTokenStatement.c();
    __db.f();
    try {
      // The null branch binds SQL NULL rather than skipping the parameter, so index 1 is always
      // bound before execution.
      if (token == null) {
        _stmt.a(1);
      } else {
        _stmt.a(1, token);
      }
      _stmt.a();
      __db.h();
    } finally {
      __db.g();
      __deleteDeviceByTokenStatement.a(_stmt);
    }
  }

  @Override
  public void deleteModifyDeviceTemp() {
    final f _stmt = __deleteModifyDeviceTempStatement.c();
    __db.f();
    try {
      // No parameters to bind. Every row of modifyDeviceTemp is removed.
      _stmt.a();
      __db.h();
    } finally {
      __db.g();
      __deleteModifyDeviceTempStatement.a(_stmt);
    }
  }

  @Override
  public LiveData<List<Device>> getAllDevices() {
    final String _sql = "select * from device";
    // Zero arguments, matching the parameterless SQL. The count must equal the number of `?`
    // placeholders.
    final h _statement = h.a(_sql, 0);
    return new android.arch.lifecycle.b_2<List<Device>>() {
      private android.arch.b.b.c.b_2 _observer;

      @Override
      protected List<Device> c() {
        // The observer is registered once on first compute and reused after. Only writes to
        // "device" make the query rerun.
        if (_observer == null) {
          _observer = new android.arch.b.b.c.b_2("device") {
            @Override
            public void a(Set<String> tables) {
              // Recompute the query when the table changes
              b();
            }
          };
          __db.i().b(_observer);
        }
        final Cursor _cursor = __db.a(_statement);
        try {
          // Looked up by name, not position, so `select *` column order does not matter. A missing
          // name throws instead.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("roleId");
          // Sized to the row count. An empty table gives an empty list, never null.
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
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.b();
      }
    }.a();
  }

  @Override
  public LiveData<Device> getDeviceById(int id) {
    final String _sql = "select * from device where id = ?";
    final h _statement = h.a(_sql, 1);
    int _argIndex = 1;
    // The id is bound once when the LiveData is built. Every recompute queries this same id.
    _statement.a(_argIndex, id);
    return new android.arch.lifecycle.b_2<Device>() {
      private android.arch.b.b.c.b_2 _observer;

      @Override
      protected Device c() {
        if (_observer == null) {
          _observer = new android.arch.b.b.c.b_2("device") {
            @Override
            public void a(Set<String> tables) {
              // Recompute the query when the table changes
              b();
            }
          };
          // The table name passed to the observer decides which writes refresh this LiveData. Here
          // only "device" does.
          __db.i().b(_observer);
        }
        final Cursor _cursor = __db.a(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("roleId");
          final Device _result;
          // Only the first row is read. Any further matching rows are ignored.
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
            // No matching row makes the LiveData value null, so observers must handle null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.b();
      }
    }.a();
  }

  @Override
  public LiveData<Device> getDeviceByToken(String token) {
    final String _sql = "select * from device where token = ?";
    final h _statement = h.a(_sql, 1);
    int _argIndex = 1;
    // A null token binds SQL NULL. `token = NULL` is never true, so the result is always null for
    // a null token.
    if (token == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, token);
    }
    return new android.arch.lifecycle.b_2<Device>() {
      private android.arch.b.b.c.b_2 _observer;

      @Override
      protected Device c() {
        if (_observer == null) {
          _observer = new android.arch.b.b.c.b_2("device") {
            @Override
            public void a(Set<String> tables) {
              // Recompute the query when the table changes
              b();
            }
          };
          __db.i().b(_observer);
        }
        final Cursor _cursor = __db.a(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("roleId");
          final Device _result;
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
        _statement.b();
      }
    }.a();
  }

  @Override
  public LiveData<ModifyDeviceObject> getModifyDeviceTemp() {
    // `limit 1` caps the result at one row. With no ORDER BY, which row is returned is unspecified
    // when several exist.
    final String _sql = "select * from modifyDeviceTemp limit 1";
    final h _statement = h.a(_sql, 0);
    return new android.arch.lifecycle.b_2<ModifyDeviceObject>() {
      private android.arch.b.b.c.b_2 _observer;

      @Override
      protected ModifyDeviceObject c() {
        if (_observer == null) {
          // Observes modifyDeviceTemp, not device, so only writes to the temp table refresh this
          // value.
          _observer = new android.arch.b.b.c.b_2("modifyDeviceTemp") {
            @Override
            public void a(Set<String> tables) {
              // Recompute the query when the table changes
              b();
            }
          };
          __db.i().b(_observer);
        }
        final Cursor _cursor = __db.a(_statement);
        try {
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
            // deviceId is read as a string here, matching the nullable text binding in the insert
            // adapter.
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
            _tmp = _cursor.getInt(_cursorIndexOfSendable);
            // Any nonzero integer reads as true. For example, a stored 2 gives true and 0 gives
            // false.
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
            // An empty temp table yields null rather than a default object.
            _result = null;
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released even if a getter or lookup throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.b();
      }
    }.a();
  }
}
