package com.lorveria.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lorveria.LorveRia;
import com.lorveria.consents.ConsentsManager;
import com.lorveria.helper.DateFormatHelper;
import com.lorveria.helper.LogManager;
import com.lorveria.helper.SharedPrefHelper;
import com.lorveria.metadata.ConfigManager;
import com.lorveria.permissions.PermissionStatus;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class managing all device data (SptId, adId ...)
 * It keeps track of device's state and builds the parameters sent to the server.
 *
 */
public class DeviceDataManager {
    private String adId = null;
    private String sptId;
    /**
     * True while sptId was generated here and is not yet stored. Only persistSptId clears it.
     */
    private boolean newSptId;
    private Context appContext;
    private SPTDeviceState deviceState;

    public DeviceDataManager(Context context) {
        appContext = context;

        // Get persisted DeviceState or create a new one
        deviceState = SPTDeviceState.retrieved(appContext);

        // With no stored state, a fresh one is saved at once so later reads find it.
        if (deviceState == null) {
            deviceState = new SPTDeviceState();
            deviceState.save(appContext);
        }

        //Getting device Id, generating one if not found
        if (SharedPrefHelper.hasKey("SPT_ID", context)) {
            sptId = SharedPrefHelper.getString2("SPT_ID", context);
            newSptId = false;
        } else {
            // The generated id is not stored here. Until updateSdkEnabled persists it, each new
            // instance makes a different UUID.
            sptId = UUID.randomUUID().toString();
            newSptId = true;
        }
    }

    /**
     * Return device SPT Id
     *
     * @return Device Single Point Id
     */
    public String getSptId() {
        return sptId;
    }

    /**
     * Return the device's id (its SPT id, as sent in the requests' paths)
     *
     * @return Device id
     */
    public String getDeviceId() {
        return sptId;
    }

    /**
     * Return the device's part of the parameters sent to the server (as buildDeviceParams names
     * them), or null while the advertising id is not fetched yet (fetchAdId).
     *
     * @return device info, or null
     */
    public JSONObject getDeviceInfo() {
        if (adId == null) {
            return null;
        }
        JSONObject deviceInfo = new JSONObject();
        try {
            SystemState systemState = SystemState.getInstance(appContext);
            deviceInfo.put("os", "Android");
            deviceInfo.put("idfa", adId);
            deviceInfo.put("adTracking", deviceState.getIsAdTrackingEnabled());
            deviceInfo.put("deviceModel", systemState.getDeviceModel());
            deviceInfo.put("systemVersion", systemState.getSystemVersion());
            deviceInfo.put("preferredLanguage", Locale.getDefault().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * Return the app's part of the parameters sent to the server (its package and version), or
     * null when the app's package cannot be read.
     *
     * @return app info, or null
     */
    public JSONObject getAppInfo() {
        PackageInfo packageInfo;
        try {
            packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        JSONObject appInfo = new JSONObject();
        try {
            appInfo.put("packageName", packageInfo.packageName);
            appInfo.put("appVersion", packageInfo.versionName);
            appInfo.put("sdkVersion", "2.5.5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    /**
     * Return a boolean describing if we can enable or not the SDK, based on device state.
     * Default : true
     *
     * @return if sdk can be enabled or not.
     */
    public boolean isSdkEnabled() {
        if (deviceState != null) {
            return deviceState.isSdkEnabled();
        } else {
            return true;
        }
    }

    /**
     * Return a boolean describing if an UPDATE on device should be done or not.
     *
     * @param paramsToSend JSONObject previously build
     * @return if update should be done
     */
    public boolean shouldRefresh(JSONObject paramsToSend) {
            // Case where device has not been identified yet
        if (newSptId && isPostAttemptExpired()) {
            return true;
            // Case where an important property has modified
        } else if (hasHighPriorityChange(paramsToSend)) {
            return true;
            // Case where device has already been identified
        } else if (deviceState != null) {
            return isGetDeviceExpired();
        }
        // Case where no refresh is necessary
        return false;
    }

    /**
     * Return if the postDevice has expired
     *
     * @return true if the postDevice can be done again
     */
    private boolean isPostAttemptExpired() {
        // The config value is in hours. For example, 24 gives 86,400,000 ms.
        long interval = ConfigManager.getInt("LAST_POST_DEVICE_ATTEMPT_TIME_INTERVAL") * 3600000L;
        return (new Date().getTime() - deviceState.getLastPostDeviceAttemptTime()) > interval;
    }

    /**
     * Return if the getDevice has expired
     *
     * @return true if the getDevice has expired
     */
    private boolean isGetDeviceExpired() {
        // Same hours-to-milliseconds conversion as the attempt interval.
        long interval = ConfigManager.getInt("GET_DEVICE_REQUEST_TIME_INTERVAL") * 3600000L;
        return (new Date().getTime() - deviceState.getLastPostDeviceDate()) > interval;
    }

    /**
     * Update the SDKEnabled status
     *
     * @param deviceData JSON response of Device
     */
    public void updateSdkEnabled(JSONObject deviceData) {
        boolean enabled;
        // A missing "enabled", an empty response or an unreadable value all count as enabled.
        if ((deviceData.length() > 0) && deviceData.has("enabled")) {
            try {
                enabled = deviceData.getBoolean("enabled");
            } catch (JSONException e) {
                e.printStackTrace();
                enabled = true;
            }
        } else {
            enabled = true;
        }
        // Storing the id marks the device as identified, so shouldRefresh stops taking the new-id
        // branch.
        persistSptId();
        deviceState.setIsSdkEnabled(enabled);
        deviceState.setLastGetDeviceDate(new Date().getTime());
        deviceState.save(appContext);
    }

    /**
     * Return a boolean describing if an HighPriorityParameter change has been done
     *
     * @param paramsToSend Object which will be sent to the server
     * @return true if a high priority has been done
     */
    private boolean hasHighPriorityChange(JSONObject paramsToSend) {
        if (paramsToSend == null) {
            return false;
        }

        JSONObject sentParams = deviceState.getSentParamsValues();
        // With nothing sent before, every call counts as a change.
        if (sentParams == null) {
            return true;
        }

        String[] lastSentParamsToCompare = new String[]{"appVersion", "adTracking", "dataConsent", "mediaConsent", "sptConsent",
                "idfa", "isCMP", "locationStatus", "managerMode", "preferredLanguage", "sdkVersion", "systemVersion",
                "locationAuthorized"};

        List<String> listElements = Arrays.asList(lastSentParamsToCompare);

        for (String element : listElements) {
            try {
                // A key missing from either object is skipped and never counts as a change.
                if (paramsToSend.has(element) && sentParams.has(element)) {
                    String lastValue = paramsToSend.getString(element);
                    String prevValue = sentParams.getString(element);

                    // Digit-only new values are compared as numbers, so "2" matches a previous
                    // "2.0". Other values must match exactly as strings.
                    boolean valuesAreOk = (TextUtils.isDigitsOnly(lastValue) && sameNumber(lastValue, prevValue))
                    || lastValue.equals(prevValue);

                    if (!valuesAreOk) {
                        LogManager.logIfDisplayEnabled("DeviceDataManager", "***** PostDeviceData high Priority Parameter Changed : ", LogManager.Level.DEBUG);
                        LogManager.logIfDisplayEnabled("DeviceDataManager", " - element : " + element + " (new: " + lastValue + " / prev: " + prevValue + ")", LogManager.Level.DEBUG);
                        return true;
                    }
                }
            } catch (JSONException e) {
                // A JSON error on one key is logged and comparison goes on with the next key.
                LogManager.debug("DeviceDataManager", "Problem encountered when preparing highPriorityParameterChanged");
            }
        }

        LogManager.logIfDisplayEnabled("DeviceDataManager", " - no priority element changed", LogManager.Level.DEBUG);
        return false;
    }

    /**
     * Return device state parameters
     * @return device's state
     */
    public SPTDeviceState getDeviceState() {
        return deviceState;
    }

    // Active unless explicitly stored as inactive
    public static boolean isSptActive(Context context) {
        // An absent key means active. Only a stored 0 means inactive.
        if (SharedPrefHelper.hasKey("SPT_IS_ACTIVE", context)) {
            return SharedPrefHelper.getInt("SPT_IS_ACTIVE", context) != 0;
        } else {
            return true;
        }
    }

    /**
     * Return the adId retrieved by the AdvertisingIdTask
     *
     * @return google advertising id
     */
    public String getAdId() {
        return adId;
    }

    /** The SDK's activation (the app's activate/deactivate), kept by the running manager. */
    public static boolean isActivated(Context context) {
        return LorveRia.isActivated(context);
    }

    public static void setActivated(boolean activated, Context context) {
        if (activated) {
            LorveRia.activate(context);
        } else {
            LorveRia.deactivate(context);
        }
    }

    // Persists whether the SDK is active
    public static void setSptActive(boolean active, Context context) {
        SharedPrefHelper.storeInt("SPT_IS_ACTIVE", active ? 1 : 0, context);
    }

    private AdvertisingIdTask adTask;

    /**
     * Launch AdvertisingIdTask to fetch google ids
     *
     * @param force    force the fetch of IDs even if it has already been done.
     * @param listener listener launched once fetch has completed
     */
    public void fetchAdId(boolean force, final DeviceDataListener listener) {
        // With force, a running task is cancelled, so its listener is never called. Without force,
        // the call returns and this listener is never called either.
        if (adTask != null && force) {
            adTask.cancel(true);
        } else if (adTask != null) {
            return;
        }


        adTask = new AdvertisingIdTask(appContext, new AdvertisingIdTask.AdvertisingIdListener() {

            @Override
            public void onAdIdFetched(String advertisingId, boolean adTrackingEnabled) {
                deviceState.setIsAdTrackingEnabled(adTrackingEnabled);
                deviceState.save(appContext);

                // A null id becomes the all-zero UUID, so idfa is non-null after any fetch.
                adId = advertisingId != null ? advertisingId : "00000000-0000-0000-0000-000000000000";
                listener.onComplete();
                // Cleared after the listener runs, so the next non-forced call starts a new task.
                adTask = null;
            }
        });
        adTask.execute();
    }

    /**
     * Mark a postDevice attempt.
     *
     * @param epoch Time from epoch in milliseconds
     */
    public void markPostDeviceAttempt(long epoch) {
        // This time is what isPostAttemptExpired measures from.
        deviceState.setLastPostDeviceAttemptTime(epoch);
        deviceState.save(appContext);
    }

    /**
     * Generate parameters that will be sent to the server
     *
     * @param consentManager consent Manager
     * @param numProgLoc effective number of locations returned
     * @param numVisits effective number of visits
     *
     * @return needed parameters for the device json
     */
    public JSONObject buildDeviceParams(ConsentsManager consentManager, int numProgLoc, int numVisits, Long consentUpdateDate, int launchesSinceDeviceRequest) {
        // On a JSONException, the object keeps only the keys put before the failure. Keys named in
        // hasHighPriorityChange drive refresh decisions, so renaming one changes that check.
        JSONObject finalParams = new JSONObject();

        try {
            SystemState systemState = SystemState.getInstance(appContext);
            finalParams.put("os", "Android");
            finalParams.put("sptConsent", ConsentsManager.hasConsent(appContext));
            // adId is null until fetchAdId completes. Putting null removes the key, so idfa is
            // then absent and skipped when comparing.
            finalParams.put("idfa", adId);
            finalParams.put("adTracking", deviceState.getIsAdTrackingEnabled());
            finalParams.put("locationAuthorized", PermissionStatus.isLocationAuthorized(appContext));
            finalParams.put("locationStatus", PermissionStatus.getLocationStatus(appContext));
            finalParams.put("deviceModel", systemState.getDeviceModel());
            finalParams.put("systemVersion", systemState.getSystemVersion());
            finalParams.put("sdkVersion", "2.5.5");
            finalParams.put("appVersion", systemState.getAppVersion());
            finalParams.put("preferredLanguage", Locale.getDefault().toString());
            finalParams.put("batteryLevel", SystemState.getBatteryLevel(appContext));

            finalParams.put("nbLocations", numProgLoc);
            finalParams.put("nbVisits", numVisits);
            finalParams.put("managerMode", SdkConfigState.getLocationRequestMode(appContext));

            finalParams.put("mediaConsent", ConsentsManager.isConsentGiven(appContext));
            finalParams.put("dataConsent", ConsentsManager.isPurposeConsentOk(appContext));
            finalParams.put("isCMP", SdkConfigState.isCmpEnabled(appContext));
            finalParams.put("cmpMode", SdkConfigState.getCmpMode(appContext));
            // The date is sent only when given.
            if (consentUpdateDate != null) {
                finalParams.put("sptConsentUpdateDate", DateFormatHelper.dateTimeFormat.format(consentUpdateDate));
            }
            finalParams.put("iabConsentString", consentManager.getConsentStorage().getIabConsentString(appContext));

            finalParams.put("tracking", deviceState.getIsAdTrackingEnabled());

            finalParams.put("nbLaunchesSinceBeginning", systemState.getLaunchCount());
            finalParams.put("nbLaunchesSinceLastConsentRequest", launchesSinceDeviceRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return finalParams;
    }

    /**
     * Save the parameters sent to the server into the device state
     * @param paramsSent json containing the parameters sent in the request
     *
     */
    public void saveSentParams(JSONObject paramsSent) {
        if (paramsSent == null) {
            return;
        }
        LogManager.logIfDisplayEnabled("DeviceDataManager", "***** Save Sent Params : ", LogManager.Level.DEBUG);
        try {
            // Merges into the stored values. Keys sent now overwrite, and keys not sent keep their
            // earlier values.
            JSONObject sentParams = deviceState.getSentParamsValues();
            if (sentParams == null) {
                sentParams = new JSONObject();
            }
            Iterator<String> firstLevelkeys = paramsSent.keys();
            while (firstLevelkeys.hasNext()) {
                String key = firstLevelkeys.next();
                sentParams.put(key, paramsSent.get(key));
            }
            deviceState.setSentParamsValues(sentParams);
            deviceState.save(appContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears newSptId before storing, so the id is treated as known from here on.
     */
    private void persistSptId() {
        newSptId = false;
        SharedPrefHelper.storeString("SPT_ID", sptId, appContext);
    }

    private static boolean sameNumber(String a, String b) {
        try {
            return Float.parseFloat(a) == Float.parseFloat(b);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public interface DeviceDataListener {
        void onComplete();
    }
}
