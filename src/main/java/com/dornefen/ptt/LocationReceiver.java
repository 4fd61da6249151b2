package com.dornefen.ptt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives android.location.PROVIDERS_CHANGED (location switched on or off) and posts its Event.
 */
public final class LocationReceiver extends BroadcastReceiver {

    public static class Event {
    }

    @Override public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new Event());
    }
}
