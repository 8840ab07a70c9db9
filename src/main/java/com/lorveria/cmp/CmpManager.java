/*
 * Decides when to show a consent page, shows it, and stores what the user or the server chose.
 * fetchServerConfig posts the stored consents and page id, and handleServerConfig saves the answer
 * into serverConfig and the consent storage. It then calls startCmp, which runs the checks in
 * canDisplayCmp before displayCmp opens the page through CmpPageManager. The page's callback goes
 * to saveUpdatedConsents, which persists cmpData and the consent state, then queues a delayed
 * upload through sendCmpDataToServer. The serverConfig, cmpData, forceDisplay and onDemandPending
 * fields carry state between these steps.
 */
package com.lorveria.cmp;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.lorveria.LorveRia;
import com.lorveria.cmp.model.CmpState;
import com.lorveria.cmp.model.SPTCmpServerConfig;
import com.lorveria.cmp.view.CmpPageManager;
import com.lorveria.consents.ConsentsManager;
import com.lorveria.device.DeviceDataManager;
import com.lorveria.device.SdkConfigState;
import com.lorveria.helper.JsonMerger;
import com.lorveria.helper.LogManager;
import com.lorveria.iab.ConsentStorage2;
import com.lorveria.iab.IabConsentReader;
import com.lorveria.metadata.ErrorEntry;
import com.lorveria.network.ApiManager;
import com.lorveria.network.DelayedExecutor;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmpManager {

    //region ATTRIBUTES
    private final static String LOCAL_TAG = "CmpManager";

    /**
     * Persisted CMP state: consents JSON, popup count, whether consent was asked, request date and
     * list version. Each change here is followed by save(context) so it outlives the process.
     */
    private final CmpState cmpData;

    /**
     * Told when a CMP run ends (shown, skipped or failed config fetch) and when the user changes
     * consents.
     */
    private final CmpManagerListener listener;

    // Delays sending CMP data to the server.
    private final DelayedExecutor delayedExecutor;

    /**
     * Loaded from storage in the constructor and replaced or updated in place by
     * updateServerConfig; many display checks dereference it once canDisplayCmp has passed its
     * null check.
     */
    private SPTCmpServerConfig serverConfig;

    private final ApiManager serverClient;

    private final ConsentsManager consentsManager;

    private LorveRia.CMPEventsHandler cmpEventsHandler;

    /**
     * Remembered by startCmpDelayed so that the later upload in sendCmpDataToServer can pass it to
     * the server client.
     */
    private boolean forceDisplay = false;

    /**
     * Set when an onDemand display is requested before any server config exists; the next startCmp
     * call is then promoted to onDemand, and a failed config fetch clears it.
     */
    private boolean onDemandPending;
    //endregion

    //region ACCESSORS
    public SPTCmpServerConfig getServerConfig() {
        return serverConfig;
    }

    /** The CMP's config as the server sent it (kept from earlier runs), or null before its first answer. */
    public SPTCmpServerConfig getCmpConfig() {
        return serverConfig;
    }

    public LorveRia.CMPEventsHandler getCmpEventsHandler() {
        return cmpEventsHandler;
    }

    public void setCmpEventsHandler(LorveRia.CMPEventsHandler cmpEventsHandler) {
        this.cmpEventsHandler = cmpEventsHandler;
    }

    public CmpState getCmpData() {
        return cmpData;
    }
    //endregion

    //region CONSTRUCTORS
    public CmpManager(Context context, ConsentsManager consentsManager, ApiManager serverClient, CmpManagerListener listener) {
        // Constructor
        // Log Manager
        LogManager.logIfDisplayEnabled(LOCAL_TAG,"CmpManager init", LogManager.Level.DEBUG);
        // Created with 5000L here, but startCmpDelayed resets the delay to 5 before each queued
        // upload.
        this.delayedExecutor = new DelayedExecutor(5000L);
        this.onDemandPending = false;
        // External objects
        this.consentsManager = consentsManager;
        this.serverClient = serverClient;
        this.listener = listener;
        // Both objects come from local storage, so a config and consents from earlier runs are
        // usable before the server answers.
        this.serverConfig = SPTCmpServerConfig.retrieved(context);
        this.cmpData = CmpState.load(context);
    }

    //endregion

    //region PUBLIC METHODS
    public void fetchServerConfig(Context context, ApiManager apiManager) {
        // Fetch CMP config from server and start CMP
        String consentPageId = serverConfig != null ? serverConfig.getConsentPageId() : null;
        // The previous page id and stored consents go into the fetch payload so the server can
        // compare them with its current list.
        JSONObject consentListJson = cmpData.getConsentsObject();
        JSONObject body = CmpPayloadBuilder.buildFetchPayload(
                context,
                consentsManager.getConsentStorage(),
                consentPageId,
                consentListJson
        );
        apiManager.fetchCmpConfig(context, body, new ApiManager.ApiCallback() {
            @Override
            public void onSuccess(Context context, JSONObject root) {
                // An empty root skips the config and consent updates, but still reaches startCmp
                // when the context is an Activity.
                handleServerConfig(context, root);
            }

            @Override
            public void onFailure(Context context) {
                // Network failure and server error share one path: the app handler gets a failed
                // completion and the listener is told the CMP run ended.
                onError(context, null);
            }

            @Override
            public void onError(Context context, ErrorEntry error) {
                if (cmpEventsHandler != null) {
                    cmpEventsHandler.onCMPCompletion(
                            false,
                            new Error("[LorveRia] Cannot receive Cmp Configuration")
                    );
                }
                listener.cmpManagerCompletion(context);
                // A pending onDemand request is dropped here, because without a config the
                // promoted display could never pass canDisplayCmp.
                onDemandPending = false;
            }
        });
    }

    /**
     * Meant to run once per launch: the popup count it increments is what checkRetryConditions
     * compares with the server's minimum launches.
     */
    public void resetCmpDataIfNeeded(Context context) {
        if (cmpData.isConsentAsked()) {
            // Count a launch since consent was asked
            cmpData.incrementPopupCount();
            // Save
            cmpData.save(context);
        }
    }

    /**
     * Converts consents kept in an older format into the new consents JSON, but only when none are
     * stored yet.
     */
    public void migrateLegacyCmp(Context context, JSONObject vendors, JSONObject purpose) {
        // No consent in new cmp format
        // Migrate
        // New consent list

        String consents = cmpData.getConsentsJson();
        LogManager.logIfDisplayEnabled("CMP Migration","********* Migrate Cmp *************", LogManager.Level.INFO);
        LogManager.logIfDisplayEnabled("CMP Migration"," - Consent list existing -> return", LogManager.Level.INFO);
        // Any non-empty stored consents string means migration already happened or new consents
        // exist, so legacy data is ignored.
        if (consents != null && !consents.isEmpty()) return;
        LogManager.logIfDisplayEnabled("CMP Migration",consents, LogManager.Level.VERBOSE);

        LogManager.logIfDisplayEnabled("CMP Migration","Previous purpose", LogManager.Level.INFO);
        LogManager.logIfDisplayEnabled("CMP Migration",purpose != null ? purpose.toString() : " -- No --", LogManager.Level.INFO);
        LogManager.logIfDisplayEnabled("CMP Migration","Previous vendors", LogManager.Level.INFO);
        LogManager.logIfDisplayEnabled("CMP Migration",vendors != null ? vendors.toString() : " -- No --", LogManager.Level.INFO);
        // With both legacy objects null nothing is written; if only one is present it is still
        // passed to JsonMerger.merge together with the null.
        if (purpose != null || vendors != null) {
            JSONObject jsonObject = JsonMerger.merge(vendors, purpose);
            consentsManager.saveConsentState(context);
            cmpData.setConsentsJson(jsonObject.toString());
            cmpData.save(context);
        }
    }

    /**
     * Queues the upload of the current consents instead of sending at once; forceDisplay is stored
     * in a field because the runnable only receives the context.
     */
    public void startCmpDelayed(Context context, boolean forceDisplay) {
        // Send CMP data to the server after a delay
        this.forceDisplay = forceDisplay;
        this.delayedExecutor.setDelay(5);
        Runnable delayedTask = new Runnable() {
            @Override
            public void run() {
                sendCmpDataToServer(context);
            }
        };
        delayedExecutor.execute(delayedTask);
    }

    /**
     * Returns true only when the page was actually opened; a false return with a non-settings type
     * has already fired the completion callbacks.
     */
    public boolean startCmp(Activity activity, CmpDisplayType displayType) {
        // Display CMP
        boolean cantDisplayCmp;
        // An onDemand call made before any config exists is remembered instead of refused, so the
        // fetch result can show it once the config arrives.
        if ((serverConfig == null) && (displayType == CmpDisplayType.onDemand)) {
            LogManager.logIfDisplayEnabled(LOCAL_TAG, "StartCmp wa called but we're waiting for Server consent config", LogManager.Level.DEBUG);
            this.onDemandPending = true;
            return false;
        }
        // Example: onDemand is requested while serverConfig is null, then the fetch succeeds and
        // calls startCmp with atLaunch; this branch turns that call into onDemand.
        if (this.onDemandPending) {
            displayType = CmpDisplayType.onDemand;
            onDemandPending = false;
        }

        if (canDisplayCmp(displayType,activity)) {
            displayCmp(activity,displayType);
            cantDisplayCmp = false;
        } else {
            cantDisplayCmp = true;
            // Refused settings displays do not end the CMP run, so neither the app handler nor the
            // listener hear about them.
            if (displayType != CmpDisplayType.settings) {
                if (cmpEventsHandler != null) {
                    cmpEventsHandler.onCMPCompletion(false, null);
                }
                listener.cmpManagerCompletion(activity);
            }
        }

        return !cantDisplayCmp;
    }
    //endregion

    //region PRIVATE METHODS
    private void sendCmpDataToServer(Context context) {
        // Send SendCmpData to server
        JSONObject params = CmpPayloadBuilder.buildSendPayload(
                context,
                consentsManager.getConsentStorage(),
                cmpData
        );
        // A null payload means the send data could not be built; nothing is sent and the last
        // update date stays as it was.
        if (params == null) {
            LogManager.logIfDisplayEnabled(LOCAL_TAG, "Couldn't properly create JSON to store cmp data on the server", LogManager.Level.DEBUG);
            return;
        }
        // The current consent page id is sent as a one-element array of CMP ids; serverConfig is
        // dereferenced without a check here.
        String[] cmpIds = {serverConfig.getConsentPageId()};
        serverClient.sendCmpData(context, params, cmpIds, this.forceDisplay, new ApiManager.ApiCallback() {
            @Override
            public void onSuccess(Context context, JSONObject root) {
                // Success clears the last update date, while failure and error stamp it with the
                // current time.
                updateLastAttemptTime(context, true);
            }

            @Override
            public void onFailure(Context context) {
                updateLastAttemptTime(context, false);
            }

            @Override
            public void onError(Context context, ErrorEntry error) {
                updateLastAttemptTime(context, false);
            }
        });
    }

    /**
     * Runs on the fetch success path: save the config, store the consents it carries, let
     * ConsentsManager apply the same JSON, then try an atLaunch display.
     */
    private void handleServerConfig(Context context, JSONObject root) {
        if (root.length() > 0) {
            updateServerConfig(context,root);
            storeConsentsFromJson(context,root);
            consentsManager.applyConsentJson(context, root);
        }
        // A plain Context cannot host the page, so only an Activity context reaches startCmp.
        if (context instanceof Activity) {
            startCmp(
                    (Activity) context,
                    CmpDisplayType.atLaunch
            );
        }
    }

    private void updateLastAttemptTime(Context context, boolean success) {
        // The date is null after a successful upload and holds epoch milliseconds after a failed
        // attempt.
        cmpData.setLastUpdateDate(
                success ? null : new Date().getTime()
        );
        cmpData.save(context);
    }

    /**
     * Merges a new server answer into the kept config so that fields absent from the answer keep
     * their stored values.
     */
    private void updateServerConfig(Context context, JSONObject root) {
        // Store Server configuration
        LogManager.logIfDisplayEnabled(LOCAL_TAG, " *************** Update Server Consent Config ***************** : ", LogManager.Level.DEBUG);
        SPTCmpServerConfig serverConsentConfiguration = SPTCmpServerConfig.fromJSON(root);
        LogManager.logIfDisplayEnabled(LOCAL_TAG, "    - serverConsentConfiguration != null : " + (serverConsentConfiguration != null), LogManager.Level.DEBUG);
        // If the answer cannot be parsed into a config, the stored one stays in memory and on disk
        // unchanged.
        if (serverConsentConfiguration == null) return;
        if (this.serverConfig == null) {
            this.serverConfig = serverConsentConfiguration;
        } else {
            // The existing object is updated in place rather than replaced, so references handed
            // out by the getters stay current.
            this.serverConfig.updateFromJSON(root);
        }
        serverConfig.save(context);
    }

    /**
     * Reads the IAB string and the consents_list object from the answer; either may be absent and
     * is then null.
     */
    private void storeConsentsFromJson(Context context, JSONObject root) {
        // Parse JSONObject to store consents
        String iabConsentString = null;
        String consentsJson = null;
        try {
            // If getJSONObject fails on consents_list, the exception is caught, consentsJson stays
            // null, and an IAB string read before it is still used.
            if (root.has("iab_consent_string")) {
                iabConsentString = root.getString("iab_consent_string");
            }
            if (root.has("consents_list")) {
                JSONObject consents = root.getJSONObject("consents_list");
                consentsJson = consents.toString();
            }
        }
        catch ( JSONException e) {
            e.printStackTrace();
        }
        // Written even when null, so an answer without consents_list clears the stored consents.
        cmpData.setConsentsJson(consentsJson);
        cmpData.save(context);

        storeConsents(context, consentsJson, iabConsentString);
    }

    /**
     * Writes an IAB string and a consents JSON into the consent storage; callers pass either
     * server data or the page's new choices.
     */
    private void storeConsents(Context context, String consents, String iabConsentString) {

        ConsentStorage2 storage = consentsManager.getConsentStorage();
        // A locked consent string from the server is kept; without a config the string is always
        // written.
        if ((serverConfig == null) || (!serverConfig.getConsentStringLocked())) {
            consentsManager.setConsentString(iabConsentString, context);
        }

        try {
            // Expected shape: an object with optional purposes and vendors arrays, each entry
            // carrying consent and storage_key.
            if (consents != null) {
                JSONObject consentsObject = new JSONObject(consents);
                if (consentsObject.has("purposes")) {
                    JSONArray purposesArray = consentsObject.getJSONArray("purposes");
                    for (int i = 0; i < purposesArray.length(); i++) {
                        JSONObject purposeObject = purposesArray.getJSONObject(i);
                        applyPurposeConsent(context, purposeObject, storage);
                    }
                }
                if (consentsObject.has("vendors")) {
                    JSONArray vendors = consentsObject.getJSONArray("vendors");
                    for (int i = 0; i < vendors.length(); i++) {
                        JSONObject vendorJson = vendors.getJSONObject(i);
                        // Vendors lacking either key are skipped. One malformed entry throws and
                        // stops the rest of the loop, since the catch is outside it.
                        if(vendorJson.has("consent") && vendorJson.has("storage_key")) {
                            Boolean hasConsent = vendorJson.optBoolean("consent");
                            String storage_key = vendorJson.getString("storage_key");
                            storage.setConsent(hasConsent, storage_key, context);
                        }
                    }
                }
            }
        } catch ( JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores one purpose's consent, then walks its mapped_purposes recursively, so nested purposes
     * of any depth are stored the same way.
     */
    private void applyPurposeConsent(Context context, JSONObject purposeObject, ConsentStorage2 storage) {
        try {
            // optBoolean gives false for a consent value that is not a boolean, so such a purpose
            // is stored as refused.
            if (purposeObject.has("consent") && purposeObject.has("storage_key")) {
                Boolean hasConsent = purposeObject.optBoolean("consent");
                String storage_key = purposeObject.getString("storage_key");
                storage.setConsent(hasConsent,storage_key,context);
            }
            if (purposeObject.has("mapped_purposes")) {
                // A mapped_purposes key holding JSON null ends processing after the purpose's own
                // consent has been stored.
                if (purposeObject.isNull("mapped_purposes")) { return; }

                if (purposeObject.has("consent")) {
                    // Example: iab_id 3 with consent true stores true under the key "stack3". A
                    // missing iab_id throws, and the mapped purposes are then skipped.
                    String stackKey = ("stack" + purposeObject.getString("iab_id"));
                    IabConsentReader reader = new IabConsentReader();
                    Boolean hasConsent = purposeObject.optBoolean("consent");
                    reader.setConsent(hasConsent, stackKey, context);
                }
                JSONArray mappedPurposes = purposeObject.getJSONArray("mapped_purposes");
                for (int i = 0; i < mappedPurposes.length(); i++) {
                    JSONObject mappedPurpose = mappedPurposes.getJSONObject(i);
                    applyPurposeConsent(context, mappedPurpose, storage);
                }
            }
        } catch ( JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called just before the page opens, so a shown page counts as asking for consent and restarts
     * the launch count at zero.
     */
    private void resetCmpData(Context context) {
        // Mark consent as asked and reset the popup count
        this.cmpData.markConsentAsked();
        this.cmpData.setPopupCount(0);
        // The first request date is kept, so the elapsed-days check measures from the earliest
        // time consent was asked.
        if (this.cmpData.getConsentRequestDate() == null) {
            this.cmpData.setConsentRequestDate(new Date().getTime());
        }
        this.cmpData.save(context);
    }

    private void displayCmp(Context context, CmpDisplayType displayType) {
        // Perform displaying CMP webview and associate callback
        boolean isForced = displayType == CmpDisplayType.settings;
        // State is written before the page opens, so it holds even if the user never answers.
        resetCmpData(context);
        CmpPageManager.getInstance().open(context, isForced, cmpData.getConsentsJson(), serverConfig, cmpEventsHandler);
        // The callback is set after open(), so it takes effect for actions on this page.
        CmpPageManager.getInstance().setCallback(new CmpPageManager.CmpActionCallback() {
            @Override
            public void onCmpAction(String consentV1, String consentV2, String geoData, String geoMedia, boolean forced) {
                saveUpdatedConsents(context, consentV1, consentV2, geoData, geoMedia, forced);
            }
        });
    }

    private void saveUpdatedConsents(Context context, String consentV1, String consentV2, String geoData, String geoMedia, boolean forced) {
        // Save updated consents
        listener.cmpManagerUpdatedConsents(context, forced);
        // One timestamp is shared by the CMP request date and the consent state's last update
        // date.
        long now = new Date().getTime();
        cmpData.setGeoData(geoData);
        cmpData.setGeoMedia(geoMedia);
        cmpData.setConsentsJson(consentV1);
        cmpData.markConsentAsked();
        cmpData.setConsentRequestDate(now);
        // This is the consent-state request date that checkRetryConditions later reads, not the
        // one stored in cmpData.
        consentsManager.getConsentState().setLastUpdateDate(now);
        consentsManager.getConsentState().save(context);
        cmpData.setPopupCount(0);

        // Forced (settings) saves leave the stored list version unchanged, so isConsentPageChanged
        // gives the same result afterwards as before the save.
        if (!forced) {
            cmpData.setConsentListVersion(serverConfig.getConsentPageId());
        }
        cmpData.save(context);
        // consentV2 takes the IAB-string slot, so the page's second consent value updates the
        // consent string unless the config locks it.
        storeConsents(context, consentV1, consentV2);
        if (cmpEventsHandler != null) {
            cmpEventsHandler.onCMPConsentsChanged();
        }
        // The upload is delayed and the forced flag goes with it to the server client.
        startCmpDelayed(context, forced);
    }

    //endregion


    //region PRIVATE HELPER
    private boolean checkRetryConditions() {
        // Check retry CMP conditions
        LogManager.logIfDisplayEnabled("DISPLAY CMP","    - Check Retry CMP Conditions ", LogManager.Level.DEBUG);
        // Stays 0 when no request date is stored, so the days check is then false unless
        // minElapsed is negative.
        long elapsedFromRequest = 0;
        if (consentsManager.getConsentState().getConsentRequestDate() != null) {
             elapsedFromRequest = new Date().getTime() - consentsManager.getConsentState().getConsentRequestDate();
        }
        long minElapsed = 0;
        if(serverConfig != null) {
            // The cast to long comes before multiplying, so large day counts do not overflow int.
            // Example: 2 days gives 2*24*60*60*1000 = 172800000 ms.
            minElapsed = (long) serverConfig.getMinDays() * 24 * 60 * 60 * 1000;
        }
        // Example: popupCount 3 with minLaunches 3 passes; either this or the days check is enough
        // to ask again.
        boolean isOverLaunchesThreshold = (cmpData.getPopupCount() >= serverConfig.getMinLaunches());
        boolean isOverDaysThreshold = (elapsedFromRequest > minElapsed);
        LogManager.logIfDisplayEnabled("DISPLAY CMP","        - isOverLaunchesThreshold   : "+ isOverLaunchesThreshold + " (" + cmpData.getPopupCount() + " / " + serverConfig.getMinLaunches() + ")", LogManager.Level.DEBUG);
        LogManager.logIfDisplayEnabled("DISPLAY CMP","        - isOverDaysThreshold       : "+ isOverDaysThreshold + " (" + (elapsedFromRequest / (1000 * 60 * 60)) + "h / " + (minElapsed / (1000 * 60 * 60)) + "h)", LogManager.Level.DEBUG);

        // Return
        return isOverLaunchesThreshold || isOverDaysThreshold;
    }

    /**
     * Compares the server's current page id with the one saved at the last non-forced consent.
     */
    private boolean isConsentPageChanged() {
        // Check if the consent page has changed
        String currentListVersion = serverConfig.getConsentPageId();
        String prevListVersion = cmpData.getConsentListVersion();
        // Example: ids "A" and "A" give false, "A" and "B" true, null and "A" true, and two nulls
        // false. The second branch only runs when both ids are set.
        boolean hasChanged = true;
        if ((currentListVersion == null) && (prevListVersion == null)){
            // Both are null
            hasChanged = false;
        } else if (((currentListVersion == null) || (prevListVersion != null)) && (currentListVersion != null)) {
            // Both are set
            hasChanged = (!currentListVersion.equals(prevListVersion));
        }
        // Return
        LogManager.logIfDisplayEnabled("DISPLAY CMP", "    - consentPageHasChanged : " + hasChanged + " (last " + prevListVersion  + " new " + currentListVersion + ")", LogManager.Level.DEBUG);
        return hasChanged;
    }

    private boolean isConsentConfigValid() {
        // Check if server consent config if valid
        String consentPageContent = serverConfig.getConsentPageContent();
        String consentPageUrl = serverConfig.getConsentPageUrl();
        boolean isValid = true;
        // Page content or URL held as the text "null" makes the config invalid; a real Java null
        // here would throw instead.
        if (consentPageContent.equals("null") || consentPageUrl.equals("null")) {
            LogManager.logIfDisplayEnabled("DISPLAY CMP", "    - ConsentPageContent != null : "+ consentPageContent.equals("null"), LogManager.Level.DEBUG);
            LogManager.logIfDisplayEnabled("DISPLAY CMP", "    - ConsentPageUrl != null     : "+ consentPageUrl.equals("null"), LogManager.Level.DEBUG);
            isValid = false;
        }
        return isValid;
    }


    /**
     * Checks run in order and the first match decides, so the device, SDK, activity, config and
     * already-open checks come before any mode or consent rule.
     */
    private boolean canDisplayCmp(CmpDisplayType displayType, Activity activity) {
        LogManager.logIfDisplayEnabled("DISPLAY CMP","********** IsLOCAL_TAG Possible ***********", LogManager.Level.DEBUG);
        LogManager.logIfDisplayEnabled("DISPLAY CMP"," -> For display type  : " + displayType.stringRepresentation(), LogManager.Level.DEBUG);
        boolean canPerform = true;
        if (!DeviceDataManager.isSptActive(activity)) {
            LogManager.logIfDisplayEnabled("DISPLAY CMP","    - NOT SDK enabled => FALSE", LogManager.Level.DEBUG);
            canPerform = false;
        } else if (!SdkConfigState.isCmpEnabled(activity)) {
            LogManager.logIfDisplayEnabled("DISPLAY CMP","    - NOT Is CMP => FALSE", LogManager.Level.DEBUG);
            canPerform = false;
        } else if (activity == null){
            LogManager.logIfDisplayEnabled("DISPLAY CMP","    - Activity == null => FALSE", LogManager.Level.DEBUG);
            canPerform = false;
        } else if (serverConfig == null){
            LogManager.logIfDisplayEnabled("DISPLAY CMP","    - CMP conf == null => FALSE", LogManager.Level.DEBUG);
            canPerform = false;
        } else if (CmpPageManager.getInstance().isOpen()) {
            LogManager.logIfDisplayEnabled("DISPLAY CMP","    - CMP already displaying => FALSE", LogManager.Level.DEBUG);
            canPerform = false;
        } else if ((displayType == CmpDisplayType.onDemand) && ((SdkConfigState.getCmpMode(activity) != LorveRia.CmpMode.onDemand) || consentsManager.getConsentState().isConsentAsked())) {
            LogManager.logIfDisplayEnabled("DISPLAY CMP","    - Demand CMP but not mode onDemand => FALSE", LogManager.Level.DEBUG);
            canPerform = false;
        } else if ((displayType == CmpDisplayType.atLaunch) && (SdkConfigState.getCmpMode(activity) != LorveRia.CmpMode.atLaunch) && (!consentsManager.getConsentState().isConsentAsked())) {
            LogManager.logIfDisplayEnabled("DISPLAY CMP","    -LOCAL_TAG at launch but not mode atLaunch && no retry since no consents yet => FALSE", LogManager.Level.DEBUG);
            canPerform = false;
        } else if (!consentsManager.getConsentState().isConsentAsked()) {
            LogManager.logIfDisplayEnabled("DISPLAY CMP","    - Consent not set => TRUE ", LogManager.Level.DEBUG);
        } else if (displayType == CmpDisplayType.settings) {
            LogManager.logIfDisplayEnabled("DISPLAY CMP","    -LOCAL_TAG settings => TRUE", LogManager.Level.DEBUG);
        } else if (isConsentPageChanged()){
            // Reached only when consent was already asked and the page id changed: the page is
            // shown again only if the retry thresholds are met, the config is valid and the server
            // still asks for consent.
            if(cmpData.isConsentAsked() && (!checkRetryConditions())) {
                LogManager.logIfDisplayEnabled("DISPLAY CMP","    - Consent already asked && Retry CMP not fulfilled => FALSE ", LogManager.Level.DEBUG);
                canPerform = false;
            } else if (!this.isConsentConfigValid()) {
                LogManager.logIfDisplayEnabled("DISPLAY CMP","    - isConsentConfigContent not OK => FALSE ", LogManager.Level.DEBUG);
                canPerform = false;
            } else if (!serverConfig.getShouldAskConsent()) {
                LogManager.logIfDisplayEnabled("DISPLAY CMP","    - NOT shouldAskConsent => FALSE ", LogManager.Level.DEBUG);
                canPerform = false;
            }
        } else {
            // Consent already asked, not a settings request, and an unchanged page id: nothing to
            // show.
            canPerform = false;
        }

        // Return
        return canPerform;
    }
    //endregion

    //region ENUM

    @Keep
    public enum CmpDisplayType {
        /**
         * atLaunch is used after the config fetch, onDemand is held back while no config exists,
         * and settings opens the page as forced.
         */
        atLaunch, onDemand, settings;

        /**
         * Gives the name used in the display-check logs.
         */
        public String stringRepresentation() {
            switch (this) {
                case atLaunch:
                    return "atLaunch";
                case onDemand:
                    return "onDemand";
                case settings:
                    return "settings";
                default:
                    return "!valid CmpDisplayType";
            }
        }
    }
    //endregion

    //region INTERFACE

    public interface CmpManagerListener {
        /**
         * Called when a CMP run ends without a display or after a failed config fetch; opening the
         * page does not trigger it.
         */
        void cmpManagerCompletion(Context context);
        /**
         * manual receives the forced flag of the page action, which is true for settings displays.
         */
        void cmpManagerUpdatedConsents(Context context,boolean manual);
    }

    //endregion
}
