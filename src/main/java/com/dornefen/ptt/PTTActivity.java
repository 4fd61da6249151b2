package com.dornefen.ptt;

import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher activity: it brings up the PTT service.
 */
public class PTTActivity extends PTTBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, PTTService.class));
    }
}
