/*
 * On an update broadcast, it logs the event and fires a broadcast to RelaunchAppReceiver, which
 * relaunches the app.
 */
package com.dornefen.ptt;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.media.Logger;

public final class UpdateReceiver extends BroadcastReceiver {
    public final String tag = "UpdateReceiver";

    @Override public void onReceive(Context context, Intent intent) {
        try {
            Logger.log(tag, "apk update received");
            // Request code 1 with FLAG_UPDATE_CURRENT reuses any matching pending intent and
            // replaces its extras.
            PendingIntent pi = PendingIntent.getBroadcast(context, 1, new Intent(context,
                    RelaunchAppReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            pi.send();
        } catch (Throwable thrown) {
            // Any failure, including the checked exception that send() can throw, is rethrown
            // unchanged. Writing throw before the call tells the compiler this path ends here.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
