package app.ptt.input;

import android.view.KeyEvent;

import app.ptt.core.AppState;
import app.ptt.core.ButtonConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns the down and up of one key into button events on the EventBus: down posts a PressEvent,
 * or a ToggleEvent when the button is sticky; up posts a ReleaseEvent. Repeats of a held key are
 * consumed without an event.
 */
public final class KeyHandler
{
    private final int keyCode;

    public KeyHandler(int keyCode)
    {
        this.keyCode = keyCode;
    }

    /**
     * @return true when the event is this handler's key
     */
    public boolean handleKeyEvent(KeyEvent event)
    {
        if (event.getKeyCode() != keyCode)
        {
            return false;
        }

        ButtonConfig button = AppState.getButton(keyCode);
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (event.getRepeatCount() == 0)
            {
                EventBus.getDefault().post(button.isToggleMode()
                        ? new ButtonConfig.ToggleEvent(button) : new ButtonConfig.PressEvent(button));
            }
        }
        else if (event.getAction() == KeyEvent.ACTION_UP)
        {
            EventBus.getDefault().post(new ButtonConfig.ReleaseEvent(button));
        }
        return true;
    }
}
