// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): its copy of org.json's
// JSONObject, here on Android's org.json.
package com.batch.android.json;

import java.util.Map;

public class JSONObject {

    private final org.json.JSONObject json;

    public JSONObject(Map<String, Object> values) {
        json = new org.json.JSONObject(values);
    }

    public JSONObject put(String name, Object value) throws JSONException {
        try {
            json.put(name, value);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
