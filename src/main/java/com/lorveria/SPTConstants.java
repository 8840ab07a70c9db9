/*
 * String keys and one request code shared across the SDK, most of them naming SharedPreferences
 * entries; SPTCmpStorage reads and writes the SDK's own consent flag under
 * PREFERENCES_KEY_SINGLESPOT_CONSENT.
 */
package com.lorveria;

/**
 * Keys and constants used by the SDK, mostly for data stored in {@link android.content.SharedPreferences}
 */
public class SPTConstants {

    public static final String API_KEY		                    = "com.lorveria.ApiKey";
    public static final String API_SECRET	                    = "com.lorveria.ApiSecret";

    public static final String PREF_NAME                               = "LorveRiaPreferences";
    /**
     * SPTCmpStorage reads and writes the SDK consent flag under this key, and onPreferenceChange
     * watches it for changes.
     */
    public static final String PREFERENCES_KEY_SINGLESPOT_CONSENT      = "SPT_CONSENT";
    public static final String PREFERENCES_KEY_SPT_ID                  = "SPT_ID";
    public static final String PREFERENCES_KEY_SDK_IS_ACTIVE           = "SPT_IS_ACTIVE";
    public static final String PREFERENCES_KEY_CONSENT_UPDATE_DATE     = "SPT_CONSENT_UPDATE_DATE";
    public static final String PREFERENCES_KEY_LOCATION_AUTHORIZATION  = "SPT_LOCATION_AUTHORIZATION";
    public static final String PREFERENCES_KEY_CMP_MODE                = "SPT_KEY_CMP_MODE";
    public static final String PREFERENCES_KEY_LOCATION_MODE           = "SPT_KEY_LOCATION_MODE";
    public static final String PREFERENCES_KEY_LOCATION_PERMISSION_POPUP_STATE  = "SPT_POPUP_STATE";

    // visit related
    public static final String LOCATION_LIST  = "SPT_LOCATION_LIST";
    public static final String VISIT_GROUP_LIST  = "SPT_VISIT_GROUP_LIST";
    public static final String VISIT_LIST      = "SPT_VISIT_LIST";
    public static final String VM_PREVIOUS_LOCATION = "SPT_VM_PREVIOUS_LOCATION";
    public static final String VM_CURRENT_VISIT_LOCATION_COUNT = "SPT_VM_CURRENT_VISIT_LOCATION_COUNT";
    public static final String VM_CURRENT_VISIT_START_LOCATION = "SPT_VM_CURRENT_VISIT_START_LOCATION";
    public static final String VM_CURRENT_VISIT_PRECISE_LOCATION = "SPT_VM_CURRENT_VISIT_PRECISE_LOCATION";

    public static final String LAST_POST_DEVICE_ATTEMPT_DATE = "SPT_LAST_POST_DEVICE_ATTEMPT_DATE";
    public static final String KEY_OLD_VERSION = "KEY_OLD_VERSION";
    public static final String KEY_VERSION = "KEY_VERSION";

    public static final String SPT_INTERNAL_LOGS_ENABLED = "SPTInternalLogsOn";
    public static final String SPT_LOGS_ENABLED = "SPTLogsEnabled";


    /**
     * A request code only needs to be distinct among those the same activity uses, so that each
     * result can be matched to its request.
     */
    public static final int LOCATION_REQUEST_CODE = 84;

}
