// Stand-in for the TQAdListener audio-recognition SDK (com.garvatia.TQAdListener), which no registry serves: an ad trigger, from the
// server's JSON.
package com.garvatia.TQAdListener;

import org.json.JSONObject;

public class TQTrigger {

    private final String identifier;

    public TQTrigger(String json) {
        String id;
        try {
            id = new JSONObject(json).optString("id");
        } catch (Exception e) {
            id = "";
        }
        identifier = id;
    }

    public String getIdentifier() {
        return identifier;
    }
}
