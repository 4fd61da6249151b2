package com.dornefen.ptt;

import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;

import app.media.Diagnostics;
import app.media.Logger;
import app.ptt.di.component.AppComponent;
import app.ptt.status.AppStatus;

/**
 * The application: holds the app-wide singletons and the running PTTService.
 */
public class DornefenPushToTalk extends Application implements Configuration.Provider
{
    public static DornefenPushToTalk instance;
    public static Context appContext;

    private static AppComponent component;

    public PTTService service;

    public static AppComponent getComponent()
    {
        return component;
    }

    public PTTService getPttService()
    {
        return service;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        component = new AppComponent(this);

        Logger.setSink(Diagnostics.instance);
        Diagnostics.initialize(this);
        AppStatus.registerActivityTracking(this);
    }

    /**
     * WorkManager's own initializer is not merged into this manifest: WorkManager initializes
     * itself from this configuration on first use.
     */
    @Override
    public Configuration getWorkManagerConfiguration()
    {
        return new Configuration.Builder().build();
    }
}
