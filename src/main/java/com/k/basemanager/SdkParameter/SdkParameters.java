package com.k.basemanager.SdkParameter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The SDK parameters that the server's sdk_parameter endpoint answers: a JSON object whose keys
 * are the parameter names that Config reads (without the "com_k_sdk_parameters_" prefix), e.g.
 * {"bg_scan_period": 300000, "retry_backoff": 1.3, "start_ranging": 1, "regions": ["uuid", ...]}.
 * Known keys keep the type that Config reads them with; unknown keys are dropped.
 */
public class SdkParameters {

    public static final String PREFIX = "com_k_sdk_parameters_";
    static final Set<String> LONGS = new HashSet<>(java.util.Arrays.asList("bg_scan_duration", "bg_scan_period",
            "bg_scan_period_huawei", "config_event_check_interval", "tracking_auth_interval", "fg_scan_duration",
            "fg_scan_period", "fg_duration", "base_retry", "max_retry_delay", "dedup_delta", "debouncer_delay"));
    static final Set<String> INTS = new HashSet<>(java.util.Arrays.asList("start_ranging", "max_retry_nb"));
    static final Set<String> FLOATS = new HashSet<>(java.util.Arrays.asList("bt_reset_sampling", "retry_backoff"));
    static final String REGIONS = "regions";

    private final Map<String, Object> mValues = new HashMap<>();

    public SdkParameters(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (LONGS.contains(key)) {
                mValues.put(key, json.optLong(key));
            } else if (INTS.contains(key)) {
                mValues.put(key, json.optInt(key));
            } else if (FLOATS.contains(key)) {
                mValues.put(key, (float) json.optDouble(key));
            } else if (REGIONS.equals(key)) {
                JSONArray array = json.optJSONArray(key);
                if (array != null) {
                    Set<String> regions = new HashSet<>();
                    for (int i = 0; i < array.length(); i++) {
                        String region = array.optString(i, null);
                        if (region != null && !region.isEmpty()) regions.add(region);
                    }
                    mValues.put(key, regions);
                }
            }
        }
    }

    /** The known parameters by name (Long, Integer, Float or a Set of region UUIDs). */
    public Map<String, Object> getValues() {
        return mValues;
    }

    @Override
    public String toString() {
        return "SdkParameters" + mValues;
    }
}
