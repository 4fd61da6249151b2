package app.ptt.core;

import android.util.Log;

import app.media.Logger;

import com.dornefen.ptt.PTTService;

/**
 * Handles a failed floor request or release: logs it and resets the button to inactive, so it
 * does not stay latched.
 */
public class ButtonErrorHandler
{
    private final PTTService service;

    public ButtonErrorHandler(PTTService service)
    {
        this.service = service;
    }

    public void onButtonError(ButtonConfig button, RuntimeException error)
    {
        Logger.log(Log.ERROR, PTTService.LOG_MODULE, "PTT button failed: floorHeld=" + service.floorHeld, error);
        if (button.isActive())
        {
            button.toggleState();
        }
    }
}
