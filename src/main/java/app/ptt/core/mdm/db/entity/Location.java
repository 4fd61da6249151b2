package app.ptt.core.mdm.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A location fix taken while the client was not connected, kept until the next connection sends
 * it. An id of 0 lets SQLite assign the next id on insert.
 */
@Entity
public final class Location {

    @PrimaryKey(autoGenerate = true)
    private final long id;
    private final double latitude;
    private final double longitude;
    private final float accuracy;
    private final long date;

    public Location(final long id, final double latitude, final double longitude, final float accuracy, final long date) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.date = date;
    }

    public final long getId() {
        return id;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final float getAccuracy() {
        return accuracy;
    }

    public final long getDate() {
        return date;
    }
}
