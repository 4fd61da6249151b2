/*
 * Implements PowerDao and keeps the RoomDatabase it is given, since PowerDao declares no methods
 * to carry out.
 */
package app.ptt.core.mdm.db.dao;

import androidx.room.RoomDatabase;

public final class PowerDao_Impl implements PowerDao {
    private final RoomDatabase __db;

    public PowerDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }
}
