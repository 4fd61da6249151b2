package app.ptt.core.device;

/**
 * The states of the link to the Bluetooth LE PTT accessory, as MediaEngine reports them.
 */
public enum ConnectionState
{
    /** No device link. */
    DISCONNECTED,
    /** Scanning for the accessory. */
    SCANNING,
    /** A GATT connection to a found accessory was requested. */
    CONNECTING,
    /** The link is up; its services are being discovered. */
    DISCOVERING,
    /** The link dropped without being asked to. */
    NO_RESPONSE,
    /** The engine asked the device to drop the link. */
    DISCONNECTING,
    /** The accessory's button can be used. */
    CONNECTED,
    /** A scan found no accessory in time. */
    SCAN_TIMEOUT,
    /** The found device could not be connected or has no PTT button: it is given up. */
    RETRY_FAILED
}
