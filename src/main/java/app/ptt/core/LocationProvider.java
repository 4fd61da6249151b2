package app.ptt.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import app.media.Logger;

/**
 * Location updates from LocationManager providers, delivered to a listener on the main thread at
 * the interval of the options.
 */
public abstract class LocationProvider
{
    public static final String LOG_MODULE = "LocationProvider";

    private final LocationManager locationManager;
    private final LocationListener listener;
    private final String[] providers;
    private final boolean permitted;

    LocationProvider(Context context, LocationListener listener, LocationOptions options, String... providers)
    {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.listener = listener;
        this.providers = providers;
        // LocationManager refuses both the updates and the last location without this permission
        this.permitted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

        if (!permitted)
        {
            Logger.warn(LOG_MODULE, "No permission for location");
            return;
        }

        for (String provider : providers)
        {
            // A provider the device does not have cannot be requested
            if (locationManager.getAllProviders().contains(provider))
            {
                Logger.info(LOG_MODULE, "Requesting updates from " + provider);
                locationManager.requestLocationUpdates(provider, options.getUpdateInterval(), 0, listener,
                        Looper.getMainLooper());
            }
        }
    }

    /**
     * @return the newest last known location of the providers, or null
     */
    public Location getLastLocation()
    {
        Location last = null;
        if (permitted)
        {
            for (String provider : providers)
            {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime()))
                {
                    last = location;
                }
            }
        }
        return last;
    }

    public void stop()
    {
        locationManager.removeUpdates(listener);
    }
}
