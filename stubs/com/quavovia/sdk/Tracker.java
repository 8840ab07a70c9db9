// Stand-in for the QuavoVia call-interception SDK, which no registry serves: its tracker. Its server
// can't be had: it sends nothing and keeps the events tracked in the process.
package com.quavovia.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Tracker {

    /**
     * A tracked event: a "decision" (intercept or not; reason: why not) or an "unavailable" screen (no
     * connectivity; reason: the receiver's previous action).
     */
    public static final class Event {
        public final String kind;
        public final String phoneNumber;
        public final String type;
        public final boolean intercept;
        public final String reason;
        public final Map<String, String> trackingData;

        Event(String kind, String phoneNumber, String type, boolean intercept, String reason, Map<String, String> trackingData) {
            this.kind = kind;
            this.phoneNumber = phoneNumber;
            this.type = type;
            this.intercept = intercept;
            this.reason = reason;
            this.trackingData = trackingData;
        }
    }

    private static final List<Event> events = new ArrayList<>();

    private Tracker() {
    }

    public static synchronized void trackDecision(String phoneNumber, String type, Map<String, String> trackingData,
                                                  boolean intercept, String reason, String scenarioId, String action) {
        events.add(new Event("decision", phoneNumber, type, intercept, reason, trackingData));
    }

    public static synchronized void trackUnavailable(String lastAction, String type, Map<String, String> trackingData,
                                                     String phoneNumber, int statusCode, boolean offline, boolean displayed) {
        events.add(new Event("unavailable", phoneNumber, type, false, lastAction, trackingData));
    }

    /** The events tracked in this process, oldest first. */
    public static synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }
}
