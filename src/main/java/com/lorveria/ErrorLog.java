/*
 * Records one error with its name, message, timestamp, stacktrace and optional metadata. saveError
 * turns the record into a JSON object and appends it to a JSON array. The array is stored as a
 * string in the default SharedPreferences under "exception". getAllErrors parses that array back
 * and clearAll removes it. The buffer size depends on whether error collection is active in the
 * device config.
 */
package com.lorveria;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorLog {

    //region Constants
    public static final String KEY_ERROR_LOGS = "exception";
    /**
     * Same text as the preference key, but used as the field name inside each stored object.
     */
    public static final String KEY_ERROR_LOGS_ERROR = "exception";
    public static final String KEY_ERROR_LOGS_MESSAGE = "message";
    public static final String KEY_ERROR_LOGS_TIMESTAMP = "timestamp";
    public static final String KEY_ERROR_LOGS_STACKTRACE = "stacktrace";
    public static final String KEY_ERROR_LOGS_METADATA = "metadata";
    //endregion

    //region Properties
    public String mError;
    public String mMessage;
    public String mTimestamp;
    public String mStacktrace;
    /**
     * Optional. A null value here, or in any other field, makes JSONObject.put drop that key from
     * the saved object.
     */
    public JSONObject mMetadata;
    //endregion

    //region Constructor
    public ErrorLog(String error, String message, String timestamp, String stacktrace) {
        mError = error;
        mMessage = message;
        mTimestamp = timestamp;
        mStacktrace = stacktrace;
    }
    //endregion

    //region Setters
    public void setMetadata(JSONObject metadata) {
        mMetadata = metadata;
    }
    //endregion

    //region Statics
    /**
     * Clear all errors logs
     *
     * @param context the SDK context
     */
    public static void clearAll(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // apply writes to disk asynchronously; the in-memory preferences change at once.
        editor.remove(KEY_ERROR_LOGS);
        editor.apply();
    }

    /**
     * Get all error logs
     *
     * @param context the SDK context
     * @return all registered error logs
     */
    public static JSONArray getAllErrors(Context context) {
        JSONArray array = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String currentStringLog = prefs.getString(KEY_ERROR_LOGS, null);
        // Returns null both when nothing is stored and when the stored string fails to parse. In
        // the parse case the exception is only printed.
        if (currentStringLog == null) {
            return null;
        } else {
            try {
                array = new JSONArray(currentStringLog);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }
    //endregion

    //region Utils
    private JSONArray removeFirstItem(JSONArray jsonArray) throws JSONException {

        // Copies every element except index 0, for releases below KitKat where JSONArray.remove is
        // unavailable.
        JSONArray result = new JSONArray();
        for (int i = 0, size = jsonArray.length(); i < size; i++) {
            if (i == 0) {
                continue;
            }
            result.put(jsonArray.get(i));
        }

        return result;
    }

    /**
     * Get the storage size allowed from config file
     *
     * @return The storage size allowed for the cache events
     */
    private int storageSizeAllowed() {
        // ERRORS_COLLECT_ACTIVATED equal to 1 selects the active buffer size. Any other value
        // selects the latent size.
        if (SPTDeviceData.integerConfigValueForKey("ERRORS_COLLECT_ACTIVATED") == 1) {
            return SPTDeviceData.integerConfigValueForKey("ERRORS_ACTIVE_ARRAY_BUFFER_SIZE");
        } else {
            return SPTDeviceData.integerConfigValueForKey("ERRORS_LATENT_ARRAY_BUFFER_SIZE");
        }
    }
    //endregion

    //region Save
    public void saveError(Context context) {
        // Without a context nothing is saved.
        if (context == null) { return; }

        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put(KEY_ERROR_LOGS_ERROR, mError);
            jsonRequest.put(KEY_ERROR_LOGS_MESSAGE, mMessage);
            jsonRequest.put(KEY_ERROR_LOGS_TIMESTAMP, mTimestamp);
            jsonRequest.put(KEY_ERROR_LOGS_STACKTRACE, mStacktrace);
            jsonRequest.put(KEY_ERROR_LOGS_METADATA, mMetadata);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray storedLogs = getAllErrors(context);

        if (storedLogs != null) {
            // At most one entry is dropped per save. With limit 3 and 3 stored, the array goes 3 →
            // 2 → 3. With limit 3 and 5 stored, it goes 5 → 4 → 5, so it shrinks no further.
            if (storedLogs.length() >= storageSizeAllowed()) {
                // Drop the oldest log when the buffer is full
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    try {
                        // If copying throws, storedLogs keeps its old contents and the new entry
                        // is still appended.
                        storedLogs = removeFirstItem(storedLogs);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    storedLogs.remove(0);
                }
            }
            // New entries go to the end, so index 0 is always the oldest one dropped.
            storedLogs.put(jsonRequest);
        } else {
            storedLogs = new JSONArray();
            storedLogs.put(jsonRequest);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit()
                .putString(KEY_ERROR_LOGS, storedLogs.toString())
                .apply();
    }
    //endregion
}
