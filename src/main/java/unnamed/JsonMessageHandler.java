/*
 * Routes an event to a subclass: handleJson parses the string as a JSONArray, throwing
 * JSONException otherwise, and passes it to handleArguments.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class JsonMessageHandler {

    public boolean handleJson(String eventName, String jsonString, ResultCallback callbackId) throws JSONException {
        return handleArguments(eventName, new JSONArray(jsonString), callbackId);
    }

    public abstract boolean handleArguments(String eventName, JSONArray args, ResultCallback callbackId);

    public Object getFallbackValue(String eventName, Object requestValue) {
        return null;
    }
}
