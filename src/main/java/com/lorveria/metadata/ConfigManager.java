package com.lorveria.metadata;

import java.util.HashMap;
import java.util.Map;

/**
 * The proximity SDK's settings, by key: the SDK's defaults (intervals in hours, the places' radius
 * in meters, feature switches).
 */
public class ConfigManager {

    private static final Map<String, Object> DEFAULTS = new HashMap<>();

    static {
        DEFAULTS.put("DISPLAY_LOGS", false);
        DEFAULTS.put("DATA_TESTING", false);
        DEFAULTS.put("KAIROS_ENABLED", false);
        DEFAULTS.put("SPT_CONFIG_PLACE_ACTIVATED", true);
        DEFAULTS.put("PLACE_DISTANCE_MAX", 200);
        DEFAULTS.put("LAST_POST_DEVICE_ATTEMPT_TIME_INTERVAL", 1);
        DEFAULTS.put("GET_DEVICE_REQUEST_TIME_INTERVAL", 24);
    }

    private static Object get(String key) {
        return DEFAULTS.get(key);
    }

    /** A switch; an unknown key is off. */
    public static boolean isEnabled(String key) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : "true".equals(String.valueOf(value));
    }

    /** A number; an unknown key (or not a number) is 0. */
    public static int getInt(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
