package app.ptt.core.mdm.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import app.ptt.core.mdm.db.entity.WatchLog;

@Dao
public interface WatchLogDao {

    /**
     * A row with the same id is replaced, so a heartbeat with a repeated id stores its new date.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(WatchLog watchLog);
}
