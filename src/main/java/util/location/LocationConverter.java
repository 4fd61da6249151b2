package util.location;

import android.location.Location;

import com.dornefen.ptt.PttpPresenceLocation;

/**
 * Turns an Android fix into the engine's presence location (degrees times 1e6).
 */
public class LocationConverter
{
    public static PttpPresenceLocation toPresenceLocation(Location location)
    {
        PttpPresenceLocation presenceLocation = new PttpPresenceLocation();
        presenceLocation.setLatitude((int) Math.round(location.getLatitude() * 1e6));
        presenceLocation.setLongitude((int) Math.round(location.getLongitude() * 1e6));
        return presenceLocation;
    }
}
