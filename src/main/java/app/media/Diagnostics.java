/*
 * Sends device diagnostics and log lines to Firebase Crashlytics and Analytics, with every step
 * gated on DeviceState.isReportingEnabled(). initialize must run first: it records the start time
 * used for uptime and creates the analytics handle that recordCustomKey, recordUserId and
 * logMessage rely on. logDeviceStatus gathers screen, memory, native heap, cell signal and Wi-Fi
 * state and passes each value through recordCustomKey. recordCustomKey writes each value both as a
 * Crashlytics custom key and as an analytics user property. As a Logger.LogSink, the shared
 * instance forwards each log message as a breadcrumb and as an analytics event.
 */
package app.media;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Debug;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.TelephonyManager;

import app.system.DeviceState;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;

public class Diagnostics implements Logger.LogSink {

    public static Diagnostics instance = new Diagnostics();
    /**
     * Null until initialize runs with reporting enabled; the record and log methods dereference it
     * whenever reporting is enabled.
     */
    public static FirebaseAnalytics analytics;

    /**
     * Wall-clock milliseconds recorded by initialize; it stays 0 until then, so uptime would be
     * measured from the epoch.
     */
    public long startTime;

    public Diagnostics() {
        startTime = 0;
    }

    /**
     * Divides by 1024 per step and stops at the first unit below 1024, with two decimals above
     * bytes: 1023 gives "1023 B", 1536 gives "1.50 kB", and 3221225472 gives "3.00 GB". The
     * decimal separator follows the default locale.
     */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return String.format("%d B", bytes);
        }
        double kilobytes = bytes / 1024.0;
        if (kilobytes < 1024.0) {
            return String.format("%.2f kB", kilobytes);
        }
        double megabytes = kilobytes / 1024.0;
        if (megabytes < 1024.0) {
            return String.format("%.2f MB", megabytes);
        }
        return String.format("%.2f GB", megabytes / 1024.0);
    }

    public static void logDeviceStatus(Context context) {
        if (!DeviceState.isReportingEnabled()) {
            return;
        }

        recordCustomKey("Screen ON", String.valueOf(DeviceState.isScreenOn(context)));
        recordCustomKey("Foreground", String.valueOf(DeviceState.isForeground(context)));

        // Elapsed milliseconds since initialize, truncated to whole seconds and then split:
        // 3725000 ms gives 3725 s, which is 1 h, 2 min and 5 s, recorded as "01:02:05". Hours are
        // not wrapped at 24.
        long seconds = Calendar.getInstance().getTimeInMillis() - Diagnostics.instance.startTime;
        seconds /= 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        String uptime = String.format("%02d:%02d:%02d", hours, minutes, secs);
        recordCustomKey("Uptime", uptime);
        recordCustomKey("Free Memory", formatBytes(Runtime.getRuntime().freeMemory()));
        // Used memory is the currently allocated Java heap minus its free part; Heap Size reports
        // the maximum the heap may grow to, not its current size.
        recordCustomKey("Used Memory", formatBytes(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
        recordCustomKey("Heap Size", formatBytes(Runtime.getRuntime().maxMemory()));

        recordCustomKey("NDK Used Memory", formatBytes(Debug.getNativeHeapAllocatedSize()));
        recordCustomKey("NDK Free Memory", formatBytes(Debug.getNativeHeapFreeSize()));
        recordCustomKey("NDK Heap Size", formatBytes(Debug.getNativeHeapSize()));

        try {
            TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Every recognized cell writes the same "Signal level" key, so the last one in the
            // list wins. Any exception, including the one thrown for an unrecognized cell type,
            // ends the loop silently and keeps whatever was already recorded; the Wi-Fi step still
            // runs.
            for (CellInfo cellInfo : telMgr.getAllCellInfo()) {
                if (cellInfo instanceof CellInfoGsm) {
                    CellSignalStrengthGsm signal = ((CellInfoGsm) cellInfo).getCellSignalStrength();
                    recordCustomKey("Signal level", String.valueOf(signal.getLevel()));

                } else if (cellInfo instanceof CellInfoCdma) {
                    CellSignalStrengthCdma signal = ((CellInfoCdma) cellInfo).getCellSignalStrength();
                    recordCustomKey("Signal level", String.valueOf(signal.getLevel()));

                } else if (cellInfo instanceof CellInfoLte) {
                    CellSignalStrengthLte signal = ((CellInfoLte) cellInfo).getCellSignalStrength();
                    recordCustomKey("Signal level", String.valueOf(signal.getLevel()));

                } else {
                    throw new Exception("Unknown type of cell signal!");
                }
            }

        } catch (Exception e) {
        }

        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            recordCustomKey("WiFi enabled", String.valueOf(wifiManager.isWifiEnabled()));

        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when reporting is off; otherwise it requires initialize to have set analytics
     * first.
     */
    public static void recordCustomKey(String key, String value) {
        if (DeviceState.isReportingEnabled()) {
            FirebaseCrashlytics.getInstance().setCustomKey(key, value);

            // also stored as an analytics user property
            analytics.setUserProperty(key, value);
        }
    }

    /**
     * The same identifier string becomes the user ID in both Crashlytics and Analytics.
     */
    public static void recordUserId(String uri) {
        if (DeviceState.isReportingEnabled()) {
            FirebaseCrashlytics.getInstance().setUserId(uri);

            analytics.setUserId(uri);
        }
    }

    /**
     * startTime is set even when reporting is off, whereas Crashlytics collection and the
     * analytics handle are set up only when it is on.
     */
    public static void initialize(Context context) {
        instance.startTime = Calendar.getInstance().getTimeInMillis();

        if (DeviceState.isReportingEnabled()) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            analytics = FirebaseAnalytics.getInstance(context);
        }
    }

    /**
     * Each message becomes a Crashlytics log line plus a SELECT_CONTENT analytics event whose
     * bundle maps the tag to the message and carries the priority; the Crashlytics line holds the
     * message only.
     */
    @Override
    public void logMessage(int priority, String tag, String message) {
        if (DeviceState.isReportingEnabled()) {
            FirebaseCrashlytics.getInstance().log(message);

            Bundle bundle = new Bundle();
            bundle.putString(tag, message);
            bundle.putInt("priority", priority);

            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }
}
