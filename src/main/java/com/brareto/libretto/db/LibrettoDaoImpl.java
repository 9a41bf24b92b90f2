/*
 * Implements LibrettoDao on Room by binding LibrettoBean fields to fixed SQL for the libretto
 * table. Writes go through three statement adapters built once in the constructor, and each write
 * is wrapped in its own transaction. Reads run a query, turn every cursor row into a new
 * LibrettoBean, and then close the cursor. getById and getAll block the calling thread.
 * getAllLiveData and getByIdObservable instead hand a Callable to Room, which runs the query again
 * whenever the libretto table changes. The bind indexes must stay in step with the column order in
 * each SQL string.
 */
package com.brareto.libretto.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brareto.libretto.bean.LibrettoBean;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class LibrettoDaoImpl implements LibrettoDao {
  private final RoomDatabase database;

  /**
   * Used for every insert; the adapter keeps its compiled statement and reuses it between calls.
   */
  private final EntityInsertionAdapter<LibrettoBean> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<LibrettoBean> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<LibrettoBean> updateAdapter;

  public LibrettoDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<LibrettoBean>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite's AUTOINCREMENT assigns a fresh id.
        // For example, a new LibrettoBean keeps the Java default id 0, binds 0, and is stored as 5
        // when 4 is the largest id ever used. OR ABORT makes a duplicate non-zero id fail with a
        // constraint error instead of replacing the existing row.
        return "INSERT OR ABORT INTO `libretto` (`id`,`title`,`content`,`date`,`fontColor`,`bgColor`,`fontSize`,`speed`,`alpha`,`margin`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LibrettoBean value) {
        // Parameters 1 to 10 follow the column list in createQuery. Null strings are bound as SQL
        // NULL.
        stmt.bindLong(1, value.id);
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.content == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.content);
        }
        if (value.date == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.date);
        }
        // These fields are primitive ints, so they can never be null, which matches the NOT NULL
        // columns.
        stmt.bindLong(5, value.fontColor);
        stmt.bindLong(6, value.bgColor);
        stmt.bindLong(7, value.fontSize);
        stmt.bindLong(8, value.speed);
        stmt.bindLong(9, value.alpha);
        stmt.bindLong(10, value.margin);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<LibrettoBean>(database) {
      @Override
      public String createQuery() {
        // Deletes by primary key only, so the bean's other fields are ignored; an id with no
        // matching row deletes nothing.
        return "DELETE FROM `libretto` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LibrettoBean value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<LibrettoBean>(database) {
      @Override
      public String createQuery() {
        // The id appears twice. SET id = ? writes back the same value, and WHERE id = ? selects
        // the row. A bean whose id has no row changes nothing; it is not inserted.
        return "UPDATE OR ABORT `libretto` SET `id` = ?,`title` = ?,`content` = ?,`date` = ?,`fontColor` = ?,`bgColor` = ?,`fontSize` = ?,`speed` = ?,`alpha` = ?,`margin` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LibrettoBean value) {
        stmt.bindLong(1, value.id);
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.content == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.content);
        }
        if (value.date == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.date);
        }
        stmt.bindLong(5, value.fontColor);
        stmt.bindLong(6, value.bgColor);
        stmt.bindLong(7, value.fontSize);
        stmt.bindLong(8, value.speed);
        stmt.bindLong(9, value.alpha);
        stmt.bindLong(10, value.margin);
        // Bound from the same value.id as parameter 1, so an update never changes a row's key.
        stmt.bindLong(11, value.id);
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "delete from libretto";
        return query;
      }
    };
  }

  @Override
  public void insert(LibrettoBean entity) {
    database.assertNotSuspendingTransaction();
    // The commit happens only if the adapter returns normally. If it throws, for example on a
    // duplicate id under OR ABORT, setTransactionSuccessful is skipped, endTransaction rolls back,
    // and the exception reaches the caller.
    database.beginTransaction();
    try {
      insertionAdapter.insert(entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(LibrettoBean entity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle returns the number of affected rows, but that count is not passed on, so delete
      // reports nothing back to the caller.
      deletionAdapter.handle(entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(LibrettoBean entity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Same transaction pattern as insert. A missing row leaves the table unchanged and raises no
      // error.
      updateAdapter.handle(entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public LiveData<List<LibrettoBean>> getAllLiveData() {
    // Newest first: with AUTOINCREMENT ids, rows 1, 2 and 3 come back in the order 3, 2, 1.
    final String _sql = "select *from libretto order by id desc";
    // This statement is acquired once and reused on every rerun of the Callable below, so it is
    // not released here. The Callable's finalize releases it when the Callable is
    // garbage-collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The invalidation tracker runs call() off the main thread each time a write invalidates the
    // libretto table, and the LiveData passes the fresh list to its active observers. The false
    // argument means the query is not wrapped in a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"libretto"}, false, new Callable<List<LibrettoBean>>() {
      @Override
      public List<LibrettoBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column indexes are looked up by name before any row is read, so a renamed or missing
          // column throws here instead of producing wrong values.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfFontColor = CursorUtil.getColumnIndexOrThrow(_cursor, "fontColor");
          final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bgColor");
          final int _cursorIndexOfFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fontSize");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "alpha");
          final int _cursorIndexOfMargin = CursorUtil.getColumnIndexOrThrow(_cursor, "margin");
          // The list is presized to the row count; an empty table gives an empty list, not null.
          final List<LibrettoBean> _result = new ArrayList<LibrettoBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LibrettoBean _item;
            // Starts from the no-argument constructor, so the stored columns overwrite its field
            // defaults, such as fontSize 20 and speed 35.
            _item = new LibrettoBean();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.content = _cursor.getString(_cursorIndexOfContent);
            _item.date = _cursor.getString(_cursorIndexOfDate);
            _item.fontColor = _cursor.getInt(_cursorIndexOfFontColor);
            _item.bgColor = _cursor.getInt(_cursorIndexOfBgColor);
            _item.fontSize = _cursor.getInt(_cursorIndexOfFontSize);
            _item.speed = _cursor.getInt(_cursorIndexOfSpeed);
            _item.alpha = _cursor.getInt(_cursorIndexOfAlpha);
            _item.margin = _cursor.getInt(_cursorIndexOfMargin);
            _result.add(_item);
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
    });
  }

  @Override
  public LibrettoBean getById(int id) {
    // Blocking single-row lookup: returns the bean for the given id, or null when no row matches.
    final String _sql = "select *from libretto where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    database.assertNotSuspendingTransaction();
    // Runs on the calling thread and blocks it until the cursor has been read.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFontColor = CursorUtil.getColumnIndexOrThrow(_cursor, "fontColor");
      final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bgColor");
      final int _cursorIndexOfFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fontSize");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "alpha");
      final int _cursorIndexOfMargin = CursorUtil.getColumnIndexOrThrow(_cursor, "margin");
      final LibrettoBean _result;
      // Only the first row is read; because id is the primary key, there can be at most one.
      if(_cursor.moveToFirst()) {
        _result = new LibrettoBean();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.content = _cursor.getString(_cursorIndexOfContent);
        _result.date = _cursor.getString(_cursorIndexOfDate);
        _result.fontColor = _cursor.getInt(_cursorIndexOfFontColor);
        _result.bgColor = _cursor.getInt(_cursorIndexOfBgColor);
        _result.fontSize = _cursor.getInt(_cursorIndexOfFontSize);
        _result.speed = _cursor.getInt(_cursorIndexOfSpeed);
        _result.alpha = _cursor.getInt(_cursorIndexOfAlpha);
        _result.margin = _cursor.getInt(_cursorIndexOfMargin);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released in finally because this statement serves a single call, unlike the reused
      // statements in the observable queries.
      _statement.release();
    }
  }

  @Override
  public Flowable<LibrettoBean> getByIdObservable(int id) {
    final String _sql = "select *from libretto where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The Flowable runs call() on subscription and again after every change to the libretto table.
    // Any write to the table, even one to a different id, therefore makes this id be queried
    // again.
    return RxRoom.createFlowable(database,false,new String[]{"libretto"},new Callable<LibrettoBean>() {
      @Override
      public LibrettoBean call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfFontColor = CursorUtil.getColumnIndexOrThrow(_cursor, "fontColor");
          final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bgColor");
          final int _cursorIndexOfFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fontSize");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "alpha");
          final int _cursorIndexOfMargin = CursorUtil.getColumnIndexOrThrow(_cursor, "margin");
          final LibrettoBean _result;
          // A matching row is mapped exactly as in getById; no row gives null from call().
          if(_cursor.moveToFirst()) {
            _result = new LibrettoBean();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            _result.title = _cursor.getString(_cursorIndexOfTitle);
            _result.content = _cursor.getString(_cursorIndexOfContent);
            _result.date = _cursor.getString(_cursorIndexOfDate);
            _result.fontColor = _cursor.getInt(_cursorIndexOfFontColor);
            _result.bgColor = _cursor.getInt(_cursorIndexOfBgColor);
            _result.fontSize = _cursor.getInt(_cursorIndexOfFontSize);
            _result.speed = _cursor.getInt(_cursorIndexOfSpeed);
            _result.alpha = _cursor.getInt(_cursorIndexOfAlpha);
            _result.margin = _cursor.getInt(_cursorIndexOfMargin);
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
        // Releases the bound statement only when the Callable, and with it the Flowable, is
        // garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public List<LibrettoBean> getAll() {
    // Same query and mapping as getAllLiveData, but run once on the calling thread.
    // LibrettoViewModel calls it from background threads after writes to refresh its list.
    final String _sql = "select *from libretto order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFontColor = CursorUtil.getColumnIndexOrThrow(_cursor, "fontColor");
      final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bgColor");
      final int _cursorIndexOfFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fontSize");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "alpha");
      final int _cursorIndexOfMargin = CursorUtil.getColumnIndexOrThrow(_cursor, "margin");
      final List<LibrettoBean> _result = new ArrayList<LibrettoBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LibrettoBean _item;
        _item = new LibrettoBean();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        _item.fontColor = _cursor.getInt(_cursorIndexOfFontColor);
        _item.bgColor = _cursor.getInt(_cursorIndexOfBgColor);
        _item.fontSize = _cursor.getInt(_cursorIndexOfFontSize);
        _item.speed = _cursor.getInt(_cursorIndexOfSpeed);
        _item.alpha = _cursor.getInt(_cursorIndexOfAlpha);
        _item.margin = _cursor.getInt(_cursorIndexOfMargin);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right away because the list is already fully built from the cursor.
      _statement.release();
    }
  }
}
