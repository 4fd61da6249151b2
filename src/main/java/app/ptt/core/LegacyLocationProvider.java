/*
 * Reports location from the GPS and network providers through the shared LocationProvider base,
 * wrapping the caller's listener in StatusListener. Each provider callback goes to the caller
 * first. When a provider is switched off or on, a StatusEvent is then posted on the default
 * EventBus.
 */
package app.ptt.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

/**
 * Location from the GPS and network providers. When one of them is disabled or enabled, a
 * StatusEvent is posted on EventBus.
 */
public class LegacyLocationProvider extends LocationProvider
{
    /**
     * The event does not name the provider, so with both providers each change posts its own
     * event.
     */
    public static class StatusEvent
    {
        private final boolean disabled;

        public StatusEvent(boolean disabled)
        {
            this.disabled = disabled;
        }

        public boolean isDisabled()
        {
            return disabled;
        }
    }

    public LegacyLocationProvider(Context context, LocationListener listener, LocationOptions options)
    {
        // The wrapper, not the caller's listener, is what the base class registers for updates and
        // later removes in stop().
        super(context, new StatusListener(listener), options,
                LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Hands everything to the caller's listener and posts the provider changes.
     */
    private static class StatusListener implements LocationListener
    {
        private final LocationListener listener;

        StatusListener(LocationListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location)
        {
            listener.onLocationChanged(location);
        }

        @Override
        public void onProviderDisabled(String provider)
        {
            listener.onProviderDisabled(provider);
            // Posted after the caller's listener has returned, so the caller has seen the change
            // before any subscriber does.
            EventBus.getDefault().post(new StatusEvent(true));
        }

        @Override
        public void onProviderEnabled(String provider)
        {
            listener.onProviderEnabled(provider);
            EventBus.getDefault().post(new StatusEvent(false));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
            listener.onStatusChanged(provider, status, extras);
        }
    }
}
