package com.lorveria;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.UUID;

/**
 * The proximity SDK's persistent state, in its own preferences (SPTConstants.PREF_NAME): device
 * id, activation, location and CMP modes, the permission and consent popup state. The
 * single-spot consent itself is kept by SPTCmpStorage in the default preferences, where the
 * consent platform and foreign CMPs write.
 */
public class SPTDataStore {
    private static final String KEY_NOT_NEW_DEVICE = "SPT_NOT_NEW_DEVICE";
    private static final String KEY_LOCATION_STATUS = "SPT_LOCATION_STATUS";

    private final Context mContext;
    private SPTPopupState popupState;
    private String sptId;

    public SPTDataStore(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        popupState = loadPopupState();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SPTConstants.PREF_NAME, Context.MODE_PRIVATE);
    }

    // Modes

    public static LorveRia.LocationRequestMode getLocationRequestMode(Context context) {
        String mode = prefs(context).getString(SPTConstants.PREFERENCES_KEY_LOCATION_MODE, null);
        if (mode == null) return null;
        try {
            return LorveRia.LocationRequestMode.valueOf(mode);
        } catch (IllegalArgumentException e) {
            return LorveRia.LocationRequestMode.unknown;
        }
    }

    public static void setLocationMode(Context context, LorveRia.LocationRequestMode mode) {
        prefs(context).edit().putString(SPTConstants.PREFERENCES_KEY_LOCATION_MODE, mode == null ? null : mode.name()).apply();
    }

    public static LorveRia.CmpMode getCmpMode(Context context) {
        String mode = prefs(context).getString(SPTConstants.PREFERENCES_KEY_CMP_MODE, null);
        if (mode == null) return LorveRia.CmpMode.unknown;
        try {
            return LorveRia.CmpMode.valueOf(mode);
        } catch (IllegalArgumentException e) {
            return LorveRia.CmpMode.unknown;
        }
    }

    public static void setCmpMode(Context context, LorveRia.CmpMode mode) {
        prefs(context).edit().putString(SPTConstants.PREFERENCES_KEY_CMP_MODE, mode == null ? null : mode.name()).apply();
    }

    /** The SDK's consent platform is in use (any mode but notCmp/unknown). */
    public boolean isCmp() {
        LorveRia.CmpMode mode = getCmpMode(mContext);
        return mode == LorveRia.CmpMode.atLaunch || mode == LorveRia.CmpMode.onDemand;
    }

    // Activation and device

    public boolean isActive() {
        return prefs(mContext).getBoolean(SPTConstants.PREFERENCES_KEY_SDK_IS_ACTIVE, true);
    }

    public void setActive(boolean active) {
        prefs(mContext).edit().putBoolean(SPTConstants.PREFERENCES_KEY_SDK_IS_ACTIVE, active).apply();
    }

    public boolean isNewDevice() {
        return !prefs(mContext).getBoolean(KEY_NOT_NEW_DEVICE, false);
    }

    public void setNotNewDevice() {
        prefs(mContext).edit().putBoolean(KEY_NOT_NEW_DEVICE, true).apply();
    }

    /** The device's id for the SDK's server: saved once, else made up for this install. */
    public String getSptId() {
        if (sptId == null) {
            sptId = prefs(mContext).getString(SPTConstants.PREFERENCES_KEY_SPT_ID, null);
            if (sptId == null) sptId = UUID.randomUUID().toString();
        }
        return sptId;
    }

    public void saveSptId() {
        prefs(mContext).edit().putString(SPTConstants.PREFERENCES_KEY_SPT_ID, getSptId()).apply();
    }

    // Consent

    public boolean getSinglespotConsent() {
        return SPTCmpStorage.getSinglespotConsent(mContext);
    }

    public void setSinglespotConsent(Boolean consent, Date date) {
        SPTCmpStorage.setSinglespotConsent(mContext, consent != null && consent);
        prefs(mContext).edit().putLong(SPTConstants.PREFERENCES_KEY_CONSENT_UPDATE_DATE, date.getTime()).apply();
    }

    public void setSptConsent(Boolean consent) {
        setSinglespotConsent(consent, new Date());
    }

    public Date getSptConsentUpdateDate() {
        long time = prefs(mContext).getLong(SPTConstants.PREFERENCES_KEY_CONSENT_UPDATE_DATE, -1);
        return time < 0 ? null : new Date(time);
    }

    // Location permission

    public SPTPermissionsManager.LocationStatus getLocationStatus() {
        String status = prefs(mContext).getString(KEY_LOCATION_STATUS, null);
        if (status == null) return SPTPermissionsManager.LocationStatus.notDetermined;
        try {
            return SPTPermissionsManager.LocationStatus.valueOf(status);
        } catch (IllegalArgumentException e) {
            return SPTPermissionsManager.LocationStatus.notDetermined;
        }
    }

    public void setLocationStatus(SPTPermissionsManager.LocationStatus status) {
        prefs(mContext).edit().putString(KEY_LOCATION_STATUS, status.name()).apply();
    }

    // Popup state

    public SPTPopupState getPopupState() {
        return popupState;
    }

    public void setPopupState(SPTPopupState state) {
        popupState = state;
        savePopupState();
    }

    public void savePopupState() {
        if (popupState == null) return;
        prefs(mContext).edit().putString(SPTConstants.PREFERENCES_KEY_LOCATION_PERMISSION_POPUP_STATE,
                popupState.asJsonObject().toString()).apply();
    }

    private SPTPopupState loadPopupState() {
        String json = prefs(mContext).getString(SPTConstants.PREFERENCES_KEY_LOCATION_PERMISSION_POPUP_STATE, null);
        SPTPopupState state = null;
        if (json != null) {
            try {
                state = SPTPopupState.fromJson(new JSONObject(json));
            } catch (JSONException ignored) {
            }
        }
        if (state != null) state.attach(mContext);
        return state;
    }
}
