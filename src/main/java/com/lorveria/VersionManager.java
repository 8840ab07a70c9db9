package com.lorveria;

import android.content.Context;

/**
 * The SDK version that runs on this device: stored at each start, with the one that ran before it
 * (null on a first install), so that an update of the SDK can be told.
 */
public class VersionManager {
    public static final String SDK_VERSION = "2.2.7";
    private static final String KEY_VERSION = "SPT_SDK_VERSION";

    private static VersionManager instance;

    private final String previousVersion;

    private VersionManager(Context context) {
        String stored = SPTSharedPrefHelper.retrieveString(KEY_VERSION, context);
        previousVersion = stored == null || stored.isEmpty() ? null : stored;
        if (!SDK_VERSION.equals(previousVersion)) {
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
