/*
 * Builds the Room database file mdm.db on the application context once per process. The volatile
 * field plus double-checked locking on the class lets any thread call getDatabase and get the same
 * instance.
 */
package app.ptt.core.mdm;

import androidx.room.Room;

import com.dornefen.ptt.DornefenPushToTalk;
import com.dornefen.ptt.mdm.db.MDMDataBase;

/**
 * Holds the one MDM database of the app, built on first use.
 */
public final class MdmDatabaseHolder {

    private static volatile MDMDataBase database;

    private MdmDatabaseHolder() {
    }

    public static MDMDataBase getDatabase() {
        if (database == null) {
            synchronized (MdmDatabaseHolder.class) {
                if (database == null) {
                    database = Room.databaseBuilder(DornefenPushToTalk.appContext, MDMDataBase.class, "mdm.db").build();
                }
            }
        }
        return database;
    }
}
