/*
 * Wraps one BroadcastReceiver and its IntentFilter. Subclasses implement handleIntent and add
 * actions to filter before registering. Two flags track registration: registered covers the local
 * broadcast manager, reached directly or through the activity's manager, and receiverRegistered
 * covers context registration. Each register or unregister call is skipped when its flag already
 * matches, and the receiver drops intents, logging owner and action, while neither flag is set.
 */
package app.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ptt.core.ui.ActivityProvider;

import com.dornefen.ptt.PTTActivity;
import com.dornefen.ptt.PTTBaseActivity;

/**
 * Intent broadcast subscription helper class
 */
public abstract class ReceiverHelper {

    /**
     * Shared by the manager path and the activity path, so registering through one blocks
     * registering through the other.
     */
    public boolean registered = false;
    public boolean receiverRegistered = false;
    /**
     * Used only in log messages. The latest successful register call sets it.
     */
    public String owner = "";

    public IntentFilter filter;
    public final BroadcastReceiver receiver;

    public abstract void handleIntent(Intent intent);

    public ReceiverHelper() {
        this.filter = new IntentFilter();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Either flag is enough to deliver the intent to handleIntent.
                if (receiverRegistered || registered) {
                    handleIntent(intent);
                } else {
                    Logger.warn("BroadcastReceiverHelper", "Filtered broadcast. Owner " + owner + " Action: " + intent.getAction());
                }
            }
        };
        Logger.debug("BroadcastReceiverHelper", this + "BroadcastReceiverHelper(" + receiver +", "+ filter + ")" );
    }

    public void registerWithManager(LocalBroadcastManager lbm, String owner) {
        if (!registered) {
            lbm.registerReceiver(receiver, filter);
            registered = true;
            this.owner = owner;
        }
    }

    public void registerWithActivity(ActivityProvider activityProvider, String owner) {
        if (!registered) {
            // If the provider returns no activity, nothing is registered but the flag is still
            // set, so a later attempt is skipped until an unregister call clears it.
            PTTBaseActivity activity = (PTTActivity) activityProvider.getActivity();
            if (activity != null) {
                activity.broadcastManager.registerReceiver(receiver, filter);
            }
            registered = true;
            this.owner = owner;
        }
    }

    public void registerWithContext(Context context, String owner) {
        if (!receiverRegistered) {
            context.registerReceiver(receiver, filter);
            receiverRegistered = true;
            this.owner = owner;
        }
    }

    public void unregisterFromManager(LocalBroadcastManager lbm) {
        if (registered) {
            lbm.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public void unregisterFromActivity(ActivityProvider activityProvider) {
        if (registered) {
            // As with registering, the flag is cleared even when no activity is available.
            PTTBaseActivity activity = (PTTActivity) activityProvider.getActivity();
            if (activity != null) {
                activity.broadcastManager.unregisterReceiver(receiver);
            }
            registered = false;
        }
    }

    public void unregisterFromContext(Context context) {
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }
}
