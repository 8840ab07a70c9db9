// Stand-in for Google Analytics v4's Tracker (play-services-analytics, which no registry serves): keeps
// the screen fields that later hits carry, and the hits sent in this process (none while the app has
// opted out); sends nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final GoogleAnalytics analytics;
    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> sent = new ArrayList<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        fields.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        if (value == null) fields.remove(key); else fields.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void setTitle(String title) {
        set("&dt", title);
    }

    public void setPage(String page) {
        set("&dp", page);
    }

    public void setAnonymizeIp(boolean anonymize) {
        set("&aip", anonymize ? "1" : null);
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public synchronized void send(Map<String, String> params) {
        if (analytics.getAppOptOut()) return;
        Map<String, String> hit = new HashMap<>(fields);
        if (params != null) hit.putAll(params);
        sent.add(hit);
    }

    /** The hits sent so far, with the tracker's fields (stand-in only). */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(sent);
    }
}
