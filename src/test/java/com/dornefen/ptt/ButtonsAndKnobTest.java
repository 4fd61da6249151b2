/*
 * Exercises the service's push-to-talk inputs under Robolectric: key handlers, the toggle,
 * channel-knob, SOS, replay and shutdown receivers, the media session's button callback and volume
 * provider, and the key-mode and channel-step rules. Each test starts the service through start
 * and adds groups so that an active call exists. It then fires an input through key, receive or
 * the session and reads the active call's floor state or id. TestApp.idle after each input lets
 * posted work finish before the assertions. resetButtons runs before every test because the button
 * configurations held by AppState outlive a single service.
 */
package com.dornefen.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.VolumeProvider;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import app.media.MediaButtonController;
import app.ptt.core.AppState;
import app.ptt.core.ButtonConfig;
import app.ptt.input.KeyHandler;
import util.channel.step.ChannelStepMode;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ButtonsAndKnobTest
{
    private ServiceController<PTTService> controller;
    private PTTService s;

    @Before
    public void resetButtons()
    {
        // Button objects from AppState are shared across tests; clearing sticky and switching off
        // any active state gives each test a released, non-sticky headset and volume-up key.
        for (int k : new int[] {KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_VOLUME_UP})
        {
            ButtonConfig b = AppState.getButton(k);
            b.sticky = false;
            if (b.isActive())
            {
                // toggleState flips the state, so it is called only when the button is active.
                b.toggleState();
            }
        }
    }

    @After
    public void tearDown()
    {
        if (controller != null)
        {
            controller.destroy();
        }
    }

    private void start(String... ini) throws Exception
    {
        controller = TestApp.startService(ini);
        s = controller.get();
    }

    private void groups(String... uris)
    {
        for (String u : uris)
        {
            s.addGroup(new PttpGroup(u));
        }
        // Idles once after all adds, so the calls exist before the test selects one or requests
        // the floor.
        TestApp.idle();
    }

    private int floor()
    {
        return s.getActiveCall().getFloorState();
    }

    private String active()
    {
        return s.getActiveCall().getId();
    }

    private static boolean key(KeyHandler h, int action, int code)
    {
        // The event has zero down and event times and no repeat; the handler's return value tells
        // whether it took the key.
        boolean used = h.handleKeyEvent(new KeyEvent(0, 0, action, code, 0));
        TestApp.idle();
        return used;
    }

    private static void pref(String k, Object v)
    {
        // Integers are stored with putInt and every other value is cast to Boolean; commit writes
        // synchronously, so the value is in place before the service next reads it.
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(TestApp.app()).edit();
        (v instanceof Integer ? e.putInt(k, (Integer) v) : e.putBoolean(k, (Boolean) v)).commit();
    }

    private void receive(android.content.BroadcastReceiver r, Intent i)
    {
        // Calls the receiver directly instead of broadcasting, then idles so that work it posted
        // has run.
        r.onReceive(TestApp.app(), i);
        TestApp.idle();
    }

    @Test
    public void pttKeyPressRequestsAndReleaseReleasesTheFloor() throws Exception
    {
        start();
        groups("sip:g1");
        KeyHandler h = new KeyHandler(KeyEvent.KEYCODE_HEADSETHOOK);
        // A handler bound to the headset hook does not consume the volume-up key.
        assertFalse(key(h, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(key(h, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        // A press leaves the active call's floor state at 3 with floorHeld set; the release
        // returns it to 0.
        assertEquals(3, floor());
        assertTrue(s.floorHeld);
        assertTrue(key(h, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        assertEquals(0, floor());
        assertFalse(s.floorHeld);
    }

    @Test
    public void stickyKeyTogglesAndASecondToggleReleases() throws Exception
    {
        start();
        AppState.getButton(KeyEvent.KEYCODE_HEADSETHOOK).sticky = true;
        KeyHandler h = new KeyHandler(KeyEvent.KEYCODE_HEADSETHOOK);
        // With no group there is no call to take the floor, so the press leaves the sticky button
        // inactive.
        key(h, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        assertFalse(AppState.getButton(KeyEvent.KEYCODE_HEADSETHOOK).isActive());
        groups("sip:g1");
        // For a sticky key a full press and release keeps the floor; only the next press releases
        // it.
        key(h, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        key(h, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(3, floor());
        assertTrue(AppState.getButton(KeyEvent.KEYCODE_HEADSETHOOK).isActive());
        key(h, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(0, floor());
        assertFalse(AppState.getButton(KeyEvent.KEYCODE_HEADSETHOOK).isActive());
    }

    @Test
    public void toggleIntentLeavesTheButtonMatchingTheFloor() throws Exception
    {
        start();
        ButtonConfig b = AppState.getButtonConfig();
        // The button starts active while no call exists; the toggle then sets it back to match the
        // floor, which is not held.
        b.toggleState();
        Intent i = new Intent("com.dornefen.ptt.intent.action.PTT_TOGGLE");
        receive(new PttToggleButtonReceiver(), i);
        assertFalse(b.isActive());
        groups("sip:g1");
        receive(new PttToggleButtonReceiver(), i);
        assertEquals(3, floor());
        assertTrue(b.isActive());
        receive(new PttToggleButtonReceiver(), i);
        assertEquals(0, floor());
        assertFalse(b.isActive());
        // Once disconnected, the toggle neither activates the button nor takes the floor.
        s.disconnect();
        receive(new PttToggleButtonReceiver(), i);
        assertFalse(b.isActive());
        assertFalse(s.floorHeld);
    }

    @Test
    public void headsetAndVolumeKeyRouteThroughTheMediaSession() throws Exception
    {
        // The PTT key is set to volume up before start, so the media button controller uses it
        // from the beginning.
        pref("ptt_button_key", KeyEvent.KEYCODE_VOLUME_UP);
        start();
        groups("sip:g1");
        // Plugging a headset with a microphone leaves the controller with three key handlers.
        TestApp.app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
        TestApp.idle();
        MediaSessionCompat session = s.mediaButtonController.mediaSession;
        assertEquals(3, s.mediaButtonController.keyHandlers.size());
        // Fetches the callback the service registered on the session through the compat
        // implementation, so that media button intents can be fed to it directly.
        MediaSessionCompat.Callback cb = ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.getField(session, "mImpl"), "getCallback");
        cb.onMediaButtonEvent(new Intent().putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        TestApp.idle();
        assertEquals(3, floor());
        cb.onMediaButtonEvent(new Intent().putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
        TestApp.idle();
        assertEquals(0, floor());

        // The session's volume provider also drives the floor: as asserted, -1 leaves it released,
        // +1 requests it and 0 releases it.
        VolumeProvider vp = ReflectionHelpers.getField(session.getMediaSession(), "mVolumeProvider");
        vp.onAdjustVolume(-1);
        assertEquals(0, floor());
        vp.onAdjustVolume(1);
        assertEquals(3, floor());
        vp.onAdjustVolume(0);
        assertEquals(0, floor());
    }

    @Test
    public void channelKnobUpAndDownSelectCalls() throws Exception
    {
        start();
        assertEquals(1, s.channelKnobStep);
        groups("sip:g1", "sip:g2", "sip:g3");
        Intent i = new Intent();
        // With step 1 and three groups, down selects sip:g3 and up then selects sip:g2; knob
        // positions 5 and 2 select sip:g3 and sip:g2.
        receive(new PttChannelKnobReceiverDown(), i);
        assertEquals("sip:g3", active());
        receive(new PttChannelKnobReceiverUp(), i);
        assertEquals("sip:g2", active());
        receive(new PttChannelKnobReceiver(), new Intent().putExtra("com.dornefen.ptt.intent.extra.KNOB_POSITION", 5));
        assertEquals("sip:g3", active());
        receive(new PttChannelKnobReceiver(), new Intent().putExtra("com.dornefen.ptt.intent.extra.KNOB_POSITION", 2));
        assertEquals("sip:g2", active());

        // With step 4, up from sip:g2 gives sip:g3, and down from sip:g3 gives sip:g1.
        s.channelKnobStep = 4;
        receive(new PttChannelKnobReceiverUp(), i);
        assertEquals("sip:g3", active());
        receive(new PttChannelKnobReceiverDown(), i);
        assertEquals("sip:g1", active());
    }

    @Test
    public void sosTogglesEmergencyWithAnnouncementOnlyWhenEnabled() throws Exception
    {
        // Settings 113 and 100 are on, and the feature_available preference is still unset for the
        // first press.
        start("113=true", "100=true");
        NotificationManager nm = (NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE);
        receive(new PttSosButtonReceiver(), new Intent());
        // Without feature_available the press only leaves setting 26 at 3: no speech engine is
        // created and notification 2 is not posted.
        assertEquals(3, s.getSettings().getInt(26));
        assertNull(s.tts);
        assertNull(shadowOf(nm).getNotification(2));

        pref("feature_available", true);
        receive(new PttSosButtonReceiver(), new Intent());
        assertEquals(4, s.getEmergencyLevel());
        assertNotNull(shadowOf(nm).getNotification(2));
        ShadowTextToSpeech tts = shadowOf(s.tts);
        // The shadow engine does not initialise by itself, so onInit is called before the spoken
        // text is checked.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(s.getString(R.string.ttsEmergencyModeEnabled), tts.getLastSpokenText());

        // A second press lowers the level back to 3, announces the change and removes notification
        // 2.
        receive(new PttSosButtonReceiver(), new Intent());
        assertEquals(3, s.getEmergencyLevel());
        assertEquals(s.getString(R.string.ttsEmergencyModeDisabled), tts.getLastSpokenText());
        assertNull(shadowOf(nm).getNotification(2));
    }

    @Test
    public void replayPlaysTheNewestRecordingAndShutdownDisconnectsAndStops() throws Exception
    {
        // External storage is reported as mounted, so the two floor cycles below leave recordings
        // in the audio storage path.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        start();
        groups("sip:g1");
        for (int n = 0; n < 2; n++)
        {
            // Each request and release of the floor leaves one recording file.
            s.requestFloor();
            s.releaseFloor();
        }
        File[] recs = new File(app.ptt.core.AppUtils.getAudioStoragePath(s)).listFiles();
        assertEquals(2, recs.length);
        // Setting the modification times makes recs[1] the newest, whatever order listFiles
        // returned.
        recs[0].setLastModified(1000);
        recs[1].setLastModified(5000);
        DataSource newest = DataSource.toDataSource(recs[1].getAbsolutePath());
        // Registers a 100 ms media info with no preparation delay for the newest file, so the
        // shadow player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(newest, new ShadowMediaPlayer.MediaInfo(100, 0));
        MediaPlayer[] played = new MediaPlayer[1];
        // Captures the player that the replay receiver creates.
        ShadowMediaPlayer.setCreateListener((p, sh) -> played[0] = p);
        receive(new PttReplayButtonReceiver(), new Intent());
        ShadowMediaPlayer player = Shadow.extract(played[0]);
        assertEquals(newest, player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        // A shutdown broadcast disconnects, puts the SIP service in state 1 and stops the service.
        new PTTShutdownReceiver().onReceive(TestApp.app(), new Intent(Intent.ACTION_SHUTDOWN));
        assertFalse(s.isConnected());
        assertEquals(1, s.getSipService().getState());
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void keyModeFollowsTheConfiguredKey()
    {
        // Built without a service, and its headset receiver is unregistered at once; only
        // refreshKeyMode and keyMode are exercised.
        MediaButtonController c = new MediaButtonController(null, TestApp.app());
        c.unregisterHeadsetReceiver();
        // Each pair is {configured key, expected keyMode}; refreshKeyMode returns true for the
        // volume keys (modes 1 and 2) and false for the headset hook (mode 3).
        int[][] cases = {{KeyEvent.KEYCODE_VOLUME_UP, 1}, {KeyEvent.KEYCODE_VOLUME_DOWN, 2}, {KeyEvent.KEYCODE_HEADSETHOOK, 3}};
        for (int[] k : cases)
        {
            pref("ptt_button_key", k[0]);
            assertEquals(k[1] != 3, c.refreshKeyMode(TestApp.app()));
            assertEquals(k[1], c.keyMode);
        }
        // ChannelStepMode.ordinal maps steps 1 to 4 onto 0 to 3, and steps 0 and 5 onto -1.
        for (int steps = 0; steps <= 5; steps++)
        {
            assertEquals(steps >= 1 && steps <= 4 ? steps - 1 : -1, ChannelStepMode.ordinal(steps));
        }
    }

    @Test
    public void selectClampsWithStepOneAndWrapsOtherwise() throws Exception
    {
        start();
        groups("sip:g1", "sip:g2", "sip:g3");
        s.selectNextCall(1);
        assertEquals("sip:g3", active());
        // With step 2, next from sip:g3 goes round to sip:g1.
        s.selectNextCall(2);
        assertEquals("sip:g1", active());
        // With step 1, previous stops at sip:g1; with step 2 it goes round to sip:g3.
        s.selectPreviousCall(1);
        assertEquals("sip:g1", active());
        s.selectPreviousCall(2);
        assertEquals("sip:g3", active());
        s.selectNextCall(3);
        assertEquals("sip:g2", active());
        // A step of 0 leaves the selection unchanged.
        s.selectNextCall(0);
        assertEquals("sip:g2", active());
    }
}
