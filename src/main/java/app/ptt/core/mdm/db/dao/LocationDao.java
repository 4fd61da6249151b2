/*
 * Room access to the Location table of offline fixes: it inserts one fix, reads them all in order
 * and deletes one by id.
 */
package app.ptt.core.mdm.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import app.ptt.core.mdm.db.entity.Location;

import java.util.List;

@Dao
public interface LocationDao {

    @Insert
    void insert(Location location);

    /**
     * The stored fixes, oldest first.
     */
    @Query("SELECT * FROM Location ORDER BY date, id")
    List<Location> getAll();

    /**
     * An id that matches no row deletes nothing and raises no error.
     */
    @Query("DELETE FROM Location WHERE id = ?")
    void deleteById(long id);
}
