// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// builds a Video from a catalog answer: its id, name and duration only.
package com.brightcove.player.edge;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class VideoParser {
    public static Video buildVideoFromJSON(JSONObject json, EventEmitter eventEmitter) throws VideoParseException {
        if (json == null || !json.has("id")) {
            throw new VideoParseException("No video id.");
        }
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("id", json.optString("id"));
        properties.put("name", json.optString("name"));
        properties.put("duration", json.optInt("duration"));
        return new Video(properties);
    }
}
