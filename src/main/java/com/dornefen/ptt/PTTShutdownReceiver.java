package com.dornefen.ptt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives android.intent.action.ACTION_SHUTDOWN and posts its Event, so the service disconnects before the device powers off.
 */
public final class PTTShutdownReceiver extends BroadcastReceiver {

    public static class Event {
    }

    @Override public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new Event());
    }
}
