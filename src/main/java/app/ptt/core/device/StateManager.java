package app.ptt.core.device;

/**
 * Holds the PTT state of the accessory and tells the listener of each change.
 */
public class StateManager
{
    public enum PttState
    {
        /** The accessory's button is held. */
        TALKING,
        /** Connected, the button is up. */
        IDLE,
        /** Connected, but the button is ignored while audio is disabled. */
        MUTED,
        /** No accessory. */
        DISCONNECTED
    }

    public interface Listener
    {
        void onPttStateChanged(PttState pttState);
    }

    private final Listener listener;
    private PttState state = PttState.DISCONNECTED;

    StateManager(Listener listener)
    {
        this.listener = listener;
    }

    PttState getState()
    {
        return state;
    }

    /**
     * Moves to newState; the listener hears of it only when the state changes.
     */
    void setState(PttState newState)
    {
        if (state != newState)
        {
            state = newState;
            listener.onPttStateChanged(newState);
        }
    }
}
