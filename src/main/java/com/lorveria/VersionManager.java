package com.lorveria;

import android.content.Context;

/**
 * The SDK version that runs on this device, stored at each start when it changed.
 */
public class VersionManager {
    public static final String SDK_VERSION = "2.2.7";
    private static final String KEY_VERSION = "SPT_SDK_VERSION";

    private static VersionManager instance;

    private VersionManager(Context context) {
        if (!SDK_VERSION.equals(SPTSharedPrefHelper.retrieveString(KEY_VERSION, context))) {
            SPTSharedPrefHelper.storeString(KEY_VERSION, SDK_VERSION, context);
        }
    }

    public static synchronized VersionManager getInstance(Context context) {
        if (instance == null) {
            instance = new VersionManager(context.getApplicationContext());
        }
        return instance;
    }
}
