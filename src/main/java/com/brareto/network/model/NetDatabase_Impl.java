/*
 * Implements the Room database. Its open helper's delegate creates, drops and validates the
 * version 2 schema of the two tables. On open, the delegate stores the connection and starts an
 * invalidation tracker that watches both tables. clearAllTables empties both tables in one
 * transaction and then compacts the file. Each DAO is created lazily, at most once, using this
 * object as the lock.
 */
package com.brareto.network.model;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NetDatabase_Impl extends NetDatabase {
  // Volatile so that a DAO assigned inside the lock is seen fully built by threads that read it
  // without the lock.
  private volatile LinkETagDao _linkETagDao;

  private volatile FileMd5Dao _fileMd5Dao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 2 is the schema this delegate describes. The hashes passed after the delegate are
    // what Room checks against the value createAllTables writes to room_master_table when the file
    // opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS means running this on a file that already has the tables does nothing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LinkETag` (`link` TEXT NOT NULL, `etag` TEXT, PRIMARY KEY(`link`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FileMd5` (`filePath` TEXT NOT NULL, `md5` TEXT, `link` TEXT, PRIMARY KEY(`filePath`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // REPLACE keeps one identity row even if this statement runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3337ead60ef03e2361a5244d68095b42')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Both tables are dropped before the callbacks are told; no callbacks skips the loop.
        _db.execSQL("DROP TABLE IF EXISTS `LinkETag`");
        _db.execSQL("DROP TABLE IF EXISTS `FileMd5`");
        if (NetDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = NetDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            NetDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (NetDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = NetDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            NetDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and the invalidation tracker is set up before any user callback
        // receives the open event.
        NetDatabase_Impl.this.mDatabase = _db;
        NetDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (NetDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = NetDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            NetDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each column is given as name, type, NOT NULL flag, primary key position (0 when not part
        // of the key), default value and source. link is the only key column.
        final HashMap<String, TableInfo.Column> _columnsLinkETag = new HashMap<String, TableInfo.Column>(2);
        _columnsLinkETag.put("link", new TableInfo.Column("link", "TEXT", true, 1, null, 1));
        _columnsLinkETag.put("etag", new TableInfo.Column("etag", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLinkETag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLinkETag = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLinkETag = new TableInfo("LinkETag", _columnsLinkETag, _foreignKeysLinkETag, _indicesLinkETag);
        final TableInfo _existingLinkETag = TableInfo.read(_db, "LinkETag");
        // Any difference in columns, foreign keys or indexes returns an invalid result that
        // carries both descriptions, and FileMd5 is then not checked.
        if (! _infoLinkETag.equals(_existingLinkETag)) {
          return new RoomOpenHelper.ValidationResult(false, "LinkETag(com.brareto.network.model.LinkETag).\n"
                  + " Expected:\n" + _infoLinkETag + "\n"
                  + " Found:\n" + _existingLinkETag);
        }
        final HashMap<String, TableInfo.Column> _columnsFileMd5 = new HashMap<String, TableInfo.Column>(3);
        _columnsFileMd5.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 1, null, 1));
        _columnsFileMd5.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, 1));
        // A version 1 file that went through MIGRATION_1_2 matches here, because the added link
        // column is nullable TEXT, as listed.
        _columnsFileMd5.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFileMd5 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFileMd5 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFileMd5 = new TableInfo("FileMd5", _columnsFileMd5, _foreignKeysFileMd5, _indicesFileMd5);
        final TableInfo _existingFileMd5 = TableInfo.read(_db, "FileMd5");
        if (! _infoFileMd5.equals(_existingFileMd5)) {
          return new RoomOpenHelper.ValidationResult(false, "FileMd5(com.brareto.network.model.FileMd5).\n"
                  + " Expected:\n" + _infoFileMd5 + "\n"
                  + " Found:\n" + _existingFileMd5);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3337ead60ef03e2361a5244d68095b42", "7c803dbad3ac5d3f1c84368e351e5b4d");
    // The helper gets the configured file name and the delegate-backed callback. The factory from
    // the configuration supplies the SQLite implementation.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread, since the deletes and the VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together, or neither does if one of them throws.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `LinkETag`");
      _db.execSQL("DELETE FROM `FileMd5`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint copies pending WAL content into the main database file before VACUUM
      // compacts it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite can't VACUUM inside a transaction, so this is skipped while an outer transaction is
      // still open on the connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two tables are observed, with no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LinkETag","FileMd5");
  }

  @Override
  public LinkETagDao linkETagDao() {
    // The fast path reads the volatile field without locking. The null check is repeated under the
    // lock, so two racing first calls still create one DAO.
    if (_linkETagDao != null) {
      return _linkETagDao;
    } else {
      synchronized(this) {
        if(_linkETagDao == null) {
          _linkETagDao = new LinkETagDaoImpl(this);
        }
        return _linkETagDao;
      }
    }
  }

  @Override
  public FileMd5Dao fileMd5Dao() {
    // Uses the same double-checked pattern as linkETagDao and locks on the same object.
    if (_fileMd5Dao != null) {
      return _fileMd5Dao;
    } else {
      synchronized(this) {
        if(_fileMd5Dao == null) {
          _fileMd5Dao = new FileMd5DaoImpl(this);
        }
        return _fileMd5Dao;
      }
    }
  }
}
