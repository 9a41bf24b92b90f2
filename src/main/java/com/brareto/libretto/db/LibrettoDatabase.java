/*
 * Abstract Room database type; its only member is the getter for the libretto DAO.
 */
package com.brareto.libretto.db;

import androidx.room.RoomDatabase;

public abstract class LibrettoDatabase extends RoomDatabase {
    public abstract LibrettoDao getLibrettoDao();
}
