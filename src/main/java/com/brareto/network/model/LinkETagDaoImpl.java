/*
 * Stores and reads LinkETag rows keyed by link in the given Room database. The constructor builds
 * two statement adapters once, binding an object's link and etag to positional parameters and
 * using SQL NULL for null fields. insert and update each run one adapter call inside their own
 * transaction. findByLink runs a pooled one-parameter query and copies the first row into a new
 * object, or returns null when none matches.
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
public final class LinkETagDaoImpl implements LinkETagDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LinkETag> __insertionAdapterOfLinkETag;

  private final EntityDeletionOrUpdateAdapter<LinkETag> __updateAdapterOfLinkETag;

  public LinkETagDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLinkETag = new EntityInsertionAdapter<LinkETag>(__db) {
      @Override
      public String createQuery() {
        // ABORT turns a link that is already stored into a constraint error rather than an
        // overwrite, so a known link must go through update instead. A null link also fails the
        // NOT NULL key.
        return "INSERT OR ABORT INTO `LinkETag` (`link`,`etag`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LinkETag value) {
        if (value.link == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.link);
        }
        if (value.etag == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.etag);
        }
      }
    };
    this.__updateAdapterOfLinkETag = new EntityDeletionOrUpdateAdapter<LinkETag>(__db) {
      @Override
      public String createQuery() {
        // link is both the new value and the WHERE key, so only the etag of an existing row
        // changes. An unknown link updates nothing.
        return "UPDATE OR ABORT `LinkETag` SET `link` = ?,`etag` = ? WHERE `link` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LinkETag value) {
        if (value.link == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.link);
        }
        if (value.etag == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.etag);
        }
        if (value.link == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.link);
        }
      }
    };
  }

  @Override
  public void insert(LinkETag linkETag) {
    this.__db.assertNotSuspendingTransaction();
    // If the insert throws, the transaction is never marked successful and endTransaction rolls it
    // back.
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfLinkETag.insert(linkETag);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void update(LinkETag linkETag) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__updateAdapterOfLinkETag.handle(linkETag);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public LinkETag findByLink(String link) {
    // The lower-case table name still finds LinkETag because SQLite table names are
    // case-insensitive.
    final String _sql = "select *from linketag where link=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (link == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, link);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
      final LinkETag _result;
      if (_cursor.moveToFirst()) {
        _result = new LinkETag();
        _result.link = _cursor.getString(_cursorIndexOfLink);
        _result.etag = _cursor.getString(_cursorIndexOfEtag);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled statement is released for reuse.
      _cursor.close();
      _statement.release();
    }
  }
}
