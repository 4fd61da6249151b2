package app.ptt.core;

import android.content.Context;
import android.net.NetworkInfo;

/**
 * The network (bearer) the client may connect over.
 */
public class BearerParams
{
    /**
     * Type that every network matches. 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI.
     */
    static final int TYPE_ANY = 2;

    /**
     * Name that every network matches. Any other name must equal the network's extra info (APN or
     * SSID).
     */
    static final String NAME_ANY = "Any";

    private final int type;
    private final String name;

    /**
     * @param flags no flags are defined; the callers pass 0
     */
    public BearerParams(Context context, int type, String name, int flags)
    {
        this.type = type;
        this.name = name;
    }

    boolean matches(NetworkInfo network)
    {
        return (type == TYPE_ANY || network.getType() == type)
                && (NAME_ANY.equals(name) || name.equals(network.getExtraInfo()));
    }
}
