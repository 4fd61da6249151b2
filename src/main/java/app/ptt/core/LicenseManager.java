package app.ptt.core;

import android.content.Context;

import com.dornefen.ptt.DornefenPushToTalk;
import com.dornefen.ptt.PttpLicense;
import com.dornefen.ptt.PttpModuleJNI;
import com.dornefen.ptt.PttpSettings;

import java.io.File;

/**
 * The client licence: the engine loads it from libpttp.lic in the app's files folder and checks
 * it against the settings. The project ships no licence.
 */
public class LicenseManager
{
    private static final String LICENSE_FILE = "libpttp.lic";

    /**
     * @return the licence in the files folder, or null when there is none
     */
    public static PttpLicense getLicense()
    {
        File file = new File(DornefenPushToTalk.appContext.getFilesDir(), LICENSE_FILE);
        long cPtr = PttpModuleJNI.PttpLicense_load(file.getAbsolutePath());
        return (cPtr == 0) ? null : new PttpLicense(cPtr, true);
    }

    /**
     * @return 0 when the licence is valid for these settings, else the engine's refusal cause
     */
    public static int verify(PttpSettings settings, Context context)
    {
        PttpLicense license = getLicense();
        return PttpModuleJNI.PttpLicense_verify(license == null ? 0 : license.swigCPtr, license, settings.swigCPtr,
                settings);
    }
}
