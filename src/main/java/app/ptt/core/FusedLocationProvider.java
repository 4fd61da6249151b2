package app.ptt.core;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Location from LocationManager's fused provider, or from the GPS and network providers on a
 * device that has no fused one.
 */
public class FusedLocationProvider extends LocationProvider
{
    public FusedLocationProvider(Context context, LocationListener listener, LocationOptions options)
    {
        super(context, listener, options, providers(context));
    }

    private static String[] providers(Context context)
    {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.getAllProviders().contains(LocationManager.FUSED_PROVIDER))
        {
            return new String[]{LocationManager.FUSED_PROVIDER};
        }
        return new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    }
}
