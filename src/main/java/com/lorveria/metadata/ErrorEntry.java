package com.lorveria.metadata;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One error of the SDK (an HTTP error, a response that could not be read): its type, the label of
 * the backend it came from, details and the data of the failed request (url, status_code,
 * response). ErrorManager keeps it for the error report.
 */
public class ErrorEntry {
    private final String type;
    private final String label;
    private final String details;
    private final JSONObject data;
    private final long date;

    /** An error known only by its reason (the response of a request could not be read). */
    public ErrorEntry(String reason) {
        this(reason, null, null, null);
    }

    public ErrorEntry(String type, String label, String details, JSONObject data) {
        this.type = type;
        this.label = label;
        this.details = details;
        this.data = data;
        this.date = new Date().getTime();
    }

    public String getType() {
        return type;
    }

    /** The entry as the error report sends it; null members are left out. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("label", label);
            json.put("details", details);
            json.put("data", data);
            json.put("date", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
