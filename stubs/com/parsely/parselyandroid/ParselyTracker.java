// Stand-in for the Parse.ly Android SDK (com.parsely:parsely), which no registry serves here: the
// tracker keeps the page views it is told of in memory and sends nothing.
package com.parsely.parselyandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParselyTracker {

    private static ParselyTracker instance;

    private final List<String> trackedUrls = new ArrayList<>();

    protected ParselyTracker(String siteId, Context context) {
    }

    public static synchronized ParselyTracker sharedInstance(String siteId, Context context) {
        if (instance == null) {
            instance = new ParselyTracker(siteId, context.getApplicationContext());
        }
        return instance;
    }

    /** Records a page view of url. */
    public void trackURL(String url, String urlRef, Object urlMetadata, Map<String, Object> extraData) {
        if (url != null && !url.isEmpty()) {
            trackedUrls.add(url);
        }
    }

    public void stopEngagement() {
    }

    public void flushEventQueue() {
        trackedUrls.clear();
    }

    /** The page views recorded since the last flush. */
    public List<String> getTrackedUrls() {
        return new ArrayList<>(trackedUrls);
    }
}
