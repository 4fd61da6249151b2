/*
 * Owns the single media session through which push-to-talk keys are received from a headset button
 * or the volume keys. configureSession builds the session in up to two modes. Wired mode installs
 * a MediaButtonCallback over key handlers for the three configured buttons. Volume mode, used when
 * the PTT key is volume up or down, routes volume changes through a RemoteVolumeProvider that
 * requests and releases the floor through the service. Headset plug broadcasts rebuild the
 * session, and release must run before configureSession because configureSession replaces
 * mediaSession without releasing the old one.
 */
package app.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.media.VolumeProviderCompat;

import app.ptt.core.AppPreferences;
import app.ptt.core.AppState;
import app.ptt.core.service.listeners.ServiceCallback;
import app.ptt.input.KeyHandler;

import com.dornefen.ptt.DornefenPushToTalk;
import com.dornefen.ptt.PTTService;

import java.util.ArrayList;

public final class MediaButtonController {

    public final ServiceCallback service;
    public final Context context;
    public final String tag;
    /**
     * 1 for volume up, 2 for volume down, 3 when no volume key is in use. RemoteVolumeProvider
     * reads it to decide which direction counts.
     */
    public int keyMode;
    public MediaSessionCompat mediaSession;
    /**
     * True while a matching volume key is held. RemoteVolumeProvider sets it, and release clears
     * it.
     */
    public boolean playing;
    /**
     * Shared with MediaButtonCallback, which walks this list for each media-button event.
     */
    public final ArrayList<KeyHandler> keyHandlers;
    public AppPreferences preferences;
    public final BroadcastReceiver headsetReceiver;

    public MediaButtonController(ServiceCallback callback, Context context) {
        super();
        this.service = callback;
        this.context = context;
        this.tag = "BackgroundMediaButton";
        this.keyMode = 3;
        this.keyHandlers = new ArrayList<>();
        this.headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("android.intent.action.HEADSET_PLUG".equals(intent.getAction())) {
                    int state = intent.getIntExtra("state", -1);
                    String name = intent.getStringExtra("name");
                    int microphone = intent.getIntExtra("microphone", -1);
                    StringBuilder message = new StringBuilder();
                    message.append("wired event. state: ");
                    message.append(state);
                    message.append(", name: ");
                    message.append(name);
                    message.append(", microphone: ");
                    message.append(microphone);
                    Logger.info(tag, message.toString());
                    // State 0 (unplugged) rebuilds without wired mode. State 1 with microphone 1
                    // rebuilds in wired mode. Any other combination, such as a plug without a
                    // microphone, changes nothing.
                    if (state == 0) {
                        MediaButtonController.this.release();
                        MediaButtonController.this.configureSession(false);
                    } else if (state == 1 && microphone == 1) {
                        MediaButtonController.this.release();
                        MediaButtonController.this.configureSession(true);
                    }
                }

            }
        };
    }

    public final void addKeyHandler(int keyCode) {
        KeyHandler handler = new KeyHandler(keyCode);
        keyHandlers.add(handler);
    }

    /**
     * Only acts on API 21 and above. The exception for a receiver that is not registered is
     * swallowed, so an extra unregister does no harm.
     */
    public final void unregisterHeadsetReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                this.context.unregisterReceiver(this.headsetReceiver);
            } catch (IllegalArgumentException ignored) {
            }

        }
    }

    public final void registerHeadsetReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                this.context.registerReceiver(this.headsetReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
            } catch (IllegalStateException ignored) {
            }

        }
    }

    // Derives the key mode from the configured PTT key: 1 for volume up, 2 for volume down, 3 otherwise
    public final boolean refreshKeyMode(Context context) {
        // Stored on the field and then read through a local. Null preferences give -1, which falls
        // through to mode 3.
        this.preferences = AppPreferences.get(context);
        AppPreferences preferences = this.preferences;

        int keyCode;
        if (preferences != null) {
            keyCode = preferences.getPttButtonKeyCode();
        } else {
            keyCode = -1;
        }

        int mode = 3;
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
                mode = 3;
            } else {
                mode = 2;
            }
        } else {
            mode = 1;
        }

        keyMode = mode;

        // True only for the two volume-key modes, and keyMode is updated as a side effect.
        return mode != 3;
    }

    public final void configureSession(boolean wired) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A session is built only when a volume key is configured or a wired headset is
            // present. Otherwise keyMode is still refreshed by the call.
            if (!refreshKeyMode(context) && wired == false) {
                return;
            } else {
                MediaSessionCompat mSession = new MediaSessionCompat(this.context, this.tag);
                this.mediaSession = mSession;
                if (mSession != null) {
                    mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
                }

                // Playing at position 1 and speed 2.0.
                PlaybackStateCompat playbackState = (new PlaybackStateCompat.Builder()).setState(PlaybackStateCompat.STATE_PLAYING, 1L, 2.0F, SystemClock.elapsedRealtime()).build();
                MediaSessionCompat stateSession = this.mediaSession;
                if (stateSession != null) {
                    stateSession.setPlaybackState(playbackState);
                }

                if (wired) {
                    try {
                        AppPreferences preferences = AppPreferences.get(DornefenPushToTalk.appContext);
                        // Cleared so that repeated wired setups do not stack handlers. If reading
                        // preferences throws, the handlers added before the failure remain and the
                        // session is still set up.
                        this.keyHandlers.clear();
                        int key = preferences.getPttButtonKeyCode();
                        AppState.getButton(key).sticky = preferences.getSettingsPTTButtonSticky();
                        addKeyHandler(key);
                        int key2 = preferences.getSecondButtonKeyCode();
                        AppState.getButton(key2).sticky = preferences.isSecondButtonSticky();
                        addKeyHandler(key2);
                        int key3 = preferences.getThirdButtonKeyCode();
                        // The third button is never sticky, unlike the first two, which follow
                        // their preferences.
                        AppState.getButton(key3).sticky = false;
                        addKeyHandler(key3);
                    } catch (Exception e) {
                        Logger.warn(this.tag, "loadConfiguration error: " + e);
                    }

                    Logger.info(this.tag, "configure wired button");
                    MediaSessionCompat handlerCompat = this.mediaSession;
                    if (handlerCompat != null) {
                        handlerCompat.setCallback(new MediaButtonCallback(this));
                    }
                }

                // Preferences are read again here, so wired mode and volume mode can both be
                // active on the same session.
                if (refreshKeyMode(context)) {
                    Logger.info(tag, "configure volume button");
                    // Relative volume control, with a maximum of 100 and a starting volume of 50.
                    RemoteVolumeProvider volumeProvider = new RemoteVolumeProvider(this, VolumeProviderCompat.VOLUME_CONTROL_RELATIVE, 100, 50);
                    MediaSessionCompat remoteSession = this.mediaSession;
                    if (remoteSession != null) {
                        remoteSession.setPlaybackToRemote(volumeProvider);
                    }
                }

                MediaSessionCompat session = this.mediaSession;
                if (session != null) {
                    // Activated last, after the flags, the playback state, the callback and the
                    // volume provider are in place.
                    session.setActive(true);
                }
            }
        }
    }

    /**
     * Resets every piece of key state and then releases the floor through the running service, if
     * there is one, so a key held during teardown does not leave the floor requested.
     */
    public final void release() {
        this.keyMode = 3;
        MediaSessionCompat session = this.mediaSession;
        if (session != null) {
            session.release();
        }

        this.mediaSession = null;
        this.playing = false;
        this.keyHandlers.clear();
        PTTService service = PTTService.getInstance();
        if (service != null) {
            service.releaseFloor();
        }
    }
}
