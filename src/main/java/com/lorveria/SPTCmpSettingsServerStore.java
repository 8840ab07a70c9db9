package com.lorveria;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * Exchanges CMP consent data with the server.
 *
 */
public interface SPTCmpSettingsServerStore {

    /**
     * This function is called by SPTPermissionManager to get CMP consent data
     * from the server.
     *
     * @param activity an Activity object
     * @param consentList a JSONObject holding the consent tool data (purposes and custom vendors)
     * @param consentPageId an unique identifier
     * @param consentString the IAB consent string
     * @param iabParsedVendors the parsed IAB vendors
     * @param iabParsedPurposes the parsed IAB purposes
     * @param cmpCallbacks the callbacks notified with the server response
     * @param permissionsManager an instance of the permissionsManager
     */
    public void getCmpApi(final Activity activity,
                          final JSONObject consentList,
                          final String consentPageId,
                          final String consentString,
                          final String iabParsedVendors,
                          final String iabParsedPurposes,
                          final SPTCmpSettingsServerStoreImpl.GetCmpCallbacks cmpCallbacks,
                          final SPTPermissionsManager permissionsManager);

    /**
     * This function calls the server to store consent permission data.
     *
     * @param context an android Context object
     * @param consentPageId an unique identifier
     * @param consentString the IAB consent string
     * @param consent the consents list including non-IAB vendors
     * @param savedIabParsedPurposes the parsed IAB purposes
     * @param savedIabParsedVendors the parsed IAB vendors
     * @param actions a String representing the user actions on different permission screens array
     * @param consentFromSettings a boolean
     * @param lastActionForServer a String
     * @param completionCallback a callback to be executed when the function has finished
     */
    public void storeCmpDataOnServer(final Context context,
                                     final String consentPageId,
                                     final String consentString,
                                     final String consent,
                                     final String savedIabParsedPurposes,
                                     final String savedIabParsedVendors,
                                     final String actions,
                                     final boolean consentFromSettings,
                                     final String lastActionForServer,
                                     final SPTNetworkCallback completionCallback);
}
