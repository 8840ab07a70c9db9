package com.lorveria.permissions;

import android.content.Context;

import com.lorveria.helper.SharedPrefHelper;

/**
 * The newer SDK's location permission manager. The permission itself is read by PermissionStatus;
 * the SDK works with it (and asks for it) only for a device that its server has registered: the
 * server's answer to the device post (DeviceDataManager.updateSdkEnabled) stores the device's id.
 */
public class LocPermissionManager {

    private final Context appContext;

    public LocPermissionManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The id of the device as its server registered it, or null while no device post was answered
     * (the id that DeviceDataManager makes up at first is only stored then).
     */
    public String getRegisteredDevice() {
        if (!SharedPrefHelper.hasKey("SPT_ID", appContext)) {
            return null;
        }
        return SharedPrefHelper.getString2("SPT_ID", appContext);
    }
}
