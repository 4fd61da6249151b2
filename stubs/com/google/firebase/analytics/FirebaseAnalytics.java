package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which is not available
 * here. It sends nothing: it keeps what it is given in the public fields below and writes it to
 * android.util.Log under the tag "FirebaseAnalytics".
 */
public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    public final Map<String, String> userProperties = Collections.synchronizedMap(new LinkedHashMap<>());
    public volatile String userId;
    /** Each logged event as (name, parameters). */
    public final List<Pair<String, Bundle>> events = Collections.synchronizedList(new ArrayList<>());

    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** A null value removes the property. */
    public void setUserProperty(String name, String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
        Log.i(TAG, "user property " + name + " = " + value);
    }

    public void setUserId(String id) {
        userId = id;
        Log.i(TAG, "user id " + id);
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Pair<>(name, params));
        Log.i(TAG, "event " + name + " " + params);
    }
}
