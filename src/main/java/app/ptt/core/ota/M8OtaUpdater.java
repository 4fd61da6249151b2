package app.ptt.core.ota;

import android.content.Context;
import android.content.Intent;

/**
 * A dedicated PTT handset with a channel knob whose system offers other apps for APK files: the
 * update goes straight to the package installer, and the service shows its notification from the
 * start.
 */
public class M8OtaUpdater extends OtaUpdater
{
    public M8OtaUpdater(Context context)
    {
        super(context);
    }

    @Override
    public boolean startsInForeground()
    {
        return true;
    }

    @Override
    protected String getInstallAction()
    {
        return Intent.ACTION_INSTALL_PACKAGE;
    }
}
