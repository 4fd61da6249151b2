/*
 * Implements ConnectivityDao over the Room database it is given and keeps that database; with no
 * methods, it runs no statements.
 */
package app.ptt.core.mdm.db.dao;

import androidx.room.RoomDatabase;

public final class ConnectivityDao_Impl implements ConnectivityDao {
    private final RoomDatabase __db;

    public ConnectivityDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }
}
