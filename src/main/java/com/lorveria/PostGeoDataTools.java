package com.lorveria;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lorveria.geodata.model.SPTVisit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * Static helpers for the geodata send timestamps in the default shared preferences. A value that
 * was never stored reads as 0.
 */
public class PostGeoDataTools {

    public static final String LAST_SENT_GEO_DATA_ATTEMPT_DATE = "LAST_SENT_GEO_DATA_ATTEMPT_DATE";
    public static final String LAST_SENT_GEO_DATA_SUCCESS_DATE = "LAST_SENT_GEO_DATA_SUCCESS_DATE";
    public static final int HOURS_TO_MILLISECONDS = 60 * 60 * 1000;


    //region Setters / Getters

    public static long getLastSentDataAttemptDate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(LAST_SENT_GEO_DATA_ATTEMPT_DATE, 0);
    }

    /**
     * Returns the date when the last geodata has been successfully sent
     */
    public static long getLastSentGeoDataDate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(LAST_SENT_GEO_DATA_SUCCESS_DATE, 0);
    }

    public static void setLastSentDataAttemptDate(Context context, long date) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(LAST_SENT_GEO_DATA_ATTEMPT_DATE, date).apply();
    }

    public static void setLastSentGeoDataDate(Context context, long date)
    {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(LAST_SENT_GEO_DATA_SUCCESS_DATE, date).apply();
    }

    //endregion


    //region Others

    /**
     * Returns true if the last geo data was successfully sent more than the geo data send interval ago
     * and the retry interval since the last attempt has elapsed
     */
    public static boolean shouldPostGeoData(Context context) {
        // Both conditions must hold. With nothing stored, both differences equal the current epoch
        // time, so a first call returns true.
        Date date = new Date();

        final long millisecondFromLastLocationPost = date.getTime() - getLastSentGeoDataDate(context);
        // Configured hours in milliseconds, e.g. 12 * 3,600,000 = 43,200,000 ms.
        final long millisecondsThreshold = SPTDeviceData.getGeoDataSendInterval() * HOURS_TO_MILLISECONDS;

        boolean timeThresholdReached = millisecondFromLastLocationPost > millisecondsThreshold;

        return timeThresholdReached && PostGeoDataTools.shouldRetrySendingGeoData(context);
    }

    /**
     * Returns true if the last send attempt is older than the request attempt time interval
     */
    public static boolean shouldRetrySendingGeoData(Context context) {
        Date date = new Date();
        long attemptTimeIntervalFromSettings = SPTDeviceData.getRequestAttemptTimeInterval();

        long attemptTimeInterval = attemptTimeIntervalFromSettings * HOURS_TO_MILLISECONDS;
        // The threshold is the configured attempt interval, not a fixed hour.
        boolean isAtLeastOneHourFromSendAttempt = date.getTime() - PostGeoDataTools.getLastSentDataAttemptDate(context) > attemptTimeInterval;
        return isAtLeastOneHourFromSendAttempt;
    }

    //endregion

    //region Geo data body

    /** The Firehose delivery stream of the geo data: one per host app. */
    public static String getFirehoseStreamName(Context context) {
        return "spt-geodata-" + SPTJsonBuilder.bundleIdentifier(context).replace('.', '-');
    }

    /**
     * One geo data record (as posted to the Firehose stream): the device (SPT id, advertising id
     * and tracking flags, app), its locations and visits, and the consents in force; null when
     * there is neither a location nor a visit.
     */
    public static JSONObject geoDataJSONBody(ArrayList<SPTLocation> locations, ArrayList<SPTVisit> visits,
                                             SPTDeviceData savedDeviceData, String advertisingId,
                                             boolean isAdTrackingEnabled, String sptId, Context context,
                                             boolean sendToAmazon, boolean deviceAdTracking) {
        if ((locations == null || locations.isEmpty()) && (visits == null || visits.isEmpty())) {
            return null;
        }
        JSONObject body = new JSONObject();
        try {
            JSONArray locationArray = new JSONArray();
            if (locations != null) {
                for (SPTLocation location : locations) locationArray.put(SPTJsonBuilder.locationToJson(advertisingId, location));
            }
            JSONArray visitArray = new JSONArray();
            if (visits != null) {
                for (SPTVisit visit : visits) visitArray.put(SPTJsonBuilder.visitToJson(advertisingId, visit));
            }
            SPTCmpStorageInterfaceImpl consents = new SPTCmpStorageInterfaceImpl();
            body.put("sptId", sptId);
            body.put("idfa", advertisingId);
            body.put("adTracking", isAdTrackingEnabled);
            body.put("tracking", deviceAdTracking);
            body.put("bundleId", SPTJsonBuilder.bundleIdentifier(context));
            body.put("appVersion", savedDeviceData != null ? savedDeviceData.getAppVersion() : JSONObject.NULL);
            body.put("destination", sendToAmazon ? "firehose" : "api");
            body.put(SPTJsonBuilder.KEY_GEO_DATA, consents.getGeoData(context));
            body.put(SPTJsonBuilder.KEY_GEO_MEDIA, consents.getGeoMedia(context));
            body.put("locations", locationArray);
            body.put("visits", visitArray);
        } catch (JSONException e) {
            return null;
        }
        return body;
    }

    //endregion
}
