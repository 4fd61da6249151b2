package app.ptt.core;

import com.dornefen.ptt.PttpSettings;

/**
 * Location tracking options, read from the engine settings each time they are asked for.
 */
public class LocationOptions
{
    // Engine setting keys: 47 location tracking on (bool), 48 update interval in seconds (int)
    static final int KEY_LOCATION_ENABLED = 47;
    static final int KEY_LOCATION_INTERVAL = 48;

    private final PttpSettings settings;

    public LocationOptions(PttpSettings settings)
    {
        this.settings = settings;
    }

    public boolean isEnabled()
    {
        return settings.getBool(KEY_LOCATION_ENABLED);
    }

    /**
     * @return the minimum time between location updates in milliseconds
     */
    long getUpdateInterval()
    {
        return settings.getInt(KEY_LOCATION_INTERVAL) * 1000L;
    }
}
