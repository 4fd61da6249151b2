package app.ptt.core.mdm.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One MDM heartbeat: the time (ms since the epoch) at which WakeLockWorker ran. The id is not
 * generated: it is stored as given (table `WatchLog` in MDMDataBase_Impl).
 */
@Entity
public final class WatchLog {

    @PrimaryKey
    private final long id;
    private final long date;

    public WatchLog(final long id, final long date) {
        this.id = id;
        this.date = date;
    }

    public final long getId() {
        return id;
    }

    public final long getDate() {
        return date;
    }

    @Override
    public String toString() {
        return "WatchLog(id=" + id + ", date=" + date + ")";
    }
}
