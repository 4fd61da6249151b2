package app.ptt.core;

import android.content.Context;

import app.media.Diagnostics;

/**
 * Records the device's state (screen, memory, radio, WiFi) for the crash reports when the service
 * starts.
 */
public class SystemInfoMonitor
{
    public SystemInfoMonitor(Context context)
    {
        Diagnostics.logDeviceStatus(context);
    }
}
