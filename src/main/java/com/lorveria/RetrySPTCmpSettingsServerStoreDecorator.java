/*
 * Wraps another SPTCmpSettingsServerStore so a failed consent upload can be sent again. getCmpApi
 * passes straight through. storeCmpDataOnServer wraps the caller's callback in a
 * RetryNetworkCallBackDecorator that keeps the request arguments and a failure flag, and keeps
 * that wrapper in networkCallBackDecorator. hasErrorsForCmpConsents reads the flag, and
 * retryFailedPost, called after a failure, replays the saved arguments through the wrapped store
 * with a fresh wrapper. Only the latest request is held, so each store call or retry replaces the
 * previous one.
 */
package com.lorveria;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * This SPTCmpSettingsServerStore implements the retry logic:
 * - if an error is returned and when this object's public function retryFailedPost is called with actual application context,
 * it will call the webservice.
 */
public class RetrySPTCmpSettingsServerStoreDecorator implements SPTCmpSettingsServerStore {
    /**
     * The wrapped store does all the network work; this class only adds bookkeeping around its
     * callbacks.
     */
    public SPTCmpSettingsServerStore serverStore;

    public RetrySPTCmpSettingsServerStoreDecorator(SPTCmpSettingsServerStore serverStore) {
        this.serverStore = serverStore;
    }

    @Override
    public void getCmpApi(Activity activity, JSONObject cmpConsentsJSON, String sptId, String cmpConsentsUrlWithQueryParams, String cmpConsentPageId, String cmpConsentLanguage,
                          SPTCmpSettingsServerStoreImpl.GetCmpCallbacks getCmpCallbacks, SPTPermissionsManager permissionsManager) {
        serverStore.getCmpApi(activity, cmpConsentsJSON, sptId, cmpConsentsUrlWithQueryParams, cmpConsentPageId, cmpConsentLanguage, getCmpCallbacks, permissionsManager);
    }

    /**
     * Null until the first store call; afterwards it holds the wrapper of the most recent request
     * only.
     */
    public RetryNetworkCallBackDecorator networkCallBackDecorator = null;

    @Override
    public void storeCmpDataOnServer(Context applicationContext, String consentPageId,
                                     String consentString, String consentsAndVendorsListIncludingNonIAB, String IABPurposes,
                                     String IABVendors, String allPurposesAndVendors,
                                     boolean haveAllAndNoneConsents, String consentChoiceDate, SPTNetworkCallback callback) {
        // Replaces any earlier wrapper, so a failed request not yet retried is forgotten once a
        // new one is stored.
        networkCallBackDecorator = new RetryNetworkCallBackDecorator(callback, new CmpConsentsRequestParameters(
                consentPageId, consentString, consentsAndVendorsListIncludingNonIAB,
                IABPurposes, IABVendors, allPurposesAndVendors,
                haveAllAndNoneConsents, consentChoiceDate));
        serverStore.storeCmpDataOnServer(applicationContext, consentPageId, consentString, consentsAndVendorsListIncludingNonIAB,
                IABPurposes, IABVendors, allPurposesAndVendors,
                haveAllAndNoneConsents, consentChoiceDate, networkCallBackDecorator);
    }

    public boolean hasErrorsForCmpConsents() {
        // False before any store call and while a request is still pending, since the flag starts
        // false.
        return networkCallBackDecorator == null ? false : networkCallBackDecorator.hasFailed;
    }

    /**
     * Resends data that has previously failed
     */
    public void retryFailedPost(Context context, SPTNetworkCallback callback) {
        // When nothing has failed, the method returns without calling the given callback at all.
        if (networkCallBackDecorator != null && networkCallBackDecorator.hasFailed) {

            CmpConsentsRequestParameters cmpConsentParams = networkCallBackDecorator.getCmpConsentsRequestParameters();
            // The new wrapper starts with the flag cleared and reports to the new callback, while
            // the saved parameters carry over so a second failure can be retried again.
            networkCallBackDecorator = new RetryNetworkCallBackDecorator(callback, cmpConsentParams);
            // The saved fields are passed in the order they were captured, so actions carries
            // allPurposesAndVendors, consentsFromSettings carries haveAllAndNoneConsents and
            // lastActionForServer carries consentChoiceDate.
            serverStore.storeCmpDataOnServer(context, cmpConsentParams.consentPageId, cmpConsentParams.consentString,cmpConsentParams.consentsAndVendorsListIncludingNonIAB,cmpConsentParams.iabPurposes,cmpConsentParams.iabVendors,cmpConsentParams.actions,cmpConsentParams.consentsFromSettings,cmpConsentParams.lastActionForServer,networkCallBackDecorator);
        }
    }

    /**
     * Inner class holding the arguments of one storeCmpDataOnServer call, in the same order as
     * that method's parameters.
     */
    public class CmpConsentsRequestParameters
    {
        public String consentPageId;
        public String consentString;
        public String consentsAndVendorsListIncludingNonIAB;
        public String iabPurposes;
        public String iabVendors;
        public String actions;
        public boolean consentsFromSettings;
        public String lastActionForServer;

        public CmpConsentsRequestParameters(String consentPageId,
                                            String consentString,
                                            String consentsAndVendorsListIncludingNonIAB,
                                            String iabPurposes,
                                            String iabVendors,
                                            String actions,
                                            boolean consentsFromSettings,
                                            String lastActionForServer)
        {
            this.consentPageId                 = consentPageId;
            this.consentString                 = consentString;
            this.consentsAndVendorsListIncludingNonIAB  = consentsAndVendorsListIncludingNonIAB;
            this.iabPurposes                   = iabPurposes;
            this.iabVendors                    = iabVendors;
            this.actions         = actions;
            this.consentsFromSettings             = consentsFromSettings;
            this.lastActionForServer           = lastActionForServer;
        }
    }

    /**
     * Class that decorates the network call back implementation
     * and holds the information related to a failure scenario.
     */
    public class RetryNetworkCallBackDecorator implements SPTNetworkCallback
    {
        public CmpConsentsRequestParameters cmpConsentsRequestParameters;
        public CmpConsentsRequestParameters getCmpConsentsRequestParameters() {
            return cmpConsentsRequestParameters;
        }


        public SPTNetworkCallback networkCallback;
        public RetryNetworkCallBackDecorator(SPTNetworkCallback networkCallback, CmpConsentsRequestParameters cmpConsentsRequestParameters)
        {
            this.networkCallback = networkCallback;
            this.cmpConsentsRequestParameters = cmpConsentsRequestParameters;
        }

        public boolean hasFailed = false;
        @Override
        public void onFailure() {
            // The flag is set after the wrapped callback returns, so code in that callback still
            // sees the previous value through hasErrorsForCmpConsents.
            networkCallback.onFailure();
            hasFailed = true;
        }

        @Override
        public void onSuccess(Object data) {
            networkCallback.onSuccess(data);
            // Clearing the flag makes a later retryFailedPost do nothing until another failure.
            hasFailed = false;
        }
    }
}
