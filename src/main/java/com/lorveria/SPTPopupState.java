package com.lorveria;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the SDK has already asked the user (consent popup, location permission) and when; kept
 * by SPTDataStore as JSON. The launch counters live apart, in the SDK preferences, since they
 * are counted at each start before any data store exists.
 */
public class SPTPopupState implements SPTStorableObject {
    private static final String NB_LAUNCHES_SINCE_BEGINNING = "nb_launches_since_beginning";
    private static final String NB_LAUNCHES_SINCE_LAST_CONSENT_REQUEST = "nb_launches_since_last_consent_request";
    private static final String NB_LAUNCHES_SINCE_LAST_LOCATION_REQUEST = "nb_launches_since_last_location_request";

    private Long firstLaunchDate;
    private Long lastRequestDate;
    private Long sptConsentRequestDate;
    private String lastConsentListVersion;
    private boolean consentRequested;
    private boolean gpsRequested;
    // counters as read at asJsonObject time, for the device post
    private transient Context context;

    public SPTPopupState() {
    }

    public Long getFirstLaunchDate() { return firstLaunchDate; }
    public void setFirstLaunchDate(long date) { firstLaunchDate = date; }
    public Long getLastRequestDate() { return lastRequestDate; }
    public void setLastRequestDate(long date) { lastRequestDate = date; }
    public Long getSptConsentRequestDate() { return sptConsentRequestDate; }
    public void setSptConsentRequestDate(long date) { sptConsentRequestDate = date; }
    public String getLastConsentListVersion() { return lastConsentListVersion; }
    public void setLastConsentListVersion(String version) { lastConsentListVersion = version; }
    public void setConsentHasBeenRequested() { consentRequested = true; }
    public boolean consentHasAlreadyBeenAsked() { return consentRequested || lastRequestDate != null; }
    /** True once the user has answered a consent list (its version is saved then). */
    public boolean consentsAlreadyReturned() { return lastConsentListVersion != null; }
    public void setGpsAlreadyRequested() { gpsRequested = true; }
    public boolean isAlreadyAskForAndroidPermission() { return gpsRequested; }

    void attach(Context context) { this.context = context; }

    public JSONObject asJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("firstLaunchDate", firstLaunchDate);
            json.putOpt("lastRequestDate", lastRequestDate);
            json.putOpt("sptConsentRequestDate", sptConsentRequestDate);
            json.putOpt("lastConsentListVersion", lastConsentListVersion);
            json.put("consentRequested", consentRequested);
            json.put("gpsRequested", gpsRequested);
            if (context != null) {
                json.put(NB_LAUNCHES_SINCE_BEGINNING, String.valueOf(getNbLaunchesSinceBeginning(context)));
                json.put(NB_LAUNCHES_SINCE_LAST_CONSENT_REQUEST, String.valueOf(getNbLaunchesSinceLastConsentRequest(context)));
                json.put(NB_LAUNCHES_SINCE_LAST_LOCATION_REQUEST, String.valueOf(prefs(context).getInt(NB_LAUNCHES_SINCE_LAST_LOCATION_REQUEST, 0)));
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    public static SPTPopupState fromJson(JSONObject json) {
        SPTPopupState state = new SPTPopupState();
        if (json.has("firstLaunchDate")) state.firstLaunchDate = json.optLong("firstLaunchDate");
        if (json.has("lastRequestDate")) state.lastRequestDate = json.optLong("lastRequestDate");
        if (json.has("sptConsentRequestDate")) state.sptConsentRequestDate = json.optLong("sptConsentRequestDate");
        if (json.has("lastConsentListVersion")) state.lastConsentListVersion = json.optString("lastConsentListVersion");
        state.consentRequested = json.optBoolean("consentRequested");
        state.gpsRequested = json.optBoolean("gpsRequested");
        return state;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SPTConstants.PREF_NAME, Context.MODE_PRIVATE);
    }

    private static void increment(Context context, String key) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    public static void incrementNbLaunchesSinceBeginning(Context context) { increment(context, NB_LAUNCHES_SINCE_BEGINNING); }
    public static void incrementNbLaunchesSinceLastConsentRequest(Context context) { increment(context, NB_LAUNCHES_SINCE_LAST_CONSENT_REQUEST); }
    public static void incrementNbLaunchesSinceLastGpsRequest(Context context) { increment(context, NB_LAUNCHES_SINCE_LAST_LOCATION_REQUEST); }
    public static int getNbLaunchesSinceBeginning(Context context) { return prefs(context).getInt(NB_LAUNCHES_SINCE_BEGINNING, 0); }
    public static int getNbLaunchesSinceLastConsentRequest(Context context) { return prefs(context).getInt(NB_LAUNCHES_SINCE_LAST_CONSENT_REQUEST, 0); }
    public static void setNbLaunchesSinceLastConsentRequest(Context context, int value) { prefs(context).edit().putInt(NB_LAUNCHES_SINCE_LAST_CONSENT_REQUEST, value).apply(); }
    public static void setNbLaunchesSinceLastGpsRequest(Context context, int value) { prefs(context).edit().putInt(NB_LAUNCHES_SINCE_LAST_LOCATION_REQUEST, value).apply(); }
}
