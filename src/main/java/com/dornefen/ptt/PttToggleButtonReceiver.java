package com.dornefen.ptt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ptt.core.AppState;
import app.ptt.core.ButtonConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives com.dornefen.ptt.intent.action.PTT_TOGGLE (a PTT toggle sent by another app) and posts
 * the toggle intent event for the PTT button.
 */
public final class PttToggleButtonReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new ButtonConfig.ToggleIntentEvent(AppState.getButtonConfig()));
    }
}
