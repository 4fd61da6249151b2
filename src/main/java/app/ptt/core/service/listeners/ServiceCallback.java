package app.ptt.core.service.listeners;

/**
 * The service as the media buttons and the PTT accessory see it: floor control.
 */
public interface ServiceCallback
{
    void requestFloor();

    void releaseFloor();
}
