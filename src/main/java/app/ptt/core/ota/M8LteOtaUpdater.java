package app.ptt.core.ota;

import android.content.Context;

/**
 * A dedicated PTT handset with a channel knob: PTT is what the device is for, so the service shows
 * its notification from the start.
 */
public class M8LteOtaUpdater extends OtaUpdater
{
    public M8LteOtaUpdater(Context context)
    {
        super(context);
    }

    @Override
    public boolean startsInForeground()
    {
        return true;
    }
}
