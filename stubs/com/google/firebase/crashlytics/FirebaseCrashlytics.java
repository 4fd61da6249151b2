package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which is not
 * available here. It sends no reports: it keeps what it is given in the public fields below and
 * writes it to android.util.Log under the tag "FirebaseCrashlytics".
 */
public final class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";

    private static FirebaseCrashlytics instance;

    public final Map<String, String> customKeys = Collections.synchronizedMap(new LinkedHashMap<>());
    public volatile String userId;
    public final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    public volatile boolean collectionEnabled;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
        Log.i(TAG, "custom key " + key + " = " + value);
    }

    public void setUserId(String identifier) {
        userId = identifier;
        Log.i(TAG, "user id " + identifier);
    }

    public void log(String message) {
        logs.add(message);
        Log.i(TAG, "log " + message);
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.i(TAG, "collection enabled " + enabled);
    }
}
