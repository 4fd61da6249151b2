package app.system;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.dornefen.ptt.DornefenPushToTalk;

import java.util.List;

/**
 * Whether diagnostics reporting is on, and the device state that Diagnostics reports.
 */
public class DeviceState {

    /** The app setting (default SharedPreferences) that turns reporting on; off when unset. */
    private static final String KEY_REPORTING_ENABLED = "reporting_enabled";

    public static boolean isReportingEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(DornefenPushToTalk.appContext)
                .getBoolean(KEY_REPORTING_ENABLED, false);
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isInteractive();
    }

    /**
     * True when this app's process runs with foreground importance.
     */
    public static boolean isForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
