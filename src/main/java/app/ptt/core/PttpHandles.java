package app.ptt.core;

import com.dornefen.ptt.PttpModuleJNI;

/**
 * Native handles of the client's services that have no proxy of their own.
 */
public class PttpHandles
{
    /**
     * The presence service of the client with this handle (pttp.handle), for
     * PttpModuleJNI.pttp_presence_update_location.
     */
    public static long getPresenceHandle(long clientHandle)
    {
        return PttpModuleJNI.pttp_getPresence(clientHandle);
    }
}
