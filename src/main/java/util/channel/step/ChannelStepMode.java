package util.channel.step;

/**
 * How the channel knob moves between calls. The value is the step setting PTTService passes to
 * ordinal(): 1 stops at the first and last call, 2 wraps around, 3 always selects the previous
 * call and 4 always selects the next one, whichever way the knob turns.
 */
public enum ChannelStepMode
{
    STOP_AT_ENDS(1),
    WRAP(2),
    ALWAYS_PREVIOUS(3),
    ALWAYS_NEXT(4);

    private final int steps;

    ChannelStepMode(int steps)
    {
        this.steps = steps;
    }

    /**
     * @return the ordinal of the mode with this step value, or -1 when there is none
     */
    public static int ordinal(int steps)
    {
        for (ChannelStepMode mode : values())
        {
            if (mode.steps == steps)
            {
                return mode.ordinal();
            }
        }
        return -1;
    }
}
