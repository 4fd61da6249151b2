/*
 * Converts media-button intents from a media session into KeyEvents and offers them to the
 * controller's key handlers in list order, stopping at the first handler that returns true.
 * Play/pause is reported as the headset hook key, and a zero down time is replaced with a clock
 * value. Whether or not a handler consumed the event, the intent is then passed on to the
 * superclass.
 */
package app.media;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import app.ptt.input.KeyHandler;

import java.util.Iterator;

public final class MediaButtonCallback extends MediaSessionCompat.Callback {

    public final MediaButtonController controller;

    public MediaButtonCallback(MediaButtonController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
        KeyEvent keyEvent = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (keyEvent != null) {
            // Both the down time and the event time of the rebuilt event take this one value.
            long timestamp = keyEvent.getDownTime() == 0L ? System.currentTimeMillis() / 100L : keyEvent.getDownTime();
            int keyCode = keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ? KeyEvent.KEYCODE_HEADSETHOOK : keyEvent.getKeyCode();
            // Copies only the action, the remapped code and the repeat count from the incoming
            // event.
            KeyEvent handled = new KeyEvent(timestamp, timestamp, keyEvent.getAction(), keyCode, keyEvent.getRepeatCount());

            boolean consumed = false;
            Iterator<KeyHandler> iterator = controller.keyHandlers.iterator();

            while (iterator.hasNext()) {
                if (iterator.next().handleKeyEvent(handled)) {
                    consumed = true;
                    break;
                }
            }

            if (consumed) {
                Logger.verbose(this.controller.tag, "onKeyDown: Consumed floor key event: code=" + keyEvent.getKeyCode());
            }
        }

        // Reached after a consumed event too, so consuming only adds the log line.
        return super.onMediaButtonEvent(mediaButtonIntent);
    }
}
