/*
 * Decides whether the SDK's setup is complete by combining four checks: a registered device, a
 * received CMP config when a CMP is enabled, the always-on location permission on newer API
 * levels, and consent. It then logs either a one-time success line or a per-check breakdown.
 * Passing the previous return value back in as initialFlagState keeps the success message to the
 * transition into the initialised state. Also holds a no-op base for activity lifecycle callbacks.
 */
package com.lorveria;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.lorveria.cmp.CmpManager;
import com.lorveria.consents.ConsentsManager;
import com.lorveria.device.DeviceDataManager;
import com.lorveria.device.SdkConfigState;
import com.lorveria.helper.LogManager;
import com.lorveria.permissions.LocPermissionManager;
import com.lorveria.permissions.PermissionStatus;

public class InitialisationChecker {

    /**
     * Checks whether the SDK is fully initialised and logs the missing parts otherwise.
     */
    @SuppressLint("LongLogTag")
    static boolean checkInitialisation(Context context, DeviceDataManager deviceDataManager,
                                       boolean initialFlagState, CmpManager cmpManager,
                                       LocPermissionManager locPermissionManager) {

        LogManager.log("ProximityManager", "logPublicManagerStatus", LogManager.Level.DEBUG);

        // nothing to report while the device data is not available yet
        if (deviceDataManager.getDeviceInfo() == null || deviceDataManager.getAppInfo() == null) {
            LogManager.log("ProximityManager", "    - no need to log", LogManager.Level.DEBUG);
            // The caller's flag comes back unchanged, so an earlier success is not lost while
            // device data is still missing.
            return initialFlagState;
        }

        boolean networkOk;
        boolean cmpOk;
        boolean locationOk;
        boolean consentOk;

        // the location permission is only required above API 23
        boolean isServerNeedLocation = Build.VERSION.SDK_INT > Build.VERSION_CODES.M;

        networkOk = locPermissionManager.getRegisteredDevice() != null;

        // the CMP only counts when it is enabled
        cmpOk = (cmpManager.getCmpConfig() != null);

        locationOk = PermissionStatus.hasAlwaysLocationPermission(context);

        // Vendor consent is mandatory, plus at least one of geodata or geomedia. For example,
        // geodata true, geomedia false and vendor true gives true, while vendor false gives false
        // whatever the other two are.
        consentOk = (ConsentsManager.getGeoDataConsent(context) || ConsentsManager.getGeoMediaConsent(context)) && ConsentsManager.getVendorConsent(context);

        String deviceId = deviceDataManager.getDeviceId();


        // Each optional check is waived when it does not apply: the CMP one when no CMP is
        // enabled, the location one at API 23 or below. Network and consent are always required.
        // For example, API 23 with CMP disabled, a registered device and consent passes without
        // any location permission.
        if (networkOk && (cmpOk || !SdkConfigState.isCmpEnabled(context)) && (locationOk || !isServerNeedLocation) && consentOk) {

            if (!initialFlagState) { // ensuring to log only once
                StringBuilder messageBuilder = new StringBuilder();
                messageBuilder.append("Successfully initialised: network");
                messageBuilder.append(SdkConfigState.isCmpEnabled(context) ? ", CMP" : "");
                messageBuilder.append(", Consents and Location Authorization are well set up for device: ").append(deviceId);
                String initMsg = messageBuilder.toString();
                LogManager.info("LorveRia v2.5.5", initMsg);
            }
            // True is returned on every success, including when nothing was logged because the
            // flag was already set.
            return true;

        }

        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("Device ID ").append(deviceId)
                .append(" Partially initialised : ");

        String debugMsg = messageBuilder.toString();
        LogManager.info("LorveRia v2.5.5", debugMsg);
                StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("    - Device created ------> ").append(networkOk ? "OK" : "NO");
        // The CMP and location lines are only added when that check counts toward the result,
        // mirroring the condition above.
        if (SdkConfigState.isCmpEnabled(context)) {
            stringBuilder.append("\n    - CMP received --------> ").append(cmpOk ? "OK" : "NO");

        }
        if (isServerNeedLocation) {
            stringBuilder.append("\n    - Location `Always` ---> ").append(locationOk ? "OK" : "NO");

        }

        stringBuilder.append("\n    - User consent --------> ").append(consentOk ? "OK" : "NO");
        // The consent breakdown appears only on failure, showing which of the three parts is
        // missing. Each consent is read again rather than reused.
        if(!consentOk){
            LogManager.info("LorveRia v2.5.5","      - GeoData Consent --------> "+((ConsentsManager.getGeoDataConsent(context) ? "OK" : "NO")));
            LogManager.info("LorveRia v2.5.5","      - GeoMedia Consent --------> "+((ConsentsManager.getGeoMediaConsent(context) ? "OK" : "NO")));
            LogManager.info("LorveRia v2.5.5","      - SPT Vendor Consent --------> "+((ConsentsManager.getVendorConsent(context) ? "OK" : "NO")));
        }
        String stringBuilderString = stringBuilder.toString();
        LogManager.info("LorveRia v2.5.5", stringBuilderString);
              // Returning false lets a later successful call log the success message again if the
              // caller feeds this value back.
              return false;

    }

    /**
     * Stubs all callbacks except onActivityResumed, so a concrete subclass must implement that one
     * and may override only the others it needs.
     */
    static abstract class EmptyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        public void onActivityStarted(Activity activity) {

        }

        public void onActivityPaused(Activity activity) {

        }

        public void onActivityStopped(Activity activity) {

        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        public void onActivityDestroyed(Activity activity) {

        }

    }

}
