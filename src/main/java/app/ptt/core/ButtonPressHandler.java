package app.ptt.core;

import com.dornefen.ptt.PTTService;

/**
 * Requests the floor for an active button and releases it for an inactive one.
 */
public class ButtonPressHandler
{
    private final PTTService service;

    public ButtonPressHandler(PTTService service)
    {
        this.service = service;
    }

    public void onButtonState(ButtonConfig button)
    {
        if (button.isActive())
        {
            service.requestFloor();
        }
        else
        {
            service.releaseFloor();
        }
    }
}
