package com.lorveria;

import android.app.Activity;
import android.content.Context;

import com.lorveria.Helpers.SPTDateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of SPTCmpSettingsServerStore that exchanges CMP consent data with the server.
 *
 */
public class SPTCmpSettingsServerStoreImpl implements SPTCmpSettingsServerStore{

    /**
     * DataStore object used when applying the consents received from the server.
     * 
     */
    public SPTDataStore sptDataStore;
    
    /**
     * SimpleDateFormat is not thread-safe. It is shared, but here it is only used inside runnables
     * posted to the main looper.
     */
    public static final SimpleDateFormat encodeTime = SPTDateFormat.ApiFormat;
    
    // Network Manager
    public SPTNetworkManager mNetworkManager;
    
    public static final String TAG = "SPTCmpSettingsServerStore";

    /**
     * Constructor.
     * 
     * @param dataStore
     * @param networkManager
     * 
     */
    public SPTCmpSettingsServerStoreImpl(SPTDataStore dataStore, SPTNetworkManager networkManager) {

        sptDataStore = dataStore;
        mNetworkManager = networkManager;
    }

    /**
     * This interface defines callbacks that will be called by getCmpApi function.
     */
    public interface GetCmpCallbacks {
        /**
         * This function will be called with whether the CMP configuration was received.
         *
         * @param isComplete
         */
        void onReceivedCmpConfig(boolean isComplete);

        /**
         * This function will be called with the consent received from the server.
         *
         * @param consent
         */
        void parseConsent(JSONObject consent);

        /**
         * The function will be called when the operations of the method is complete.
         *
         * @param error
         */
        void onCompletionCallback(Error error);
    }

    /**
     * This function is called by SPTPermissionManager to get CMP consent data
     * from the server.
     *
     * @param activity
     * @param consentList
     * @param consentPageId
     * @param consentString
     * @param iabParsedVendors
     * @param iabParsedPurposes
     * @param cmpCallbacks
     * @param permissionsManager
     * 
     */
    @Override
    public void getCmpApi(final Activity activity,
                          final JSONObject consentList,
                          final String consentPageId,
                          final String consentString,
                          final String iabParsedVendors,
                          final String iabParsedPurposes,
                          final GetCmpCallbacks cmpCallbacks,
                          final SPTPermissionsManager permissionsManager) {

        // The new thread only creates a Handler and posts to it. The body building and the request
        // call below run on the activity's main thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                android.os.Handler mainHandler = new android.os.Handler(activity.getMainLooper());

                final Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final JSONObject bodyTmp = new JSONObject();
                            bodyTmp.put("consentPageId",consentPageId);
                            bodyTmp.put("iabConsentString",consentString);
                            bodyTmp.put("iabParsedPurposes",iabParsedPurposes);
                            bodyTmp.put("iabParsedVendors",iabParsedVendors);
                            // consentList is nested as an object, while the IAB fields go as
                            // strings. A null value passed to put leaves that key out of the body.
                            bodyTmp.put("consentList",consentList);
                            // Locale.toString form, for example "fr_FR".
                            bodyTmp.put("preferredLanguage", Locale.getDefault().toString());
                            mNetworkManager.requestWithType(activity, SPTNetworkManager.HTTPRequestType.PostConsent, bodyTmp, consentPageId, new SPTNetworkCallback() {
                                @Override
                                public void onSuccess(Object response) {
                                    // A non-object response ends with onCompletionCallback(null),
                                    // and consents are not requested.
                                    if (response instanceof  JSONObject) {
                                        // An empty object skips the preference update and both
                                        // callbacks, but consents are still requested at launch
                                        // below.
                                        if (((JSONObject) response).length() > 0) {
                                            JSONObject responseTmp = (JSONObject)response;

                                            // Updates the preferences
                                            SPTCmpStorageInterface storageInterface = new SPTCmpStorageInterfaceImpl();
                                            SPTCmpDataStoreAdapter dataStoreAdapter = new SPTCmpDataStoreAdapter(sptDataStore);
                                            // Preferences and the Single Spot consent are stored
                                            // before the callbacks run, so the callbacks see the
                                            // updated state.
                                            SPTServerConsentsToPreferences.initialize(dataStoreAdapter, storageInterface)
                                                    .parseJSONConsent(responseTmp)
                                                    .updatePreferences(activity)
                                                    .updateSinglespotConsent(activity);

                                            // parseConsent always precedes
                                            // onReceivedCmpConfig(true).
                                            cmpCallbacks.parseConsent(responseTmp);
                                            cmpCallbacks.onReceivedCmpConfig(true);
                                        }

                                        // Requests the CMP consents at launch
                                        permissionsManager.requestCmpConsents(activity, SPTPermissionsManager.CmpDisplayType.atLaunch);
                                    } else {
                                        cmpCallbacks.onCompletionCallback(null);
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    // The error is reported first, then
                                    // onReceivedCmpConfig(false). Consents are not requested on
                                    // failure.
                                    cmpCallbacks.onCompletionCallback(new Error("[LorveRia] Cannot receive Cmp Configuration"));
                                    cmpCallbacks.onReceivedCmpConfig(false);
                                }
                            });
                        } catch (JSONException e){
                            // The request is skipped when the body cannot be built
                        }

                    }
                };
                mainHandler.post(myRunnable);
            }
        };
        Thread mThread = new Thread(runnable);
        mThread.start();
    }

    /**
     * This function calls the server to store consent permission data.
     *
     * @param mContext an android Context object
     * @param consentFlowId an unique identifier
     * @param iabConsentString the IAB consent string
     * @param consents the consents list including non-IAB vendors
     * @param iabParsedPurposes the parsed IAB purposes
     * @param iabParsedVendors the parsed IAB vendors
     * @param actions a String representing the user actions on different permission screens array
     * @param consentsFromSettings a boolean
     * @param finalAction a String
     * @param completionCallback a callback to be executed when the function has finished
     */
    @Override
    public void storeCmpDataOnServer(final Context mContext,
                                     final String consentFlowId,
                                     final String iabConsentString,
                                     final String consents,
                                     final String iabParsedPurposes,
                                     final String iabParsedVendors,
                                     final String actions,
                                     final boolean consentsFromSettings,
                                     final String finalAction,
                                     final SPTNetworkCallback completionCallback){

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                android.os.Handler mainHandler = new android.os.Handler(mContext.getMainLooper());

                final Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject tmpBody = new JSONObject();
                            tmpBody.put("actions", actions);
                            tmpBody.put("consents", consents);
                            tmpBody.put("iabConsentString", iabConsentString);
                            tmpBody.put("iabParsedPurposes", iabParsedPurposes);
                            tmpBody.put("iabParsedVendors", iabParsedVendors);
                            // Time at which the body is built on the main thread, in the shared
                            // API format.
                            tmpBody.put("displayedAt", encodeTime.format(new Date()));
                            tmpBody.put("finalAction", finalAction);

                            final SPTNetworkManager.HTTPRequestType requestType;

                            // Settings-originated consents use PostConsents. Otherwise
                            // PostConsentWithId is used. consentFlowId is passed in both cases.
                            if(consentsFromSettings){
                                requestType = SPTNetworkManager.HTTPRequestType.PostConsents;
                            } else {
                                requestType = SPTNetworkManager.HTTPRequestType.PostConsentWithId;
                            }

                            // completionCallback goes straight to the network manager. If the body
                            // cannot be built, it is never called.
                            mNetworkManager.requestWithType(mContext, requestType, tmpBody, consentFlowId, completionCallback);

                        }catch (JSONException e) {
                            // The request is skipped when the body cannot be built
                        }
                    }
                };
                mainHandler.post(myRunnable);
            }
        };

        Thread mThread = new Thread(runnable);
        mThread.start();
    }
}
