package app.ptt.core;

import com.dornefen.ptt.DornefenPushToTalk;

import java.util.HashMap;
import java.util.Map;

/**
 * The state of the hardware PTT buttons: one ButtonConfig per key code, kept for the app's life.
 */
public final class AppState
{
    private static final Map<Integer, ButtonConfig> buttons = new HashMap<>();

    private AppState()
    {
    }

    public static synchronized ButtonConfig getButton(int keyCode)
    {
        ButtonConfig button = buttons.get(keyCode);
        if (button == null)
        {
            button = new ButtonConfig();
            buttons.put(keyCode, button);
        }
        return button;
    }

    /**
     * The config of the main PTT button, the key set in the preferences.
     */
    public static ButtonConfig getButtonConfig()
    {
        return getButton(AppPreferences.get(DornefenPushToTalk.appContext).getPttButtonKeyCode());
    }
}
