package com.lorveria.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Shortens a consents list for the SDK's logs (as LogManager does with the consent page's
 * content): every text longer than MAX_TEXT characters is cut, the keys and the other values stay.
 */
class ConsentListFormatter {

    static final int MAX_TEXT = 80;

    static JSONObject format(JSONObject consents) throws JSONException {
        JSONObject formatted = new JSONObject();
        Iterator<String> keys = consents.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            formatted.put(key, formatValue(consents.get(key)));
        }
        return formatted;
    }

    private static Object formatValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return format((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            JSONArray formatted = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                formatted.put(formatValue(array.get(i)));
            }
            return formatted;
        } else if (value instanceof String && ((String) value).length() > MAX_TEXT) {
            return ((String) value).substring(0, MAX_TEXT) + "...";
        }
        return value;
    }
}
