/*
 * Posts a high-importance notice on the calls channel that names the current talker and the call
 * id. It is built with CallNotifications' shared builder, so tapping it opens the app.
 */
package app.ptt.core.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dornefen.ptt.PttpCall;
import com.dornefen.ptt.R;

/**
 * Tells the user that someone talks in a call.
 */
public class IncomingCallNotifier
{
    private final Context context;
    private final PttpCall call;

    public IncomingCallNotifier(Context context, PttpCall call)
    {
        this.context = context;
        this.call = call;
    }

    public void show()
    {
        // The talker and the id are read from the call when show runs, not when the notifier is
        // constructed.
        Notification notification = CallNotifications.builder(context, CallNotifications.CHANNEL_CALLS,
                R.string.notification_channel_calls, NotificationManager.IMPORTANCE_HIGH)
                .setSmallIcon(R.drawable.notification_callback)
                .setContentTitle(context.getString(R.string.incoming_call, call.getTalker()))
                .setContentText(call.getId())
                .setAutoCancel(true)
                .build();
        // Because INCOMING_CALL_ID is fixed, a second call's notice replaces the first, and
        // auto-cancel removes it once it is tapped.
        CallNotifications.manager(context).notify(CallNotifications.INCOMING_CALL_ID, notification);
    }
}
