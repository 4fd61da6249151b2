/*
 * Fetches the LocalBroadcastManager in onCreate, so a subclass can use broadcastManager only after
 * its call to super.onCreate.
 */
package com.dornefen.ptt;

import android.app.Activity;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PTTBaseActivity extends Activity
{
    public LocalBroadcastManager broadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }
}
