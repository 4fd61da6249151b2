/*
 * Android service that owns the native pttp client, connects it to the server over an available
 * bearer, and relays the client's events, settings and states to the rest of the app. onCreate
 * builds the client through getPttpClient and initPttp, registers receivers, wake locks, the
 * phone-state listener and EventBus, and may autoconnect; onDestroy undoes these and frees the
 * client through destroyPttp. The client is created on demand under the static lock and shared
 * through getPttpClient, which most methods use to reach the server. Settings flow from pttp into
 * AppPreferences through pushSetting and storeSetting, and back through
 * loadSettingsFromPreferences and onSharedPreferenceChanged. Button, knob and location events
 * arrive over EventBus and become floor requests, call selection and presence updates.
 */
package com.dornefen.ptt;

import android.Manifest;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.hardware.indicator.DeviceIndicator;
import app.ptt.core.AppPreferences;
import app.ptt.core.AppState;
import app.ptt.core.AppUtils;
import app.ptt.core.AudioSession;
import app.ptt.core.BearerParams;
import app.ptt.core.BearerReceiver;
import app.ptt.core.ButtonConfig;
import app.ptt.core.ButtonErrorHandler;
import app.ptt.core.ButtonPressHandler;
import app.ptt.core.FusedLocationProvider;
import app.ptt.core.LegacyLocationProvider;
import app.ptt.core.LicenseManager;
import app.ptt.core.LocationOptions;
import app.ptt.core.LocationProvider;
import app.ptt.core.PhoneCallState;
import app.ptt.core.PttpEventDispatcher;
import app.ptt.core.PttpHandles;
import app.ptt.core.SettingsListener;
import app.ptt.core.SystemInfoMonitor;
import app.ptt.core.device.ConnectionState;
import app.ptt.core.device.DeviceScanner;
import app.ptt.core.device.MediaEngine;
import app.ptt.core.device.StateManager;
import app.ptt.core.mdm.MdmController;
import app.ptt.core.mdm.MdmSettings;
import app.ptt.core.mdm.OfflineLocationTask;
import app.ptt.core.notify.AudioRouter;
import app.ptt.core.notify.CallNotifications;
import app.ptt.core.notify.IncomingCallNotifier;
import app.ptt.core.ota.M8LteOtaUpdater;
import app.ptt.core.ota.M8OtaUpdater;
import app.ptt.core.ota.OtaUpdater;
import app.media.Diagnostics;
import app.media.Logger;
import app.media.MediaButtonController;
import app.media.ReceiverHelper;
import app.ptt.status.AppStatus;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.channel.step.ChannelStepMode;
import util.location.LocationConverter;

/**
 * Background service that controls the PoC client (pttp) and
 * maintains the connection to the server.
 */
public class PTTService extends Service implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        BearerReceiver.Listener,
        SettingsListener.Callback,
        DeviceScanner.ServiceCallback,
        MediaEngine.Callback,
        StateManager.Listener
{
    /**
     * Log tag for this class, also used as the prefix of both wake lock tags, giving names such as
     * "PTTService:Timers".
     */
    public static final String LOG_MODULE = "PTTService";

    /**
     * Folder name under the app's top folder on external storage that getMediaDirectory descends
     * into before the requested subfolder.
     */
    private static final String MEDIA_DIRNAME = "Media";
    /**
     * One of the three media subfolders that loadSettingsFromPreferences checks and, when it has
     * content, hands to the client as a media path.
     */
    private static final String PATH_RECORDINGS = "PTT Recordings";

    /**
     * Set by the constructor and again in onCreate, and cleared in onDestroy, so getInstance
     * returns null before construction and after destruction.
     */
    public static PTTService instance;

    /**
     * Created in onCreate only on API 18 and up. Readers copy it into a local before the null
     * check, so another thread changing the field cannot swap the object between the check and the
     * use.
     */
    public static volatile MediaEngine engine;

    /**
     * Guards creation and release of pttpClient. Java monitors are reentrant, so initPttp, which
     * runs inside getPttpClient while holding this lock, can call getPttpClient again without
     * blocking itself.
     */
    public static final Object lock = new Object();

    public BearerReceiver bearerReceiver;

    public SystemInfoMonitor systemInfoMonitor;

    public TextToSpeech tts;

    public NotificationManager notificationManager;

    public AudioRouter audioRouter;

    public LocalBroadcastManager localBroadcaster;

    public PowerManager.WakeLock lockTimerWakeLock;
    /**
     * Full wake lock created anew in each initPttp. It is acquired only when wake-on-call is set,
     * either in initPttp or when setting 40 is stored.
     */
    public PowerManager.WakeLock screenWakeLock;
    /**
     * Partial wake lock acquired in onCreate and held until onDestroy.
     */
    public PowerManager.WakeLock timerWakeLock;
    /**
     * Tracks whether this service acquired screenWakeLock. Each acquire site checks it first, so
     * the lock is never taken twice, and releaseScreenWakeLock clears it.
     */
    public boolean screenWakeHeld;

    public OtaUpdater otaUpdater;

    /**
     * Built once by startLegacyLocation or startFusedLocation and kept until onDestroy stops it.
     * While it is null, getLastLocation returns null.
     */
    public LocationProvider locationProvider = null;
    /**
     * Set by requestFloor only when the client accepts the request, and cleared by releaseFloor
     * only when the release succeeds.
     */
    public boolean floorHeld = false;

    public final AudioSession audioController =
            DornefenPushToTalk.getComponent().getAudioSession();

    /**
     * Read through getPttpClient rather than directly: that method creates the client when this
     * field is null. initPttp assigns it and destroyPttp clears it.
     */
    public pttp pttpClient = null;
    /**
     * Set to true by applyMediaSettings when the microphone initializes. While it is false,
     * requestFloor shows an error toast and returns without asking for the floor.
     */
    public boolean microphoneAvailable = false;
    /**
     * Built from the pttp settings in initPttp and passed to every startLocationTracking call.
     */
    public LocationOptions locationOptions = null;
    /**
     * Written only by the toggle-intent handler. While it is true, onPttButtonCtrlEventToggle
     * drops toggle events.
     */
    public boolean pttPressed = false;

    public final SettingsListener settingsListener =
            new SettingsListener(this);

    public final MediaButtonController mediaButtonController =
            new MediaButtonController(this, this);

    /**
     * Last device connection state stored by setConnectionState. SCAN_TIMEOUT is never stored, so
     * the field keeps the previous state while a scan restarts.
     */
    public ConnectionState connectionState =
            ConnectionState.DISCONNECTED;

    /**
     * MDM controller for this service: onCreate runs init, attach and start, applyMdmSettings
     * starts or stops it, and onDestroy releases it.
     */
    public MdmController mdmController =
            MdmController.Companion.getInstance(this);

    /**
     * Knob position from the previous knob event. onPttChannelKnobEvent compares each new position
     * with it to choose the direction.
     */
    public int channelKnobPosition = 0;

    /**
     * ID of the call the current service state refers to
     */
    public String activeCallId = "---";

    /**
     * Service state shown in the notification
     */
    public int serviceState = 1;

    /**
     * Set when the connect watchdog fires. onDisconnected reconnects once and clears it. It is
     * volatile because the timer callback and the pttp callbacks can run on different threads.
     */
    public volatile boolean reconnecting = false;

    /**
     * Single 30-second watchdog. onConnecting starts it, and onConnected, onConnectionFailed and
     * onDisconnected cancel it. The tick interval equals the total time, so only onFinish does any
     * work.
     */
    public final CountDownTimer connectTimer =
            new CountDownTimer(30000L, 30000L)
            {
                @Override public void onTick(long millisUntilFinished) {}
                @Override public void onFinish()
                {
                    Logger.info(LOG_MODULE, "App stuck connecting. Attempting to reconnect");
                    // The flag is set before disconnect so that the onDisconnected which follows
                    // sees it and calls connect again.
                    reconnecting = true;
                    disconnect();
                }
            };

    // Step mode used when the channel knob selects another call
    public int channelKnobStep = 1;

    // Binder given to clients
    public final IBinder binder = new LocalBinder();
    /**
     * Maps telephony call states onto the audio session. A ringing call already counts as IN_CALL,
     * not only an answered one. onCreate registers this listener and onDestroy removes it with
     * LISTEN_NONE.
     */
    public final PhoneStateListener phoneStateListener = new PhoneStateListener()
    {
        @Override
        public void onCallStateChanged(int state, String incomingNumber)
        {
            // Any other state value leaves the audio session unchanged.
            switch (state)
            {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    audioController.setPhoneCallState(PhoneCallState.Mode.IN_CALL);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    audioController.setPhoneCallState(PhoneCallState.Mode.NORMAL);
                    break;
            }
        }
    };

    /**
     * Holds the text passed to speak so that onTtsInit can speak it once the engine finishes its
     * asynchronous start.
     */
    public String lastSpokenText = "";

    /**
     * Receives the actions sent to the service.
     */
    public final ReceiverHelper actionReceiver = new ReceiverHelper()
    {
        {
            // onCreate registers this receiver both with the context and with the local broadcast
            // manager, so the reconnect-cancel action is accepted from system broadcasts as well
            // as from inside the app.
            filter.setPriority(1);
            filter.addAction("com.dornefen.ptt.intent.action.RECONNECT_COUNTDOWN_CANCELED");
        }

        @Override
        public void handleIntent(Intent intent)
        {
            // Both receivers forward to the same outer handleIntent, which chooses what to do by
            // the action string.
            PTTService.this.handleIntent(intent);
        }
    };

    /**
     * Receives the actions sent to the service from within the app only.
     */
    private final ReceiverHelper localActionReceiver = new ReceiverHelper()
    {
        {
            // Registered only with the local broadcast manager, so send-text requests come only
            // from within this app's process.
            filter.setPriority(1);
            filter.addAction("com.dornefen.ptt.intent.extra.ACTION_SEND_TEXT_MESSAGE");
        }

        @Override
        public void handleIntent(Intent intent)
        {
            PTTService.this.handleIntent(intent);
        }
    };

    /**
     * This class defines the behaviour on receiving an Event from the Poc server
     */
    public final PttpEventVisitor eventVisitor = new PttpEventHandler(this);
    /**
     * Installed on the client in initPttp and detached and closed in destroyPttp. It forwards
     * server events to eventVisitor.
     */
    public final PttpEventDispatcher eventDispatcher =
            new PttpEventDispatcher(eventVisitor);

    /**
     * Receives location updates
     */
    public final LocationListener locationListener =
            new LocationListener()
            {
                // While SIP is connected, the fix is converted and pushed to the server as
                // presence. Otherwise it goes to OfflineLocationTask when offline location is
                // enabled, or is dropped with a debug log.
                @Override
                public void onLocationChanged(Location location)
                {
                    if (isConnected())
                    {
                        pttp client = getPttpClient();
                        PttpPresenceLocation presenceLocation = LocationConverter.toPresenceLocation(location);
                        PttpModuleJNI.pttp_presence_update_location(PttpHandles.getPresenceHandle(client.handle),
                                PttpPresenceLocation.getCPtr(presenceLocation), presenceLocation);
                    }

                    else
                    {
                        if ( MdmSettings.locationOfflineEnabled )
                        {
                            // A new single-thread executor is made for each fix. shutdown lets the
                            // submitted task finish but accepts no further work, so the thread
                            // ends after the task.
                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            executor.execute(new OfflineLocationTask(mdmController, location));
                            executor.shutdown();
                        }

                        else
                        {
                            Logger.debug("MDMController", "location offline disabled");
                        }
                    }

                    // Sent for every fix, whether or not the position reached the server, so local
                    // listeners always see the new location.
                    Intent intent = new Intent("com.dornefen.ptt.intent.action.MY_LOCATION_CHANGED");
                    sendLocalBroadcast(intent);
                }

                @Override
                public void onProviderDisabled(String provider)
                {
                    Logger.info(LOG_MODULE, "Location provider " + provider + " was disabled");
                }

                @Override
                public void onProviderEnabled(String provider)
                {
                    Logger.info(LOG_MODULE, "Location provider " + provider + " was enabled");
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras)
                {
                    Logger.info(LOG_MODULE, "Location provider " + provider + " status changed to: " + Integer.toString(status));
                }
            };

    /**
     * Handlers for the bindings
     */
    public class LocalBinder extends Binder
    {
    }

    public static class Holder
    {
    }

    /**
     * Publishing the instance in the constructor makes getInstance non-null as soon as the system
     * creates the service, before onCreate runs.
     */
    public PTTService()
    {
        Logger.debug(LOG_MODULE, "service singleton set");
        PTTService.instance = this;
    }

    /**
     * Returns managed instance of PTTService
     *
     * @return PTTService The instance if available
     */
    @Deprecated
    public static PTTService getInstance()
    {
        Logger.debug(LOG_MODULE, "getService called: " + PTTService.instance);
        return PTTService.instance;
    }

    /**
     * Static helper that takes the service explicitly and broadcasts SIP_SERVICE_STATE_CHANGED
     * within the app, carrying the state as an int extra.
     */
    public static void sendServiceState(PTTService service, int currentState)
    {
        service.sendLocalBroadcast(new Intent("com.dornefen.ptt.intent.action.SIP_SERVICE_STATE_CHANGED")
                .putExtra("com.dornefen.ptt.intent.extra.SERVICE_STATE", currentState));
    }

    /**
     * Posts the device connection state on EventBus under the rules below, stores it, and then
     * drives the media engine. Engine work is skipped entirely when no engine exists.
     */
    private void setConnectionState(ConnectionState newState)
    {
        // A move from NO_RESPONSE to DISCONNECTED is never posted, so subscribers keep seeing
        // NO_RESPONSE. A move from RETRY_FAILED to DISCONNECTED or DISCONNECTING posts
        // RETRY_FAILED again. SCAN_TIMEOUT is never posted.
        if (connectionState != ConnectionState.NO_RESPONSE || newState != ConnectionState.DISCONNECTED)
        {
            if (connectionState == ConnectionState.RETRY_FAILED
                    && (newState == ConnectionState.DISCONNECTED || newState == ConnectionState.DISCONNECTING))
            {
                EventBus.getDefault().post(connectionState);
            }

            else if (newState != ConnectionState.SCAN_TIMEOUT)
            {
                EventBus.getDefault().post(newState);
            }
        }

        // Storing SCAN_TIMEOUT is skipped as well, so a scan timeout only restarts scanning and
        // changes no reported or stored state.
        if (newState != ConnectionState.SCAN_TIMEOUT)
        {
            connectionState = newState;
        }

        // The field is read once into a local so the null check and the calls below all use the
        // same object.
        MediaEngine engine = PTTService.engine;
        if (engine != null)
        {
            // DISCONNECTED, DISCONNECTING and any other state not listed leave the engine as it
            // is.
            switch (newState)
            {
                // NO_RESPONSE tears down streaming, audio and the floor, then falls through into
                // SCAN_TIMEOUT so that a new scan starts.
                case NO_RESPONSE:
                    engine.setConnected(false);
                    engine.setAudioEnabled(false);
                    engine.stopStreaming();
                    engine.reset();
                    releaseFloor();
                    audioController.setDeviceConnected(false);
                    // No break is intentional.

                case SCAN_TIMEOUT:
                    engine.startScan();
                    break;

                // CONNECTED is the reverse of NO_RESPONSE: it turns on the engine connection,
                // audio and streaming, and marks the audio device as connected.
                case CONNECTED:
                    engine.setConnected(true);
                    engine.setAudioEnabled(true);
                    engine.startStreaming();
                    audioController.setDeviceConnected(true);
                    break;

                // RETRY_FAILED hands over to stopAudioEngine, which also restarts scanning and resets
                // the stream type.
                case RETRY_FAILED:
                    stopAudioEngine();
                    break;
            }
        }
    }

    /**
     * Callback given to the TextToSpeech constructor in speak. On success it picks a language and
     * speaks lastSpokenText, so the first request is spoken only after the engine has started.
     */
    private void onTtsInit(int status)
    {
        switch (status)
        {
            case TextToSpeech.SUCCESS:
                Locale systemLocale = getResources().getConfiguration().locale;
                Logger.info(LOG_MODULE, "speech language: " + systemLocale.getLanguage());

                // set desired language by locale:
                int result = tts.isLanguageAvailable(systemLocale);
                // isLanguageAvailable returns a negative value for unsupported locales. Only an
                // available Spanish system locale is kept. For example, es_ES gives Spanish, but
                // fr_FR gives English even when French is installed.
                if( result >= 0 && systemLocale.getLanguage().toLowerCase() .startsWith("es") ) {
                    result = tts.setLanguage(systemLocale);
                } else {
                    result = tts.setLanguage(java.util.Locale.ENGLISH);
                }
                // A negative result from setLanguage means the language is missing or unsupported.
                // The engine then keeps its default voice, and speech still goes ahead.
                if (result < 0)
                {
                    Logger.warn(LOG_MODULE, "speech language failed. Using default language");
                }

                // The speech plays on the stream type the audio session currently uses, which
                // onPttStateChanged moves between voice-call and music.
                HashMap<String, String> params = new HashMap<>();
                params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(audioController.getStreamType()));
                tts.speak(lastSpokenText, TextToSpeech.QUEUE_FLUSH, params);
                break;

            case TextToSpeech.ERROR:
                // Initialization failed.
                Logger.info(LOG_MODULE, "speech initialization failed: ");
                break;
        }
    }

    /**
     * Goes through getPttpClient, so calling it while no client exists creates one first.
     */
    public PttpIm getInstantMessaging() {
        return getPttpClient().getIm();
    }

    /**
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     *
     * @return The number of cores, or 1 if failed to get result
     */
    public final int countCpuCores()
    {
        // Counts the entries in the CPU folder whose names match CpuCoreFilter. For example, cpu0
        // to cpu7 plus cpufreq and cpuidle give 8. Any exception, including the one from reading
        // length on a null listing, returns 1.
        try
        {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");

            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuCoreFilter(this));

            // Return the number of cores (virtual CPU devices)
            return files.length;
        }

        catch (Exception e)
        {
            return 1;
        }
    }

    /**
     * Created on first use. onCreate also assigns the field, but this getter lets the broadcast
     * helpers work even if they are called before onCreate.
     */
    public LocalBroadcastManager getLocalBroadcastManager()
    {
        if (localBroadcaster == null)
        {
            localBroadcaster = LocalBroadcastManager.getInstance(this);
        }
        return localBroadcaster;
    }

    /**
     * Selects the next call in the list of calls.
     *
     * @param steps The step mode used to move between call channels
     */
    public final void selectNextCall( int steps)
    {
        // ChannelStepMode.ordinal turns the step value into a strategy. Strategies 0 and 1 move
        // forward through the client's call list from the active call.
        int strategy = ChannelStepMode.ordinal(steps);
        switch (strategy)
        {
            case 0:
            case 1:
            {
                List<PttpCall> calls = getCalls();

                int activeIndex = indexOfActiveCall(calls);
                // When the active call is not in the list, nothing is selected.
                if (activeIndex == -1)
                {
                    return;
                }

                // Past the end, a step value of 1 stays on the last call and any other value wraps
                // to the first. For example, with 3 calls and the active call at index 2, steps 1
                // selects index 2 again and steps 4 selects index 0.
                int nextIndex = activeIndex + 1;
                if (nextIndex >= calls.size())
                {
                    if ( steps == 1 )
                        nextIndex = calls.size()-1;
                    else
                        nextIndex = 0;
                }

                PttpCall call = calls.get(nextIndex);
                if (call != null)
                {
                    call.select();
                }
            }
            break;
            // Strategies 2 and 3 hand off with step value 2, to selectPreviousCall for 2 and
            // selectNextCall for 3, whichever method received the first call.
            case 2:
            {
                selectPreviousCall( 2);
            }
            break;
            case 3:
            {
                selectNextCall(2);
            }
            break;
        }
    }

    /**
     * Looks up the directory "Dornefen/Media/subdir" and deletes it if it is an empty directory
     *
     * @param subdir to look up under "Dornefen/Media/"
     * @return file object of the directory "Dornefen/Media/subdir" or null if it does not exist or was empty
     */
    public final File getMediaDirectory(String subdir)
    {
        // Walks external storage, then the app folder, then MEDIA_DIRNAME, then subdir, and
        // returns null as soon as a level is missing. An empty directory is deleted and reported
        // as null, so calling this method can change the file system.
        File externalStorage = Environment.getExternalStorageDirectory();

        File dornefenDir = new File(externalStorage, "Dornefen");
        if (!dornefenDir.exists())
        {
            return null;
        }

        File mediaDir = new File(dornefenDir, MEDIA_DIRNAME);
        if (!mediaDir.exists())
        {
            return null;
        }

        File resultDir = new File(mediaDir, subdir);
        if (!resultDir.exists())
        {
            return null;
        }

        // A null listing counts as empty, so an unreadable directory also gets a delete attempt. A
        // plain file at the path is not a directory and is returned as is.
        boolean isEmpty = resultDir.isDirectory() &&
                (resultDir.list() == null || resultDir.list().length == 0);

        if (isEmpty)
        {
            // The result of delete is ignored: null is returned even when the folder could not be
            // removed.
            resultDir.delete();
            return null;
        }

        return resultDir;
    }

    /**
     * Selects the previous call in the list of calls
     */
    public final void selectPreviousCall(int steps)
    {
        // Mirror of selectNextCall. Before the start, a step value of 1 stays on the first call
        // and any other value wraps to the last. For example, with 3 calls and the active call at
        // index 0, steps 4 selects index 2.
        int strategy = ChannelStepMode.ordinal(steps);
        switch (strategy)
        {
            case 0:
            case 1:
            {
                List<PttpCall> calls = getCalls();

                int activeIndex = indexOfActiveCall(calls);
                if (activeIndex == -1)
                {
                    return;
                }

                int nextIndex;
                nextIndex = activeIndex - 1;
                if (nextIndex < 0)
                {
                    if ( steps == 1 )
                        nextIndex = 0;
                    else
                        nextIndex = calls.size()-1;
                }

                PttpCall call = calls.get(nextIndex);
                if (call != null)
                {
                    call.select();
                }
            }
            break;
            // Same hand-off as in selectNextCall: the direction follows the strategy and not the
            // method that was called.
            case 2:
            {
                selectPreviousCall(2);
            }
            break;
            case 3:
            {
                selectNextCall(2);
            }
            break;
        }
    }

    /**
     * Gets the metric system setting
     *
     * @return true if the setting is on or could not be read
     */
    public Boolean isMetricSystem() {
        // Defaults to true. When the client or its settings throw, the error is logged and the
        // default is returned, so the boxed result is never null.
        boolean metricSystem = true;

        try {
            PttpSettings settings = getPttpClient().getSettings();
            metricSystem = settings.getBool(65);
        }

        catch (Exception e)
        {
            Logger.error(LOG_MODULE, "getMetricSystem error:" + e);
        }

        return metricSystem;
    }

    /**
     * This method is called when the state changes to Connected
     */
    public final void onConnected() {
        // Per storeSetting, index 22 stores the username and index 6 the password into the
        // preferences. The account that just connected is therefore what onCreate's preference
        // branch can autoconnect with later.
        pushSetting(22);
        pushSetting(6);
        // Cancelled so the 30-second watchdog cannot force a reconnect after a successful
        // connection.
        connectTimer.cancel();
        Logger.verbose(LOG_MODULE, "lifecycle: Executing onConnected callback");

        // The microphone check runs before the call state is computed. Location tracking starts
        // here, after the connection, so early fixes can already be sent as presence.
        applyMediaSettings();
        updateCallState();

        startLocationTracking(this, locationListener, locationOptions);

        MdmController.Companion.onConnected();
    }

    public Location getLastLocation()
    {
        // The field is copied into a local because onDestroy may clear it. Before any provider
        // starts, this returns null.
        LocationProvider locationProvider = this.locationProvider;
        if (locationProvider != null)
        {
            return locationProvider.getLastLocation();
        }
        return null;
    }

    /**
     * Called when poc state changes to Connecting
     */
    public final void onConnecting() {
        // Check if it is still connecting after 30s
        connectTimer.start();

        Logger.verbose(LOG_MODULE, "lifecycle: Executing onConnecting callback");
        // Sets service state 3 without a call. setCallState refreshes the notification only when
        // the state or the call differs from the last one.
        updateServiceState(3);
    }

    /**
     * Gets the username for the current service to be used.
     *
     * @return the username
     */
    public String getUsername()
    {
        // Reads the username from the client's account, not from AppPreferences.
        return getPttpClient().getAccount().getUsername();
    }

    /**
     * utility fn to manage connection failure messages
     */
    public final void onConnectionFailed(int type)
    {
        // The watchdog is cancelled first. Failure types without a case below produce no toast,
        // and every path ends by setting service state 2 with no call.
        connectTimer.cancel();
        Logger.verbose(LOG_MODULE, "lifecycle: Executing onConnectionFailed callback");
        switch (type) {
            case 6:
                AppUtils.showToast(this, R.string.Initial_NetworkError);
                break;
            case 7:
            case 8:
                AppUtils.showToast(this, R.string.Initial_ServerError);
                break;
            case 9:
                AppUtils.showToast(this, R.string.Initial_Unauthorized);
                break;
            case 10:
                AppUtils.showToast(this, R.string.Initial_Conflict);
                break;
            case 13:
                AppUtils.showToast(this, R.string.Initial_InvalidCredentials);
                break;
            case 14:
                AppUtils.showToast(this, R.string.Initial_VersionNotSupported);
                break;
            default:
                break;
        }
        setCallState(2, null);
    }

    /**
     * Checks is the PTTP client is null. If null, it instantiates it.
     * @return pttp client instance
     */
    public pttp getPttpClient() {
        // If no client exists, initPttp creates one and assigns pttpClient, and the recursive call
        // then returns it. Because initPttp assigns the field before its own getPttpClient calls,
        // the recursion stops after one level.
        synchronized (lock) {
            pttp client = pttpClient;
            if (client == null) {
                initPttp();
                return getPttpClient();
            }
            return client;
        }
    }

    /**
     * Called when PoC disconnects. it checks the state and refreshes the ui
     * @param cause The cause of the disconnection
     */
    public final void onDisconnected(int cause) {
        // Playback stops on every disconnect. Only causes 1 and 12 show a toast, and the service
        // state becomes 2 in every case.
        connectTimer.cancel();
        Logger.verbose(LOG_MODULE, "lifecycle: Executing onDisconnected callback");

        audioController.stopPlayback();

        switch (cause)
        {
            case 1:
                AppUtils.showToast(this, R.string.Initial_DisconnectedUnregistered);
                break;
            case 12:
                AppUtils.showToast(this, R.string.Initial_DisconnectedByServer);
                break;
            default:
                break;
        }
        setCallState(2, null);

        // A reconnect happens only after the watchdog forced the disconnect. The flag is cleared
        // before connect, so the next disconnect reconnects only if the watchdog fires again.
        if (reconnecting == true)
        {
            reconnecting = false;
            connect();
        }
    }

    /**
     * Gets the pttp setting of the maximum emergency level
     *
     * @return the emergency level, or 3 if it is not available
     */
    public int getEmergencyLevel()
    {
        // Returns 3 unless setting 72 is on and the preferences report the feature as available,
        // in which case setting 26 is returned. For example, with 72 off the result is 3 whatever
        // 26 holds.
        PttpSettings settings = getPttpClient().getSettings();
        int result = 3;
        if ( settings.getBool(72) )
            if ( isFeatureAvailable(this) )
                result = settings.getInt(26);
        return result;
    }

    /**
     * Overrides the pttp setting for the maximum level of emergency calls
     *
     * @param emergencyLevel The maximum level of emergency
     */
    public void setEmergencyLevel(int emergencyLevel )
    {
        // Does nothing unless setting 72 is on and the feature is available, the same gate as
        // getEmergencyLevel. The spoken announcement is made only when the level actually changes.
        PttpSettings settings = getSettings();
        if ( settings.getBool(72) )
            if ( isFeatureAvailable(this) )
            {
                if ( getEmergencyLevel() != emergencyLevel)
                {
                    // The branches below reduce to: speech is allowed only when settings 113 and
                    // 100 are both on.
                    boolean textToSpeechAllowed = getSettings().getBool(113);
                    if (textToSpeechAllowed == true)
                    {
                        if (isSetting100Enabled() == true)
                        {
                            textToSpeechAllowed = true;
                        }
                        else
                        {
                            textToSpeechAllowed = false;
                        }
                    }

                    // An announcement is made when entering level 4 or when leaving it.
                    // getEmergencyLevel still returns the old level here because setting 26 is
                    // written only afterwards.
                    if (emergencyLevel == 4 )
                        speak( getString(R.string.ttsEmergencyModeEnabled), textToSpeechAllowed );
                    else if (getEmergencyLevel() == 4 )
                        speak( getString(R.string.ttsEmergencyModeDisabled), textToSpeechAllowed );
                }

                // Written and synced even when the level did not change.
                settings.setInt(26, emergencyLevel);
                settings.sync();
            }
    }

    /**
     * Handles the actions received by the action receiver
     */
    public final void handleIntent(Intent intent)
    {
        // Shared by both receivers. Any other action is logged and ignored.
        String action = intent.getAction();
        Logger.debug(LOG_MODULE, "Received action " + action);

        if ("com.dornefen.ptt.intent.action.RECONNECT_COUNTDOWN_CANCELED".equals(action))
        {
            // Disconnects only the SIP service. Unlike disconnect, it does not call the client's
            // own disconnect or reset the audio router.
            getSipService().disconnect();
        }

        else if ("com.dornefen.ptt.intent.extra.ACTION_SEND_TEXT_MESSAGE".equals(action))
        {
            Bundle extras = intent.getExtras();
            // An intent without extras is dropped. Missing single extras arrive as null, and a
            // null or empty group URI sends a message with no group.
            if (extras != null)
            {
                sendTextMessage(extras.getString("EXTRA_MESSAGE_TEXT"), extras.getString("EXTRA_REMOTE_URI"),
                        extras.getString("EXTRA_GROUP_URI"));
            }
        }
    }

    @Override
    public void onCreate()
    {
        // The foreground notification is shown first, and getPttpClient then builds and configures
        // the client before anything below reads its settings.
        super.onCreate();
        startForegroundService();

        DornefenPushToTalk.instance.service = this;
        Logger.init(getApplicationContext());

        getPttpClient();
        Logger.debug(LOG_MODULE, "PTTService created");
        PTTService.instance = this;
        systemInfoMonitor = new SystemInfoMonitor( getApplicationContext() );

        // Call-state changes feed the audio session from here on. The registration is undone in
        // onDestroy.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        this.audioRouter = new AudioRouter();

        localBroadcaster = LocalBroadcastManager.getInstance(this);

        // The partial wake lock is held for the service's whole life. It is created only when the
        // power manager is present.
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        if (pm != null)
        {
            this.timerWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOG_MODULE + ":Timers");
            this.timerWakeLock.acquire();
        }

        // The bearer receiver is built here and registered for its intent filter further down.
        this.bearerReceiver = new BearerReceiver(this, this, createBearerParams());

        this.actionReceiver.registerWithContext(this, LOG_MODULE);
        this.actionReceiver.registerWithManager(localBroadcaster, LOG_MODULE);
        this.localActionReceiver.registerWithManager(localBroadcaster, LOG_MODULE);

        // The two device-specific updater types switch the channel knob step value from 1 to 4.
        OtaUpdater updater = DornefenPushToTalk.getComponent().getOtaUpdater();
        otaUpdater = updater;
        if (updater instanceof M8LteOtaUpdater || (updater instanceof M8OtaUpdater))
        {
            channelKnobStep = 4;
        }

        this.registerReceiver(bearerReceiver, BearerReceiver.intentFilter);

        if ("M8_LTE".equals(Build.MODEL))
        {
            // Tells the key service of this device model to close
            Intent intent = new Intent();
            intent.setAction("com.dfl.f034.keyServicec.close");
            sendBroadcast(intent);
        }

        /*
         * Check if the app can autoconnect
         */
        PttpSettings settings = getSettings();
        // Chooses one autoconnect path. pttp credentials plus setting 31 connect directly.
        // Preference credentials plus the autoconnect preference first move the client to that
        // user. An autoconnect preference without credentials is only logged.
        AppPreferences prefs = AppPreferences.get(this);
        String account = settings.getString(22);
        String pass = settings.getString(6);

        if ( account == null || account.isEmpty() )
        {
            Logger.info(LOG_MODULE, "Username is empty in libpttp");
        }

        if ( pass == null || pass.isEmpty() )
        {
            Logger.info(LOG_MODULE, "Password is empty in libpttp");
        }

        if ( account != null && !account.isEmpty() && pass != null && !pass.isEmpty() && settings.getBool(31))
        {
            Logger.info(LOG_MODULE, "User " + account + " autoconnecting...");
            bringToForeground();

            boolean hasPermissions = true;
            // Below API 23 there are no runtime permissions, so both count as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // The loop stops at the first missing permission. The connection is then skipped
                // without asking the user for the permission here.
                for (String permission : new String[] {"android.permission.INTERNET", "android.permission.RECORD_AUDIO"})
                {
                    if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                    {
                        Logger.debug("PermissionsHelper", "hasPermissions: no permissions for " + permission);
                        hasPermissions = false;
                        break;
                    }
                }
            }

            if ( hasPermissions )
            {
                connect();
            }
        }

        else if ( !prefs.getUsername().isEmpty() && !prefs.getPassword().isEmpty() && prefs.isAutoConnect() )
        {
            Logger.error(LOG_MODULE, "User " + prefs.getUsername() + " only available in preferences. Recreating pttp");
            // Switch libpttp to the user from the preferences
            switchUser(prefs.getUsername(), prefs.getPassword());
            // Detach and free the old client and its screen lock; initPttp attaches the new one
            releaseScreenWakeLock();
            getPttpClient().getSettings().removeListener(this.settingsListener);
            getPttpClient().setEventDispatcher(null);
            getPttpClient().release();
            // Clearing the field makes the next getPttpClient run initPttp again, which reattaches
            // the listener and dispatcher and reloads preferences into the new client.
            pttpClient = null;
            // Recreate the pttp instance
            getPttpClient();
            bringToForeground();

            boolean hasPermissions = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                for (String permission : new String[] {"android.permission.INTERNET", "android.permission.RECORD_AUDIO"})
                {
                    if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                    {
                        Logger.debug("PermissionsHelper", "hasPermissions: no permissions for " + permission);
                        hasPermissions = false;
                        break;
                    }
                }
            }

            if ( hasPermissions )
                connect();
        }

        else if ( prefs.isAutoConnect() )
        {
            Logger.warn(LOG_MODULE, "autoconnect failed, android empty " + prefs.getStatusSummary());
        }

        // EventBus registration comes after the autoconnect branch, so events posted before this
        // point do not reach this service.
        configureLogging();
        EventBus.getDefault().register(this);
        AppStatus.checkLocationStatus(this);

        // The media engine exists only on API 18 (JELLY_BEAN_MR2) and up. Every other use checks
        // the same level and also checks for null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            // After start, startAudioEngine opens and resets the engine and enables audio.
            engine = new MediaEngine(this, this, this, this);
            engine.start();
            startAudioEngine();
        }

        // The activity is brought forward when the OTA updater asks to start in the foreground or
        // the device has an indicator.
        if (otaUpdater.startsInForeground() || DeviceIndicator.isSupported(this))
        {
            bringToForeground();
        }

        if (DeviceIndicator.isSupported(this))
        {
            DeviceIndicator.init(this);
        }

        // The MDM controller is initialized, bound to the current client, and started, in that
        // order.
        mdmController.init();
        mdmController.attach(getPttpClient());
        mdmController.start();

        startMediaButtonControl();
    }

    /**
     * Frees the service resources
     */
    @Override
    public void onDestroy()
    {
        // Teardown roughly mirrors onCreate: engine, MDM, EventBus, listeners, wake locks, client,
        // receivers, indicator, location, speech and media buttons.
        Logger.debug(LOG_MODULE, "Destroying pttp service (pttp_deinit())\n");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            // stopAudioEngine itself restarts scanning, so stopScan must come after it to leave
            // the engine idle before close.
            stopAudioEngine();
            engine.stopScan();
            engine.close();
        }

        mdmController.release();

        DornefenPushToTalk.instance.service = null;

        EventBus.getDefault().unregister(this);

        // A live connection only triggers a warning. destroyPttp below frees the client without
        // disconnecting first.
        if (isConnected())
        {
            Logger.warn(LOG_MODULE, "Service being destroyed while still connected to PoC server");
        }

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        AppPreferences prefs = AppPreferences.get(this);
        prefs.unregisterListener(this);

        // The screen lock is released through its helper so that screenWakeHeld stays in step. The
        // timer lock is released only if it is still held.
        releaseScreenWakeLock();
        if (this.timerWakeLock.isHeld())
        {
            this.timerWakeLock.release();
        }

        this.destroyPttp();
        audioController.release();
        bearerReceiver.release();

        stopForeground(true);
        notificationManager.cancelAll();
        // The static instance is cleared partway through teardown, so getInstance returns null
        // while the later steps run.
        PTTService.instance = null;

        actionReceiver.unregisterFromContext(this);
        actionReceiver.unregisterFromManager(localBroadcaster);
        localActionReceiver.unregisterFromManager(localBroadcaster);

        unregisterReceiver(bearerReceiver);
        cleanupOta();

        Logger.debug(LOG_MODULE, "Service died?");

        // The indicator is set to idle and its light is switched on and then off, ending dark,
        // before it is released.
        if ( DeviceIndicator.isSupported(this) )
        {
            DeviceIndicator.setState(DeviceIndicator.State.IDLE);
            DeviceIndicator.setLight(true);
            DeviceIndicator.setLight(false);
            DeviceIndicator.release();
        }

        LocationProvider locationProvider = this.locationProvider;
        if ( locationProvider != null )
        {
            locationProvider.stop();
            this.locationProvider = null;
        }

        // TextToSpeech
        if ( tts != null )
        {
            tts.stop();
            tts.shutdown();
            tts = null;
        }

        stopMediaButtonControl();
    }

    /**
     * Unregisters the listeners and frees the pttp client.
     */
    public final void destroyPttp()
    {
        // Runs under the same lock as creation. Each getPttpClient here returns the existing
        // client, but if pttpClient were already null the first call would build a new client that
        // is then released.
        synchronized (lock)
        {
            // Unregister the settings listener
            PttpSettings settings = getPttpClient().getSettings();
            settings.removeListener(this.settingsListener);
            this.settingsListener.close();

            // Unregister the event dispatcher
            getPttpClient().setEventDispatcher(null);
            eventDispatcher.close();

            getPttpClient().setEventObserver(null);

            Logger.debug(LOG_MODULE, "destroy: pttp: Unregistered listener");

            getPttpClient().release();

            // Cleared after release so the next getPttpClient builds a fresh client instead of
            // reusing the freed one.
            pttpClient = null;
            Logger.debug(LOG_MODULE, "destroy: pttp: Freed resources");
            Logger.debug(LOG_MODULE, "destroy: pttp: Released reference");
        }
    }

    /**
     * Creates the pttp client and loads configuration settings from SharedPreferences into pttp settings.
     */
    public final void initPttp()
    {
        // Runs from getPttpClient with the lock held. The order is: threads, settings file,
        // client, license, audio, dispatcher and listener, preference listener, defaults into
        // preferences, preferences into the client, and finally the wake lock.
        configureThreads();

        // Create settings
        File filesDir = getFilesDir();
        // The ini path is set through the static call before the client object is constructed.
        String config = filesDir.getAbsolutePath() + File.separator + "libpttp.ini";
        pttp.pttp_init_settings_path(config);

        // Create the pttp instance
        pttpClient = new pttp(audioController.getNativeHandle());
        // LicenseManager.verify returns 0 on success, and only then are the settings filled from
        // the license. Otherwise a warning is logged and the client keeps the settings it already
        // has.
        if (LicenseManager.getLicense() != null)
        {
            int verified = LicenseManager.verify(getPttpClient().getSettings(), this);
            if ( verified == 0 )
            {
                // Update PttpSettings
                getPttpClient().getSettings().initFromLicense(LicenseManager.getLicense());
            }
            else
                Logger.warn(LOG_MODULE, "Failed to init ptt settings because license not valid");
        }
        else
            Logger.warn(LOG_MODULE, "Failed to init ptt settings because license not loaded");
        // The audio session is attached whether or not the license step succeeded.
        audioController.attach(getPttpClient());

        // Add the event dispatcher
        getPttpClient().setEventDispatcher(eventDispatcher);
        // Add listener for the settings changes
        getPttpClient().getSettings().addListener(119, this.settingsListener);

        this.locationOptions = new LocationOptions(this.getSettings());

        AppPreferences prefs = AppPreferences.get(this);
        // Registers this service's onSharedPreferenceChanged. It runs on every client creation,
        // while the single unregister call happens in onDestroy.
        prefs.registerListener(this);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // A new wake lock object replaces the previous one on every initPttp.
            this.screenWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                    LOG_MODULE + ":Screen");
        }

        // Create all needed ptt settings
        initSettings();

        // initSettings copies client values into the preferences first, then this call pushes the
        // preference transport values back into the client.
        loadSettingsFromPreferences();
        configureLogging();

        // Acquired only when wake-on-call is set and this service does not already hold the lock.
        if ( prefs.isWakeOnCall() && !screenWakeHeld )
        {
            Logger.debug(LOG_MODULE, "PTTServices: Wake up -> ON");
            screenWakeHeld = true;

            screenWakeLock.acquire();
        }
    }

    /**
     * Grabs settings from SharedPreferences and inserts them into the pttp client
     */
    public final void loadSettingsFromPreferences()
    {
        // Copies the timers, MTU, MSS, NAT detection, jitter, keepalive, TBCP options and codec
        // from the preferences into the client, and then sets up storage and media paths.
        AppPreferences prefs = AppPreferences.get(this);
        this.getPttpClient().setTimers(prefs.getT10(), prefs.getT10MaxTry(), prefs.getT11(), prefs.getT11MaxTry(),
                prefs.getT13());

        this.getPttpClient().setMtu(prefs.getMtu());
        this.getPttpClient().setMss(prefs.getMss());
        this.getPttpClient().setNatDetection(prefs.getNatDetection());
        this.getPttpClient().setJitter(prefs.getJitter());

        this.getPttpClient().setKeepAlive(prefs.getKeepAlive());
        this.getPttpClient().setTbcpOptions(prefs.getTbRequestPadding(), prefs.getTbcpRepeat());
        this.getPttpClient().setCodec(prefs.getCodec());

        if (AppUtils.isExternalStorageAvailable())
        {
            String storagePath = AppUtils.getAudioStoragePath(this);
            Logger.debug(LOG_MODULE, "Path to storage audio files: " + storagePath);
            this.getPttpClient().setStoragePath(storagePath);
            this.getPttpClient().setRecordingEnabled(prefs.isRecordingEnabled());

            this.getPttpClient().addMediaPath(AppUtils.getInternalMediaPath(this));
            this.getPttpClient().addMediaPath(AppUtils.getExternalMediaPath(this));

            boolean dornefenDirExists = false;
            // Below API 23 the write permission is granted at install, so the check is skipped.
            // Without the permission the folder is treated as absent, and nothing below is added
            // or deleted.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ||
                    (getApplicationContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED)) {
                File extStorage = Environment.getExternalStorageDirectory();
                File dornefenDir = new File(extStorage, "Dornefen");
                dornefenDirExists = dornefenDir.exists();
            }

            // getMediaDirectory has already removed empty subfolders. If none of the three media
            // folders has content, the whole Dornefen tree is deleted, including any other files and
            // folders under it.
            if (dornefenDirExists)
            {
                boolean deleteFolder = true;
                // Each getMediaDirectory call may itself delete an empty subfolder before
                // reporting null.
                File mediaDir = getMediaDirectory(PATH_RECORDINGS);
                if (mediaDir != null)
                {
                    this.getPttpClient().addMediaPath(mediaDir.getAbsolutePath());
                    deleteFolder = false;
                }
                mediaDir = getMediaDirectory("PTT Images");
                if (mediaDir != null)
                {
                    this.getPttpClient().addMediaPath(mediaDir.getAbsolutePath());
                    deleteFolder = false;
                }
                mediaDir = getMediaDirectory("PTT Videos");
                if (mediaDir != null)
                {
                    this.getPttpClient().addMediaPath(mediaDir.getAbsolutePath());
                    deleteFolder = false;
                }

                if (deleteFolder)
                {
                    // Delete Folder = Dornefen, no files there
                    File extStorage = Environment.getExternalStorageDirectory();
                    File dornefenDir = new File(extStorage, "Dornefen");
                    deleteRecursively(dornefenDir);
                }
            }
        }
        else
        {
            Logger.error(LOG_MODULE, "External storage unavailable");
            // Without external storage, the storage path is empty and recording is switched off,
            // whatever the preference says.
            this.getPttpClient().setStoragePath("");
            this.getPttpClient().setRecordingEnabled(false);
        }
    }

    /**
     * Recursively deletes everything from pathFile
     * @param fileOrDirectory Start of dir (file) to delete
     * @return True if successful
     */
    public final boolean deleteRecursively(File fileOrDirectory)
    {
        // Depth-first delete. Only the result of deleting the top entry is returned, and a missing
        // path gives false. A plain file passed in is deleted directly.
        if (fileOrDirectory.exists() && fileOrDirectory.isDirectory())
        {
            File[] files = fileOrDirectory.listFiles();
            if ( files != null )
            {
                if ( files.length > 0 )
                {
                    for (File child : files) {
                        if (child.isDirectory()) {
                            // The recursive call already deletes the child folder, so the delete
                            // after it returns false for folders. The outcome is the same either
                            // way.
                            deleteRecursively(child);
                        }
                        child.delete();
                    }
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * utility fn to set local default settings
     */
    public final void initSettings()
    {
        // Writes local defaults into the pttp settings, then copies the listed indices into the
        // preferences through pushSetting.
        PttpSettings settings = getPttpClient().getSettings();

        // Path to store media files
        String filesPath = this.getFilesDir().getAbsolutePath();
        if (AppUtils.isExternalStorageAvailable())
        {
            // getExternalFilesDir can return null, for example when storage is not mounted. The
            // internal files folder is used in that case.
            File f = getExternalFilesDir(null);
            if( f == null) {
                f = this.getFilesDir();
            }

            if (!f.exists()) {
                f.mkdirs();
            }

            File ota = new File(f, "OTA");
            if (!ota.exists())
            {
                ota.mkdirs();
            }
            // The OTA folder path is stored with a trailing separator.
            settings.setString(91, ota.getAbsolutePath() + File.separator);
        }

        settings.setBool(4, true);

        String userAgent = "Android-dornefen Android/" + Build.VERSION.RELEASE + " ";
        String device = Build.MANUFACTURER + "-" + Build.MODEL + "-" + Build.PRODUCT;
        // For example, release 9 with manufacturer M, model "X 1", product P and arch aarch64
        // gives "Android-dornefen Android/9 M-X_1-P-aarch64". Only spaces are replaced.
        settings.setString(10, userAgent + device.replace(' ', '_') + "-" + System.getProperty("os.arch"));
        // Settings 12 and 14 both become the files folder plus the value of setting 22, the
        // username as stored by storeSetting. For example, "/data/x/files" and user "u1" give
        // "/data/x/files/u1".
        settings.setString(12, filesPath + "/" + settings.get(22).toString());
        settings.setString(14, filesPath + "/" + settings.get(22).toString());

        // Each index goes through storeSetting. Indices 14, 19 and 20 are in its not-stored list,
        // so they change nothing. 40 also updates the screen wake lock, and 43, 46 and 60 go to
        // the audio session.
        pushSetting(23);
        pushSetting(2);
        pushSetting(3);
        pushSetting(5);
        pushSetting(8);
        pushSetting(9);
        pushSetting(11);
        pushSetting(14);
        pushSetting(19);
        pushSetting(20);
        pushSetting(27);
        pushSetting(26);
        pushSetting(31);
        pushSetting(39);
        pushSetting(40);
        pushSetting(41);
        pushSetting(114);
        pushSetting(42);
        pushSetting(43);
        pushSetting(46);
        pushSetting(60);

        AppPreferences prefs = AppPreferences.get(this);
        // storeSetting already saves after each index, so this extra save only covers values
        // changed by other code.
        prefs.save();
    }

    /**
     * Sends values from pttp internal settings to preferences.
     * @param index The index of the setting to push
     */
    public final void pushSetting(int index)
    {
        // Reads the current pttp value at the index and hands it to storeSetting, which decides
        // where it goes.
        PttpSettings settings = getPttpClient().getSettings();
        PttpVariant variant = settings.get(index);

        storeSetting(index, variant);
    }

    /**
     * Stores a pttp setting into the preferences and applies it to the service
     * @param index The setting index to store
     * @param variant The value of the setting
     */
    public final void storeSetting(int index, PttpVariant variant)
    {
        // Routes each index to a preference setter or an audio session setter. Indices it does not
        // know are logged. Every path, including the skipped ones, ends in prefs.save.
        AppPreferences prefs = AppPreferences.get(this);

        switch (index)
        {
            case 0:
            case 1:
            case 4:
            case 7:
            case 10:
            case 12:
            case 14:
            case 19:
            case 20:
            case 21:
            case 24:
            case 28:
            case 29:
            case 30:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
                // Not stored in the preferences
                break;

            case 2:
                prefs.setSetting2Enabled(variant.asBool());
                break;

            case 3:
                prefs.setSetting3Enabled(variant.asBool());
                break;

            case 5:
                prefs.setSetting5(variant.toString());
                break;

            case 6:
                prefs.setPassword(variant.toString());
                break;

            case 8:
                prefs.setSetting8(variant.asInt());
                break;

            case 9:
                prefs.setSetting9(variant.toString());
                break;

            case 11:
                prefs.setSetting11(variant.toString());
                break;

            case 15:
                prefs.setSetting15Enabled(variant.asBool());
                break;

            case 16:
                prefs.setSetting16Enabled(variant.asBool());
                break;

            case 17:
                prefs.setSetting17Enabled(variant.asBool());
                break;

            case 18:
                prefs.setSetting18Enabled(variant.asBool());
                break;

            case 22:
                prefs.setUsername(variant.toString());
                Diagnostics.recordUserId(variant.toString());
                break;

            case 23:
                prefs.setDomain(variant.toString());
                Diagnostics.recordCustomKey("Domain", variant.toString());
                break;

            case 26:
                prefs.setEmergencyLevel(variant.asInt());
                break;

            case 27:
                prefs.setSetting27Enabled(variant.asBool());
                break;

            case 31:
                prefs.setAutoConnect(variant.asBool());
                break;

            case 38:
                prefs.setSetting38(variant.asInt());
                break;

            case 39:
                prefs.setSetting39Enabled(variant.asBool());
                break;

            case 40:
            {
                // Besides storing the preference, this applies wake-on-call at once: it acquires
                // the screen lock if it is not held, or releases it.
                boolean wakeOnCall = variant.asBool();
                prefs.setWakeOnCall(wakeOnCall);
                // Change the internal wake modes as well
                if (wakeOnCall)
                {
                    if (!screenWakeHeld)
                    {
                        Logger.debug(LOG_MODULE, "PTTServices: Wake up -> ON");
                        screenWakeHeld = true;
                        screenWakeLock.acquire();
                    }
                }
                else
                {
                    releaseScreenWakeLock();
                }
                break;
            }

            case 41:
                prefs.setSetting41Enabled(variant.asBool());
                break;

            case 42:
                prefs.setSetting42Enabled(variant.asBool());
                break;

            // Indices 43, 46 and 60 configure the audio session rather than the preferences, but
            // the save below still runs.
            case 43:
                this.audioController.setSetting43(variant.asInt());
                break;

            case 46:
                this.audioController.setSetting46(variant.asInt());
                break;

            case 60:
                this.audioController.setSetting60Enabled(variant.asBool());
                break;

            case 114:
                prefs.setSetting114Enabled(variant.asBool());
                break;

            default:
                Logger.error(LOG_MODULE, "Unexpected setting: key=" + index);
                break;
        }

        prefs.save();
    }

    /**
     * Service onBind is called when an activity binds to the service.
     * @param intent
     * @return the binder
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        // LocalBinder has no members, so a binding client receives only this object.
        return binder;
    }

    /**
     * If the service is restarted because it was killed, resume from same state.
     * @param intent
     * @param flags
     * @param startId
     * @return START_STICKY
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Every start command shows the foreground notification again. START_STICKY makes the
        // system recreate the service after it is killed, and the intent, which may then be null,
        // is not read here.
        startForegroundService();
        return START_STICKY;
    }

    public void startAudioEngine()
    {
        // No-op below API 18 or when no engine exists. Otherwise the engine is opened, reset and
        // given audio.
        MediaEngine engine = PTTService.engine;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && engine != null)
        {
            engine.open();
            engine.reset();
            engine.setAudioEnabled(true);
        }
    }

    public void stopAudioEngine()
    {
        // Disables audio, stops streaming, returns to scanning, drops the floor and puts the audio
        // stream back on music.
        MediaEngine engine = PTTService.engine;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && engine != null)
        {
            engine.setAudioEnabled(false);
            engine.stopStreaming();
            engine.startScan();
            releaseFloor();
            if ( audioController != null )
                audioController.setStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Check if the engine is running
     *
     * @return true if running
     */
    public boolean isEngineActive()
    {
        // Reports false below API 18 or without an engine, whatever the engine would say.
        MediaEngine engine = PTTService.engine;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && engine != null)
        {
            return engine.isRunning();
        }
        return false;
    }

    /**
     * Enable the device Bluetooth.
     *
     * @return true if the request was accepted
     */
    public final boolean enableBluetooth()
    {
        // The engine is only a gate here; the request goes to the default Bluetooth adapter. The
        // result says whether the platform accepted the request, not that Bluetooth is already on.
        MediaEngine engine = PTTService.engine;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && engine != null)
        {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            return bluetoothAdapter.enable();
        }

        return false;
    }

    /**
     * Disable the device Bluetooth.
     *
     * @return true if the request was accepted
     */
    public final boolean disableBluetooth()
    {
        MediaEngine engine = PTTService.engine;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && engine != null)
        {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            return bluetoothAdapter.disable();
        }

        return false;
    }

    /**
     * Local broadcast carrying three string extras. connect passes empty strings for all three.
     */
    public final void broadcastBearerState(String action, String data1, String data2, String data3)
    {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("data1", data1);
        intent.putExtra("data2", data2);
        intent.putExtra("data3", data3);
        sendLocalBroadcast(intent);
    }

    /*
     * Method invoked if user wants application to connect to server.
     */
    public void connect()
    {
        // Requesting connection
        if (bearerReceiver.isBearerConnected())
        {
            // With a bearer up, the BSSID is sent to the client before SIP connect(1). Without
            // one, SIP connect(0) is issued and the bearer receiver is asked to wait for a bearer.
            broadcastBearerState("BEARER_CONNECTED", "", "", "");
            updateWifiBssid();
            getSipService().connect(1);
        }

        else
        {
            broadcastBearerState("BEARER_WAITING", "", "", "");
            getSipService().connect(0);
            bearerReceiver.waitForBearer();
        }
    }

    /**
     * Method invoked when the UI wants the application to disconnect the pttp.
     */
    public void disconnect()
    {
        // Also called by the watchdog and the shutdown event. The audio router reset runs after
        // both disconnect calls.
        getPttpClient().disconnect();
        getSipService().disconnect();
        audioRouter.reset();
    }

    public void startMediaButtonControl()
    {
        mediaButtonController.registerHeadsetReceiver();
        // The media button session is configured with false right after the headset receiver is
        // registered.
        mediaButtonController.configureSession(false);
    }

    public void stopMediaButtonControl()
    {
        mediaButtonController.unregisterHeadsetReceiver();
        mediaButtonController.release();
    }

    // ***********************************************************************************
    //  Floor control
    // ***********************************************************************************

    public final boolean tryRequestFloor()
    {
        // Returns false without contacting the client while SIP is not connected.
        if (isConnected())
            return getPttpClient().requestFloor();
        else
            return false;
    }

    public final boolean tryReleaseFloor()
    {
        if (isConnected())
            return getPttpClient().releaseFloor();
        else
            return false;
    }

    public void requestFloor()
    {
        if (isConnected())
        {
            // prepareTransmission runs before the microphone check, so it happens even when the
            // request is then refused.
            audioController.prepareTransmission();

            if (!this.microphoneAvailable)
            {
                AppUtils.showToast(getApplicationContext(), R.string.MicrophoneErrorMessage);
                return;
            }

            if (tryRequestFloor())
            {
                this.floorHeld = true;
            }
            else
            {
                // A rejected request is only logged, and floorHeld stays as it was.
                Logger.error(LOG_MODULE, "Failed to request floor: active-call=" + getActiveCall().getId());
            }
        }
    }

    public void releaseFloor()
    {
        // floorHeld is cleared only when the release succeeds. tryReleaseFloor returns false while
        // disconnected, so the flag stays set until a later release succeeds.
        if (tryReleaseFloor())
        {
            this.floorHeld = false;
        }
        else
        {
            Logger.error(LOG_MODULE, "Failed to release floor: active-call=" + getActiveCall().getId());
        }
    }

    public void setUserList(List<PttpUser> updatedUsers)
    {
        // Updates while disconnected are dropped silently. addUser goes through this method with a
        // one-item list.
        if (!isConnected())
        {
            return;
        }

        getPttpClient().getSession().callUserList(new PttpUserList(updatedUsers));
    }

    public void addUser(PttpUser user)
    {
        setUserList(Collections.singletonList(user));
    }

    public void addGroup(PttpGroup group)
    {
        if (!isConnected())
        {
            return;
        }

        getPttpClient().getSession().callGroup(group);
    }

    public List<PttpContact> getContacts()
    {
        List<PttpContact> contacts = getPttpClient().getContacts();
        // Returns a new list, so callers can change it. A null result from the client becomes an
        // empty list.
        return new ArrayList<>(contacts == null ? Collections.<PttpContact>emptyList() : contacts);
    }

    public void switchUser(String userName, String password)
    {
        // A failed switch is only logged. The caller goes on with whatever user the client has.
        boolean ok = getPttpClient().switchUser(userName, password);
        if ( !ok )
            Logger.warn(LOG_MODULE, "Could not change to user:" + userName);
    }

    public boolean hasUser(String uri)
    {
        return getPttpClient().hasUser(uri);
    }

    public boolean hasGroup(String uri)
    {
        return getPttpClient().hasGroup(uri);
    }

    public boolean hasFeature(int feature)
    {
        return getPttpClient().hasFeature(feature);
    }

    public List<PttpCall> getCalls()
    {
        return getPttpClient().getCalls();
    }

    public List<PttpUser> getUsers()
    {
        List<PttpUser> userList = getPttpClient().getUsers();
        return new ArrayList<>(userList == null ? Collections.<PttpUser>emptyList() : userList);
    }

    public PttpUser getUser(String uri)
    {
        return getPttpClient().getUser(uri);
    }

    public PttpCall getActiveCall()
    {
        return getPttpClient().getSession().getActiveCall();
    }

    public PttpCall getCall(String uri)
    {
        // The URI is wrapped in a PttpContact because the client looks calls up by contact.
        PttpContact target = new PttpContact(uri);
        return getPttpClient().getCall(target);
    }

    public PttpGroup getGroup(String uri)
    {
        return getPttpClient().getGroup(uri);
    }

    public void updateCallState()
    {
        // Only update the state while connected
        if (!isConnected())
        {
            return;
        }

        // An empty call list gives state 4. When no call has tag 8, the active call gives 6 if it
        // has no talker and floor state 0, and 5 otherwise. With a tag-8 call present, nothing
        // changes.
        PttpCall activeCall = getActiveCall();
        List<PttpCall> calls = getCalls();
        if (calls.isEmpty())
        {
            updateServiceState(4);
        }

        else if (isNotInCall())
        {
            if (activeCall.getTalker().isEmpty() && activeCall.getFloorState() == 0)
            {
                setCallState(6, activeCall);
            }

            else
            {
                setCallState(5, activeCall);
            }
        }
    }

    /**
     * Test if there is no call with tag 8
     *
     * @return the boolean
     */
    public final boolean isNotInCall()
    {
        // Returns false as soon as one call has tag 8, and true for an empty list.
        for (PttpCall call : getCalls())
        {
            if (call.getTag() == 8)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if there is an emergency call on the list of calls of this client
     *
     * @return true if there is an emergency call
     */
    public final boolean hasEmergencyCall()
    {
        // True as soon as any call in the client's list has tag 4.
        for (PttpCall call : getCalls())
        {
            if (call.getTag() == 4)
            {
                return true;
            }
        }
        return false;
    }

    public void sendTextMessage(String userMessage, String destinationUri,	String icId)
    {
        // The message text and both URIs are written to the debug log.
        Logger.debug(LOG_MODULE, String.format("sendTextMessage(%s, %s, %s)", userMessage, destinationUri, icId));
        PttpIm im = getInstantMessaging();
        PttpContact target = new PttpContact(destinationUri);
        // A non-empty icId selects the three-argument message constructor; otherwise the
        // two-argument form is used.
        if (icId != null && !icId.isEmpty())
        {
            final PttpTextMessage message = new PttpTextMessage(target, userMessage, icId);
            im.send(message);
        }

        else
        {
            final PttpTextMessage message = new PttpTextMessage(target, userMessage);
            im.send(message);
        }
    }

    /**
     * Checks if Poc connection attempt is in progress
     *
     * @return true if the connection is in progress
     */
    public boolean isSipConnecting()
    {
        // True only while SIP reports connected-or-connecting but not yet connected.
        PttpSipService sipService = getSipService();
        return sipService.isConnectedOrConnecting() && !sipService.isConnected();
    }

    /**
     * Checks if SIP is registered
     *
     * @return true if the SIP has registered
     */
    public boolean isConnected() {
        // SIP connection state gates floor requests, user and group calls, call-state updates and
        // location pushes.
        PttpSipService sipService = getSipService();
        return sipService.isConnected();
    }

    /**
     * Check if the PoC session is ready
     *
     * @return true when ready
     */
    public boolean isPocReady()
    {
        // True only when the session has an active call. shouldIgnorePtt uses this to drop PTT
        // input until a call is active.
        return getPttpClient().getSession().hasActiveCall();
    }

    public final PttpSipService getSipService()
    {
        return getPttpClient().getSipService();
    }

    public final PttpXdmService getXdmService()
    {
        return getPttpClient().getXdmService();
    }

    /**
     * Gets the pttp settings
     *
     * @return the settings, or null if they could not be read
     */
    public PttpSettings getSettings()
    {
        // Any exception while creating or reading the client becomes null. configureLogging and
        // the isSetting helpers handle that null case.
        try
        {
            return getPttpClient().getSettings();
        }

        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * utility fn to store received audio message
     * @param voiceRecord info sent by service
     */
    public final void onVoiceRecorded(PttpVoiceRecorderReceivedEvent voiceRecord)
    {
        voiceRecord.getVoiceRecorderEvent().getGroupUri().toString();
        // Every field is passed through nullToEmpty after toString. Direction 0 marks the
        // recording as outgoing.
        final String groupUri = AppUtils.nullToEmpty(voiceRecord.getVoiceRecorderEvent().getGroupUri().toString());
        final String displayName = AppUtils.nullToEmpty(voiceRecord.getVoiceRecorderEvent().getSenderNickname().toString());
        final String username = AppUtils.nullToEmpty(voiceRecord.getVoiceRecorderEvent().getSenderUri().toString());
        final String filePath = AppUtils.nullToEmpty(voiceRecord.getVoiceRecorderEvent().getFilename().toString());
        final String remoteNickname = AppUtils.nullToEmpty(voiceRecord.getVoiceRecorderEvent().getRemoteNickname().toString());
        final String remoteUri = AppUtils.nullToEmpty(voiceRecord.getVoiceRecorderEvent().getRemoteUri().toString());
        final boolean outgoing = (voiceRecord.getVoiceRecorderEvent().getDirection() == 0);

        PttpAudioMessage audioMessage;
        // A non-empty group URI builds a group message attributed to the sender. Otherwise a
        // one-to-one message is built with the remote party as the user.
        if (!groupUri.isEmpty())
        {
            Logger.debug(LOG_MODULE, "New voice recording user=" + displayName +
                    " group=" + groupUri + " path=" + filePath);
            PttpUser user = new PttpUser(displayName, username);
            PttpGroup group = new PttpGroup(groupUri);
            audioMessage = new PttpAudioMessage(user, group, filePath, "mime/audio");
        }

        else
        {
            Logger.debug(LOG_MODULE, "New voice recording user=" + remoteNickname +
                    " path=" + filePath);
            PttpUser user = new PttpUser(remoteNickname, remoteUri);
            audioMessage = new PttpAudioMessage(user, filePath, "mime/audio");
        }

        audioMessage.setOutgoing(outgoing);

        // The message is stored in the client's IM store first, then announced with a synchronous
        // broadcast.
        PttpIm im = getPttpClient().getIm();
        im.addMessage(audioMessage);

        broadcastMessageState(audioMessage);
    }

    public final BearerParams createBearerParams()
    {
        // Used at creation and again whenever the bearer_name or bearer_type preference changes.
        return new BearerParams(this, 2, "Any", 0);
    }

    class CpuCoreFilter implements FileFilter
    {
        /**
         * The constructor ignores its argument.
         */
        private CpuCoreFilter(PTTService pttService)
        {

        }

        /**
         * Pattern.matches must match the whole name: "cpu0" and "cpu12" are accepted, while
         * "cpufreq" and "cpuidle" are rejected.
         */
        @Override
        public boolean accept(File pathname)
        {
            // Check if filename is "cpu", followed by digits
            return Pattern.matches("cpu[0-9]+", pathname.getName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppStatusEvent(AppStatus.AppStatusEvent event)
    {
        ButtonConfig buttonConfig = AppState.getButtonConfig();
        // The floor is released when the app goes to the background while it is held and the
        // button config is not active, so the floor is not kept while the app is unseen.
        if (!event.inForeground && !buttonConfig.isActive() && this.floorHeld)
        {
            releaseFloor();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LegacyLocationProvider.StatusEvent event)
    {
        // A disabled provider sets location status 3. An enabled one sets 4 and starts tracking,
        // which creates a provider only if none exists yet.
        if (event.isDisabled())
        {
            AppStatus.setLocationStatus(3);
        }

        else
        {
            AppStatus.setLocationStatus(4);
            startLocationTracking(getApplicationContext(), locationListener, locationOptions);
        }
    }

    /**
     * Called when the PTT state changes
     * @param pttState PttState
     */
    public void onPttStateChanged(StateManager.PttState pttState)
    {
        switch (pttState)
        {
            case TALKING:
                // TALKING routes audio to the voice-call stream, and IDLE and MUTED route it to
                // music.
                audioController.setStreamType(AudioManager.STREAM_VOICE_CALL);
                break;

            case IDLE:
            case MUTED:
                audioController.setStreamType(AudioManager.STREAM_MUSIC);
                break;
        }

        // Posted for every PTT state, including ones that leave the stream type unchanged.
        EventBus.getDefault().post(pttState);
    }

    public StateManager.PttState getPttState()
    {
        // Falls back to DISCONNECTED below API 18 or when no engine exists.
        MediaEngine engine = PTTService.engine;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && engine != null)
        {
            return engine.getPttState();
        }
        return StateManager.PttState.DISCONNECTED;
    }

    public ConnectionState getDeviceConnectionState()
    {
        // Same fallback as getPttState, for the engine's connection state.
        MediaEngine engine = PTTService.engine;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && engine != null)
        {
            return engine.getConnectionState();
        }
        return ConnectionState.DISCONNECTED;
    }

    public final void broadcastMessageState(PttpMessage message)
    {
        Intent intent = new Intent("com.dornefen.ptt.intent.action.MESSAGE_STATE_CHANGED");
        intent.putExtra("com.dornefen.ptt.intent.extra.CALL_ID", message.getCallId());
        intent.putExtra("com.dornefen.ptt.intent.extra.MESSAGE_TYPE", message.getType());
        intent.putExtra("com.dornefen.ptt.intent.extra.EXTRA_MESSAGE_OUTGOING", message.isOutgoing());
        // Synchronous broadcast: registered receivers run before this method returns.
        sendLocalBroadcastSync(intent);
    }

    /**
     * Speaks the given text
     * @param text The text input
     * @param useTts It requires to be spoken
     */
    public final void speak(String text, boolean useTts)
    {
        // With useTts false, nothing happens. The first call creates the engine and leaves the
        // speaking to onTtsInit; later calls speak at once, and QUEUE_FLUSH drops anything still
        // queued.
        if (useTts == true)
        {
            lastSpokenText = text;
            if ( tts == null )
            {
                tts = new TextToSpeech(getApplicationContext(), status -> onTtsInit(status));
            }

            else
            {
                HashMap<String, String> params = new HashMap<>();
                params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(audioController.getStreamType()));
                tts.speak(lastSpokenText, TextToSpeech.QUEUE_FLUSH, params);
            }
        }
    }

    /**
     * COMMUNICATIONS WITH UI
     * Request for a refresh (update) of the UI
     */
    public final void notifyUiUpdate()
    {
        Intent intent = new Intent();
        intent.setAction("UPDATE_UI");
        sendLocalBroadcast(intent);
    }

    /**
     * Shows the service notification
     */
    public final void startForegroundService()
    {
        // From API 26 the foreground notification is shown directly. Earlier versions set service
        // state 2, which updates the service notification through setCallState.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            CallNotifications.showForegroundNotification(this);
        }

        else
        {
            updateServiceState(2);
        }
    }

    public final void configureThreads()
    {
        // API 17 and up ask the runtime; older versions count CPU folders.
        int numCores;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            numCores = Runtime.getRuntime().availableProcessors();
        } else {
            numCores = countCpuCores();
        }

        // Zero or less becomes 1, and more than 2 leaves one core free. For example, 8 gives 7, 2
        // stays 2, and 1 stays 1.
        if (numCores <= 0) {
            numCores = 1;
        } else if (numCores > 2) {
            numCores--;
        }

        AppUtils.setThreadCount(numCores);
    }

    public final void updateWifiBssid()
    {
        // A missing Wi-Fi manager, connection info or BSSID all end up as the empty string, so the
        // client always receives a non-null value.
        String BSSID = null;
        final Context context = getApplicationContext();

        final WifiManager wifiManager =(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        final WifiInfo wifiInfo;
        if (wifiManager != null)
        {
            wifiInfo = wifiManager.getConnectionInfo();
        }

        else
        {
            wifiInfo = null;
        }

        if (wifiInfo != null)
        {
            BSSID = wifiInfo.getBSSID();
        }

        if (BSSID == null)
        {
            BSSID = "";
        }

        if (BSSID.isEmpty())
        {
            Logger.info(LOG_MODULE, "Regional groups: No BSSID");
        }

        else
        {
            Logger.info(LOG_MODULE, "Regional groups: Got BSSID:" + BSSID);
        }

        getPttpClient().setBssid(BSSID);
    }

    public final void updateDeviceIndicator(int state)
    {
        // No-op on devices without an indicator. Only state 3 turns the light on as busy; every
        // other state shows idle with the light off.
        if (DeviceIndicator.isSupported(this))
        {
            if (state == 3)
            {
                DeviceIndicator.setState(DeviceIndicator.State.BUSY);
                DeviceIndicator.setLight(true);
            }

            else
            {
                DeviceIndicator.setState(DeviceIndicator.State.IDLE);
                DeviceIndicator.setLight(false);
            }
        }
    }

    public final int indexOfActiveCall(List<PttpCall> calls)
    {
        // The active call is looked up again on each loop pass, and the index of the first call
        // with the same id is returned, or -1 if none matches.
        for(int i=0;i<calls.size();i++)
        {
            if(calls.get(i).getId().equals(getActiveCall().getId()))
                return i;
        }
        return -1;
    }

    public final void notifyCallStateChanged(PttpCall call)
    {
        // The broadcast runs synchronously before the call state is recomputed, so receivers
        // handle the event before the notification changes.
        Intent intent = new Intent("com.dornefen.ptt.intent.action.CALL_STATE_CHANGED");
        intent.putExtra("com.dornefen.ptt.intent.extra.CALL_ID", call.getId());

        sendLocalBroadcastSync(intent);

        final PttpCall activeCall = getActiveCall();
        // The call state is recomputed for events on the active call, and never for tag-8 calls.
        if (activeCall.getId() != null && call.getId().equals(activeCall.getId()) && call.getTag() != 8)
        {
            updateCallState();
        }
    }

    public final void broadcastCallIdle(PttpCall call)
    {
        Intent intent = new Intent("com.dornefen.ptt.intent.action.ACTION_REFRESH_CALL_IDLE");
        // Synchronous broadcast carrying only the call id.
        intent.putExtra("com.dornefen.ptt.intent.extra.CALL_ID", call.getId());
        sendLocalBroadcastSync(intent);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Bearer keys rebuild the bearer parameters. Transport keys reapply only the matching
        // client setter, and any other key is just logged.
        AppPreferences prefs = AppPreferences.get(this);
        Logger.info(LOG_MODULE, "Preference changed: " + key);

        if ("bearer_name".equals(key) || "bearer_type".equals(key))
        {
            this.bearerReceiver.setParams(createBearerParams());
        }

        else
        {
            if ("jitter".equals(key))
            {
                getPttpClient().setJitter(prefs.getJitter());
            }

            else if ("mss".equals(key))
            {
                getPttpClient().setMss(prefs.getMss());
            }

            else if ("mtu".equals(key))
            {
                getPttpClient().setMtu(prefs.getMtu());
            }

            else if ("nat_detection".equals(key))
            {
                getPttpClient().setNatDetection(prefs.getNatDetection());
            }

            else if ("tb_request_padding".equals(key) || "tbcp_repeat".equals(key))
            {
                // The grouped setters read every value of their group again, so changing one key,
                // such as t11, resends all five timer values.
                getPttpClient().setTbcpOptions(prefs.getTbRequestPadding(), prefs.getTbcpRepeat());
            }

            else if ("t10".equals(key)
                    || "t10_max_try".equals(key)
                    || "t11".equals(key)
                    || "t11_max_try".equals(key)
                    || "t13".equals(key))
            {
                getPttpClient().setTimers(prefs.getT10(), prefs.getT10MaxTry(), prefs.getT11(), prefs.getT11MaxTry(),
                        prefs.getT13());
            }
        }
    }

    public void onConnectionStateChanged(ConnectionState state)
    {
        // Engine callback that passes straight to setConnectionState.
        setConnectionState(state);
    }

    public final void configureLogging()
    {
        // Without readable settings nothing is recorded. Otherwise settings 11, 30 and 9 are
        // recorded as diagnostics under the keys XDMS, RCS and SIP.
        PttpSettings settings = getSettings();
        if (settings == null)
        {
            return;
        }

        Diagnostics.recordCustomKey("XDMS", settings.getString(11));
        Diagnostics.recordCustomKey("RCS", settings.getString(30));
        Diagnostics.recordCustomKey("SIP", settings.getString(9));
    }

    /**
     * Checks if checking for OTA updates is enabled
     * @return the value of setting 87
     */
    public final boolean isSetting87Enabled() {
        // Gate read by checkForUpdates.
        PttpSettings settings = getPttpClient().getSettings();
        return settings.getBool(87);
    }

    public final boolean isSetting89Enabled() {
        PttpSettings settings = getPttpClient().getSettings();
        return settings.getBool(89);
    }

    /**
     * Start the ota update process
     *
     * @param manualUpdate force an update
     */
    public void checkForUpdates(final boolean manualUpdate)
    {
        // Runs only when setting 87 is on. Settings 88 and 89 are first copied from the updater,
        // then the client is asked with the app's versionName and fixed os and brand strings. Any
        // exception, such as a failed package lookup, is logged.
        if (isSetting87Enabled())
        {
            try {
                final PttpSettings settings = this.getPttpClient().getSettings();
                OtaUpdater.Versions otaVersions = otaUpdater.getVersions();
                settings.setBool(88, otaVersions.isSetting88Enabled());
                settings.setBool(89, otaVersions.isSetting89Enabled());

                String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                final String os = "android";
                final String brand = "dornefen";
                Logger.info(LOG_MODULE,
                        "Cheking for OTA updates with os=" + os + " brand=" + brand
                                + " version=" + version);
                this.getPttpClient().checkForUpdates(os, version, brand, manualUpdate);
            }

            catch (Exception e)
            {
                Logger.log(Log.ERROR,LOG_MODULE, "checkForUpdates:e:", e);
            }
        }
    }

    /**
     * Installs an APK file downloaded from the OTA server
     *
     * @param path location of the APK file
     */
    public final void installApk(String path)
    {
        try
        {
            // Uses the updater from the app component, not the otaUpdater field. A missing file is
            // logged and nothing is installed.
            OtaUpdater updater = DornefenPushToTalk.getComponent().getOtaUpdater();
            if (!new File(path).exists())
            {
                Logger.warn(LOG_MODULE, "Downloaded OTA update APK file not found at " + path);
                return;
            }

            Logger.info(LOG_MODULE, "Installing apk at " + path + " received from OTA server");
            updater.install(path);
        }

        catch (Exception e)
        {
            Logger.log(Log.ERROR, LOG_MODULE, "installApk:e:" + e.getMessage(), e);
        }
    }

    public void cleanupOta()
    {
        // Called during onDestroy after the client has been freed.
        otaUpdater.cleanup();
    }

    /**
     * Updates the service state without a call.
     *
     * @param state The new service state
     */
    public final void updateServiceState( int state )
    {
        // Same as setCallState with no call, so it is skipped when the state is unchanged and no
        // call was recorded.
        setCallState( state, null );
    }

    public boolean isSetting96Enabled() {
        PttpSettings settings = getSettings();
        // Unreadable settings count as off.
        return (settings == null) ? false : settings.getBool(96);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPttButtonCtrlEventDown(ButtonConfig.PressEvent event)
    {
        // Toggle mode hands the press to ButtonConfig. Otherwise the button works hold-to-talk:
        // press requests the floor and release, below, releases it.
        final ButtonConfig buttonConfig = event.getButtonConfig();
        if (buttonConfig.isToggleMode())
        {
            buttonConfig.handlePress(new ButtonPressHandler(this), new ButtonErrorHandler(this));
        }

        else
        {
            requestFloor();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPttButtonCtrlEventUp(ButtonConfig.ReleaseEvent event)
    {
        // In toggle mode a release does nothing; the toggle handlers manage the floor.
        if (!event.getButtonConfig().isToggleMode())
        {
            releaseFloor();
        }
    }

    /**
     * Bring the PTT activity back to foreground
     */
    public final void bringToForeground()
    {
        Logger.debug(LOG_MODULE, "set foreground...");
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context such
        // as this service.
        if ( !AppStatus.isInForeground(this) )
        {
            final Intent intent = new Intent(this.getBaseContext(), PTTActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplication().startActivity(intent);
        }
    }

    public boolean isSetting100Enabled() {
        // Like the other isSetting helpers, this returns false when the settings cannot be read.
        PttpSettings settings = getSettings();
        if (settings == null)
        {
            return false;
        }
        return settings.getBool(100);
    }

    public boolean isSetting82Enabled() {
        PttpSettings settings = getSettings();
        if (settings == null)
        {
            return false;
        }
        return settings.getBool(82);
    }

    public boolean isSetting77Enabled() {
        PttpSettings settings = getSettings();
        if (settings == null)
        {
            return false;
        }
        return settings.getBool(77);
    }

    public boolean isSetting75Enabled() {
        PttpSettings settings = getSettings();
        if (settings == null)
        {
            return false;
        }
        return settings.getBool(75);
    }

    public boolean isSetting93Enabled() {
        PttpSettings settings = getSettings();
        if (settings == null)
        {
            return false;
        }
        return settings.getBool(93);
    }

    public boolean isSetting79Enabled() {
        PttpSettings settings = getSettings();
        if (settings == null)
        {
            return false;
        }
        return settings.getBool(79);
    }

    public boolean isFeatureAvailable(Context context)
    {
        // The service plays no part here: the answer comes from the preferences of the given
        // context.
        return AppPreferences.get(context).isFeatureAvailable();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPttButtonCtrlEventToggle(ButtonConfig.ToggleEvent event)
    {
        final ButtonConfig buttonConfig = event.getButtonConfig();

        // The event is dropped when no call is active or while the toggle-intent path has left the
        // button pressed. Otherwise the state is flipped and then acted on.
        if (shouldIgnorePtt(buttonConfig))
        {
            return;
        }

        if (pttPressed)
        {
            return;
        }

        buttonConfig.toggleState();

        buttonConfig.handleToggle(new ButtonPressHandler(this), new ButtonErrorHandler(this));
    }

    public final boolean shouldIgnorePtt(ButtonConfig btnConf)
    {
        // When not ready, an active button is flipped back to inactive so it does not stay on, and
        // the caller drops the event.
        if (!isPocReady())
        {
            // The service is not yet ready. No processing.
            if (btnConf.isActive())
            {
                btnConf.toggleState();
            }

            return true;
        }

        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPttButtonCtrlEventToggleIntent(ButtonConfig.ToggleIntentEvent iEvent)
    {
        final ButtonConfig btnConfig = iEvent.getButtonConfig();

        if (shouldIgnorePtt(btnConfig))
        {
            return;
        }

        // If the toggle leaves the button active but floorHeld is still false, it is flipped back.
        // For example, a press whose floor request fails ends inactive with pttPressed false.
        btnConfig.toggleState();
        btnConfig.handleToggle(new ButtonPressHandler(this), new ButtonErrorHandler(this));

        if (btnConfig.isActive() && !this.floorHeld)
        {
            btnConfig.toggleState();
        }

        pttPressed = btnConfig.isActive();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPttChannelKnobEvent(PttChannelKnobReceiver.Event event)
    {
        // An equal or higher position selects the next call and a lower one the previous call; the
        // position is then stored. For example, 3 to 5 goes next, 5 to 2 goes previous, and 5 to 5
        // goes next.
        if (event.position >= channelKnobPosition)
        {
            selectNextCall(channelKnobStep);
        }

        else
        {
            selectPreviousCall(channelKnobStep);
        }

        channelKnobPosition = event.position;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPttChannelKnobEventDown(PttChannelKnobReceiverDown.Event event)
    {
        // Knob events that carry only a direction move one step using channelKnobStep.
        selectNextCall(channelKnobStep);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPttChannelKnobEventUp(PttChannelKnobReceiverUp.Event event)
    {
        selectPreviousCall(channelKnobStep);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPttSosButtonEvent(PttSosButtonReceiver.Event event)
    {
        // Toggle emergency level
        if (getEmergencyLevel() == 4)
        {
            setEmergencyLevel(3);
        }

        else
        {
            setEmergencyLevel(4);
        }

        // The notification is shown on every press, even when setEmergencyLevel did nothing
        // because setting 72 is off or the feature is unavailable; getEmergencyLevel then returns
        // 3, so each press asks for 4.
        CallNotifications.showEmergencyNotification(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPttLastAudioEvent(PttReplayButtonReceiver.Event event)
    {
        // Replays the last audio of the currently active call.
        audioController.replayLastAudio(getActiveCall());
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPttShutdownEvent(PTTShutdownReceiver.Event event)
    {
        // POSTING runs on the thread that posted the event. stopSelf leads the system to call
        // onDestroy after the disconnect.
        disconnect();
        stopSelf();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LocationReceiver.Event event)
    {
        // Uses the service as context, while the status handler above passes the application
        // context.
        startLocationTracking(this, locationListener, locationOptions);
    }

    public final void startLegacyLocation(Context context, LocationListener listener,  LocationOptions options)
    {
        // An existing provider is kept, even one of the other kind, so the first provider created
        // stays until onDestroy.
        if (locationProvider == null)
        {
            locationProvider = new LegacyLocationProvider(context, listener, options);
        }
    }

    public final void startFusedLocation(Context context,  LocationListener listener, LocationOptions options)
    {
        if (locationProvider == null)
        {
            locationProvider = new FusedLocationProvider(context, listener, options);
        }
    }

    public final void startLocationTracking(Context context,  LocationListener listener, LocationOptions options)
    {
        if (options.isEnabled())
        {
            // Status 4 selects the fused provider and any other status the legacy one.
            // onMessageEvent sets 4 when the legacy provider reports it is enabled.
            int gpsStatus = AppStatus.checkLocationStatus(context);
            if ( gpsStatus != 4 )
                startLegacyLocation(context, listener, options);
            else
                startFusedLocation(context, listener, options);
        }

        else
        {
            Logger.info(LOG_MODULE, "Location is disabled");
        }
    }

    public final void applyMediaSettings()
    {
        // Settings 43 and 46 go to the audio session on every connect. A failed microphone check
        // shows a toast and leaves microphoneAvailable as it was.
        final PttpSettings settings = getPttpClient().getSettings();
        final int setting43 = settings.getInt(43);
        int setting46 = settings.getInt(46);
        audioController.setSetting43(setting43);
        audioController.setSetting46(setting46);

        // Check the microphone availability
        if (!audioController.initMicrophone())
        {
            AppUtils.showToast(getApplicationContext(), R.string.MicrophoneErrorMessage);
        }

        else
        {
            this.microphoneAvailable = true;
        }
    }

    public final void applyMdmSettings()
    {
        // Five MDM values are copied from the pttp settings before MdmSettings.init, and the
        // controller is then started or stopped to match.
        PttpSettings settings = getPttpClient().getSettings();
        MdmSettings.setSetting104(settings.getBool(104));
        MdmSettings.setSetting108(settings.getBool(108));
        MdmSettings.setSetting106(settings.getBool(106));
        MdmSettings.setSetting105(settings.getBool(105));
        MdmSettings.setSetting107(settings.getInt(107));
        MdmSettings.init(this);

        if (!MdmSettings.isEnabled())
        {
            mdmController.stop();
        }

        else
        {
            mdmController.start();
        }
    }

    public final void releaseScreenWakeLock()
    {
        // The flag is checked first so only a lock this service took is released. The isHeld check
        // avoids the exception WakeLock.release throws when the lock is not held.
        if (screenWakeHeld)
        {
            Logger.debug(LOG_MODULE, "PTTServices: Wake up -> OFF");
            screenWakeHeld = false;
            if (screenWakeLock.isHeld())
            {
                screenWakeLock.release();
            }
        }
    }

    public final void setCallState(int state, PttpCall call)
    {
        // The notification is refreshed only when the state or the call changes. The first
        // updateServiceState after start always refreshes, because activeCallId starts as "---"
        // and a null call then counts as a different call.
        if (state != serviceState || !isSameCall(call))
        {
            serviceState = state;
            activeCallId = call == null ? null : call.getId();
            CallNotifications.updateServiceNotification(this, state, call);
        }
    }

    public final boolean isSameCall(PttpCall call)
    {
        // Null and empty ids count as no id. Two missing ids match, one missing id never matches,
        // and two present ids are compared as strings.
        final boolean noActiveId = activeCallId == null || activeCallId.isEmpty();
        final boolean noCallId = call == null || call.getId() == null || call.getId().isEmpty();
        if (noActiveId && noCallId)
        {
            return true;
        }

        if (noActiveId || noCallId)
        {
            return false;
        }

        return activeCallId.equals(call.getId());
    }

    public final void onXdmServiceStateChanged()
    {
        // MDM settings are applied before the XDM state is broadcast, so receivers see the updated
        // MDM state.
        applyMdmSettings();
        PttpXdmService xdmService = getXdmService();
        final int currentState = xdmService.getState();
        sendLocalBroadcast(new Intent("com.dornefen.ptt.intent.action.XDM_SERVICE_STATE_CHANGED")
                .putExtra("com.dornefen.ptt.intent.extra.SERVICE_STATE", currentState));
    }

    public final void sendLocalBroadcast(Intent intent)
    {
        Logger.debug(LOG_MODULE, "Sending local broadcast: intent=" + intent);
        // Asynchronous: receivers run later on the main thread. sendLocalBroadcastSync below runs
        // them before returning.
        getLocalBroadcastManager().sendBroadcast(intent);
    }

    public final void sendLocalBroadcastSync(Intent intent)
    {
        Logger.debug(LOG_MODULE, "Sending local broadcast sync: intent=" + intent);
        getLocalBroadcastManager().sendBroadcastSync(intent);
    }

    public final void showIncomingCallNotification(PttpCall call)
            throws IOException
    {
        Logger.debug(LOG_MODULE, "Starting incoming call notification");

        // The UI is asked to refresh before the notifier shows the call. An IOException from the
        // notifier reaches the caller.
        notifyUiUpdate();
        IncomingCallNotifier incomingCallNotifier =
                new IncomingCallNotifier(getBaseContext(), call);
        incomingCallNotifier.show();
    }
}
