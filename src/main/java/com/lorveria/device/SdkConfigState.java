/*
 * Holds SDK configuration in static fields: the API key and secret read from the manifest
 * meta-data, and the CMP and location-request modes. Each mode is cached in memory and persisted
 * as an int in default shared preferences. The unknown enum value marks an empty cache, and while
 * the cache holds it the getters fall back to storage. loadConfig fills the key, the secret and
 * both caches, and the setters update the cache and write storage synchronously.
 */
package com.lorveria.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.lorveria.LorveRia;
import com.lorveria.helper.LogManager;

public class SdkConfigState {
    public static String apiKey;
    public static String apiSecret;

    /**
     * Cache of the CMP mode; it stays unknown until loadConfig or setCmpMode sets it.
     */
    private static LorveRia.CmpMode cmpMode = LorveRia.CmpMode.unknown;
    /**
     * Starts as unknown, so storage is read on first use; onDemand when nothing is stored.
     */
    public static LorveRia.LocationRequestMode locationRequestMode = LorveRia.LocationRequestMode.unknown;

    private static final String CMP_MODE_STORAGE_KEY = "SPT_CMP_MODE_STORAGE_KEY";

    /**
     * Return the CMP mode, loading it from storage when unknown
     *
     * @return current CMP mode
     */
    public static LorveRia.CmpMode getCmpMode(Context context) {
        // A value loaded here is returned but not cached, so storage is read on every call until
        // the field is set.
        if (SdkConfigState.cmpMode == LorveRia.CmpMode.unknown) {
            return loadCmpMode(context);
        } else {
            return cmpMode;
        }
    }

    public static void setCmpMode(Context context, LorveRia.CmpMode mode) {
        SdkConfigState.cmpMode = mode;
        saveCmpMode(context, mode);
    }

    private static LorveRia.CmpMode loadCmpMode(Context context) {
        // The -1 default maps to unknown when nothing is stored.
        int value = PreferenceManager.getDefaultSharedPreferences(context).getInt(CMP_MODE_STORAGE_KEY, -1);
        return intToCmpMode(value);
    }

    private static LorveRia.LocationRequestMode loadLocationRequestMode(Context context) {
        // With nothing stored, the default 2 maps to onDemand.
        int value = PreferenceManager.getDefaultSharedPreferences(context).getInt("SPT_LOC_REQUEST_MODE_STORAGE_KEY", 2);
        return intToLocationRequestMode(value);
    }

    public static void loadConfig(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;

            // Missing meta-data leaves the key and secret as they were but still loads the modes;
            // a missing package also skips loading the modes.
            if (bundle != null) {
                SdkConfigState.apiKey = bundle.getString("com.lorveria.ApiKey");
                SdkConfigState.apiSecret = bundle.getString("com.lorveria.ApiSecret");
            } else {
                LogManager.debug("SPTSdkConfigState", "Singlespot could not find the key or secret from the Manifest");
            }
            SdkConfigState.cmpMode = getCmpMode(context);
            SdkConfigState.locationRequestMode = getLocationRequestMode(context);
        } catch (PackageManager.NameNotFoundException e) {
            LogManager.debug("SPTSdkConfigState", "Singlespot could not find the key or secret from the Manifest");
        }
    }

    public static boolean isCmpEnabled(Context context) {
        // True only when the cached field is atLaunch or onDemand. While the field is still
        // unknown the result is false even if storage holds a mode, because getCmpMode does not
        // fill the cache.
        return getCmpMode(context) != LorveRia.CmpMode.notCmp && SdkConfigState.cmpMode != LorveRia.CmpMode.unknown;
    }

    public static LorveRia.LocationRequestMode getLocationRequestMode(Context context) {
        if (SdkConfigState.locationRequestMode == LorveRia.LocationRequestMode.unknown) {
            return loadLocationRequestMode(context);
        } else {
            return locationRequestMode;
        }
    }

    @SuppressLint("ApplySharedPref")
    private static void saveCmpMode(Context context, LorveRia.CmpMode mode) {
        // commit writes synchronously, hence the lint suppression for not using apply.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(CMP_MODE_STORAGE_KEY, cmpModeToInt(mode)).commit();
    }

    @SuppressLint("ApplySharedPref")
    private static void saveLocationRequestMode(Context context, LorveRia.LocationRequestMode mode) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("SPT_LOC_REQUEST_MODE_STORAGE_KEY", locationRequestModeToInt(mode)).commit();
    }

    /**
     * Inverse of intToCmpMode: atLaunch 1, onDemand 2, notCmp 0, and unknown -1, which reads back
     * as unknown.
     */
    private static int cmpModeToInt(LorveRia.CmpMode mode) {
        if (mode == LorveRia.CmpMode.atLaunch) {
            return 1;
        } else if (mode == LorveRia.CmpMode.onDemand) {
            return 2;
        } else if (mode == LorveRia.CmpMode.notCmp) {
            return 0;
        } else {
            return -1;
        }
    }

    public static void setLocationRequestMode(Context context, LorveRia.LocationRequestMode modalLoc) {
        SdkConfigState.locationRequestMode = modalLoc;
        saveLocationRequestMode(context, modalLoc);
    }

    /**
     * Only 1 and 2 are recognised; 0, -1 or any other value gives unknown.
     */
    private static LorveRia.LocationRequestMode intToLocationRequestMode(int value) {
        if (value == 1) {
            return LorveRia.LocationRequestMode.serverBased;
        } else if (value == 2) {
            return LorveRia.LocationRequestMode.onDemand;
        } else {
            return LorveRia.LocationRequestMode.unknown;
        }
    }

    private static LorveRia.CmpMode intToCmpMode(int value) {
        if (value == 1) {
            return LorveRia.CmpMode.atLaunch;
        } else if (value == 2) {
            return LorveRia.CmpMode.onDemand;
        } else if (value == 0) {
            return LorveRia.CmpMode.notCmp;
        } else {
            return LorveRia.CmpMode.unknown;
        }
    }

    /**
     * Anything other than serverBased or onDemand, including unknown, is written as -1 and reads
     * back as unknown.
     */
    private static int locationRequestModeToInt(LorveRia.LocationRequestMode mode) {
        if (mode == LorveRia.LocationRequestMode.serverBased) {
            return 1;
        } else if (mode == LorveRia.LocationRequestMode.onDemand) {
            return 2;
        } else {
            return -1;
        }
    }
}
