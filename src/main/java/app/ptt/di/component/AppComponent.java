/*
 * Builds one AudioSession and one OTA updater in the constructor, and the getters hand out those
 * same instances. createOtaUpdater picks the updater kind from the device model.
 */
package app.ptt.di.component;

import android.content.Context;
import android.os.Build;

import app.ptt.core.AudioSession;
import app.ptt.core.ota.M8LteOtaUpdater;
import app.ptt.core.ota.M8OtaUpdater;
import app.ptt.core.ota.OtaUpdater;

/**
 * Holds the one instance of each app-wide component.
 */
public class AppComponent
{
    private final AudioSession audioSession;
    private final OtaUpdater otaUpdater;

    public AppComponent(Context context)
    {
        audioSession = new AudioSession(context);
        otaUpdater = createOtaUpdater(context, Build.MODEL);
    }

    public AudioSession getAudioSession()
    {
        return audioSession;
    }

    public OtaUpdater getOtaUpdater()
    {
        return otaUpdater;
    }

    /**
     * The device kind decides how updates are installed.
     */
    public static OtaUpdater createOtaUpdater(Context context, String model)
    {
        // The exact M8_LTE match must come before the M8 prefix test, which that model would also
        // pass. A null model fails both tests and gets the plain updater.
        if ("M8_LTE".equals(model))
        {
            return new M8LteOtaUpdater(context);
        }
        if (model != null && model.startsWith("M8"))
        {
            return new M8OtaUpdater(context);
        }
        return new OtaUpdater(context);
    }
}
