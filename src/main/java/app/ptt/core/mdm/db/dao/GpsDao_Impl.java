/*
 * Implements GpsDao over the Room database it is given and keeps that database; it runs no
 * statements.
 */
package app.ptt.core.mdm.db.dao;

import androidx.room.RoomDatabase;

public final class GpsDao_Impl implements GpsDao {
    private final RoomDatabase __db;

    public GpsDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }
}
