/*
 * Stores and reads sensor rows in SQLite through a RoomDatabase, and deletes the sensor_state rows
 * of one sensor. Each write runs in an explicit transaction that commits only when
 * setTransactionSuccessful is reached, so an insert that throws is rolled back. The two reads
 * return LiveData that runs its query on the first compute and again whenever the invalidation
 * tracker reports a write to the sensor table, turning each cursor row into a Sensor by column
 * name. The shared delete statements are acquired and released around each call, and each read
 * keeps one query object for the life of its LiveData.
 */
package com.sollavia.agro.data.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.sollavia.agro.data.model.Sensor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SensorDaoImpl extends SensorDao {
  private final RoomDatabase database;

  /**
   * Writes a Sensor with INSERT OR REPLACE, so a row that clashes on a unique or primary key
   * constraint is replaced instead of making the insert fail.
   */
  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Compiled once per DAO and reused; deletes every row of the sensor table.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Reusable statement with one placeholder for the sensor id; acquire and release must be paired
   * around each use so the shared statement is handed back.
   */
  private final SharedSQLiteStatement deleteStatesBySensorIdStatement;

  public SensorDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Sensor>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `sensor`(`id`,`device_id`,`name`,`description`,`type`,`notify`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sensor value) {
        // Bind positions 1 to 6 follow the column list in createQuery; reordering one without the
        // other stores values in the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDeviceId());
        // Nullable text fields bind SQL NULL instead of a string, while id, device id and notify
        // are always bound as numbers.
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
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "delete from sensor";
        return query;
      }
    };
    this.deleteStatesBySensorIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "delete from sensor_state where sensor_id = ?";
        return query;
      }
    };
  }

  @Override
  public void insert(Sensor sensor) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(sensor);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void insertAll(List<Sensor> sensors) {
    // The whole list shares one transaction, so a failure on any element also undoes the rows
    // already written for earlier elements.
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(sensors);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  // Removes the sensor_state rows that belong to the given sensor id.
  @Override
  public void deleteSensorStates(Integer id) {
    // The statement is taken before the transaction and released in finally after endTransaction,
    // so it is handed back even when the delete throws.
    final SupportSQLiteStatement stmt = deleteStatesBySensorIdStatement.acquire();
    this.database.beginTransaction();
    try {
      // A null id binds NULL, and because sensor_id = NULL is never true in SQL, the delete then
      // removes no rows.
      if (id == null) {
        stmt.bindNull(1);
      } else {
        stmt.bindLong(1, id);
      }
      // This writes to sensor_state, so the invalidation tracker re-runs any LiveData that
      // observes that table on the same database, such as the reads in SensorStateDaoImpl.
      stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      deleteStatesBySensorIdStatement.release(stmt);
    }
  }

  @Override
  public LiveData<List<Sensor>> getAllSensors() {
    final String _sql = "select * from sensor";
    // No arguments are bound; this one query object is reused by every compute and released only
    // in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Sensor>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Sensor> compute() {
        // The observer is created on the first compute and kept in this field, because the tracker
        // holds only a weak reference and would otherwise drop it.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("sensor") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Any write to the sensor table marks the data stale and triggers another compute,
              // which re-runs the full select.
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = database.query(_statement);
        try {
          // Columns are looked up by name, so a missing column throws IllegalArgumentException
          // instead of reading the wrong index.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("device_id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfNotify = _cursor.getColumnIndexOrThrow("notify");
          // Sized from the row count; an empty table yields an empty list, not null.
          final List<Sensor> _result = new ArrayList<Sensor>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Sensor _item;
            _item = new Sensor();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpDeviceId;
            _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
            _item.setDeviceId(_tmpDeviceId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpNotify;
            _tmpNotify = _cursor.getInt(_cursorIndexOfNotify);
            _item.setNotify(_tmpNotify);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Runs when this LiveData source is garbage collected and returns the pooled query object
        // for reuse.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<Sensor> getSensorById(int sensorId) {
    final String _sql = "select * from sensor where id = ?";
    // The id is bound once here, so the returned LiveData always follows that one id, and another
    // sensor needs a new call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sensorId);
    return new ComputableLiveData<Sensor>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Sensor compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("sensor") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("device_id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfNotify = _cursor.getColumnIndexOrThrow("notify");
          final Sensor _result;
          // Only the first row is mapped; when no row has the id, the LiveData receives null.
          if(_cursor.moveToFirst()) {
            _result = new Sensor();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final int _tmpDeviceId;
            _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
            _result.setDeviceId(_tmpDeviceId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _result.setDescription(_tmpDescription);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _result.setType(_tmpType);
            final int _tmpNotify;
            _tmpNotify = _cursor.getInt(_cursorIndexOfNotify);
            _result.setNotify(_tmpNotify);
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
}
