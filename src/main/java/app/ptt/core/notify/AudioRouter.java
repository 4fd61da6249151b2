package app.ptt.core.notify;

import android.media.AudioManager;

import com.dornefen.ptt.DornefenPushToTalk;

import app.ptt.core.AudioSession;

/**
 * Chooses the stream the PTT audio is routed to.
 */
public class AudioRouter
{
    private final AudioSession audioSession =
            DornefenPushToTalk.getComponent().getAudioSession();

    /**
     * Back to the idle routing: after a disconnect no talkburst is under way, so the audio goes to
     * the music stream.
     */
    public void reset()
    {
        audioSession.setStreamType(AudioManager.STREAM_MUSIC);
    }
}
