package com.lorveria.helper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The consent lists of the CMP as JSON objects ({"purposes": [...], "vendors": [...]}): the
 * legacy vendor and purpose consents merged into one list, and a list that may be missing.
 */
public class JsonMerger {

    /**
     * The members of both objects in one new object (either may be null); a member of the second
     * replaces the first's of the same name.
     */
    public static JSONObject merge(JSONObject first, JSONObject second) {
        JSONObject merged = new JSONObject();
        copyInto(merged, first);
        copyInto(merged, second);
        return merged;
    }

    /** The object itself, or an empty one for null. */
    public static JSONObject normalize(JSONObject object) {
        return object != null ? object : new JSONObject();
    }

    private static void copyInto(JSONObject target, JSONObject source) {
        if (source == null) {
            return;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                target.put(key, source.get(key));
            } catch (JSONException e) {
                LogManager.debug("JsonMerger", "Couldn't merge " + key);
            }
        }
    }
}
