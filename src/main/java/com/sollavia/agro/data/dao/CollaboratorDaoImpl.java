/*
 * Room-backed store for collaborators in the collaborators table. The constructor builds one
 * insert adapter and two reusable delete statements on the shared RoomDatabase. Writes bind their
 * arguments and run inside a transaction. The per-device read returns LiveData that re-queries
 * whenever the invalidation tracker reports a change to the collaborators table. Because reads
 * watch the whole table, a write to any device's rows makes each active per-device query
 * recompute.
 */
package com.sollavia.agro.data.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import com.sollavia.agro.data.model.Collaborator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Every write is bracketed as beginTransaction(), then the work, then setTransactionSuccessful() on success only, with endTransaction() always run in
 * finally.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class CollaboratorDaoImpl extends CollaboratorDao {
  // Database shared by every statement, adapter and query here; it owns the transactions and the
  // invalidation tracker.
  private final RoomDatabase __db;

  // Upsert adapter: INSERT OR REPLACE means a new row that clashes with an existing one on a
  // uniqueness constraint replaces that row instead of failing.
  private final EntityInsertionAdapter __insertionAdapterOfCollaborator;

  private final SharedSQLiteStatement __deleteByDeviceAndEmailStatement;

  private final SharedSQLiteStatement __deleteByDeviceStatement;

  public CollaboratorDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCollaborator =
        new EntityInsertionAdapter<Collaborator>(__db) {
          @Override
          public String createQuery() {
            return "INSERT OR REPLACE INTO `collaborators`(`deviceId`,`firstName`,`lastName`,`email`,`role_id`) VALUES (?,?,?,?,?)";
          }

          @Override
          public void bind(SupportSQLiteStatement stmt, Collaborator value) {
            // Placeholders are filled by position in the query's column order: 1 deviceId, 2
            // firstName, 3 lastName, 4 email, 5 role_id. Nullable strings go through bindNull so
            // the column stores SQL NULL, while both int fields are always bound as numbers.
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
    // Reusable parameterised delete: acquire() hands out a statement and release() returns it, so
    // later calls can use it again.
    this.__deleteByDeviceAndEmailStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from collaborators where deviceId = ? and email = ?";
        return _query;
      }
    };
    this.__deleteByDeviceStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from collaborators where deviceId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(Collaborator collaborator) {
    __db.beginTransaction();
    // setTransactionSuccessful() is reached only if the adapter call returns normally. endTransaction() runs on every path.
    try {
      __insertionAdapterOfCollaborator.insert(collaborator);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<Collaborator> listCollaborators) {
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so if one row fails none of the list is kept; an
      // empty list commits nothing.
      __insertionAdapterOfCollaborator.insert(listCollaborators);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByDeviceAndEmail(int deviceId, String email) {
    // The statement from acquire() is handed back through release(_stmt) in finally, after endTransaction(), whether or not
    // execution threw.
    final SupportSQLiteStatement _stmt = __deleteByDeviceAndEmailStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, deviceId);

      // A null email is bound as NULL, and email = NULL is never true in SQL, so
      // deleteByDeviceAndEmail(3, null) removes no rows.
      if (email == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, email);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteByDeviceAndEmailStatement.release(_stmt);
    }
  }

  @Override
  public void deleteByDevice(int deviceId) {
    final SupportSQLiteStatement _stmt = __deleteByDeviceStatement.acquire();
    __db.beginTransaction();
    try {
      // Removes every collaborator of the device; an id with no rows deletes zero rows and still
      // commits.
      _stmt.bindLong(1, deviceId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteByDeviceStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Collaborator>> getCollaboratorsByDeviceId(int deviceId) {
    final String _sql = "select * from collaborators where deviceId = ?";
    // Pooled query with one argument slot; the device id is bound once here, and every recompute
    // reuses the same bound statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    return new android.arch.lifecycle.ComputableLiveData<List<Collaborator>>() {
      private android.arch.persistence.room.InvalidationTracker.Observer _observer;

      @Override
      protected List<Collaborator> compute() {
        // The table observer is created on the first compute only and is registered weakly; the
        // _observer field keeps it reachable for as long as this LiveData source lives.
        if (_observer == null) {
          _observer = new android.arch.persistence.room.InvalidationTracker.Observer("collaborators") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Recompute the query when the table changes
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs on each compute, meaning first activation and every invalidation. Column positions
        // are then resolved by name, and getColumnIndexOrThrow throws if any of the five columns
        // is missing.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
          final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
          final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
          final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("role_id");
          // Presized to the row count; no matching rows gives an empty list, never null. Each row
          // becomes a fresh Collaborator filled through its setters.
          final List<Collaborator> _result = new ArrayList<Collaborator>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Collaborator _item;
            _item = new Collaborator();
            final int _tmpDeviceId;
            _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
            _item.setDeviceId(_tmpDeviceId);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            _item.setFirstName(_tmpFirstName);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            _item.setLastName(_tmpLastName);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            _item.setEmail(_tmpEmail);
            final int _tmpRoleId;
            _tmpRoleId = _cursor.getInt(_cursorIndexOfRoleId);
            _item.setRoleId(_tmpRoleId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when mapping throws, so a failed compute leaves no cursor
          // open.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back to the pool only when this object is garbage collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
