/*
 * Reads and writes the app's settings in the default SharedPreferences. Getters read straight from
 * the preferences and fall back to a default when a key is missing. Setters only stage changes in
 * one editor, created lazily per instance, so the getters see a change only after save() has
 * applied it. Change listeners register on the same preferences, so the service can react to the
 * keys that save() changes.
 */
package app.ptt.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

/**
 * The app's settings in the default SharedPreferences. Setters collect their changes in one
 * editor; save() writes them. The network keys (jitter, mss, mtu, nat_detection,
 * tb_request_padding, tbcp_repeat, t10, t10_max_try, t11, t11_max_try, t13) are the keys that
 * PTTService.onSharedPreferenceChanged tests.
 */
public final class AppPreferences
{
    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private AppPreferences(Context context)
    {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A new instance is made on each call. Edits staged on one instance are written only by that
     * same instance's save().
     */
    public static AppPreferences get(Context context)
    {
        return new AppPreferences(context);
    }

    /**
     * All setters share one lazily made editor, so one save() writes every staged change together.
     */
    private SharedPreferences.Editor edit()
    {
        if (editor == null)
        {
            editor = preferences.edit();
        }
        return editor;
    }

    /**
     * Writes the pending changes; registered listeners hear of each changed key.
     */
    public void save()
    {
        if (editor != null)
        {
            // apply updates the in-memory values at once and writes to disk in the background.
            editor.apply();
            // Dropping the editor means the next setter starts a fresh one. A second save() with
            // nothing staged does nothing.
            editor = null;
        }
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
    {
        // The preferences hold their listeners weakly, so the caller must keep its own reference
        // to the listener or it may stop being called.
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
    {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * What autoconnect needs, for the log: the username, whether a password is stored, the flag.
     */
    public String getStatusSummary()
    {
        // Only whether a password exists is reported, so the password itself never reaches the
        // log. The empty-string default keeps isEmpty() away from null when no password is stored.
        return "username=" + getUsername() + " password=" + (getPassword().isEmpty() ? "empty" : "set")
                + " autoconnect=" + isAutoConnect();
    }

    public boolean isFeatureAvailable()
    {
        // Defaults to false until something stores the flag.
        return preferences.getBoolean("feature_available", false);
    }

    // Account

    public String getUsername()
    {
        return preferences.getString("username", "");
    }

    public void setUsername(String username)
    {
        edit().putString("username", username);
    }

    public String getPassword()
    {
        return preferences.getString("password", "");
    }

    public void setPassword(String password)
    {
        edit().putString("password", password);
    }

    public void setDomain(String domain)
    {
        // The domain is only written here and has no getter in this class.
        edit().putString("domain", domain);
    }

    public boolean isAutoConnect()
    {
        return preferences.getBoolean("auto_connect", false);
    }

    public void setAutoConnect(boolean autoConnect)
    {
        edit().putBoolean("auto_connect", autoConnect);
    }

    public boolean isWakeOnCall()
    {
        return preferences.getBoolean("wake_on_call", false);
    }

    public void setWakeOnCall(boolean wakeOnCall)
    {
        edit().putBoolean("wake_on_call", wakeOnCall);
    }

    public void setEmergencyLevel(int level)
    {
        edit().putInt("emergency_level", level);
    }

    // Network and floor control tuning (times in milliseconds)

    public int getT10()
    {
        // Timer values are in milliseconds. t10 defaults to 1000 ms, with 3 attempts allowed by
        // t10_max_try.
        return preferences.getInt("t10", 1000);
    }

    public int getT10MaxTry()
    {
        return preferences.getInt("t10_max_try", 3);
    }

    public int getT11()
    {
        return preferences.getInt("t11", 1000);
    }

    public int getT11MaxTry()
    {
        return preferences.getInt("t11_max_try", 3);
    }

    public int getT13()
    {
        // t13 defaults to 4000 ms, four times the default of t10 and t11.
        return preferences.getInt("t13", 4000);
    }

    public int getMtu()
    {
        return preferences.getInt("mtu", 1400);
    }

    public int getMss()
    {
        // The MSS default of 1360 is 40 below the MTU default of 1400.
        return preferences.getInt("mss", 1360);
    }

    public boolean getNatDetection()
    {
        return preferences.getBoolean("nat_detection", true);
    }

    public int getJitter()
    {
        return preferences.getInt("jitter", 120);
    }

    public int getKeepAlive()
    {
        return preferences.getInt("keep_alive", 30);
    }

    public int getTbRequestPadding()
    {
        // The default of 0 adds no padding to floor requests.
        return preferences.getInt("tb_request_padding", 0);
    }

    public int getTbcpRepeat()
    {
        // The default of 1 sends each floor control message once.
        return preferences.getInt("tbcp_repeat", 1);
    }

    public String getCodec()
    {
        return preferences.getString("codec", "AMR");
    }

    public boolean isRecordingEnabled()
    {
        return preferences.getBoolean("recording_enabled", true);
    }

    // Hardware buttons

    public int getPttButtonKeyCode()
    {
        // Without a stored key, the headset hook button acts as the PTT button.
        return preferences.getInt("ptt_button_key", KeyEvent.KEYCODE_HEADSETHOOK);
    }

    public boolean getSettingsPTTButtonSticky()
    {
        return preferences.getBoolean("ptt_button_sticky", false);
    }

    public int getSecondButtonKeyCode()
    {
        // KEYCODE_UNKNOWN as the default means no key is assigned to the second button until one
        // is stored.
        return preferences.getInt("second_button_key", KeyEvent.KEYCODE_UNKNOWN);
    }

    public boolean isSecondButtonSticky()
    {
        return preferences.getBoolean("second_button_sticky", false);
    }

    public int getThirdButtonKeyCode()
    {
        // The third button also has no key assigned by default, and unlike the other two it has no
        // sticky flag here.
        return preferences.getInt("third_button_key", KeyEvent.KEYCODE_UNKNOWN);
    }

    // Copies of engine settings, kept under their setting numbers

    public void setSetting2Enabled(boolean value)
    {
        // The setting_N keys carry the engine's setting numbers. This class only writes them and
        // has no getters for them.
        edit().putBoolean("setting_2", value);
    }

    public void setSetting3Enabled(boolean value)
    {
        edit().putBoolean("setting_3", value);
    }

    public void setSetting5(String value)
    {
        edit().putString("setting_5", value);
    }

    public void setSetting8(int value)
    {
        edit().putInt("setting_8", value);
    }

    public void setSetting9(String value)
    {
        edit().putString("setting_9", value);
    }

    public void setSetting11(String value)
    {
        edit().putString("setting_11", value);
    }

    public void setSetting15Enabled(boolean value)
    {
        edit().putBoolean("setting_15", value);
    }

    public void setSetting16Enabled(boolean value)
    {
        edit().putBoolean("setting_16", value);
    }

    public void setSetting17Enabled(boolean value)
    {
        edit().putBoolean("setting_17", value);
    }

    public void setSetting18Enabled(boolean value)
    {
        edit().putBoolean("setting_18", value);
    }

    public void setSetting27Enabled(boolean value)
    {
        edit().putBoolean("setting_27", value);
    }

    public void setSetting38(int value)
    {
        edit().putInt("setting_38", value);
    }

    public void setSetting39Enabled(boolean value)
    {
        edit().putBoolean("setting_39", value);
    }

    public void setSetting41Enabled(boolean value)
    {
        edit().putBoolean("setting_41", value);
    }

    public void setSetting42Enabled(boolean value)
    {
        edit().putBoolean("setting_42", value);
    }

    public void setSetting114Enabled(boolean value)
    {
        edit().putBoolean("setting_114", value);
    }
}
