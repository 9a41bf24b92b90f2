/*
 * Declares the Room database over the LinkETag and FileMd5 tables, with its DAO accessors and the
 * step that moves a version 1 database to version 2.
 */
package com.brareto.network.model;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class NetDatabase extends RoomDatabase {
    // Drops the cached md5 rows and adds the link column to FileMd5
    public static final Migration MIGRATION_1_2 =new Migration(1,2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("delete from FileMd5");
            // The new column is nullable TEXT with no default, which is what schema validation
            // expects for FileMd5.link.
            database.execSQL("alter table FileMd5 add link text");
        }
    };
    public abstract LinkETagDao linkETagDao();
    public abstract FileMd5Dao fileMd5Dao();
}
