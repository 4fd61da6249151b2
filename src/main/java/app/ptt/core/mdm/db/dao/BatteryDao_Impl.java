/*
 * Implements BatteryDao over the Room database it is given and keeps that database; it runs no
 * statements.
 */
package app.ptt.core.mdm.db.dao;

import androidx.room.RoomDatabase;

public final class BatteryDao_Impl implements BatteryDao {
    private final RoomDatabase __db;

    public BatteryDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }
}
