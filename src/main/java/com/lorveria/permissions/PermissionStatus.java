package com.lorveria.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * The app's location permission as the SDK reports it to its server (DeviceDataManager's device
 * parameters): whether the location may be read, and how (always, when in use, denied).
 */
public class PermissionStatus {

    /** True with the fine or the coarse location permission. */
    public static boolean isLocationAuthorized(Context context) {
        return granted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || granted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * "always" (the location also in the background: below API 29 any location permission gives
     * it), "whenInUse" (API 29+ without the background permission) or "denied".
     */
    public static String getLocationStatus(Context context) {
        if (!isLocationAuthorized(context)) {
            return "denied";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || granted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            return "always";
        }
        return "whenInUse";
    }

    /** The location may be read in the background too (the "always" status). */
    public static boolean hasAlwaysLocationPermission(Context context) {
        return "always".equals(getLocationStatus(context));
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
