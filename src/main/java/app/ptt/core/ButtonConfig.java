package app.ptt.core;

/**
 * A PTT button. A sticky button works in toggle mode: each press flips it between active (floor
 * wanted) and inactive, and the floor follows that state.
 */
public class ButtonConfig
{
    public boolean sticky;

    private boolean active;

    public boolean isActive()
    {
        return active;
    }

    public boolean isToggleMode()
    {
        return sticky;
    }

    public void toggleState()
    {
        active = !active;
    }

    /**
     * A press in toggle mode flips the button, then the floor follows.
     */
    public void handlePress(ButtonPressHandler pressHandler, ButtonErrorHandler errorHandler)
    {
        toggleState();
        handleToggle(pressHandler, errorHandler);
    }

    /**
     * Makes the floor follow the button's current state; a failure goes to the error handler.
     */
    public void handleToggle(ButtonPressHandler pressHandler, ButtonErrorHandler errorHandler)
    {
        try
        {
            pressHandler.onButtonState(this);
        }
        catch (RuntimeException e)
        {
            errorHandler.onButtonError(this, e);
        }
    }

    abstract static class ButtonEvent
    {
        private final ButtonConfig buttonConfig;

        ButtonEvent(ButtonConfig buttonConfig)
        {
            this.buttonConfig = buttonConfig;
        }

        public ButtonConfig getButtonConfig()
        {
            return buttonConfig;
        }
    }

    /** The button went down. */
    public static class PressEvent extends ButtonEvent
    {
        public PressEvent(ButtonConfig buttonConfig)
        {
            super(buttonConfig);
        }
    }

    /** The button came up. */
    public static class ReleaseEvent extends ButtonEvent
    {
        public ReleaseEvent(ButtonConfig buttonConfig)
        {
            super(buttonConfig);
        }
    }

    /** A sticky button was pressed. */
    public static class ToggleEvent extends ButtonEvent
    {
        public ToggleEvent(ButtonConfig buttonConfig)
        {
            super(buttonConfig);
        }
    }

    /** A toggle asked for by an intent rather than a key. */
    public static class ToggleIntentEvent extends ButtonEvent
    {
        public ToggleIntentEvent(ButtonConfig buttonConfig)
        {
            super(buttonConfig);
        }
    }
}
