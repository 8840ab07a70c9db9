package com.lorveria;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.lorveria.Helpers.SPTDateFormat;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One counted batch of location or visit events. Batches are kept in a bounded JSON array in the
 * default shared preferences.
 */
public class DataReport {

    //region Constants
    public final static String KEY_DATA_REPORT = "KEY_SPT_DATA_REPORT";
    public final static String KEY_SENT_DATE = "sendDate";
    public final static String KET_EVENT_TYPE = "eventType";
    public final static String KEY_NB_EVENTS = "nbEvents";
    public final static String KEY_NB_EVENTS_NO_CONSENTS = "nbEventNoConsents";
    public final static String KEY_SDK_VERSION = "sdkVersion";
    //endregion

    //region Enumeration
    public enum ReportEventType {locations, visits, other}
    //endregion

    //region Properties
    public String mSentDate;
    public ReportEventType mEventType;
    public int mNbEvents;
    public int mNbEventNoConsents;
    //endregion

    //region Constructor & overrides
    public DataReport(Context context, Date date, ReportEventType eventType, int nbEvents, int nbEventNoConsents) {
        mSentDate = SPTDateFormat.SnowflakeFormat.format(date.getTime());
        mEventType = eventType;
        mNbEvents = nbEvents;
        mNbEventNoConsents = nbEventNoConsents;
        saveDataReport(context);
    }
    //endregion

    //region Statics
    /**
     * Create a data report, will count events depending on its type
     *
     * @param context the SDK context
     * @param eventType the current event type
     * @param array the array of events
     */
    public static void createDataReport(Context context, ReportEventType eventType, JSONArray array) {
        // For other, a null array or an empty array, no report is created and the cycle count is
        // not increased.
        if (eventType == ReportEventType.other || array == null || array.length() <= 0) return;

        int nbEventNoConsents = 0;
        int nbEvents = 0;

        try {
            if (eventType == ReportEventType.locations) {
                // An event counts as no-consent when both KEY_GEO_DATA and KEY_GEO_MEDIA are
                // false. For example, 3 events with one such event give nbEvents 3 and
                // nbEventNoConsents 1.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject tmpObj = array.getJSONObject(i);
                    if (!(tmpObj.getBoolean(SPTJsonBuilder.KEY_GEO_DATA) || tmpObj.getBoolean(SPTJsonBuilder.KEY_GEO_MEDIA))) {
                        nbEventNoConsents += 1;
                    }
                    nbEvents += 1;
                }

            } else if (eventType == ReportEventType.visits) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject tmpObj = array.getJSONObject(i);
                    if (!(tmpObj.getBoolean(SPTJsonBuilder.KEY_GEO_DATA) || tmpObj.getBoolean(SPTJsonBuilder.KEY_GEO_MEDIA))) {
                        nbEventNoConsents += 1;
                    }
                    nbEvents += 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Also reached after a JSONException, so the report keeps the counts made before the bad
        // event. For example, nbEvents is 2 if the third event lacks a flag.
        new DataReport(context, new Date(), eventType, nbEvents, nbEventNoConsents);
    }

    /**
     * Clear all event reports
     *
     * @param context the SDK context
     */
    public static void clearAll(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove(KEY_DATA_REPORT);
        editor.apply();
    }

    /**
     * Get all event reports
     *
     * @param context the SDK context
     * @return all event reports
     */
    public static JSONArray getAllDataReports(Context context) {
        // Returns null when nothing is stored or the stored text is not a JSON array.
        // saveDataReport then starts a new array and drops the old content.
        JSONArray array = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String currentStringDataReport = prefs.getString(KEY_DATA_REPORT, null);
        if (currentStringDataReport == null) {
            return null;
        } else {
            try {
                array = new JSONArray(currentStringDataReport);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }
    //endregion

    //region Utils
    private JSONArray removeFirstItem(JSONArray jsonArray) throws JSONException {

        // Copies every item except index 0, for API levels without JSONArray.remove.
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
     * @return The storage size allowed for the cache Data Report
     */
    private int storageSizeAllowed() {
        // Read again on every save from the config key REPORT_ARRAY_BUFFER_SIZE.
        return SPTDeviceData.integerConfigValueForKey("REPORT_ARRAY_BUFFER_SIZE");
    }
    //endregion

    //region Save
    private void saveDataReport(Context context) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put(KEY_SDK_VERSION, "2.2.7");
            jsonRequest.put(KEY_NB_EVENTS_NO_CONSENTS, mNbEventNoConsents);
            jsonRequest.put(KEY_NB_EVENTS, mNbEvents);
            jsonRequest.put(KET_EVENT_TYPE, mEventType);
            jsonRequest.put(KEY_SENT_DATE, mSentDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray storedEvents = getAllDataReports(context);

        if (storedEvents != null) {
            // Oldest items are dropped until the array is below the limit. With limit 3, 3 stored
            // stays 3 after the append. With 5 stored, the array goes to 2 and then 3, so a
            // lowered limit is reached.
            while (storedEvents.length() > 0 && storedEvents.length() >= storageSizeAllowed()) {
                // Drop the oldest report when the buffer is full
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    try {
                        storedEvents = removeFirstItem(storedEvents);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // JSONArray.remove(int) exists only from API 19, hence the copy below KITKAT.
                    storedEvents.remove(0);
                }
            }
            storedEvents.put(jsonRequest);
        } else {
            storedEvents = new JSONArray();
            storedEvents.put(jsonRequest);
        }

        // apply writes asynchronously, but a read made right after already sees the new value.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit()
             .putString(KEY_DATA_REPORT, storedEvents.toString())
             .apply();

        // increase the cycle count
        PostDataReportApi.increaseCycles(context);
    }
    //endregion
}
