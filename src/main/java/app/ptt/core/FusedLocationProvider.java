package app.ptt.core;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Location from LocationManager's fused provider.
 */
public class FusedLocationProvider extends LocationProvider
{
    public FusedLocationProvider(Context context, LocationListener listener, LocationOptions options)
    {
        super(context, listener, options, LocationManager.FUSED_PROVIDER);
    }
}
