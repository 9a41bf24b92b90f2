/*
 * Stores and reads FileMd5 rows in the given Room database, keyed by filePath. The constructor
 * builds three statement adapters once. Each pairs an SQL string with a bind method that maps the
 * object's fields to positional parameters, using SQL NULL for null fields. Each write method
 * wraps one adapter call in its own transaction. findByFilePath runs a pooled one-parameter query
 * and copies the matching row into a new object. Every method runs synchronously on the calling
 * thread.
 */
package com.brareto.network.model;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FileMd5DaoImpl implements FileMd5Dao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FileMd5> __insertionAdapterOfFileMd5;

  private final EntityDeletionOrUpdateAdapter<FileMd5> __deletionAdapterOfFileMd5;

  private final EntityDeletionOrUpdateAdapter<FileMd5> __updateAdapterOfFileMd5;

  public FileMd5DaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFileMd5 = new EntityInsertionAdapter<FileMd5>(__db) {
      @Override
      public String createQuery() {
        // ABORT makes inserting a filePath that is already stored fail with a constraint error
        // instead of replacing the row. A null filePath also fails, because the column is declared
        // NOT NULL.
        return "INSERT OR ABORT INTO `FileMd5` (`filePath`,`md5`,`link`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileMd5 value) {
        if (value.filePath == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.filePath);
        }
        if (value.md5 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.md5);
        }
        if (value.link == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.link);
        }
      }
    };
    this.__deletionAdapterOfFileMd5 = new EntityDeletionOrUpdateAdapter<FileMd5>(__db) {
      @Override
      public String createQuery() {
        // A null filePath binds NULL, and `filePath = NULL` matches no row, so deleting such an
        // object removes nothing.
        return "DELETE FROM `FileMd5` WHERE `filePath` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileMd5 value) {
        if (value.filePath == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.filePath);
        }
      }
    };
    this.__updateAdapterOfFileMd5 = new EntityDeletionOrUpdateAdapter<FileMd5>(__db) {
      @Override
      public String createQuery() {
        // filePath is bound both as the new value and as the WHERE key, so an update can't move a
        // row to another path. An object whose path isn't stored changes nothing.
        return "UPDATE OR ABORT `FileMd5` SET `filePath` = ?,`md5` = ?,`link` = ? WHERE `filePath` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileMd5 value) {
        if (value.filePath == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.filePath);
        }
        if (value.md5 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.md5);
        }
        if (value.link == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.link);
        }
        if (value.filePath == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.filePath);
        }
      }
    };
  }

  @Override
  public void insert(FileMd5 fileMd5) {
    this.__db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
    // the table is left unchanged and the exception reaches the caller.
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfFileMd5.insert(fileMd5);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void delete(FileMd5 fileMd5) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // handle returns the number of rows affected, which is discarded here.
      this.__deletionAdapterOfFileMd5.handle(fileMd5);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void update(FileMd5 fileMd5) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__updateAdapterOfFileMd5.handle(fileMd5);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public FileMd5 findByFilePath(String filePath) {
    final String _sql = "select *from FileMd5 where filePath=?";
    // The statement is taken from a shared pool and is given back in the finally block, after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (filePath == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, filePath);
    }
    this.__db.assertNotSuspendingTransaction();
    // Passes no cancellation signal and asks for no cursor copy, so the rows are read straight
    // from this cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looking columns up by name throws if the result lacks any of the three columns.
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final FileMd5 _result;
      // filePath is the primary key, so at most one row matches. A null or unknown path leaves the
      // cursor empty and returns null.
      if (_cursor.moveToFirst()) {
        _result = new FileMd5();
        _result.filePath = _cursor.getString(_cursorIndexOfFilePath);
        _result.md5 = _cursor.getString(_cursorIndexOfMd5);
        _result.link = _cursor.getString(_cursorIndexOfLink);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
