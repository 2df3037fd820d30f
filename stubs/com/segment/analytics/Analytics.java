// Stand-in for Segment's Android client, which needs a write key and its server: it logs and keeps
// the events it is given.
package com.segment.analytics;

import android.content.Context;
import android.util.Log;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Analytics {

    private static Analytics sInstance;

    /** Each tracked event's name with its properties, in order. */
    public final List<Map.Entry<String, Properties>> trackedEvents = new CopyOnWriteArrayList<>();

    public static synchronized Analytics with(Context context) {
        if (sInstance == null) {
            sInstance = new Analytics();
        }
        return sInstance;
    }

    public void track(String event, Properties properties) {
        Log.i("Segment", event + " " + properties);
        trackedEvents.add(new AbstractMap.SimpleEntry<>(event, properties));
    }
}
