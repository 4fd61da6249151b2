package app.ptt.core.mdm;

import android.content.Context;

/**
 * The MDM settings that the XDM server hands out (settings 104 to 108). PTTService sets them all,
 * then calls init, which applies them.
 */
public final class MdmSettings {

    /**
     * Whether location fixes taken while not connected are stored for the next connection.
     */
    public static volatile boolean locationOfflineEnabled;

    // 104: MDM on or off.
    private static volatile boolean setting104;
    // 105: store location fixes while not connected.
    private static volatile boolean setting105;
    private static volatile boolean setting106;
    private static volatile int setting107;
    private static volatile boolean setting108;

    private MdmSettings() {
    }

    public static void setSetting104(final boolean value) {
        setting104 = value;
    }

    public static void setSetting105(final boolean value) {
        setting105 = value;
    }

    public static void setSetting106(final boolean value) {
        setting106 = value;
    }

    public static void setSetting107(final int value) {
        setting107 = value;
    }

    public static void setSetting108(final boolean value) {
        setting108 = value;
    }

    /**
     * Applies the settings set before: offline locations are kept only while MDM is on.
     */
    public static void init(final Context context) {
        locationOfflineEnabled = isEnabled() && setting105;
    }

    public static boolean isEnabled() {
        return setting104;
    }
}
