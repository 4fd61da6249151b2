/*
 * An empty Room data access interface that declares no queries or writes.
 */
package app.ptt.core.mdm.db.dao;

import androidx.room.Dao;

@Dao
public interface PowerDao {
}
