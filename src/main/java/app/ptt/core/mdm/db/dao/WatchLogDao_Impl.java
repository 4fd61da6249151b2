/*
 * Carries out WatchLogDao's one insert through Room, each in its own transaction with INSERT OR
 * REPLACE. For example, storing id 1 with date 1000 and then id 1 with date 2000 leaves a single
 * row that holds 2000.
 */
package app.ptt.core.mdm.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.ptt.core.mdm.db.entity.WatchLog;

public final class WatchLogDao_Impl implements WatchLogDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<WatchLog> __insertionAdapterOfWatchLog;

    public WatchLogDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfWatchLog = new EntityInsertionAdapter<WatchLog>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `WatchLog` (`id`,`date`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WatchLog value) {
                // The id is bound as given, with no nullif, so an id of 0 is stored as 0 rather
                // than getting a new rowid.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getDate());
            }
        };
    }

    @Override
    public void insert(final WatchLog watchLog) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfWatchLog.insert(watchLog);
            // Only after this call does endTransaction commit; otherwise the row is rolled back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
