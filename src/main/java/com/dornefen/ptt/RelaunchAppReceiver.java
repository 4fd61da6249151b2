/*
 * On any broadcast, restarts the app by starting the launch intent that the package manager
 * reports for this package.
 */
package com.dornefen.ptt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class RelaunchAppReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getApplicationContext().getPackageName()));
    }
}
