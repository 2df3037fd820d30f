// Stand-in for Firebase Analytics, which is not served here: it logs and keeps the events it is
// given.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {

    private static FirebaseAnalytics sInstance;

    /** Each logged event's name with its bundle, in order. */
    public final List<Map.Entry<String, Bundle>> loggedEvents = new CopyOnWriteArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + params);
        loggedEvents.add(new AbstractMap.SimpleEntry<>(name, params));
    }
}
