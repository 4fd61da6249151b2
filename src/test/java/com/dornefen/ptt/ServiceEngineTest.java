/*
 * Robolectric tests that start PTTService with libpttp.ini overrides and then drive it by direct
 * calls, local and global broadcasts, preference edits and a second client. They check service and
 * SIP states, notifications, toasts, stored preferences, and the message log and configuration
 * kept by the native client. Each test calls start(), which keeps the controller and service in
 * fields; tearDown destroys the controller after the test. Engine events arrive as posted
 * main-thread tasks, so every assertion follows TestApp.idle, a ShadowLooper step or stateTrace.
 */
package com.dornefen.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ptt.core.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The engine's jobs driven through PTTService and the stand-in engine. */
@RunWith(RobolectricTestRunner.class)
public class ServiceEngineTest
{
    /**
     * Three contact URIs. makeCalls adds FIRE and OPS as groups and CAROL as a user, and the call,
     * contact and message tests compare against these exact strings.
     */
    private static final String OPS = "sip:ops@x", CAROL = "sip:carol@x", FIRE = "sip:fire@x";
    /**
     * Null until start runs, which is why tearDown checks it before destroying.
     */
    private ServiceController<PTTService> controller;
    private PTTService service;

    /**
     * Destroying the controller runs the service's destroy path, so no service from one test is
     * still running in the next.
     */
    @After
    public void tearDown()
    {
        if (controller != null)
        {
            controller.destroy();
        }
    }

    /**
     * Each argument is a key=value line that replaces that key in libpttp.ini before the service
     * is created.
     */
    private PTTService start(String... ini) throws Exception
    {
        controller = TestApp.startService(ini);
        return service = controller.get();
    }

    /**
     * The application's default preferences. The tests read stored settings from them and write
     * preference changes into them.
     */
    private SharedPreferences prefs()
    {
        return PreferenceManager.getDefaultSharedPreferences(TestApp.app());
    }

    /**
     * Resolves the text from the current resources, so toast and notification checks do not
     * hard-code wording.
     */
    private static String text(int resId)
    {
        return TestApp.app().getString(resId);
    }

    /** Collects the local broadcasts of one action. */
    private List<Intent> listen(String action)
    {
        // The receiver stays registered for the rest of the test and appends each matching intent.
        // Read the list only after running the main looper.
        final List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(TestApp.app()).registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    /** Runs the main thread's tasks one by one and returns each service state they set. */
    private List<Integer> stateTrace()
    {
        // Runs one task at a time so short-lived states are not skipped, and records only changes.
        // Starting at 2 with tasks that set 3, 3 and 4, the trace is [3, 4].
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        List<Integer> states = new ArrayList<>();
        int last = service.serviceState;
        while (!main.isIdle())
        {
            main.runOneTask();
            if (service.serviceState != last)
            {
                states.add(last = service.serviceState);
            }
        }
        return states;
    }

    /** A group call, a one-user call and a second group call; the last one made is active. */
    private void makeCalls()
    {
        // CAROL is added between the two groups so its call becomes active and can be checked.
        // Adding FIRE afterwards makes FIRE the active call that callers start from.
        service.addGroup(new PttpGroup(OPS));
        service.addUser(new PttpUser("Carol", CAROL));
        TestApp.idle();
        assertEquals(CAROL, service.getActiveCall().getId());
        service.addGroup(new PttpGroup(FIRE));
        TestApp.idle();
    }

    /**
     * Idles first, so any work posted by the preceding selection call has run before the active
     * call is read.
     */
    private String active()
    {
        TestApp.idle();
        return service.getActiveCall().getId();
    }

    /**
     * The native module keeps this log per client handle. Each entry is one formatted line, for
     * example "out text call=… contact=…: text".
     */
    private List<String> messages()
    {
        return PttpModuleJNI.PttpIm_messages(service.getPttpClient().handle);
    }

    @Test
    public void connectWithAnAccountRegistersThenConnectsAndStoresTheAccount() throws Exception
    {
        // Auto-connect is off, so nothing connects at start. The account exists only in ini keys
        // 22 and 6 and is not yet stored in the preferences.
        start("31=false", "22=bob", "6=pw");
        assertEquals("", AppPreferences.get(service).getUsername());
        service.connect();
        // The trace must be exactly 3 then 4, with no other state set between them.
        assertEquals(Arrays.asList(3, 4), stateTrace());
        assertTrue(service.isConnected());
        // Once connected, the ini account is written into the preferences.
        assertEquals("bob", AppPreferences.get(service).getUsername());
        assertEquals("pw", AppPreferences.get(service).getPassword());
    }

    @Test
    public void connectWithoutAnAccountFailsWithTheInvalidCredentialsToast() throws Exception
    {
        // Empty values for keys 22 and 6 leave no account. Connecting is expected to end in SIP
        // state 13 and service state 2, with the invalid-credentials toast.
        start("22=", "6=");
        service.connect();
        TestApp.idle();
        assertFalse(service.isConnected());
        assertEquals(13, service.getSipService().getState());
        assertEquals(2, service.serviceState);
        assertEquals(text(R.string.Initial_InvalidCredentials), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void disconnectUnregistersWithItsToast() throws Exception
    {
        // With the sample ini the service connects during start, and this is asserted before
        // disconnecting.
        start();
        assertTrue(service.isConnected());
        service.disconnect();
        TestApp.idle();
        assertEquals(1, service.getSipService().getState());
        assertEquals(2, service.serviceState);
        assertEquals(text(R.string.Initial_DisconnectedUnregistered), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectWatchdogReconnectsOnceAfterThirtySeconds() throws Exception
    {
        start();
        // Counts the BEARER_CONNECTED local broadcasts sent after onConnecting.
        List<Intent> connects = listen("BEARER_CONNECTED");
        service.onConnecting();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // No reconnect has happened at 29 s. The further 91 s take the clock to 120 s, and exactly
        // one broadcast is expected.
        main.idleFor(Duration.ofSeconds(29));
        assertEquals(0, connects.size());
        main.idleFor(Duration.ofSeconds(91));
        assertEquals(1, connects.size());
        assertTrue(service.isConnected());
        // After an explicit disconnect, another 60 s bring no second broadcast and the service
        // stays disconnected, so the watchdog fires only once.
        service.disconnect();
        main.idleFor(Duration.ofSeconds(60));
        assertEquals(1, connects.size());
        assertFalse(service.isConnected());
    }

    @Test
    public void floorIsGrantedThenIdleAndRefusedWhenNotConnected() throws Exception
    {
        start();
        service.addGroup(new PttpGroup(OPS));
        TestApp.idle();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        service.requestFloor();
        TestApp.idle();
        // Holding the floor gives floor state 3, service state 5 and the talker alice. alice is
        // the sample ini's value for key 22, as storeSettingIgnoresUnstoredAndUnexpectedKeys
        // shows. Notification 1 then shows the talking text for OPS.
        assertTrue(service.floorHeld);
        assertEquals(3, service.getActiveCall().getFloorState());
        assertEquals("alice", service.getActiveCall().getTalker());
        assertEquals(5, service.serviceState);
        assertEquals(service.getString(R.string.service_state_talking, OPS),
                shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        // Releasing the floor returns floor state 0 and service state 6, and notification 1
        // switches to the idle text.
        service.releaseFloor();
        TestApp.idle();
        assertFalse(service.floorHeld);
        assertEquals(0, service.getActiveCall().getFloorState());
        assertEquals(6, service.serviceState);
        assertEquals(service.getString(R.string.service_state_idle, OPS),
                shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TEXT));

        // Once disconnected, both requestFloor and tryRequestFloor are refused, and the floor
        // state stays 0.
        service.disconnect();
        TestApp.idle();
        service.requestFloor();
        TestApp.idle();
        assertFalse(service.floorHeld);
        assertFalse(service.tryRequestFloor());
        assertEquals(0, service.getActiveCall().getFloorState());
    }

    @Test
    public void anotherUsersTalkburstShowsTheIncomingCallAndBlocksTheFloorUntilReleased() throws Exception
    {
        start();
        service.addGroup(new PttpGroup(OPS));
        TestApp.idle();
        // bob: a second client of the stand-in server with a call on the same group
        pttp bob = new pttp(0);
        try
        {
            // Key 22 is set to bob so the talker name differs from the service's own user.
            bob.getSettings().setString(22, "bob");
            bob.getSipService().connect(1);
            bob.getSession().callGroup(new PttpGroup(OPS));
            NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            // After bob's floor request succeeds and the looper idles, the service posts
            // notification 3 titled with bob's incoming call. It reports state 5 with bob as
            // talker.
            assertTrue(bob.requestFloor());
            TestApp.idle();
            assertEquals(service.getString(R.string.incoming_call, "bob"),
                    shadowOf(nm).getNotification(3).extras.getString(Notification.EXTRA_TITLE));
            assertEquals("bob", service.getActiveCall().getTalker());
            assertEquals(5, service.serviceState);

            // While bob holds the floor, the service's own request is refused and bob remains the
            // talker.
            service.requestFloor();
            TestApp.idle();
            assertFalse(service.floorHeld);
            assertEquals("bob", service.getActiveCall().getTalker());

            // When bob releases, the talker becomes an empty string, the floor state returns to 0
            // and the service state returns to 6.
            bob.releaseFloor();
            TestApp.idle();
            assertEquals("", service.getActiveCall().getTalker());
            assertEquals(0, service.getActiveCall().getFloorState());
            assertEquals(6, service.serviceState);
        }
        finally
        {
            // Runs in finally so the second client is released even when an assertion fails.
            bob.release();
        }
    }

    @Test
    public void callsAreMadeSelectedAndSteppedWithClampAndWrap() throws Exception
    {
        start();
        makeCalls();
        assertEquals(FIRE, service.getActiveCall().getId());
        // Starting from FIRE, the five steps are expected to give FIRE, OPS, OPS, FIRE and CAROL.
        // Each result is read through active(), which idles first.
        service.selectNextCall(1);
        assertEquals(FIRE, active());
        service.selectNextCall(4);
        assertEquals(OPS, active());
        service.selectPreviousCall(1);
        assertEquals(OPS, active());
        service.selectPreviousCall(2);
        assertEquals(FIRE, active());
        service.selectPreviousCall(2);
        assertEquals(CAROL, active());
    }

    @Test
    public void contactsUsersGroupsAndCallsAreReadBack() throws Exception
    {
        start();
        makeCalls();
        List<String> contacts = new ArrayList<>();
        // The contacts are expected in the order OPS, FIRE, CAROL: the groups as added, then the
        // user. Types are 1 for the groups and 0 for the user.
        for (PttpContact c : service.getContacts())
        {
            contacts.add(c.getUri() + ":" + c.getType());
        }
        assertEquals(Arrays.asList(OPS + ":1", FIRE + ":1", CAROL + ":0"), contacts);
        assertEquals(1, service.getUsers().size());
        assertEquals(CAROL, service.getUsers().get(0).getUri());
        assertEquals(CAROL, service.getUser(CAROL).getUri());
        // hasGroup on the user's URI is false, so a user does not count as a group.
        assertTrue(service.hasUser(CAROL) && service.hasGroup(OPS) && !service.hasGroup(CAROL));
        assertTrue(service.getGroup(FIRE) != null && service.getGroup(CAROL) == null);
        assertEquals(3, service.getCalls().size());
        assertEquals(OPS, service.getCall(OPS).getId());
        // An unknown id gives null instead of throwing.
        assertNull(service.getCall("sip:nobody@x"));
    }

    @Test
    public void textMessageIntentSendsWithAndWithoutGroupAndIgnoresEmptyIntents() throws Exception
    {
        start();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(TestApp.app());
        // The first intent carries a group extra, the second does not, and the third has no
        // extras. The test expects the group to become the call when present and the remote URI
        // otherwise.
        String action = "com.dornefen.ptt.intent.extra.ACTION_SEND_TEXT_MESSAGE";
        lbm.sendBroadcast(new Intent(action).putExtra("EXTRA_MESSAGE_TEXT", "hi all")
                .putExtra("EXTRA_REMOTE_URI", CAROL).putExtra("EXTRA_GROUP_URI", OPS));
        lbm.sendBroadcast(new Intent(action).putExtra("EXTRA_MESSAGE_TEXT", "hi carol")
                .putExtra("EXTRA_REMOTE_URI", CAROL));
        lbm.sendBroadcast(new Intent(action));
        TestApp.idle();
        // Exactly two entries are logged, in send order, so the intent without extras sent
        // nothing.
        assertEquals(Arrays.asList("out text call=" + OPS + " contact=" + CAROL + ": hi all",
                "out text call=" + CAROL + " contact=" + CAROL + ": hi carol"), messages());
    }

    @Test
    public void reconnectCountdownCanceledDisconnects() throws Exception
    {
        start();
        // Unlike the text-message action, this action is sent as a global broadcast on the
        // application context. The service is expected to disconnect and reach SIP state 1.
        TestApp.app().sendBroadcast(new Intent("com.dornefen.ptt.intent.action.RECONNECT_COUNTDOWN_CANCELED"));
        TestApp.idle();
        assertFalse(service.isConnected());
        assertEquals(1, service.getSipService().getState());
    }

    @Test
    public void engineSettingChangesAreStoredInThePreferences() throws Exception
    {
        start();
        assertTrue(AppPreferences.get(service).isAutoConnect());
        // No idle is needed: changing engine settings 31 and 26 is expected to reach the
        // preferences at once, turning auto connect off and setting emergency_level to 2.
        service.getSettings().setBool(31, false);
        service.getSettings().setInt(26, 2);
        assertFalse(AppPreferences.get(service).isAutoConnect());
        assertEquals(2, prefs().getInt("emergency_level", -1));
    }

    @Test
    public void preferenceChangesAreAppliedToTheClient() throws Exception
    {
        start();
        // Idling delivers the preference change before the client's mtu and t11 configuration is
        // read back.
        prefs().edit().putInt("mtu", 1200).putInt("t11", 2500).apply();
        TestApp.idle();
        assertEquals(1200, PttpModuleJNI.pttp_config(service.getPttpClient().handle).get("mtu"));
        assertEquals(2500, PttpModuleJNI.pttp_config(service.getPttpClient().handle).get("t11"));
    }

    @Test
    public void ownTalkburstRecordingBecomesAnAudioMessageWithItsBroadcast() throws Exception
    {
        // Mounted external storage and recording_enabled are set before start, so the service
        // already sees them while starting.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        prefs().edit().putBoolean("recording_enabled", true).commit();
        start();
        List<Intent> states = listen("com.dornefen.ptt.intent.action.MESSAGE_STATE_CHANGED");
        service.addGroup(new PttpGroup(OPS));
        TestApp.idle();
        service.requestFloor();
        TestApp.idle();
        service.releaseFloor();
        TestApp.idle();
        // One own talkburst is expected to yield one outgoing audio message on OPS from the own
        // contact. It also yields one MESSAGE_STATE_CHANGED broadcast with the call id, message
        // type 1 and the outgoing flag.
        assertEquals(1, messages().size());
        assertTrue(messages().get(0).startsWith("out audio mime/audio call=" + OPS + " contact=sip:alice@127.0.0.1: "));
        assertEquals(1, states.size());
        assertEquals(OPS, states.get(0).getStringExtra("com.dornefen.ptt.intent.extra.CALL_ID"));
        assertEquals(1, states.get(0).getIntExtra("com.dornefen.ptt.intent.extra.MESSAGE_TYPE", -1));
        assertTrue(states.get(0).getBooleanExtra("com.dornefen.ptt.intent.extra.EXTRA_MESSAGE_OUTGOING", false));
    }

    @Test
    public void isSameCallTreatsNullAndEmptyIdsAsNoCall() throws Exception
    {
        start();
        PttpCall none = service.getActiveCall();
        // With no active call id, both null and the call read before any call existed count as the
        // same call.
        service.activeCallId = null;
        assertTrue(service.isSameCall(null) && service.isSameCall(none));
        // An empty id is also treated as no call.
        service.activeCallId = "";
        assertTrue(service.isSameCall(null));
        // A non-empty id that names no call matches neither null nor that earlier call.
        service.activeCallId = "---";
        assertFalse(service.isSameCall(null) || service.isSameCall(none));
        // The looper is not idled here, so activeCallId still holds "---". The returned call does
        // not match until the field is set to OPS by hand.
        service.addGroup(new PttpGroup(OPS));
        PttpCall call = service.getActiveCall();
        assertFalse(service.isSameCall(call));
        service.activeCallId = OPS;
        assertTrue(service.isSameCall(call));
        assertFalse(service.isSameCall(null));
    }

    @Test
    public void setCallStatePostsTheNotificationOnlyOnChange() throws Exception
    {
        start();
        service.addGroup(new PttpGroup(OPS));
        PttpCall call = service.getActiveCall();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // A first state-5 update posts notification 1. Repeating state 5 for the same call must
        // leave the identical Notification object, while state 6 posts a new one.
        service.setCallState(5, call);
        Notification first = shadowOf(nm).getNotification(1);
        service.setCallState(5, service.getActiveCall());
        assertSame(first, shadowOf(nm).getNotification(1));
        service.setCallState(6, call);
        Notification second = shadowOf(nm).getNotification(1);
        assertNotSame(first, second);
        // Passing a null call still posts a new notification, clears activeCallId and stores state
        // 6.
        service.setCallState(6, null);
        assertNotSame(second, shadowOf(nm).getNotification(1));
        assertNull(service.activeCallId);
        assertEquals(6, service.serviceState);
    }

    @Test
    public void storeSettingIgnoresUnstoredAndUnexpectedKeys() throws Exception
    {
        start();
        // The value of setting 22 serves as the sample for every key. Keys 10, 87 and 200 must
        // leave the preferences unchanged, compared through the map's string form.
        PttpVariant value = service.getSettings().get(22);
        String before = prefs().getAll().toString();
        service.storeSetting(10, value);
        service.storeSetting(87, value);
        service.storeSetting(200, value);
        assertEquals(before, prefs().getAll().toString());
        // Key 23 is stored under "domain" and receives alice, the key-22 value.
        service.storeSetting(23, value);
        assertEquals("alice", prefs().getString("domain", null));
    }

    @Test
    public void emergencyLevelNeedsSetting72AndTheFeature() throws Exception
    {
        // Setting 26 starts at 2. Without feature_available the level reads 3, and
        // setEmergencyLevel leaves setting 26 unchanged.
        start("26=2");
        assertEquals(3, service.getEmergencyLevel());
        service.setEmergencyLevel(1);
        assertEquals(2, service.getSettings().getInt(26));

        // With the feature preference on, the level reads the stored 2. A set to 1 then reaches
        // both the getter and emergency_level.
        prefs().edit().putBoolean("feature_available", true).commit();
        assertEquals(2, service.getEmergencyLevel());
        service.setEmergencyLevel(1);
        assertEquals(1, service.getEmergencyLevel());
        assertEquals(1, prefs().getInt("emergency_level", -1));

        // With setting 72 off the level reads 3 again, and a set to 2 leaves setting 26 at 1.
        service.getSettings().setBool(72, false);
        assertEquals(3, service.getEmergencyLevel());
        service.setEmergencyLevel(2);
        assertEquals(1, service.getSettings().getInt(26));
    }
}
