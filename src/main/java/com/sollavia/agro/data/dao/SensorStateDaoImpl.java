/*
 * Writes and reads sensor_state rows through a RoomDatabase. Inserts replace conflicting rows and
 * run in a transaction that rolls back if the insert throws. Both reads return LiveData that
 * queries on the first compute and again after any write to sensor_state, whichever DAO made it,
 * and they turn rows into SensorState objects by column name. Each read binds its arguments once
 * and keeps its query object until the LiveData source is finalized.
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

import com.sollavia.agro.data.model.SensorState;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SensorStateDaoImpl extends SensorStateDao {
  private final RoomDatabase database;

  /**
   * Uses INSERT OR REPLACE, so a row that clashes on a unique or primary key constraint overwrites
   * the existing one.
   */
  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Compiled once and reused; it deletes all states with one sensor id and runs the same SQL as
   * the delete in SensorDaoImpl.
   */
  private final SharedSQLiteStatement deleteBySensorIdStatement;

  public SensorStateDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<SensorState>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `sensor_state`(`id`,`state`,`value`,`sensor_id`,`date`,`notify`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SensorState value) {
        // Positions must stay aligned with the column list; date is bound as text, and that
        // decides how the ordering queries compare it.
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
    this.deleteBySensorIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "delete from sensor_state where sensor_id = ?";
        return query;
      }
    };
  }

  @Override
  public void insert(SensorState state) {
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(state);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void insertAll(List<SensorState> states) {
    this.database.beginTransaction();
    try {
      // One transaction covers the whole list, so one failing row also undoes the rows written
      // before it.
      insertionAdapter.insert(states);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public LiveData<List<SensorState>> getStatesForSensor(int sensorId) {
    // Because date is stored as text, desc sorts by character comparison, so descending order puts
    // "9" ahead of "10"; newest-first holds only when the stored format sorts that way.
    final String _sql = "select * from sensor_state where sensor_id = ? order by date desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The sensor id is fixed at this call; the LiveData never switches to another sensor.
    _statement.bindLong(_argIndex, sensorId);
    return new ComputableLiveData<List<SensorState>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<SensorState> compute() {
        // Kept in a field because the tracker holds only a weak reference; it is created once, on
        // the first compute.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("sensor_state") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Writes to sensor_state for any sensor re-run this query, not only writes for
              // sensorId.
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
          final int _cursorIndexOfSensorId = _cursor.getColumnIndexOrThrow("sensor_id");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfNotify = _cursor.getColumnIndexOrThrow("notify");
          // Empty when the sensor has no states; the list is never null.
          final List<SensorState> _result = new ArrayList<SensorState>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SensorState _item;
            _item = new SensorState();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item.setState(_tmpState);
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            _item.setValue(_tmpValue);
            final int _tmpSensorId;
            _tmpSensorId = _cursor.getInt(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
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
        // Returns the pooled query object when this LiveData source is garbage collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<SensorState>> getLatestStates() {
    // Grouping on sensor_id yields one row per sensor that has states, the one with the newest
    // date (SQLite takes the other columns from the max(date) row); sensors without any state
    // rows are absent from the result.
    final String _sql = "select *, max(date) from sensor_state group by sensor_id";
    // No arguments are bound; the same query object serves every recompute.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<SensorState>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<SensorState> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("sensor_state") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = database.query(_statement);
        try {
          // The cursor also carries a max(date) column, which these lookups by name skip; they
          // read the date column, which holds the same value for the chosen row.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
          final int _cursorIndexOfSensorId = _cursor.getColumnIndexOrThrow("sensor_id");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfNotify = _cursor.getColumnIndexOrThrow("notify");
          // One element per sensor_id group; empty when the table has no rows.
          final List<SensorState> _result = new ArrayList<SensorState>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SensorState _item;
            _item = new SensorState();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item.setState(_tmpState);
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            _item.setValue(_tmpValue);
            final int _tmpSensorId;
            _tmpSensorId = _cursor.getInt(_cursorIndexOfSensorId);
            _item.setSensorId(_tmpSensorId);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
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
        // Releases the pooled query once this LiveData source is garbage collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
