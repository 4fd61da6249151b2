package app.ptt.core;

import com.dornefen.ptt.PttpSettingsListener;
import com.dornefen.ptt.PttpVariant;

/**
 * Receives the engine's setting changes and hands each changed key and its new value to the
 * callback.
 */
public class SettingsListener extends PttpSettingsListener
{
    public interface Callback
    {
        void storeSetting(int key, PttpVariant value);
    }

    private final Callback callback;

    public SettingsListener(Callback callback)
    {
        super();
        this.callback = callback;
    }

    @Override
    public void call(int key, PttpVariant oldValue, PttpVariant newValue)
    {
        callback.storeSetting(key, newValue);
    }

    /**
     * Frees the native listener.
     */
    public void close()
    {
        delete();
    }
}
