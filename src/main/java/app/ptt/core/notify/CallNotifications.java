/*
 * Builds and posts the app's notifications through the system NotificationManager under three
 * fixed ids, so each kind replaces its own earlier copy. The service notification is built from
 * the service's numeric state and call id. It is first shown as the foreground notification and
 * later updated in place under the same id. The emergency notification is posted or cancelled
 * according to the emergency level. Every notification goes through builder, which makes the
 * channel and adds a tap action that opens PTTActivity; IncomingCallNotifier uses builder and
 * manager too.
 */
package app.ptt.core.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dornefen.ptt.PTTActivity;
import com.dornefen.ptt.PTTService;
import com.dornefen.ptt.PttpCall;
import com.dornefen.ptt.R;

/**
 * The service notification, which follows the service state, and the emergency notification.
 */
public class CallNotifications
{
    /**
     * startForeground and updateServiceNotification share this id, so an update replaces the
     * foreground notification instead of adding a second one.
     */
    static final int SERVICE_ID = 1;
    static final int EMERGENCY_ID = 2;
    /**
     * One id for every incoming-call notice, so a new notice replaces the previous one.
     */
    static final int INCOMING_CALL_ID = 3;

    static final String CHANNEL_SERVICE = "service";
    static final String CHANNEL_CALLS = "calls";

    /**
     * Puts the service in the foreground with the notification of its current state.
     */
    public static void showForegroundNotification(PTTService service)
    {
        service.startForeground(SERVICE_ID, serviceNotification(service, service.serviceState, service.activeCallId));
    }

    public static void updateServiceNotification(PTTService service, int state, PttpCall call)
    {
        // A null call passes a null id, which only states 5 and 6 put into their text.
        manager(service).notify(SERVICE_ID, serviceNotification(service, state, call == null ? null : call.getId()));
    }

    /**
     * Shown while the emergency level is 4, removed otherwise.
     */
    public static void showEmergencyNotification(PTTService service)
    {
        // Any other level, including those above 4, takes the cancel branch.
        if (service.getEmergencyLevel() == 4)
        {
            Notification notification = builder(service, CHANNEL_CALLS, R.string.notification_channel_calls,
                    NotificationManager.IMPORTANCE_HIGH)
                    .setSmallIcon(R.drawable.contact_emergency)
                    .setContentTitle(service.getString(R.string.app_name))
                    .setContentText(service.getString(R.string.ttsEmergencyModeEnabled))
                    .setOngoing(true)
                    .build();
            manager(service).notify(EMERGENCY_ID, notification);
        }

        else
        {
            // cancel also runs when no emergency notification is shown, so this method can be
            // called on each level change.
            manager(service).cancel(EMERGENCY_ID);
        }
    }

    /**
     * Service states: 2 disconnected, 3 connecting, 4 connected without calls, 5 someone talks in
     * the call, 6 the call is idle; 1 before any of them.
     */
    private static Notification serviceNotification(Context context, int state, String callId)
    {
        String text;
        switch (state)
        {
            case 2:
                text = context.getString(R.string.service_state_disconnected);
                break;
            case 3:
                text = context.getString(R.string.service_state_connecting);
                break;
            case 4:
                text = context.getString(R.string.service_state_connected);
                break;
            case 5:
                text = context.getString(R.string.service_state_talking, callId);
                break;
            case 6:
                text = context.getString(R.string.service_state_idle, callId);
                break;
            // State 1 and any value outside 2 to 6, for example 7, show the starting text.
            default:
                text = context.getString(R.string.service_state_starting);
                break;
        }

        // Low importance: the channel shows the ongoing status without sound.
        return builder(context, CHANNEL_SERVICE, R.string.notification_channel_service,
                NotificationManager.IMPORTANCE_LOW)
                .setSmallIcon(R.drawable.notification_group)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(true)
                .build();
    }

    static NotificationManager manager(Context context)
    {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A notification on the given channel (created from API 26 on) that opens the app when
     * tapped.
     */
    static Notification.Builder builder(Context context, String channelId, int channelName, int importance)
    {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // This runs on every build; creating a channel again with the same id does not add a
            // second channel.
            manager(context).createNotificationChannel(
                    new NotificationChannel(channelId, context.getString(channelName), importance));
            builder = new Notification.Builder(context, channelId);
        }

        else
        {
            // Before API 26 there are no channels, so channelId, channelName and importance go
            // unused here.
            builder = new Notification.Builder(context);
        }

        Intent intent = new Intent(context, PTTActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE is required for PendingIntents from API 31 on. The request code 0 and the
        // same intent mean all notifications share one PendingIntent that opens PTTActivity.
        return builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
    }
}
