package app.ptt.status;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

/**
 * What the app knows about itself: the location status and whether one of its activities is in
 * the foreground.
 */
public class AppStatus
{
    // 4: location on and allowed, 3: off
    private static int locationStatus = 3;

    // Activities between onStart and onStop
    private static int startedActivities = 0;

    /**
     * Posted on EventBus when the first activity of the app starts or the last one stops.
     */
    public static class AppStatusEvent
    {
        public final boolean inForeground;

        public AppStatusEvent(boolean inForeground)
        {
            this.inForeground = inForeground;
        }
    }

    /**
     * @return 4 when location is on and the app may use it, 3 otherwise; the status is kept
     */
    public static int checkLocationStatus(Context context)
    {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean on = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean allowed = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        setLocationStatus(on && allowed ? 4 : 3);
        return locationStatus;
    }

    public static void setLocationStatus(int status)
    {
        locationStatus = status;
    }

    public static boolean isInForeground(Context context)
    {
        return startedActivities > 0;
    }

    public static void registerActivityTracking(Application application)
    {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityStarted(Activity activity)
            {
                if (startedActivities++ == 0)
                {
                    EventBus.getDefault().post(new AppStatusEvent(true));
                }
            }

            @Override
            public void onActivityStopped(Activity activity)
            {
                if (--startedActivities == 0)
                {
                    EventBus.getDefault().post(new AppStatusEvent(false));
                }
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }
}
