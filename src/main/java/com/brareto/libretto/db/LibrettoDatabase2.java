package com.brareto.libretto.db;

import androidx.room.Room;

import com.syrira.common.utils.util.AppInitializer;

/**
 * Opens the app's one libretto database (file libretto.db) on first use and hands out its DAO.
 * The floating window writes from its click handlers, so main-thread queries are allowed.
 */
public final class LibrettoDatabase2 {
    private static volatile LibrettoDatabase database;
    private static final LibrettoDatabase2 INSTANCE = new LibrettoDatabase2();

    private LibrettoDatabase2() {
    }

    public static LibrettoDatabase getDatabase() {
        if (database == null) {
            synchronized (LibrettoDatabase2.class) {
                if (database == null) {
                    database = Room.databaseBuilder(AppInitializer.getApp(), LibrettoDatabase.class, "libretto.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return database;
    }

    public static LibrettoDatabase2 getInstance() {
        return INSTANCE;
    }

    public LibrettoDao librettoDao() {
        return getDatabase().getLibrettoDao();
    }
}
