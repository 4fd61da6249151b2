package app.hardware.indicator;

import android.content.Context;

import app.media.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The device's two-colour status LED, driven through the kernel's LED class files: red while busy,
 * green while idle. Only devices whose LED files this app may write have one.
 */
public final class DeviceIndicator
{
    private static final String LOG_MODULE = "DeviceIndicator";

    private static final File LEDS = new File("/sys/class/leds");
    private static final String BUSY_LED = "red";
    private static final String IDLE_LED = "green";

    public enum State
    {
        BUSY,
        IDLE
    }

    private static boolean initialized;
    private static State state = State.IDLE;

    private DeviceIndicator()
    {
    }

    /**
     * @return true when the device has both LEDs and lets this app set their brightness
     */
    public static boolean isSupported(Context context)
    {
        return brightness(BUSY_LED).canWrite() && brightness(IDLE_LED).canWrite();
    }

    public static void init(Context context)
    {
        initialized = true;
        state = State.IDLE;
        write(BUSY_LED, false);
        write(IDLE_LED, false);
    }

    /**
     * Selects the LED that setLight switches; the LED of the state left is switched off.
     */
    public static void setState(State newState)
    {
        if (initialized && newState != state)
        {
            write(ledOf(state), false);
        }
        state = newState;
    }

    public static void setLight(boolean on)
    {
        if (initialized)
        {
            write(ledOf(state), on);
        }
    }

    /**
     * Switches both LEDs off; nothing is lit until the next init.
     */
    public static void release()
    {
        if (initialized)
        {
            write(BUSY_LED, false);
            write(IDLE_LED, false);
            initialized = false;
        }
    }

    private static String ledOf(State s)
    {
        return s == State.BUSY ? BUSY_LED : IDLE_LED;
    }

    private static File brightness(String led)
    {
        return new File(new File(LEDS, led), "brightness");
    }

    /**
     * Writes the LED's max_brightness to switch it on, 0 to switch it off.
     */
    private static void write(String led, boolean on)
    {
        try
        {
            String value = "0";
            if (on)
            {
                try (BufferedReader reader = new BufferedReader(
                        new FileReader(new File(new File(LEDS, led), "max_brightness"))))
                {
                    value = reader.readLine().trim();
                }
            }
            try (FileWriter writer = new FileWriter(brightness(led)))
            {
                writer.write(value);
            }
        }
        catch (IOException e)
        {
            Logger.warn(LOG_MODULE, "cannot set LED " + led + ": " + e.getMessage());
        }
    }
}
