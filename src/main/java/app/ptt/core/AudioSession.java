package app.ptt.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import androidx.core.content.ContextCompat;

import com.dornefen.ptt.PttpCall;
import com.dornefen.ptt.PttpSettings;
import com.dornefen.ptt.pttp;

import java.io.File;
import java.io.IOException;

import app.media.Logger;

/**
 * The app's audio: the native audio engine the client is built on, the audio mode, the stream the
 * PTT audio plays on, the microphone and the replay of the last recording.
 */
public class AudioSession
{
    public static final String LOG_MODULE = "AudioSession";

    // Narrowband voice: 8 kHz mono 16-bit PCM
    private static final int SAMPLE_RATE = 8000;

    private final Context context;
    private final AudioManager audioManager;
    private final NativeEngine engine = new NativeEngine();
    // The audio engine's own settings, by the same numbers as the client's
    private final PttpSettings engineSettings = new PttpSettings(engine);

    private pttp client;
    private int streamType = AudioManager.STREAM_MUSIC;
    private MediaPlayer player;

    public AudioSession(Context context)
    {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * @return the native audio engine the client is created with
     */
    public long getNativeHandle()
    {
        return engine.swigCPtr;
    }

    /**
     * Attaches the client made on this engine. The replay needs one.
     */
    public void attach(pttp client)
    {
        this.client = client;
    }

    public void setPhoneCallState(PhoneCallState.Mode mode)
    {
        Logger.info(LOG_MODULE, "Phone call state: " + mode);
        audioManager.setMode(mode.audioMode);
    }

    public int getStreamType()
    {
        return streamType;
    }

    /**
     * @param streamType the AudioManager stream the next playback uses
     */
    public void setStreamType(int streamType)
    {
        this.streamType = streamType;
    }

    public void setSetting43(int value)
    {
        engineSettings.setInt(43, value);
    }

    public void setSetting46(int value)
    {
        engineSettings.setInt(46, value);
    }

    public void setSetting60Enabled(boolean enabled)
    {
        engineSettings.setBool(60, enabled);
    }

    /**
     * While the accessory is connected, the audio goes over Bluetooth.
     */
    public void setDeviceConnected(boolean connected)
    {
        audioManager.setBluetoothScoOn(connected);
    }

    /**
     * @return true when the app may record and the microphone opens
     */
    public boolean initMicrophone()
    {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED)
        {
            Logger.warn(LOG_MODULE, "No permission to record audio");
            return false;
        }

        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0)
        {
            Logger.warn(LOG_MODULE, "Microphone format not supported: " + bufferSize);
            return false;
        }

        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        boolean available = record.getState() == AudioRecord.STATE_INITIALIZED;
        record.release();
        Logger.info(LOG_MODULE, "Microphone available: " + available);
        return available;
    }

    /**
     * Before the floor is requested: the replay stops and the microphone is on.
     */
    public void prepareTransmission()
    {
        stopPlayback();
        audioManager.setMicrophoneMute(false);
    }

    public void stopPlayback()
    {
        MediaPlayer player = this.player;
        if (player != null)
        {
            this.player = null;
            player.stop();
            player.release();
        }
    }

    /**
     * Plays the newest recording the client stored (the storage path of AppUtils) on the current
     * stream. Nothing plays without an attached client, an active call or a recording.
     */
    public void replayLastAudio(PttpCall call)
    {
        File[] recordings = new File(AppUtils.getAudioStoragePath(context)).listFiles(File::isFile);
        if (client == null || call == null || recordings == null || recordings.length == 0)
        {
            Logger.info(LOG_MODULE, "Nothing to replay");
            return;
        }

        File last = recordings[0];
        for (File recording : recordings)
        {
            if (recording.lastModified() > last.lastModified())
            {
                last = recording;
            }
        }

        stopPlayback();
        MediaPlayer player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build());
        try
        {
            player.setDataSource(last.getAbsolutePath());
            player.prepare();
        }
        catch (IOException e)
        {
            Logger.error(LOG_MODULE, "Cannot replay " + last + ": " + e);
            player.release();
            return;
        }

        Logger.info(LOG_MODULE, "Replaying " + last + " in call " + call.getId());
        player.setOnCompletionListener(done -> stopPlayback());
        this.player = player;
        player.start();
    }

    public void release()
    {
        stopPlayback();
        setDeviceConnected(false);
        client = null;
    }
}
