// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// the description of a video: its properties (name, duration, ...). Members that the app calls only.
package com.brightcove.player.model;

import java.util.HashMap;
import java.util.Map;

public class Video {

    private final Map<String, Object> properties;

    public Video(Map<String, Object> properties) {
        this.properties = properties != null ? properties : new HashMap<String, Object>();
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public String getName() {
        return (String) properties.get("name");
    }

    private final Map<DeliveryType, SourceCollection> sourceCollections = new HashMap<DeliveryType, SourceCollection>();

    public Map<DeliveryType, SourceCollection> getSourceCollections() {
        return sourceCollections;
    }

    public int getDuration() {
        Object duration = properties.get("duration");
        return duration instanceof Number ? ((Number) duration).intValue() : 0;
    }
}
