/*
 * Merges two consent lists stored as JSON strings, each with purposes and vendors arrays whose
 * entries are matched by spt_id. It also builds such a list of storage-key and consent entries
 * from name-to-boolean maps. mergeConsentList parses both sides, merges each array through
 * mergeJSONArray, and rebuilds the arrays with createJSONArray.
 */
package com.lorveria;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPTCmpConsentsListUtils {
    /**
     * This is the identity of an entry when merging, and every entry must carry it as an integer.
     */
    public static final String JSON_KEY = "spt_id";
    public static final String JSON_VENDORS = "vendors";
    public static final String JSON_PURPOSES = "purposes";
    /**
     * Purpose and vendor entries share the storage_key and consent key names.
     */
    public static final String JSON_PURPOSE_STORAGE_KEY = "storage_key";
    public static final String JSON_VENDORS_STORAGE_KEY = "storage_key";
    public static final String JSON_VENDOR_CONSENT = "consent";
    public static final String JSON_PURPOSE_CONSENT = "consent";
    public static final String JSON_PURPOSE_MAPPED_PURPOSE_KEY = "mapped_purposes";

    public static String mergeConsentList(String currentConsentList, String newConsentList) {
        // When one side is null or empty, the other is returned as given, without parsing it.
        if (currentConsentList == null || currentConsentList.equals("")) {
            return newConsentList;
        } else if (newConsentList == null || newConsentList.equals("")) {
            return currentConsentList;
        }

        // create JSONObjectFormat
        try {
            JSONObject currentConsentListJSON = new JSONObject(currentConsentList);
            JSONObject newConsentListJSON = new JSONObject(newConsentList);

            JSONObject mergedJSON = new JSONObject();

            // A missing purposes or vendors array, or text that isn't a JSON object, throws here
            // and the current list comes back unchanged.
            Map<Integer, JSONObject> purposes = mergeJSONArray(JSON_KEY, currentConsentListJSON.getJSONArray(JSON_PURPOSES), newConsentListJSON.getJSONArray(JSON_PURPOSES));
            Map<Integer, JSONObject> vendors = mergeJSONArray(JSON_KEY, currentConsentListJSON.getJSONArray(JSON_VENDORS), newConsentListJSON.getJSONArray(JSON_VENDORS));

            mergedJSON.put(JSON_PURPOSES, createJSONArray(purposes));
            mergedJSON.put(JSON_VENDORS, createJSONArray(vendors));

            // Only purposes and vendors are kept, so any other top-level key of either list is
            // dropped.
            return mergedJSON.toString();
        } catch (JSONException e) {
            // do nothing
        }

        return currentConsentList;
    }

    /**
     * Example: current [{spt_id:1,consent:false},{spt_id:2}] and new [{spt_id:1,consent:true}]
     * give entry 1 from the new list and entry 2 from the current one; within one array a repeated
     * id keeps the later entry.
     */
    public static Map<Integer, JSONObject> mergeJSONArray(String key, JSONArray currentArray, JSONArray newArray) throws JSONException {
        Map<Integer, JSONObject> map = new HashMap<>();

        for (int i = 0; i < currentArray.length(); i++) {
            JSONObject object = currentArray.getJSONObject(i);
            int objectKey = object.getInt(key);
            map.put(objectKey, object);
        }

        for (int i = 0; i < newArray.length(); i++) {
            JSONObject object = newArray.getJSONObject(i);
            int objectKey = object.getInt(key);
            map.put(objectKey, object);
        }

        return map;
    }

    /**
     * The values come out in HashMap order, not in the order of the input arrays.
     */
    public static JSONArray createJSONArray(Map<Integer, JSONObject> map) {
        JSONArray array = new JSONArray();

        for (JSONObject jsonObject : map.values()) {
            array.put(jsonObject);
        }

        return array;
    }

    /**
     * Create jsonList of consents from the vendor and purpose consent maps
     */
    public static JSONObject createJSONList(final JSONObject vendor, final JSONObject purpose) {
        JSONArray vendors = new JSONArray();
        JSONArray purposes = new JSONArray();
        // One try covers both loops, so a value getBoolean can't read ends the vendor loop and
        // skips purposes entirely, keeping only the entries added so far.
        try {
            if (vendor != null) {
                for (Iterator<String> iter = vendor.keys(); iter.hasNext(); ) {
                    final String key = iter.next();
                    // Example: a vendor map {"v1":true} yields
                    // {"storage_key":"v1","consent":true}.
                    vendors.put(new JSONObject() {{
                        put(JSON_VENDORS_STORAGE_KEY, key);
                        put(JSON_VENDOR_CONSENT, vendor.getBoolean(key));
                    }});
                }
            }

            if (purpose != null) {
                for (Iterator<String> iter = purpose.keys(); iter.hasNext(); ) {
                    final String key = iter.next();
                    purposes.put(new JSONObject() {{
                        put(JSON_PURPOSE_STORAGE_KEY, key);
                        put(JSON_PURPOSE_CONSENT, purpose.getBoolean(key));
                    }});
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The result always has both keys, and a null map gives an empty array.
        return new JSONObject() {{
            try {
                put(JSON_VENDORS, vendors);
                put(JSON_PURPOSES, purposes);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }};
    }
}
