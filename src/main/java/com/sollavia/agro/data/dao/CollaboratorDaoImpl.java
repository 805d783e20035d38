package com.sollavia.agro.data.dao;

import android.arch.b.a.f;
import android.arch.b.b.b_2;
import android.arch.b.b.e;
import android.arch.b.b.h;
import android.arch.b.b.i;
import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import com.sollavia.agro.data.model.Collaborator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Every write is bracketed as f(), then the work, then h() on success only, with g() always run in
 * finally.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class CollaboratorDaoImpl extends CollaboratorDao {
  private final e __db;

  private final b_2 __insertionAdapterOfCollaborator;

  private final i __deleteByDeviceAndEmailStatement;

  private final i __deleteByDeviceStatement;

  public CollaboratorDaoImpl(e __db) {
    this.__db = __db;
    this.__insertionAdapterOfCollaborator =
        new b_2<Collaborator>(__db) {
          @Override
          public String a() {
            // SQLite's OR REPLACE makes a row with a clashing key replace the old one. The column
            // order here fixes bind indices 1 to 5.
            return "INSERT OR REPLACE INTO `collaborators`(`deviceId`,`firstName`,`lastName`,`email`,`role_id`) VALUES (?,?,?,?,?)";
          }

          @Override
          public void a(f stmt, Collaborator value) {
            stmt.a(1, value.getDeviceId());
            // Null text fields are bound through the index-only call. Non-null ones get the value
            // call at the same index.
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
    this.__deleteByDeviceAndEmailStatement = new i(__db) {
      @Override
      public String a() {
        final String _query = "delete from collaborators where deviceId = ? and email = ?";
        return _query;
      }
    };
    this.__deleteByDeviceStatement = new i(__db) {
      @Override
      public String a() {
        final String _query = "delete from collaborators where deviceId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(Collaborator collaborator) {
    __db.f();
    // h() is reached only if the adapter call returns normally. g() runs on every path.
    try {
      __insertionAdapterOfCollaborator.a(collaborator);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public void insertAll(List<Collaborator> listCollaborators) {
    __db.f();
    try {
      __insertionAdapterOfCollaborator.a(listCollaborators);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public void deleteByDeviceAndEmail(int deviceId, String email) {
    // The statement from c() is handed back through a(_stmt) in finally, after g(), whether or not
    // execution threw.
    final f _stmt = __deleteByDeviceAndEmailStatement.c();
    __db.f();
    try {
      // Widening int to long is lossless, so every deviceId binds exactly.
      _stmt.a(1, (long) deviceId);

      // With a null email, `email = ?` compares against NULL and is never true, so no row is
      // deleted.
      if (email == null) {
        _stmt.a(2);
      } else {
        _stmt.a(2, email);
      }
      _stmt.a();
      __db.h();
    } finally {
      __db.g();
      __deleteByDeviceAndEmailStatement.a(_stmt);
    }
  }

  @Override
  public void deleteByDevice(int deviceId) {
    final f _stmt = __deleteByDeviceStatement.c();
    __db.f();
    try {
      _stmt.a(1, (long) deviceId);
      _stmt.a();
      __db.h();
    } finally {
      __db.g();
      __deleteByDeviceStatement.a(_stmt);
    }
  }

  @Override
  public LiveData<List<Collaborator>> getCollaboratorsByDeviceId(int deviceId) {
    // The argument is bound once, here at call time. Every later recompute reuses it, so the
    // LiveData stays tied to this deviceId.
    final String _sql = "select * from collaborators where deviceId = ?";
    final h _statement = h.a(_sql, 1);
    int _argIndex = 1;
    _statement.a(_argIndex, deviceId);
    return new android.arch.lifecycle.b_2<List<Collaborator>>() {
      private android.arch.b.b.c.b_2 _observer;

      @Override
      protected List<Collaborator> c() {
        // The observer is created and registered only on the first compute. Later computes reuse
        // it. Only changes to "collaborators" trigger a rerun.
        if (_observer == null) {
          _observer = new android.arch.b.b.c.b_2("collaborators") {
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
          // Columns are looked up by name once per compute. getColumnIndexOrThrow throws
          // IllegalArgumentException if a column is renamed.
          final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
          final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
          final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
          final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("role_id");
          // Capacity equals the row count, for example 3 rows give capacity 3. An empty match
          // yields an empty list, never null.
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
          // Closing in finally releases the cursor even when a column lookup or getter throws.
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
