/*
 * Robolectric tests of how the service comes up and how the app relaunches. They cover the
 * launcher activity's start request, auto-connect from an ini or a preference account, and the
 * receiver chain run after a package replacement. Tests that start the service keep its controller
 * so tearDown can destroy it.
 */
package com.dornefen.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class StartAndRelaunchTest
{
    private ServiceController<PTTService> controller;

    @After
    public void tearDown()
    {
        // The package-replaced test starts no service, so the controller can still be null here.
        if (controller != null)
        {
            controller.destroy();
        }
    }

    @Test
    public void launcherStartsServiceThatAutoconnectsWithTheIniAccount() throws Exception
    {
        // Setting up PTTActivity only records a start request. The service itself is then started
        // through TestApp with the account overrides.
        Robolectric.buildActivity(PTTActivity.class).setup();
        Intent started = shadowOf(TestApp.app()).getNextStartedService();
        assertEquals(PTTService.class.getName(), started.getComponent().getClassName());

        controller = TestApp.startService("22=bob", "6=secret");
        PTTService service = controller.get();
        NotificationManager nm = (NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals("bob", service.getUsername());
        assertTrue(service.isConnected());
        // Expects the connected state 4, and that the app's shared instance hands out this same
        // service.
        assertEquals(4, service.serviceState);
        assertEquals(service, DornefenPushToTalk.instance.getPttService());
    }

    @Test
    public void withoutAutoconnectTheServiceStaysDisconnected() throws Exception
    {
        // With key 31 false the service does not connect, and the SIP state stays 0.
        controller = TestApp.startService("31=false");
        assertFalse(controller.get().isConnected());
        assertEquals(0, controller.get().getSipService().getState());
    }

    @Test
    public void accountOnlyInPreferencesRecreatesTheClientAndKeepsItsScreenLock() throws Exception
    {
        // The ini password is emptied, so the account can come only from the preferences. Key 40
        // set to true is expected to leave the screen wake lock held.
        PreferenceManager.getDefaultSharedPreferences(TestApp.app()).edit().putString("username", "carol")
                .putString("password", "pw").putBoolean("auto_connect", true).commit();
        controller = TestApp.startService("6=", "40=true");
        PTTService service = controller.get();
        assertEquals("carol", service.getUsername());
        assertTrue(service.isConnected());
        assertTrue(service.screenWakeLock.isHeld());
    }

    @Test
    public void packageReplacedRelaunchesTheApp()
    {
        // The package-replaced broadcast is expected to send one broadcast to RelaunchAppReceiver,
        // which in turn starts PTTActivity.
        new UpdateReceiver().onReceive(TestApp.app(), new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        Intent relaunch = shadowOf(TestApp.app()).getBroadcastIntents().get(0);
        assertEquals(RelaunchAppReceiver.class.getName(), relaunch.getComponent().getClassName());

        new RelaunchAppReceiver().onReceive(TestApp.app(), relaunch);
        Intent launched = shadowOf(TestApp.app()).getNextStartedActivity();
        assertNotNull(launched);
        assertEquals(PTTActivity.class.getName(), launched.getComponent().getClassName());
    }
}
