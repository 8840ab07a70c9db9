package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Result of a call to the app's own APIs: success flag, message and error, the parsed body (as
 * org.json for the legacy V1 calls, as data for typed calls) and whether it came from the cache.
 */
public class ApiResponse<T> {

    public boolean success;

    public boolean fromCache;

    public String message;

    public String error;

    public int code;

    public T data;

    public JSONObject jsonObject;

    public JSONArray jsonArray;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    /** Body of the calls that answer nothing (password reset, likes, alerts, custom guide). */
    public static class Empty {
    }

    /** Body of the status calls: whether the service is open, with an optional message. */
    public static class Status {
        public boolean open;
        public String message;
    }
}
