/*
 * Grants the runtime permissions and copies the bundled libpttp.ini unchanged into the files
 * folder. It then builds the activity and starts the service from the exact intent the activity
 * recorded. After idling the main looper it prints the notifications, user, states and calls. It
 * asserts nothing, and all output goes to standard out.
 */
package com.dornefen.ptt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Starts the app under Robolectric as a user would: libpttp.ini from stubs/ goes into the app's
 * files folder, PTTActivity is launched, the service it starts comes up, and what the service
 * shows is printed. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.RECORD_AUDIO",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE");
        // The ini is read from the classpath root. REPLACE_EXISTING lets a repeated run overwrite
        // an earlier copy.
        try (InputStream ini = StartApp.class.getResourceAsStream("/libpttp.ini"))
        {
            Files.copy(ini, new File(app.getFilesDir(), "libpttp.ini").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        Robolectric.buildActivity(PTTActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        System.out.println("PTTActivity started: " + started.getComponent().getClassName());
        // Starting from the recorded intent, rather than a fresh one, keeps any extras the
        // activity put in it.
        PTTService service = Robolectric.buildService(PTTService.class, started).create().startCommand(0, 1).get();
        // Idling runs the posted startup work so the printed states reflect it.
        ShadowLooper.idleMainLooper();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications())
        {
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " - " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        System.out.println("user: " + service.getUsername());
        System.out.println("service state: " + service.serviceState + ", SIP state: " + service.getSipService().getState()
                + ", connected: " + service.isConnected());

        // One group call is added so the printout shows the call list and which call is active.
        service.addGroup(new PttpGroup("sip:dispatch@127.0.0.1"));
        ShadowLooper.idleMainLooper();
        for (PttpCall call : service.getCalls())
        {
            System.out.println("call: " + call.getId() + " (active: " + service.getActiveCall().getId() + ")");
        }
        System.out.println("service state: " + service.serviceState);
    }
}
