/*
 * Keeps the consent-screen state that is stored as one object under the "SPTCmpState" key: popup
 * count, consent request date, consent list version, the consents JSON text and the two geo
 * strings. load reads the stored object, or starts a new one when none is found. It then pulls
 * values in from two older locations: migrateConsents copies "SPTConsents_list" from the default
 * preferences, and restorePopupState copies three fields from "SPT_POPUP_STATE". Each source key
 * is removed once it has been read, so each migration runs at most once. Setters only change the
 * object in memory; save writes the whole object back.
 */
package com.lorveria.cmp.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorveria.helper.JsonMerger;
import com.lorveria.helper.LogManager;
import com.lorveria.helper.SharedPrefHelper;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class CmpState {

     /**
      * Starts at 0 on a new object; incrementPopupCount and setPopupCount are its only writers.
      */
     private int popupCount;

     /**
      * Boxed Long so that "never set" (null) can be told apart from a timestamp of 0.
      */
     private Long lastUpdateDate = null;

     private boolean consentAsked = false;
     private Long consentRequestDate = null;
     private String consentListVersion = null;

     /**
      * Stored as raw text and parsed again on every getConsentsObject call; a new state leaves it
      * null until migrateConsents or setConsentsJson fills it.
      */
     private String consentsJson;

     private String geoData;
     private String geoMedia;

    public boolean isConsentAsked() {
        return consentAsked;
    }


    public void setLastUpdateDate(Long lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public void setGeoMedia(String geoMedia) {
        this.geoMedia = geoMedia;
    }

    public void setConsentListVersion(String consentListVersion) {
        this.consentListVersion = consentListVersion;
    }

    public String getConsentListVersion() {
        return consentListVersion;
    }

    public Long getConsentRequestDate() {
        return consentRequestDate;
    }


    public Long getLastUpdateDate() {
        return lastUpdateDate;
    }

    public int getPopupCount() {
        return popupCount;
    }

    /**
     * Any exception while parsing consentsJson is logged and consents stays null, so
     * JsonMerger.normalize then receives null.
     */
    public JSONObject getConsentsObject() {
        JSONObject consents = null;
        try {
            consents = new JSONObject(this.consentsJson);
        } catch (Exception e) {
            LogManager.logIfDisplayEnabled("SPTCmpState", Arrays.toString(e.getStackTrace()), LogManager.Level.ERROR);
        }
        return JsonMerger.normalize(consents);
    }


    public void incrementPopupCount() {
        this.popupCount++;
    }

    public void markConsentAsked() {
        this.consentAsked = true;
    }

    public void setConsentRequestDate(Long consentRequestDate) {
        this.consentRequestDate = consentRequestDate;
    }

    public String getGeoData() {
        return geoData;
    }

    public String getConsentsJson() {
        return consentsJson;
    }

    public String getGeoMedia() {
        return geoMedia;
    }

    /**
     * Moves the separate "SPT_POPUP_STATE" entry into this object. An empty entry returns before
     * the key is removed. Fields are read in order, so a missing key stops the later reads while
     * earlier ones keep their new values. The key is then removed from
     * "LorveRiaPreferences" whether or not parsing succeeded.
     */
    private void restorePopupState(Context context) {
        if (SharedPrefHelper.hasKey("SPT_POPUP_STATE", context)) {
            JSONObject popupState = SharedPrefHelper.getJsonObject("SPT_POPUP_STATE", context);
            if (popupState.length() == 0) {
                return;
            }
            try {
                this.consentRequestDate = popupState.getLong("sptConsentRequestDate");
                this.consentListVersion = popupState.getString("lastConsentListVersion");
                this.consentAsked = popupState.getBoolean("consentHasAlreadyBeenAsked");

            } catch (JSONException e) {
                LogManager.logIfDisplayEnabled("SPTCmpState", Arrays.toString(e.getStackTrace()), LogManager.Level.ERROR);
            }
            context.getSharedPreferences("LorveRiaPreferences", Context.MODE_PRIVATE).edit().remove("SPT_POPUP_STATE").apply();
        }
    }

    public static CmpState load(Context context) {
        // Falls back to a default state when SharedPrefHelper has nothing usable under
        // "SPTCmpState".
        CmpState state = SharedPrefHelper.getObject(context, "SPTCmpState", CmpState.class);
        if (state == null) {
            state = new CmpState();
        }

        // load itself never saves, while both migrations delete their source keys. The caller must
        // call save afterwards, or the migrated values exist only in this object and are gone on
        // the next load.
        state.migrateConsents(context);
        state.restorePopupState(context);
        return state;
    }

    public void setPopupCount(int popupCount) {
        this.popupCount = popupCount;
    }

    public void setConsentsJson(String consentsJson) {
        this.consentsJson = consentsJson;
    }

    private void migrateConsents(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (defaultPrefs.contains("SPTConsents_list")) {
            this.consentsJson = defaultPrefs.getString("SPTConsents_list", "");
            // The old entry is removed right after it is copied, so a later load cannot overwrite
            // newer consents with it.
            defaultPrefs.edit().remove("SPTConsents_list").apply();
        }
    }

    public void setGeoData(String geoData) {
        this.geoData = geoData;
    }

    public void save(Context context) {
        // Stores every field, including values that came from the migrations in load.
        SharedPrefHelper.storeObject(context, "SPTCmpState", this);
    }

}
