// Stand-in for Google Analytics v4 (com.google.android.gms:play-services-analytics, which no registry
// serves): the app's GA tracker (tv.zenbetix.witness GANImpl) gets its Tracker here. Sends nothing;
// the trackers keep the hits sent in this process (Tracker.getSentHits) while the app has not opted out.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Map<String, Tracker> trackers = new HashMap<>();
    private boolean appOptOut;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public synchronized Tracker newTracker(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(this, trackingId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }

    public boolean getAppOptOut() {
        return appOptOut;
    }

    public void setDryRun(boolean dryRun) {
    }
}
