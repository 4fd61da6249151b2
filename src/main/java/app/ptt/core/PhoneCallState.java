package app.ptt.core;

import android.media.AudioManager;

/**
 * The phone's own call state as it concerns the audio session.
 */
public class PhoneCallState
{
    public enum Mode
    {
        // Ringing or off hook
        IN_CALL(AudioManager.MODE_IN_CALL),
        NORMAL(AudioManager.MODE_NORMAL);

        /**
         * The AudioManager mode the audio session switches to
         */
        final int audioMode;

        Mode(int audioMode)
        {
            this.audioMode = audioMode;
        }
    }
}
