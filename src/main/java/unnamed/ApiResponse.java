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

    /** Same as isSuccess, for the callers that read it as the HTTP exchange's outcome. */
    public boolean isSuccessful() {
        return success;
    }

    public T body() {
        return data;
    }

    public boolean hasBody() {
        return success && data != null;
    }

    /** The error of a failed call, else its message. */
    public String getErrorMessage() {
        return error != null ? error : message;
    }

    /** The body, for the callers that read it as the call's value or result. */
    public T getValue() {
        return data;
    }

    public T getResult() {
        return data;
    }

    /**
     * Whether sending the call again can't change its outcome: a success, or a refusal of the
     * request itself (HTTP 4xx). No answer at all (code 0) or a server error (5xx) is worth a retry.
     */
    public boolean isFinal() {
        return success || (code >= 400 && code < 500);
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
