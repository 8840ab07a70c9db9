// Stand-in for the Parse.ly Android SDK (com.parsely:parsely), which no registry serves here: the
// tracker keeps the page views and engagement it is told of in memory and sends nothing.
package com.parsely.parselyandroid;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParselyTracker {

    private static ParselyTracker instance;

    private final String siteId;
    private final List<String> trackedUrls = new ArrayList<>();
    private String engagedUrl;

    protected ParselyTracker(String siteId, Context context) {
        this.siteId = siteId;
    }

    public static synchronized ParselyTracker sharedInstance() {
        return instance;
    }

    public static synchronized ParselyTracker sharedInstance(String siteId, Context context) {
        if (instance == null) {
            instance = new ParselyTracker(siteId, context.getApplicationContext());
        }
        return instance;
    }

    public static void PLog(String logString, Object... objects) {
        if (Log.isLoggable("ParselyTracker", Log.DEBUG)) {
            Log.d("ParselyTracker", String.format(logString, objects));
        }
    }

    public String getSiteId() {
        return siteId;
    }

    /** Records a page view of url. */
    public void trackURL(String url, String urlRef, Object urlMetadata, Map<String, Object> extraData) {
        if (url != null && !url.isEmpty()) {
            trackedUrls.add(url);
        }
    }

    public void startEngagement(String url, String urlRef) {
        engagedUrl = url;
    }

    public void stopEngagement() {
        engagedUrl = null;
    }

    public String getEngagedUrl() {
        return engagedUrl;
    }

    public void flushEventQueue() {
        trackedUrls.clear();
    }

    /** The page views recorded since the last flush. */
    public List<String> getTrackedUrls() {
        return new ArrayList<>(trackedUrls);
    }
}
