package com.dornefen.ptt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Test helper: the app's settings file and a PTTService started the way PTTActivity starts it.
 */
public final class TestApp
{
    public static Application app()
    {
        return RuntimeEnvironment.getApplication();
    }

    /** Writes libpttp.ini from the sample in stubs/, each "key=value" override replacing its key. */
    public static void writeIni(String... overrides) throws Exception
    {
        StringBuilder ini = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                TestApp.class.getResourceAsStream("/libpttp.ini"), StandardCharsets.UTF_8)))
        {
            for (String line; (line = in.readLine()) != null; )
            {
                boolean replaced = false;
                for (String o : overrides)
                {
                    replaced |= line.startsWith(o.substring(0, o.indexOf('=') + 1));
                }
                if (!replaced)
                {
                    ini.append(line).append('\n');
                }
            }
        }
        for (String o : overrides)
        {
            ini.append(o).append('\n');
        }
        try (Writer out = new FileWriter(new File(app().getFilesDir(), "libpttp.ini")))
        {
            out.write(ini.toString());
        }
    }

    /** Grants the permissions a user grants, writes the settings and starts the service. */
    public static ServiceController<PTTService> startService(String... overrides) throws Exception
    {
        shadowOf(app()).grantPermissions("android.permission.INTERNET", "android.permission.RECORD_AUDIO",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE");
        writeIni(overrides);
        ServiceController<PTTService> controller =
                Robolectric.buildService(PTTService.class, new Intent(app(), PTTService.class)).create().startCommand(0, 1);
        idle();
        return controller;
    }

    /** Delivers what was posted to the main thread (engine events, EventBus MAIN subscribers). */
    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
