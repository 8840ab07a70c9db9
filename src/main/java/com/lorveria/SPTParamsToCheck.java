package com.lorveria;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The device parameters that the SDK's server asks to be watched (its answer to a post of the
 * device data, "params_to_check"): a change of one of them calls for a new post.
 */
public class SPTParamsToCheck {
    private final List<String> keys;

    public SPTParamsToCheck(List<String> keys) {
        this.keys = keys != null ? keys : new ArrayList<String>();
    }

    /** The params of the server's answer, or null when it names none. */
    public static SPTParamsToCheck fromResponse(JSONObject response) {
        JSONArray array = response != null ? response.optJSONArray("params_to_check") : null;
        if (array == null) return null;
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            String key = array.optString(i, null);
            if (key != null) keys.add(key);
        }
        return new SPTParamsToCheck(keys);
    }
}
