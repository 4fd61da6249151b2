package app.ptt.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.media.Logger;

/**
 * Watches the connectivity changes and tells the listener when the bearer it waits for comes.
 */
public class BearerReceiver extends BroadcastReceiver
{
    public static final String LOG_MODULE = "BearerReceiver";

    public static final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

    public interface Listener
    {
        void connect();
    }

    private final ConnectivityManager connectivityManager;
    private final Listener listener;
    private BearerParams params;
    private boolean waiting = false;

    public BearerReceiver(Context context, Listener listener, BearerParams params)
    {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // One wait gives one connect: the flag is cleared before the listener runs.
        if (waiting && isBearerConnected())
        {
            Logger.info(LOG_MODULE, "Bearer connected");
            waiting = false;
            listener.connect();
        }
    }

    /**
     * @return true when the active network is connected and matches the parameters
     */
    public boolean isBearerConnected()
    {
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        return network != null && network.isConnected() && params.matches(network);
    }

    /**
     * The next time a matching bearer connects, the listener's connect() is called.
     */
    public void waitForBearer()
    {
        Logger.info(LOG_MODULE, "Waiting for bearer");
        waiting = true;
    }

    public void setParams(BearerParams params)
    {
        this.params = params;
    }

    public void release()
    {
        waiting = false;
    }
}
