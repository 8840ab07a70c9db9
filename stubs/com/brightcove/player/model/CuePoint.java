// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// a point of the content timeline (before, at a position, after) with properties. Members that the app calls only.
package com.brightcove.player.model;

import java.util.HashMap;
import java.util.Map;

public class CuePoint {

    public enum PositionType {
        BEFORE,
        POINT_IN_TIME,
        AFTER
    }

    private final PositionType positionType;
    private final int position;
    private final String type;
    private final Map<String, Object> properties;

    public CuePoint(int position, String type, Map<String, Object> properties) {
        this(PositionType.POINT_IN_TIME, position, type, properties);
    }

    public CuePoint(PositionType positionType, String type, Map<String, Object> properties) {
        this(positionType, positionType == PositionType.BEFORE ? 0 : -1, type, properties);
    }

    private CuePoint(PositionType positionType, int position, String type, Map<String, Object> properties) {
        this.positionType = positionType;
        this.position = position;
        this.type = type;
        this.properties = properties != null ? properties : new HashMap<String, Object>();
    }

    public PositionType getPositionType() {
        return positionType;
    }

    public int getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
