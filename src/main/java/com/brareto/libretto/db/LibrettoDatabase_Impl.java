/*
 * Concrete Room database for the single libretto table, at schema version 1. createOpenHelper
 * builds the callback Room uses to create, validate and open the SQLite file. onOpen stores the
 * connection and starts the invalidation tracker, which the LiveData and Flowable queries depend
 * on. getLibrettoDao lazily builds one LibrettoDaoImpl per database instance, and clearAllTables
 * empties the table.
 */
package com.brareto.libretto.db;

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

public final class LibrettoDatabase_Impl extends LibrettoDatabase {
  /**
   * volatile, so the unsynchronized read in getLibrettoDao sees a fully constructed DAO from any
   * thread.
   */
  private volatile LibrettoDao libDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to Delegate is the schema version; a file at any other version goes through
    // Room's migration handling.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT means ids are never reused, which the nullif(?, 0) insert relies on for
        // fresh ids. Text columns may be NULL; the numeric columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `libretto` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `content` TEXT, `date` TEXT, `fontColor` INTEGER NOT NULL, `bgColor` INTEGER NOT NULL, `fontSize` INTEGER NOT NULL, `speed` INTEGER NOT NULL, `alpha` INTEGER NOT NULL, `margin` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the same identity string that is passed to RoomOpenHelper below; RoomOpenHelper
        // compares the two when the database is opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '992ec4b7e6a2e810e15c2624fad40736')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Reached only on a destructive migration: the libretto rows are lost, and each registered
        // callback is notified.
        _db.execSQL("DROP TABLE IF EXISTS `libretto`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the opened connection and sets up invalidation tracking. Without this step, the
        // LiveData and Flowable queries would not run again after writes.
        LibrettoDatabase_Impl.this.mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected schema: ten columns whose notNull flags match the CREATE TABLE statement. id is
        // primary key position 1, and every other column has position 0.
        final HashMap<String, TableInfo.Column> _columnsLibretto = new HashMap<String, TableInfo.Column>(10);
        _columnsLibretto.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibretto.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibretto.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibretto.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibretto.put("fontColor", new TableInfo.Column("fontColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibretto.put("bgColor", new TableInfo.Column("bgColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibretto.put("fontSize", new TableInfo.Column("fontSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibretto.put("speed", new TableInfo.Column("speed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibretto.put("alpha", new TableInfo.Column("alpha", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLibretto.put("margin", new TableInfo.Column("margin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLibretto = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLibretto = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLibretto = new TableInfo("libretto", _columnsLibretto, _foreignKeysLibretto, _indicesLibretto);
        final TableInfo _existingLibretto = TableInfo.read(_db, "libretto");
        // Compares the expected schema with what TableInfo.read finds in the file. For example, a
        // file that lacks the margin column fails this check, and Room refuses to open it,
        // reporting the Expected and Found text.
        if (! _infoLibretto.equals(_existingLibretto)) {
          return new RoomOpenHelper.ValidationResult(false, "libretto(com.brareto.libretto.bean.LibrettoBean).\n"
                  + " Expected:\n" + _infoLibretto + "\n"
                  + " Found:\n" + _existingLibretto);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "992ec4b7e6a2e810e15c2624fad40736", "1f812ad81ba61b72e9e76fbabae4ac08");
    // Passes the open callback and the configured database name to whatever
    // SupportSQLiteOpenHelper factory the configuration supplies.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Runs blocking SQL, so a call from the main thread throws.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `libretto`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves pending pages into the main file.
      // VACUUM then compacts the file, but only when no enclosing transaction is open, because
      // SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the libretto table is tracked; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "libretto");
  }

  @Override
  public LibrettoDao getLibrettoDao() {
    // Double-checked locking: the first check serves later calls without locking, and the second,
    // synchronized check keeps two threads from building two DAOs.
    if (libDao != null) {
      return libDao;
    } else {
      synchronized(this) {
        if(libDao == null) {
          libDao = new LibrettoDaoImpl(this);
        }
        return libDao;
      }
    }
  }
}
