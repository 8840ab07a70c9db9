/*
 * Network helpers: formats epoch milliseconds with SPTDateFormat.SnowflakeFormat, and records a
 * failed HTTP call as an ErrorLog saved through the context.
 */
package com.lorveria;

import android.content.Context;

import com.lorveria.Helpers.SPTDateFormat;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SPTNetworkUtils {

    public static String LOG_TAG = "SPTNetworkUtils";

    public static String formatSnowflakeDate(long date){
        Date dateObject = new Date(date);
        return SPTDateFormat.SnowflakeFormat.format(dateObject);
    }

    public static void notifyError(Context context, String errorType, String url, long statusCode, String message){
        LogManager.internal(LOG_TAG, "Notify Error on url: " + url + " with message: " + message, LogManager.Level.DEBUG);

        String keyError;
        // The visits, locations and devices_errors types take the Pulsar prefix and any other the
        // Singlespot prefix; the type is appended with no separator, so "locations" gives "Error
        // API Pulsarlocations".
        switch(errorType) {
            case "visits":
            case "locations":
            case "devices_errors":
                keyError = "Error API Pulsar" + errorType;
                break;
            default:
                keyError = "Error API Singlespot" + errorType;
                break;
        }

        String date = SPTNetworkUtils.formatSnowflakeDate(new Date().getTime());
        ErrorLog log = new ErrorLog("Android HttpError",keyError, date, null);

        // Metadata holds the URL, status code and response text, with a fixed placeholder when no
        // message came; a JSON error only prints a trace and the log is still saved.
        JSONObject metadata = new JSONObject();
        try {
            metadata.put("url",url);
            metadata.put("status_code",statusCode);
            if (message != null)
                metadata.put("response",message);
            else
                metadata.put("response","no error message received");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        log.setMetadata(metadata);
        log.saveError(context);
    }
}
