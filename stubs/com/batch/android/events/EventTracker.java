// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): the tracker of the
// SDK's internal events (geofence and beacon entries...). Sends nothing; keeps the events tracked in this
// process, as "NAME" -> parameters.
package com.batch.android.events;

import java.util.ArrayList;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    private final List<Map.Entry<String, Map<String, Object>>> tracked = new ArrayList<>();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void track(String name, Map<String, Object> parameters) {
        tracked.add(new AbstractMap.SimpleEntry<String, Map<String, Object>>(name, new HashMap<>(parameters)));
    }

    public synchronized List<Map.Entry<String, Map<String, Object>>> getTrackedEvents() {
        return new ArrayList<>(tracked);
    }
}
