package app.ptt.core.ota;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Installs the updates the OTA server sends and keeps the OTA folder. This is the plain device
 * kind; M8LteOtaUpdater and M8OtaUpdater are the device kinds that differ from it.
 */
public class OtaUpdater
{
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    protected final Context context;

    /**
     * What the update request tells the OTA server about this device.
     */
    public static class Versions
    {
        private final boolean setting88;
        private final boolean setting89;

        Versions(boolean setting88, boolean setting89)
        {
            this.setting88 = setting88;
            this.setting89 = setting89;
        }

        /**
         * @return true when this app may start the installation of a package
         */
        public boolean isSetting88Enabled()
        {
            return setting88;
        }

        /**
         * @return true when the OTA folder can take a download
         */
        public boolean isSetting89Enabled()
        {
            return setting89;
        }
    }

    public OtaUpdater(Context context)
    {
        this.context = context;
    }

    public Versions getVersions()
    {
        boolean canInstall;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            canInstall = context.getPackageManager().canRequestPackageInstalls();
        }
        else
        {
            canInstall = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
        }

        File folder = getOtaFolder();
        return new Versions(canInstall, folder.isDirectory() && folder.canWrite());
    }

    /**
     * Hands the APK to the package installer, which asks the user to confirm.
     */
    public void install(String apkPath)
    {
        File apk = new File(apkPath);
        Intent intent = new Intent(getInstallAction());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.dornefen.ptt.fileprovider", apk),
                    APK_MIME_TYPE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else
        {
            intent.setDataAndType(Uri.fromFile(apk), APK_MIME_TYPE);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Empties the OTA folder.
     */
    public void cleanup()
    {
        File[] files = getOtaFolder().listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                delete(file);
            }
        }
    }

    /**
     * @return true when the service shows its notification from the start
     */
    public boolean startsInForeground()
    {
        return false;
    }

    /**
     * The intent action that opens the package installer.
     */
    protected String getInstallAction()
    {
        return Intent.ACTION_VIEW;
    }

    /**
     * The folder PTTService.initSettings gives the engine as setting 91.
     */
    private File getOtaFolder()
    {
        File files = context.getExternalFilesDir(null);
        if (files == null)
        {
            files = context.getFilesDir();
        }
        return new File(files, "OTA");
    }

    private static void delete(File file)
    {
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                delete(child);
            }
        }
        file.delete();
    }
}
