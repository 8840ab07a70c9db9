package com.lorveria;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The SDK settings that the server sends with the device data ("config" values, all integers),
 * with the defaults that hold until the server has answered.
 */
public class SPTDeviceData {
    /** Default values of the integer settings, by key. */
    private static final Map<String, Integer> DEFAULTS = new HashMap<>();
    static {
        DEFAULTS.put("DATA_TESTING", 0);
        DEFAULTS.put("ERRORS_COLLECT_ACTIVATED", 1);
        DEFAULTS.put("ERRORS_POST_TIME_INTERVAL", 24);
        DEFAULTS.put("ERRORS_ATTEMPT_POST_TIME_INTERVAL", 1);
        DEFAULTS.put("ERRORS_ACTIVE_ARRAY_BUFFER_SIZE", 50);
        DEFAULTS.put("ERRORS_LATENT_ARRAY_BUFFER_SIZE", 50);
        DEFAULTS.put("REPORT_ARRAY_BUFFER_SIZE", 50);
        DEFAULTS.put("REPORT_FREQUENCY_CYCLE", 24);
        DEFAULTS.put("VISITS_ARRAY_BUFFER_SIZE", 100);
        DEFAULTS.put("LOCATIONS_ARRAY_BUFFER_SIZE", 500);
        DEFAULTS.put("LOCATION_MIN_SPEED_KH_H", 3);
        DEFAULTS.put("LAST_POST_DEVICE_ATTEMPT_TIME_INTERVAL", 1);
        DEFAULTS.put("GEO_DATA_SEND_INTERVAL", 24);
        DEFAULTS.put("REQUEST_ATTEMPT_TIME_INTERVAL", 1);
        DEFAULTS.put("SEND_TO_AMAZON", 0);
    }

    private static final Map<String, Integer> sConfig = new HashMap<>();

    /** The server's value for the key, else its default; 0 for a key that neither knows. */
    public static synchronized int integerConfigValueForKey(String key) {
        Integer value = sConfig.get(key);
        if (value == null) value = DEFAULTS.get(key);
        return value == null ? 0 : value;
    }

    /** Stores a value that the server sent. */
    public static synchronized void setIntegerConfigValueForKey(String key, int value) {
        sConfig.put(key, value);
    }

    /** Hours between two posts of geo data. */
    public static long getGeoDataSendInterval() {
        return integerConfigValueForKey("GEO_DATA_SEND_INTERVAL");
    }

    /** Hours to wait after a failed request before the next attempt. */
    public static long getRequestAttemptTimeInterval() {
        return integerConfigValueForKey("REQUEST_ATTEMPT_TIME_INTERVAL");
    }

    /** Whether the data also goes to the Firehose stream. */
    public static boolean shouldSendToAmazon() {
        return integerConfigValueForKey("SEND_TO_AMAZON") == 1;
    }

    /** What the device data asks of the proximity manager. */
    public interface Delegate {
        boolean getIsAdTrackingEnabled();
    }

    private final Delegate mDelegate;
    private final String mAppVersion;
    /** When this device data was read, in epoch milliseconds. */
    private final long mDate;

    public SPTDeviceData(Context context, Delegate delegate) {
        mDelegate = delegate;
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
        }
        mAppVersion = version != null ? version : "";
        mDate = System.currentTimeMillis();
        mInfoPlistUsePopup = readUsePopup(context);
    }

    /** The host app's version name. */
    public String getAppVersion() {
        return mAppVersion;
    }

    /** When this device data was read, in epoch milliseconds. */
    public long date() {
        return mDate;
    }

    public boolean isAdTrackingEnabled() {
        return mDelegate != null && mDelegate.getIsAdTrackingEnabled();
    }

    // The older manager's saved device data (SPTProximityManager): the server's last answer to a
    // post of the device data, what it set (SDK on/off, consent page, location request popup,
    // params to check), the values last sent, kept in the SDK's preferences as JSON.

    static final String KEY_SAVED_DATA = "SPT_SAVED_DEVICE_DATA";

    private static Context sContext;
    private static SPTVisitManager sVisitManager;
    private static SPTParamsToCheck sParamsToCheck;

    private JSONObject mPostDeviceDataResponse;
    private SPTServerConsentConfiguration mServerConsentConfiguration;
    private SPTServerSystemPopupConfiguration mServerSystemPopupConfiguration;
    private SPTParamsToCheck mParamsToCheck;
    private boolean mSdkEnabled = true;
    private boolean mShouldGetDevice;
    private boolean mAlreadyMigratedCMP;
    private boolean mInfoPlistUsePopup;
    private JSONObject mSentParamsValues = new JSONObject();

    /** The application context that the static helpers use. */
    public static void setContext(Context context) {
        sContext = context != null ? context.getApplicationContext() : null;
    }

    /** The visit manager whose visits the device data reports on. */
    public static void setSharedVisitManager(SPTVisitManager visitManager) {
        sVisitManager = visitManager;
    }

    /** The params to check of the server's last answer, for the whole SDK. */
    public static void setParamsToCheck(SPTParamsToCheck paramsToCheck) {
        sParamsToCheck = paramsToCheck;
    }

    /** The device data saved by the last saveData, or null when none was saved. */
    public static SPTDeviceData savedData(Context context) {
        String json = SPTSharedPrefHelper.retrieveString(KEY_SAVED_DATA, context);
        if (json == null || json.isEmpty()) return null;
        try {
            JSONObject saved = new JSONObject(json);
            SPTDeviceData data = new SPTDeviceData(context, null);
            JSONObject response = saved.optJSONObject("response");
            if (response != null) data.setPostDeviceDataResponse(response);
            JSONObject consent = saved.optJSONObject("consent");
            if (consent != null) data.mServerConsentConfiguration = SPTServerConsentConfiguration.parseConsent(consent);
            data.mAlreadyMigratedCMP = saved.optBoolean("alreadyMigratedCMP", false);
            data.mInfoPlistUsePopup = saved.optBoolean("infoPlistUsePopup", data.mInfoPlistUsePopup);
            JSONObject sent = saved.optJSONObject("sentParamsValues");
            if (sent != null) data.mSentParamsValues = sent;
            return data;
        } catch (JSONException e) {
            return null;
        }
    }

    public void saveData(Context context) {
        JSONObject saved = new JSONObject();
        try {
            if (mPostDeviceDataResponse != null) saved.put("response", mPostDeviceDataResponse);
            if (mServerConsentConfiguration != null) {
                SPTServerConsentConfiguration c = mServerConsentConfiguration;
                JSONObject consent = new JSONObject();
                consent.put("consent_page_id", c.getConsentPageId());
                consent.put("consent_page_url", c.getConsentPageUrl());
                consent.put("consent_page_content", c.getConsentPageContent());
                consent.put("min_days", c.getMinDays());
                consent.put("min_launches", c.getMinLaunches());
                consent.put("should_ask_for_consent", c.getShouldAskConsent());
                saved.put("consent", consent);
            }
            saved.put("alreadyMigratedCMP", mAlreadyMigratedCMP);
            saved.put("infoPlistUsePopup", mInfoPlistUsePopup);
            saved.put("sentParamsValues", mSentParamsValues);
        } catch (JSONException ignored) {
        }
        SPTSharedPrefHelper.storeString(KEY_SAVED_DATA, saved.toString(), context);
    }

    /**
     * The server's answer to a post of the device data: its integer settings ("config"), whether
     * the SDK runs ("sdk_enabled"), its consent page ("consent"), its location request popup
     * ("location_request"), the params to check and whether the device must be fetched again
     * ("should_get_device"). Missing parts keep their values.
     */
    public void setPostDeviceDataResponse(JSONObject response) {
        if (response == null) return;
        mPostDeviceDataResponse = response;
        JSONObject config = response.optJSONObject("config");
        if (config != null) {
            Iterator<String> keys = config.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = config.opt(key);
                if (value instanceof Number) setIntegerConfigValueForKey(key, ((Number) value).intValue());
            }
        }
        mSdkEnabled = response.optBoolean("sdk_enabled", mSdkEnabled);
        mShouldGetDevice = response.optBoolean("should_get_device", false);
        JSONObject consent = response.optJSONObject("consent");
        if (consent != null) {
            SPTServerConsentConfiguration parsed = SPTServerConsentConfiguration.parseConsent(consent);
            if (parsed != null) mServerConsentConfiguration = parsed;
        }
        JSONObject popup = response.optJSONObject("location_request");
        if (popup != null) {
            mServerSystemPopupConfiguration = SPTServerSystemPopupConfiguration.parseLocationRequest(popup);
        }
        SPTParamsToCheck params = SPTParamsToCheck.fromResponse(response);
        if (params != null) mParamsToCheck = params;
    }

    public SPTServerConsentConfiguration getServerConsentConfiguration() {
        return mServerConsentConfiguration;
    }

    public void setServerConsentConfiguration(SPTServerConsentConfiguration configuration) {
        mServerConsentConfiguration = configuration;
    }

    /** The server's location request popup settings, or null before its first answer. */
    public SPTServerSystemPopupConfiguration getServerSystemPopupConfiguration() {
        return mServerSystemPopupConfiguration;
    }

    public SPTParamsToCheck getParamsToCheck() {
        return mParamsToCheck;
    }

    /** Whether the SDK's server lets it run (true until it says otherwise). */
    public boolean isSdkEnabled() {
        return mSdkEnabled;
    }

    /** Whether the server asked for the device to be fetched again. */
    public boolean shouldGetDevice() {
        return mShouldGetDevice;
    }

    public boolean getAlreadyMigratedCMP() {
        return mAlreadyMigratedCMP;
    }

    /** The consents of another CMP were taken over once (SPTProximityManager.setCMPMigrationConsents). */
    public void setAlreadyMigratedCMP() {
        mAlreadyMigratedCMP = true;
    }

    /**
     * Whether the host app lets the SDK show its own location popup (the manifest's meta-data
     * SPTUsePopup, as the iOS SDK reads its Info.plist).
     */
    public boolean getInfoPlistUsePopup() {
        return mInfoPlistUsePopup;
    }

    public void setInfoPlistUsePopup(boolean usePopup) {
        mInfoPlistUsePopup = usePopup;
    }

    static boolean readUsePopup(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null && metaData.getBoolean("SPTUsePopup", false);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    /** The device parameters last sent to the server. */
    public JSONObject getSentParamsValues() {
        return mSentParamsValues;
    }

    public void setSentParamsValues(JSONObject values) {
        mSentParamsValues = values != null ? values : new JSONObject();
    }

    public boolean getIsAdTrackingEnabled() {
        return isAdTrackingEnabled();
    }

    public String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
