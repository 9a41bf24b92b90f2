/*
 * Lazily created, process-wide holder of the Room database file brareto_network.db. It is built
 * once with AppInitializer's application, the 1-to-2 migration, and main-thread queries allowed.
 * The getters hand out the database's two DAOs.
 */
package com.brareto.network.optional;

import androidx.room.Room;

import com.brareto.network.model.FileMd5Dao;
import com.brareto.network.model.LinkETagDao;
import com.brareto.network.model.NetDatabase;
import com.syrira.common.utils.util.AppInitializer;

/** The network library's own database: the downloads' ETags and the MD5s of downloaded files. */
public final class NetworkHub {
    /**
     * volatile lets the double-checked locking below publish a fully built instance to other
     * threads.
     */
    private static volatile NetworkHub instance;
    private final NetDatabase database;

    private NetworkHub() {
        database = Room.databaseBuilder(AppInitializer.getApp(), NetDatabase.class, "brareto_network.db")
                .addMigrations(NetDatabase.MIGRATION_1_2)
                .allowMainThreadQueries()
                .build();
    }

    public static NetworkHub getInstance() {
        // The outer check skips locking once the instance exists; the inner one, under the lock,
        // keeps two threads from building two databases.
        if (instance == null) {
            synchronized (NetworkHub.class) {
                if (instance == null) instance = new NetworkHub();
            }
        }
        return instance;
    }

    public FileMd5Dao getFileMd5Dao() {
        return database.fileMd5Dao();
    }

    public LinkETagDao getLinkETagDao() {
        return database.linkETagDao();
    }
}
