/*
 * Sends one named event to up to two analytics backends, Firebase and Segment, and skips each
 * backend whose client was passed as null. Firebase receives the Bundle unchanged. Segment
 * receives a Properties map copied from the Bundle one key at a time.
 */
package com.galtalor.dronesurveyor.utils;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.util.HashSet;
import java.util.Set;

public class AnalyticsService {
    private FirebaseAnalytics mFirebaseAnalytics;
    private Analytics mSegmentAnalytics;

    public AnalyticsService(FirebaseAnalytics firebaseAnalytics, Analytics segmentAnalytics) {
        this.mFirebaseAnalytics = firebaseAnalytics;
        this.mSegmentAnalytics = segmentAnalytics;
    }

    /**
     * Each backend sits in its own try block, so an exception from Firebase does not stop the
     * Segment send. Any exception from either backend is dropped and not rethrown.
     */
    public void logEvent(String event, Bundle bundle) {
        if (mFirebaseAnalytics != null) {
            try {
                mFirebaseAnalytics.logEvent(event, bundle);
            } catch (Exception e) {

            }
        }
        if (mSegmentAnalytics != null) {
            try {
                // A null bundle leaves this set empty, so Segment still records the event, with no
                // properties.
                Set<String> keySet = new HashSet<String>();
                if (bundle != null) {
                    keySet = bundle.keySet();
                }
                Properties segmentProperties = new Properties();
                for (int i = 0; i < keySet.toArray().length; i++) {
                    String key = String.valueOf(keySet.toArray()[i]);
                    if (bundle != null) {
                        // Values are copied as raw objects from the Bundle. For example, a Bundle
                        // holding "count"→3 gives Properties {count=3}.
                        segmentProperties.put(key, bundle.get(key));
                    }
                }
                mSegmentAnalytics.track(event, segmentProperties);
            } catch (Exception e) {

            }
        }
    }
}
