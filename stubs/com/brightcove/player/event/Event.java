// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// an event of the player's event bus: a type and a map of properties. Members that the app calls only.
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public class Event {

    private final String type;
    public Map<String, Object> properties = new HashMap<String, Object>();
    private boolean stopped;

    public Event(String type) {
        this.type = type;
    }

    public Event(String type, Map<String, Object> properties) {
        this.type = type;
        if (properties != null) {
            this.properties.putAll(properties);
        }
    }

    public String getType() {
        return type;
    }

    public int getIntegerProperty(String key) {
        Object value = properties.get(key);
        return value instanceof Number ? ((Number) value).intValue() : -1;
    }

    public void stopPropagation() {
        stopped = true;
    }

    public void preventDefault() {
    }

    public boolean isStopped() {
        return stopped;
    }

    @Override
    public String toString() {
        return "Event{" + type + ", " + properties + "}";
    }
}
