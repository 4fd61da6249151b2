package com.dornefen.ptt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives com.dornefen.ptt.intent.action.PTT_CHANNEL_KNOB with the knob's position in the int
 * extra com.dornefen.ptt.intent.extra.KNOB_POSITION (0 when absent) and posts it as an Event.
 */
public final class PttChannelKnobReceiver extends BroadcastReceiver {

    public static class Event {
        public final int position;

        public Event(int position) {
            this.position = position;
        }
    }

    @Override public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new Event(intent.getIntExtra("com.dornefen.ptt.intent.extra.KNOB_POSITION", 0)));
    }
}
