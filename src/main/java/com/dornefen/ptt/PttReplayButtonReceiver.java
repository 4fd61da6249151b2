/*
 * Relays the replay key broadcast to EventBus subscribers as an empty Event. Nothing is read from
 * the intent, so the Event's type alone marks the press.
 */
package com.dornefen.ptt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives com.dornefen.ptt.intent.action.PTT_REPLAY_BUTTON (the replay key) and posts its Event.
 */
public final class PttReplayButtonReceiver extends BroadcastReceiver {

    public static class Event {
    }

    @Override public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new Event());
    }
}
