/*
 * Checks how the service reacts to the Android platform under Robolectric. It covers location
 * provider switches, GPS fixes while online and offline, network arrival, the service
 * notification, accessory connection and PTT states driving audio, phone calls, OTA checks and
 * installs, and log archive rotation. start launches the service from setting strings, then
 * registers this test on the default EventBus and clears events, so on records only what is posted
 * after startup. Shadows of the system services inject the platform changes, and TestApp.idle lets
 * the service handle them. Reflection reads or clears static fields such as
 * AppStatus.locationStatus and the MDM singletons.
 */
package com.dornefen.ptt;

import static android.telephony.TelephonyManager.*;
import static app.ptt.core.device.ConnectionState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipFile;

import app.media.Logger;
import app.ptt.core.FusedLocationProvider;
import app.ptt.core.LegacyLocationProvider;
import app.ptt.core.device.StateManager.PttState;
import app.ptt.core.mdm.MdmController;
import app.ptt.core.mdm.MdmDatabaseHolder;
import app.ptt.core.mdm.MdmSettings;
import app.ptt.status.AppStatus;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest
{
    private ServiceController<PTTService> controller;
    private PTTService s;
    /**
     * Filled by on, which can run on whichever thread posts, so the list is synchronized.
     */
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());

    /**
     * Subscribing to Object receives every posted event; status events are kept as their disabled
     * flag and enum events as themselves, in arrival order, and all other events are ignored.
     */
    @Subscribe
    public void on(Object e)
    {
        if (e instanceof LegacyLocationProvider.StatusEvent)
        {
            events.add(((LegacyLocationProvider.StatusEvent) e).isDisabled());
        }
        else if (e instanceof Enum)
        {
            events.add(e);
        }
    }

    @After
    public void tearDown()
    {
        EventBus.getDefault().unregister(this);
        if (controller != null)
        {
            controller.destroy();
        }
    }

    private PTTService start(String... ini) throws Exception
    {
        controller = TestApp.startService(ini);
        s = controller.get();
        // Registered only after start and then cleared, so events from startup are excluded.
        EventBus.getDefault().register(this);
        events.clear();
        return s;
    }

    private static LocationManager lm()
    {
        return (LocationManager) TestApp.app().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Reads a static field by reflection; with clear it first sets the field to null, so the call
     * then returns null.
     */
    private static Object field(Class<?> type, String name, boolean clear) throws Exception
    {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        if (clear)
        {
            f.set(null, null);
        }
        return f.get(null);
    }

    private long time;

    private Location fix(double lat)
    {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(2.5);
        // Each fix is 60000 ms later than the one before, given in nanoseconds: the first is 6e10
        // and the second 1.2e11.
        l.setElapsedRealtimeNanos((time += 60000) * 1000000);
        return l;
    }

    private void toggle(String provider, boolean on)
    {
        // Idles after the change, so the service handles the provider broadcast before the
        // caller's assertions.
        shadowOf(lm()).setProviderEnabled(provider, on);
        TestApp.idle();
    }

    private static Object status() throws Exception
    {
        return field(AppStatus.class, "locationStatus", false);
    }

    @Test
    public void locationOnOffPostsStatusAndStartsProvider() throws Exception
    {
        // GPS is off before start, so the service starts with the legacy provider and location
        // status 3.
        shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start("22=bob", "6=secret");
        assertTrue(s.locationProvider instanceof LegacyLocationProvider);
        assertEquals(3, status());

        // The legacy provider keeps listening; a provider is started only while none is kept
        s.locationProvider = null;
        toggle(LocationManager.GPS_PROVIDER, true);
        // Enabling GPS gives status 4 and, with no provider kept, starts a fused provider;
        // disabling gives 3 again, and the two status events carry false, then true.
        assertEquals(4, status());
        assertTrue(s.locationProvider instanceof FusedLocationProvider);
        toggle(LocationManager.GPS_PROVIDER, false);
        assertEquals(3, status());
        assertEquals(Arrays.asList(false, true), events);
    }

    @Test
    public void trackingOffStartsNoProviderWhenLocationComesOn() throws Exception
    {
        shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Setting 47 is off, so a location-enabled event updates the status to 4 without starting
        // a provider.
        start("22=bob", "6=secret", "47=false");
        EventBus.getDefault().post(new LegacyLocationProvider.StatusEvent(false));
        assertEquals(4, status());
        assertNull(s.locationProvider);
    }

    @Test
    public void fixGoesToPresenceWhenConnectedElseToOfflineQueueIfAllowed() throws Exception
    {
        // A fresh MDM controller and database for this test's app
        field(MdmController.class, "instance", true);
        field(MdmDatabaseHolder.class, "database", true);
        start("22=fixer", "6=secret");
        assertTrue(s.locationProvider instanceof FusedLocationProvider);
        // The connect's own sending of stored fixes runs on the controller's thread: let it finish
        Field sender = MdmController.class.getDeclaredField("executor");
        sender.setAccessible(true);
        ((ExecutorService) sender.get(s.mdmController)).submit(() -> { }).get();
        shadowOf(lm()).simulateLocation(fix(48.25));
        TestApp.idle();
        // While connected, the fix reaches presence: 48.25 degrees becomes 48250000.
        assertEquals(48250000, new PttpUser("me", "sip:fixer@127.0.0.1").getLocation().getLatitude());

        s.disconnect();
        TestApp.idle();
        // Offline with the queue disabled, this fix is dropped; the next one, with the queue
        // enabled, is stored.
        MdmSettings.locationOfflineEnabled = false;
        shadowOf(lm()).simulateLocation(fix(10));
        TestApp.idle();
        MdmSettings.locationOfflineEnabled = true;
        shadowOf(lm()).simulateLocation(fix(20));
        TestApp.idle();
        // Room refuses queries on the main thread; the fix is stored by a thread of its own
        ExecutorService db = Executors.newSingleThreadExecutor();
        List<app.ptt.core.mdm.db.entity.Location> rows = Collections.emptyList();
        // Polls up to 100 times, about 50 ms apart, until the stored fix appears.
        for (int i = 0; i < 100 && rows.isEmpty(); i++)
        {
            Thread.sleep(50);
            rows = db.submit(() -> MdmDatabaseHolder.getDatabase().locationDao().getAll()).get();
        }
        db.shutdown();
        // The static flag is reset before the assertions, so a failure does not leave it on for
        // later tests.
        MdmSettings.locationOfflineEnabled = false;
        assertEquals(1, rows.size());
        assertEquals(20, rows.get(0).getLatitude(), 0);
        // Offline fixes do not change presence, which still holds the fix sent while connected.
        assertEquals(48250000, new PttpUser("me", "sip:fixer@127.0.0.1").getLocation().getLatitude());
    }

    @Test
    public void noBearerWaitsAndArrivingBearerConnects() throws Exception
    {
        ConnectivityManager cm = (ConnectivityManager) TestApp.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network at start leaves the SIP service in state 2; a connected Wi-Fi network
        // plus the connectivity broadcast takes it to 4.
        shadowOf(cm).setActiveNetworkInfo(null);
        start("22=bob", "6=secret");
        assertEquals(2, s.getSipService().getState());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TestApp.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestApp.idle();
        assertEquals(4, s.getSipService().getState());
    }

    private static String notificationText()
    {
        NotificationManager nm = (NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Text of service notification 1.
        return shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void serviceNotificationFollowsCallState() throws Exception
    {
        start("22=bob", "6=secret", "31=false");
        assertNotEquals("Connected", notificationText());
        s.connect();
        TestApp.idle();
        assertEquals("Connected", notificationText());

        s.addGroup(new PttpGroup("sip:team@127.0.0.1"));
        TestApp.idle();
        // updateCallState is called after each change, so the notification text shows the active
        // call and its state.
        s.updateCallState();
        assertEquals("sip:team@127.0.0.1: idle", notificationText());
        s.requestFloor();
        TestApp.idle();
        s.updateCallState();
        assertEquals("sip:team@127.0.0.1: talking", notificationText());
    }

    private static AudioManager am()
    {
        return (AudioManager) TestApp.app().getSystemService(Context.AUDIO_SERVICE);
    }

    @Test
    public void accessoryStatesDriveAudioEngine() throws Exception
    {
        start("31=false");
        // CONNECTED switches the PTT state to IDLE and turns Bluetooth SCO on; NO_RESPONSE turns
        // it off.
        s.onConnectionStateChanged(CONNECTED);
        assertEquals(PttState.IDLE, s.getPttState());
        assertTrue(am().isBluetoothScoOn());

        s.onConnectionStateChanged(NO_RESPONSE);
        assertFalse(am().isBluetoothScoOn());
        s.onConnectionStateChanged(DISCONNECTED);
        assertEquals(DISCONNECTED, s.connectionState);
        TestApp.idle();
        // Idling delivers a SCANNING event after DISCONNECTED, while connectionState stays
        // DISCONNECTED.
        assertEquals(Arrays.asList(CONNECTED, PttState.IDLE, NO_RESPONSE, PttState.DISCONNECTED, SCANNING), events);
    }

    @Test
    public void connectionStateOrdinalRules() throws Exception
    {
        start("31=false");
        s.onConnectionStateChanged(CONNECTED);
        // DISCOVERING after CONNECTED leaves the PTT state at IDLE.
        s.onConnectionStateChanged(DISCOVERING);
        assertEquals(PttState.IDLE, s.getPttState());
        s.onPttStateChanged(PttState.TALKING);
        // RETRY_FAILED while talking mutes, returns the stream to music and keeps SCO on.
        s.onConnectionStateChanged(RETRY_FAILED);
        assertEquals(PttState.MUTED, s.getPttState());
        assertEquals(AudioManager.STREAM_MUSIC, s.audioController.getStreamType());
        assertTrue(am().isBluetoothScoOn());
        // SCAN_TIMEOUT does not replace RETRY_FAILED as the stored state; the events still end
        // with two SCANNING entries.
        s.onConnectionStateChanged(SCAN_TIMEOUT);
        assertEquals(RETRY_FAILED, s.connectionState);
        TestApp.idle();
        assertEquals(Arrays.asList(CONNECTED, PttState.IDLE, DISCOVERING, PttState.TALKING, RETRY_FAILED,
                PttState.MUTED, SCANNING, SCANNING), events);
    }

    @Test
    public void pttStatesSwitchStreamType() throws Exception
    {
        start("31=false");
        // TALKING selects the voice-call stream, DISCONNECTED keeps it, and IDLE returns to music.
        s.onPttStateChanged(PttState.TALKING);
        assertEquals(AudioManager.STREAM_VOICE_CALL, s.audioController.getStreamType());
        s.onPttStateChanged(PttState.DISCONNECTED);
        assertEquals(AudioManager.STREAM_VOICE_CALL, s.audioController.getStreamType());
        s.onPttStateChanged(PttState.IDLE);
        assertEquals(AudioManager.STREAM_MUSIC, s.audioController.getStreamType());
    }

    @Test
    public void phoneCallSwitchesAudioMode() throws Exception
    {
        start("31=false");
        TelephonyManager tm = (TelephonyManager) TestApp.app().getSystemService(Context.TELEPHONY_SERVICE);
        // Setting the call state on the shadow makes the service switch the audio mode to in-call
        // while off-hook and back to normal when idle.
        shadowOf(tm).setCallState(CALL_STATE_OFFHOOK);
        assertEquals(AudioManager.MODE_IN_CALL, am().getMode());
        shadowOf(tm).setCallState(CALL_STATE_IDLE);
        assertEquals(AudioManager.MODE_NORMAL, am().getMode());
    }

    @Test
    public void otaCheckOnlyWithSetting87() throws Exception
    {
        start("31=false", "87=false");
        // The list is read once and asserted after the checks, so the checks add their requests to
        // this same list.
        List<?> requests = (List<?>) PttpModuleJNI.pttp_config(s.getPttpClient().handle).get("otaRequests");
        // With setting 87 off, a manual check sends no request; once it is on, one request marked
        // manual=true is sent.
        s.checkForUpdates(true);
        assertTrue(requests.isEmpty());
        s.getSettings().setBool(87, true);
        s.checkForUpdates(true);
        assertEquals(1, requests.size());
        assertTrue(requests.get(0).toString().contains("manual=true"));
    }

    @Test
    public void otaInstallSkipsMissingApkAndCleanupEmptiesFolder() throws Exception
    {
        start("31=false");
        File ota = new File(TestApp.app().getExternalFilesDir(null), "OTA");
        File apk = new File(ota, "update.apk");
        // No file exists at the path yet, so no activity is started.
        s.installApk(apk.getPath());
        assertNull(shadowOf(TestApp.app()).getNextStartedActivity());

        // A subfolder is added, so the cleanup below must remove directories as well as files.
        new File(ota, "sub").mkdirs();
        assertTrue(apk.createNewFile());
        s.installApk(apk.getPath());
        Intent installer = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("com.dornefen.ptt.fileprovider", installer.getData().getAuthority());

        // Destroying the service empties the OTA folder; the controller is cleared so that
        // tearDown does not destroy it again.
        controller.destroy();
        controller = null;
        assertEquals(0, ota.list().length);
    }

    private static String archive(File dir, int n) throws Exception
    {
        try (ZipFile zip = new ZipFile(new File(dir, "DornefenLog_" + n + ".zip")))
        {
            // Reads the whole text entry of archive n, decoded with the platform charset.
            return new String(zip.getInputStream(zip.getEntry("DornefenLog.txt")).readAllBytes());
        }
    }

    @Test
    public void flushLogsRotatesArchivesNewestFirst() throws Exception
    {
        Logger.init(TestApp.app());
        File dir = Logger.getLogDirectory();
        for (String line : new String[] {"one", "two", "three", "four"})
        {
            // Flushing after each line lets the archives be told apart by the lines they contain.
            Logger.info("T", line);
            Logger.flushLogs();
        }
        // Archive 0 holds the newest line; after four flushes only three archives remain and the
        // oldest line is gone.
        assertTrue(archive(dir, 0).contains("four"));
        assertTrue(archive(dir, 1).contains("three"));
        assertTrue(archive(dir, 2).contains("two"));
        assertFalse(archive(dir, 2).contains("one"));
        assertFalse(new File(dir, "DornefenLog_3.zip").exists());
    }
}
