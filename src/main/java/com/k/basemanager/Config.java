/*
 * Builds the SDK's settings from a Context. These cover app identity (package, name, version, user
 * agent), device traits (BLE support, screen size, metrics, optional Wi-Fi state), scan timings,
 * retry and dedup values, and beacon region UUIDs. Tunable values come from the "k_sp" shared
 * preferences, where a stored key overrides the built-in default. The constructor loads those
 * first, then app and device data. refreshParams rereads only the preference-backed values, while
 * getBaseUrl and getBackgroundScanPeriod pick their result at call time.
 */
package com.k.basemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.common.collect.ImmutableSet;
import com.k.basemanager.SdkParameter.ParametersInterface;
import com.k.basemanager.Utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.altbeacon.beacon.Region;
import com.google.common.base.Optional;
import org.altbeacon.beacon.Identifier;

public class Config extends ParametersInterface {
    public static final Uri BASE_URL = Uri.parse("https://sdk.sampleco.example/api");
    public static final Uri BASE_URL_DEBUG = Uri.parse("https://preprod.sdk.sampleco.example/api");

    /**
     * When true, initSdkParameters uses short fixed timings instead of preferences and getBaseUrl
     * returns BASE_URL_DEBUG.
     */
    private final boolean DEBUG = false;
    private final String SDK_VERSION = "1.7.2";
    private final String IBEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";
    /**
     * Gates reading Wi-Fi status in the constructor; while false, wifiState changes only through
     * setWifiState.
     */
    private boolean enableWifiState = false;

    private String mLoggerTag;
    private String mAppToken;
    private String mSecret;

    private String packageName;
    private String appName;
    private String mAppNameNormalized;
    private String appVersion;
    private String userAgent;
    private boolean hasBLE;
    private Point screenSize;
    private DisplayMetrics metrics;
    private boolean wifiState = false;

    /**
     * Durations, periods and intervals are milliseconds; the sampling value is a percentage.
     */
    private int bluetooth_reset_sampling_percentage;
    private long background_scan_duration, foreground_scan_duration;
    private long background_scan_period, huawei_background_scan_period, foreground_scan_period, foreground_duration, configuration_event_check_interval, tracking_authorization_interval;

    /**
     * Stored as an int; getStartRanging treats only 1 as true, so the default 0 or any other value
     * means false.
     */
    private int startRanging;
    private int maxRetryNb;
    private long baseRetry;
    private float retryBackoff;
    private long maxRetryDelay;
    private long dedupDelta;
    private long debouncerDelay;

    /**
     * Immutable copy of the region UUID strings, refreshed only by initRegions.
     */
    private ImmutableSet<String> regions;

    public Config(Context context, String appTag, String appToken, String appSecret) {
        initSdkParameters(context);
        initRegions(context);

        packageName = Optional.fromNullable(context.getPackageName()).or("unknown");
        // Looks up the string resource named app_name in the app's own package by name rather than
        // by a compiled id.
        appName = Optional.of(context.getResources().getText(context.getResources().getIdentifier("app_name", "string", context.getPackageName())).toString()).or("unknown");
        mAppNameNormalized = Utils.normalizeString(appName);
        appVersion = getAppVersion(context);
        hasBLE = Utils.hasBLE(context);
        metrics = Utils.getMetrics(context);
        screenSize = Utils.getScreenRes(context);

        mLoggerTag = appTag;
        mAppToken = appToken;
        mSecret = appSecret;
        // Format is the system http.agent value, a space, the normalized app name, "/", the app
        // version, then " sdkv/" and SDK_VERSION.
        userAgent = System.getProperty("http.agent") + " " + mAppNameNormalized + "/" + appVersion + " sdkv/" + SDK_VERSION;

        if (enableWifiState) {
            wifiState = Utils.getWifiStatus(context);
        }
    }

    /**
     * With no stored set under the key, the eight built-in UUIDs are used. The set is copied so
     * the instance returned by SharedPreferences is never kept or modified. Its iteration order,
     * which a HashSet does not tie to insertion, fixes the index each region gets in parseRegions.
     */
    private void initRegions(Context context) {
        SharedPreferences sp = context.getSharedPreferences("k_sp", Context.MODE_PRIVATE);
        Set<String> regionStringSet = sp.getStringSet("com_k_sdk_parameters_regions", new HashSet<String>(Arrays.asList("e6b7716e-df7a-4e61-9469-6b1a1f9a11fe", "cb77a7ef-e3f6-4375-baed-a107205dae7f", "af09fc2f-bc0a-4ca1-afbf-8f1c17496783", "79da019a-bb25-4b07-bdbf-489e350577b9", "cb8c1c19-86f9-4e56-b1a0-948cb4992581", "7e34161f-e71a-454a-9594-09b891584f4a", "aab7420a-c255-4ec2-bddf-045e619140dc", "94301127-8936-44ed-a472-f0bf610b1523")));
        regions = ImmutableSet.copyOf(regionStringSet);
    }

    /**
     * Background timings, the reset sampling and the two intervals depend on DEBUG; foreground,
     * retry, dedup and debouncer values are always read from preferences.
     */
    private void initSdkParameters(Context context) {
        SharedPreferences sp = context.getSharedPreferences("k_sp", Context.MODE_PRIVATE);
        if (DEBUG) {
            background_scan_duration = 10 * 1000L;  // 10secs in ms
            background_scan_period = 20 * 1000L;  // 20secs in ms
            huawei_background_scan_period = 20 * 1000L;
            bluetooth_reset_sampling_percentage = 10;
            configuration_event_check_interval = 5 * 1000L;  // 5 secs in ms
            tracking_authorization_interval = 5 * 1000L;  // 5 secs in ms

        } else {
            background_scan_duration = sp.getLong("com_k_sdk_parameters_bg_scan_duration", 10 * 1000L);  // 10secs in ms
            background_scan_period = sp.getLong("com_k_sdk_parameters_bg_scan_period", 5 * 60 * 1000L);  // 5min in ms
            huawei_background_scan_period = sp.getLong("com_k_sdk_parameters_bg_scan_period_huawei", 20 * 60 * 1000L);  // 20min in ms
            // Stored as a float and truncated by the cast, so 12.7 becomes 12.
            bluetooth_reset_sampling_percentage = (int) sp.getFloat("com_k_sdk_parameters_bt_reset_sampling", 10);
            configuration_event_check_interval = sp.getLong("com_k_sdk_parameters_config_event_check_interval", 7 * 24 * 60 * 60 * 1000L);  // 1 week in ms
            // 13*30*24*60*60 is evaluated as int (33,696,000, within int range) before the long
            // multiply, giving 33,696,000,000 ms.
            tracking_authorization_interval = sp.getLong("com_k_sdk_parameters_tracking_auth_interval", 13 * 30 * 24 * 60 * 60 * 1000L);  // 390 days in ms
        }

        foreground_scan_duration = sp.getLong("com_k_sdk_parameters_fg_scan_duration", 15 * 1000L);  // 15secs in ms
        foreground_scan_period = sp.getLong("com_k_sdk_parameters_fg_scan_period", 150*1000L);  // 150secs in ms
        foreground_duration = sp.getLong("com_k_sdk_parameters_fg_duration", 35 * 1000L);  // 35 secs in ms

        startRanging = sp.getInt("com_k_sdk_parameters_start_ranging", 0);
        maxRetryNb = sp.getInt("com_k_sdk_parameters_max_retry_nb", 5);
        baseRetry = sp.getLong("com_k_sdk_parameters_base_retry", 1000L);
        retryBackoff = sp.getFloat("com_k_sdk_parameters_retry_backoff", 1.3f);
        maxRetryDelay = sp.getLong("com_k_sdk_parameters_max_retry_delay", 5000L);
        dedupDelta = sp.getLong("com_k_sdk_parameters_dedup_delta", 2000L);

        debouncerDelay = sp.getLong("com_k_sdk_parameters_debouncer_delay", 5 * 1000L);
    }

    /**
     * Falls back to "unknown" when versionName is null or the package lookup fails.
     */
    private String getAppVersion(Context context) {
        String version = "unknown";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = Optional.fromNullable(pInfo.versionName).or("unknown");
        } catch (PackageManager.NameNotFoundException exception) {
            return version;
        }
        return version;
    }

    /**
     * The property is read on every call, so setting it later takes effect. Trailing slashes are
     * stripped before appending, so a base ending "srv//" yields "srv/k/api".
     */
    public Uri getBaseUrl() {
        // The local replacement server, when the system property elleria.api.base names one
        // (as in elleria.library.api.ApiHosts): BASE/k/api.
        String localBase = System.getProperty("elleria.api.base");
        if (localBase != null && !localBase.isEmpty()) {
            return Uri.parse(localBase.replaceAll("/+$", "") + "/k/api");
        }
        if (this.isDebugBuild()) {
            return BASE_URL_DEBUG;
        }
        return BASE_URL;
    }

    public boolean isDebugBuild() {
        return DEBUG;
    }

    public String getVersion() {
        return SDK_VERSION;
    }

    public String getAppSecret() {
        return mSecret;
    }

    public String getAppToken() {
        return mAppToken;
    }

    public String getLoggerTag() {
        return mLoggerTag;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppName() {
        return appName;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public boolean hasBLE() {
        return hasBLE;
    }

    public boolean getWifiState() {
        return wifiState;
    }

    public void setWifiState(boolean wifiState) {
        this.wifiState = wifiState;
    }

    public boolean isWifiStateEnabled() {
        return enableWifiState;
    }

    public Point getScreenSize() {
        return screenSize;
    }

    public DisplayMetrics getMetrics() {
        return metrics;
    }

    public String getIbeaconLayout() {
        return IBEACON_LAYOUT;
    }

    public long getBackgroundScanDuration() {
        return background_scan_duration;
    }

    /**
     * Only on Huawei devices running Android 9 (P) or later is the separate period used, by
     * default 20 minutes instead of 5.
     */
    public long getBackgroundScanPeriod() {
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER.toLowerCase()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return huawei_background_scan_period;
        }

        return background_scan_period;
    }

    public long getForegroundDuration() {
        return foreground_duration;
    }

    public boolean getStartRanging() {
        return startRanging == 1;
    }

    public long getForegroundScanDuration() {
        return foreground_scan_duration;
    }

    public long getForegroundScanPeriod() {
        return foreground_scan_period;
    }

    public long getDebouncerDelay() {
        return debouncerDelay;
    }

    public int getMaxRetryNb() {
        return maxRetryNb;
    }

    public long getBaseRetry() {
        return baseRetry;
    }

    public float getRetryBackoff() {
        return retryBackoff;
    }

    public long getMaxRetryDelay() {
        return maxRetryDelay;
    }

    public long getDedupDelta() {
        return dedupDelta;
    }

    public ImmutableSet<String> getRegions() {
        return regions;
    }

    public long getConfigurationCheckInterval() {
        return configuration_event_check_interval;
    }

    public int getBluetoothSamplingRate() {
        return bluetooth_reset_sampling_percentage;
    }

    public long getTrackingAuthorizationInterval() {
        return tracking_authorization_interval;
    }

    /**
     * Each UUID becomes a Region with id "k.region.N", where N counts from 0 in the set's
     * iteration order. Only the first identifier is set; the other two are null, so any value
     * matches.
     */
    public ArrayList parseRegions() {
        ArrayList<Region> parsedRegions = new ArrayList<>();
        int i = 0;
        for (String region : regions) {
            String regionGuid = "k.region." + i;
            parsedRegions.add(new Region(regionGuid, Identifier.parse(region), null, null));
            i++;
        }

        return parsedRegions;
    }

    /**
     * Rereads only preference-backed values; app identity, screen data and Wi-Fi state keep their
     * constructor values.
     */
    public void refreshParams(Context context) {
        initSdkParameters(context);
        initRegions(context);
    }
}
