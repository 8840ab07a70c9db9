package com.lorveria;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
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
}
