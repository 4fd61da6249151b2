package app.ptt.core;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.dornefen.ptt.PttpModuleJNI;

import java.io.File;

/**
 * Small helpers for toasts, the media folders and the engine's thread count.
 */
public final class AppUtils
{
    private static final String MEDIA_PATH = "Dornefen" + File.separator + "Media";

    private AppUtils()
    {
    }

    public static void showToast(Context context, int resId)
    {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static boolean isExternalStorageAvailable()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The "Dornefen/Media/PTT Recordings" folder the engine records into. It is not created here:
     * PTTService removes empty media folders, so the folder exists only once it holds a recording.
     */
    public static String getAudioStoragePath(Context context)
    {
        return new File(new File(Environment.getExternalStorageDirectory(), MEDIA_PATH), "PTT Recordings")
                .getAbsolutePath();
    }

    public static String getInternalMediaPath(Context context)
    {
        File dir = new File(context.getFilesDir(), "Media");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The app's own media folder on external storage, or the internal one when there is none.
     */
    public static String getExternalMediaPath(Context context)
    {
        File dir = context.getExternalFilesDir("Media");
        return dir == null ? getInternalMediaPath(context) : dir.getAbsolutePath();
    }

    /**
     * The folder "Dornefen/Media/name" on external storage, created when missing.
     */
    public static File getMediaDirectory(String name, Context context)
    {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), MEDIA_PATH), name);
        dir.mkdirs();
        return dir;
    }

    public static String getVideoDir(Context context)
    {
        return getMediaDirectory("PTT Videos", context).getAbsolutePath();
    }

    public static String getImageDir(Context context)
    {
        return getMediaDirectory("PTT Images", context).getAbsolutePath();
    }

    public static String nullToEmpty(String value)
    {
        return value == null ? "" : value;
    }

    /**
     * Must run before the pttp client is made: the engine sizes its thread pool at creation.
     */
    public static void setThreadCount(int count)
    {
        PttpModuleJNI.pttp_set_thread_count(count);
    }
}
