/*
 * Coordinates a location-collection SDK. It reads API credentials from manifest meta-data, fetches
 * the advertising ID, posts device data to a server, manages consent (CMP) prompts, and buffers
 * incoming locations and visits in shared preferences. It uploads that data either to a Kinesis
 * Firehose stream or through the network manager. Construction runs finishInit, whose GAID fetch
 * ends in configureWithGAID, which starts location listening and the device post. Each non-null
 * location is buffered, passed to the visit manager and triggers sendLogs. Two fair single-permit
 * semaphores serialize device posts and geo uploads, and the buffered lists are shared between
 * background threads and the main looper, where sent entries are removed.
 */
package com.lorveria;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lorveria.Helpers.SPTDateFormat;
import com.lorveria.Networking.Debouncer;
import com.lorveria.geodata.model.SPTVisit;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

/**
 * Acts as delegate for the service relauncher, location receiver, device data, visit manager,
 * network manager and permissions manager, so those components call back into the methods below.
 */
public final class SPTProximityManager implements SPTServiceRelauncherDelegate, SPTLocationReceiverDelegate, SPTDeviceData.Delegate,
        SPTVisitManagerDelegate, SPTNetworkManager.Delegate, SPTPermissionsManager.Delegate, SharedPreferences.OnSharedPreferenceChangeListener {
    public static final long kLastPostDeviceRequestAttemptTimeIntervalCoeff = 1000 * 60 * 60; // one hour in milliseconds
    /**
     * Caps how many times in a row sendLogs restarts the GAID fetch; retryGAIDCount counts toward
     * it.
     */
    public final int DEFAULT_GEOCODE_FAILED_MAX = 5;
    public static final String GAID_DEFAULT_VALUE = "00000000-0000-0000-0000-000000000000";
    public static String LOG_TAG = "SPTProximityManager";

    /**
     * Model properties
     */
    public LorveRia.CMPEventsHandler cmpEventsHandler = LorveRia.CMPEventsHandler.NULL;
    public Context mContext;
    /**
     * Set as soon as a connection is requested in startListeningForLocations, before the location
     * manager confirms it, and cleared by stopListeningForLocation; setEnabled compares against
     * it.
     */
    public boolean isUpdatingLocation;

    /**
     * PermissionManager and its listeners
     */
    public SPTPermissionsManager mPermissionManager;
    /**
     * While set, the next GAID result that comes once the manager is configured resumes sendLogs
     * instead of running configureWithGAID.
     */
    public boolean locationsWaitingForGaid = false;

    /**
     * Data Managers
     */
    public final Semaphore updateDeviceSemaphore = new Semaphore(1, true);
    /**
     * Held from the start of a geo upload until that upload's success or failure handling has
     * finished; every path in sendDataToRedShift, sendDataToSnowFlake and prepareDataForSF that
     * sends nothing releases it itself.
     */
    public final Semaphore postLogsSemaphore = new Semaphore(1, true);
    /**
     * Assigned only in the Activity constructor, so it stays null when the manager is created
     * through the Context constructor, and postDeviceData then posts nothing.
     */
    public SPTDeviceData mDeviceData;
    /**
     * Last persisted device data, including the server response; postDeviceData replaces it with
     * mDeviceData after a non-null response, and checkSavedData reloads it from storage when null.
     */
    public SPTDeviceData mSavedDeviceData;
    public SPTNetworkManager mNetworkManager;
    public SPTLocationManager mLocationManager;

    public SPTDataStore sptDataStore;
    public KinesisFirehoseRecorder mFirehoseRecorder;

    /**
     * Oldest first, mirrored to shared preferences under SPT_LOCATION_LIST after each change;
     * copies and appends are synchronized on this list, while removals of sent entries run on the
     * main looper.
     */
    public ArrayList<SPTLocation> mLocations;
    /**
     * Oldest first, mirrored under SPT_VISIT_LIST; successful uploads remove all sent visits
     * except the newest one.
     */
    public ArrayList<SPTVisit> mVisits;
    public SPTVisitManager mVisitManager;

    /**
     * Set when the CMP was requested before the server consent configuration was received.
     */
    public boolean mWaitingForCmp = false;

    /**
     * Device info
     */
    public static int retryGAIDCount = 0;
    /**
     * Receives the postDeviceData runs queued by consent preference changes; constructed with 500.
     */
    public Debouncer debouncer = new Debouncer(500);
    private PreferenceListener mPreferenceListener;

    /**
     * Written by FetchGAIDTask on its background thread as the inverse of the limit-ad-tracking
     * flag; stays false when the advertising ID could not be read.
     */
    public boolean mIsAdTrackingEnabled = false;
    /**
     * Read from shared preferences in finishInit and compared in requestTypeSelection against
     * mDeviceData.date() to space out device posts for new devices.
     */
    public long mLastPostDeviceAttemptDate;
    public String mGAID = null;
    public String mApiKey = null, mApiSecret = null;
    /**
     * Set only by initialisationLogs when consent configuration and always-location authorisation
     * are both present; from then on initialisationLogs returns immediately.
     */
    public boolean successfullyInitialized = false;

    /*
     * Setters and getters
     */
    public String getGAID() {
        return mGAID;
    }

    public Boolean getSinglespotConsent() {
        return sptDataStore.getSinglespotConsent();
    }

    public void setSinglespotConsent(Boolean bool) {
        // The current time is passed along with the value so the store keeps when consent was set;
        // addAlwaysSentParams later sends it as sptConsentUpdateDate.
        Date consentDate = new Date();
        sptDataStore.setSinglespotConsent(bool, consentDate);
    }

    @Override
    public SPTServerSystemPopupConfiguration getServerSystemPopupConfiguration() {
        // Null until device data has been saved at least once.
        if (mSavedDeviceData != null) return mSavedDeviceData.getServerSystemPopupConfiguration();
        return null;
    }

    @Override
    public SPTServerConsentConfiguration getServerConsentConfiguration() {
        if (mSavedDeviceData != null) return mSavedDeviceData.getServerConsentConfiguration();
        return null;
    }

    public boolean isActivate() {
        return sptDataStore.isActive();
    }

    public void setActivate(boolean activate) {
        // Only a real change persists the flag and starts or stops listening; setting the same
        // value again does nothing.
        if (activate != sptDataStore.isActive()) {
            sptDataStore.setActive(activate);
            if (activate) startListeningForLocations();
            else stopListeningForLocation();
        }
    }

    public boolean isCmp() {
        // Returns false while sptDataStore is still null.
        return (sptDataStore != null) && sptDataStore.isCmp();
    }

    /****== Start and Stop methods ==****/
    public SPTProximityManager(Context context) throws InstantiationException {
        // Relaunch path: no fresh SPTDeviceData is built and finishInit gets no activity, so no
        // consent or permission UI is requested from here.
        mContext = context.getApplicationContext();
        sptDataStore = new SPTDataStore(mContext);

        // A location request mode must already be stored (the Activity constructor stores one);
        // without it construction fails with InstantiationException.
        if (SPTDataStore.getLocationRequestMode(mContext) == null) {
            throw new InstantiationException();
        }
        mSavedDeviceData = SPTDeviceData.savedData(mContext);
        finishInit(null);
    }

    /**
     * Full start path: stores the chosen location and CMP modes, marks the device as subject to
     * GDPR for any CMP mode other than notCmp, registers the consent preference listener and
     * passes the popup state to InitialisationHelper.sdkLaunched before finishInit.
     */
    public SPTProximityManager(Activity activity, LorveRia.LocationRequestMode locationMode, LorveRia.CmpMode cmpMode) {
        mContext = activity.getApplicationContext();

        mDeviceData = new SPTDeviceData(mContext, this);
        mSavedDeviceData = SPTDeviceData.savedData(mContext);

        // Migrate from older versions
        if (mSavedDeviceData != null) {
            // Runs only when saved device data was found from an earlier run.
            SPTMigration.migrationFrom2016(activity);
        }

        // Stores locationMode and CMP mode
        sptDataStore = new SPTDataStore(mContext);
        SPTDataStore.setLocationMode(mContext, locationMode);
        SPTDataStore.setCmpMode(mContext, cmpMode);
        if (cmpMode != LorveRia.CmpMode.notCmp) {
            SPTCmpStorage.setSubjectToGdpr(mContext, SPTCmpSubjectToGdpr.CmpGdprEnabled);
        }

        // Check for consent changes
        mPreferenceListener = new PreferenceListener();
        // Registered on the activity's default shared preferences, so consent changes written
        // there reach PreferenceListener.
        PreferenceManager.getDefaultSharedPreferences(activity).registerOnSharedPreferenceChangeListener(mPreferenceListener);

        // Init POP-UP if not yet initialised.
        InitialisationHelper.sdkLaunched(activity, sptDataStore.getPopupState());

        finishInit(activity);
    }

    /****== Location ==****/
    private boolean startListeningForLocations() {
        // A second call while listening returns true without reconnecting.
        if (isUpdatingLocation) return true;
        if (isReadyForLocation()) {
            SPTServiceRelauncher.init(mContext);
            // Listening starts only after the location manager reports a connection; a failed
            // connection or a null manager leaves it idle.
            mLocationManager.addConnectionCallback(new SPTConnectionCallback() {
                @Override
                public void onConnectionResult(boolean connected) {
                    if (mLocationManager != null && connected) {
                        mLocationManager.startListeningForLocations();
                    }
                }
            });
            mLocationManager.requestConnection();
            // Set before the connection result arrives, so repeated calls in the meantime do not
            // register more callbacks.
            isUpdatingLocation = true;
            initialisationLogs();
            return true;
        }
        return false;
    }

    private void stopListeningForLocation() {
        isUpdatingLocation = false;
        SPTServiceRelauncher.deinit(mContext);
        // Uses the shared location manager instance; its listeners are unregistered only once it
        // reports a connection.
        mLocationManager = SPTLocationManager.getSharedLocationManager(mContext);
        mLocationManager.addConnectionCallback(new SPTConnectionCallback() {
            @Override
            public void onConnectionResult(boolean connected) {
                if (mLocationManager != null && connected) {
                    mLocationManager.unregisterListeners();
                }
            }
        });
        mLocationManager.requestConnection();
    }

    private boolean isReadyForLocation() {
        // && binds tighter than ||, so either all five conditions hold together, or isTesting()
        // alone suffices: with DATA_TESTING at 1 listening starts even without credentials,
        // activation or permissions.
        return hasBeenWellInitialized() && isActivate() && mPermissionManager.areAllAuthorizationsOK()
                && mSavedDeviceData != null && isSdkEnabled() || isTesting();
    }

    public void setCMPEventsHandler(LorveRia.CMPEventsHandler handler) {
        if (handler != null) {
            cmpEventsHandler = handler;
        }
    }

    /* ****** Network ****** */
    private boolean areApiCredentialsSet() {
        return mApiKey != null && mApiSecret != null;
    }

    private boolean hasBeenWellInitialized() {
        // Needs both API credentials from the manifest and a stored location request mode.
        return areApiCredentialsSet()
                && SPTDataStore.getLocationRequestMode(mContext) != null;
    }

    private void configureWithGAID(Activity activity, String GAID) {
        // A missing advertising ID becomes GAID_DEFAULT_VALUE, so mGAID is non-null after this and
        // the GAID check in postDeviceData passes.
        mGAID = GAID != null ? GAID : GAID_DEFAULT_VALUE;
        /* Starts LocationManager & VisitManager */
        startListeningForLocations();
        /* Post device data */
        postDeviceData(activity);
        // Hands InitialisationHelper.sendErrors the resolved mGAID together with the managers
        // built in finishInit.
        InitialisationHelper.sendErrors(mContext, mGAID, mDeviceData, mNetworkManager);
    }

    private void fetchGAID(Activity activity) {
        // The activity travels with the task, so its result can run configureWithGAID with it and
        // show CMP or permission UI; the retry in sendLogs creates the task without one.
        FetchGAIDTask gidT = new FetchGAIDTask(activity);
        gidT.execute();
    }

    /* **** Saved data **** */
    private void checkSavedData() {
        // Keeps an existing instance and reads persisted data only when none is held.
        if (mSavedDeviceData == null) {
            mSavedDeviceData = SPTDeviceData.savedData(mContext);
        }
    }

    private void afterCallbacks() {
        LogManager.internal(LOG_TAG, "Visits AND locations Sent to SF", LogManager.Level.DEBUG);
        // Runs after a geo upload attempt to report through PostDataReportApi with the current
        // GAID and saved device data.
        PostDataReportApi postDataReportApi = new PostDataReportApi(mContext);
        postDataReportApi.sendData(mGAID, mSavedDeviceData, mNetworkManager);
    }

    /* ****** Initialisation ****** */
    private void finishInit(Activity activity) {
        VersionManager.getInstance(mContext);

        SPTDeviceData.setContext(mContext);
        BroadcastReceiver receiver = new BatteryInfoReceiver();
        mContext.getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Load API keys and log settings from the manifest meta-data
        PackageManager pm = mContext.getPackageManager();
        Bundle bundle;
        try {
            // Credentials must be read before the network manager below is built, since it
            // receives them; missing meta-data leaves both null, hasBeenWellInitialized stays
            // false and listening does not start unless testing.
            bundle = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                mApiKey = bundle.getString("com.lorveria.ApiKey");
                mApiSecret = bundle.getString("com.lorveria.ApiSecret");
                LogManager.initLogs(bundle.getBoolean("SPTLogsEnabled"), bundle.getBoolean("SPTInternalLogsOn"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        // Network manager
        mNetworkManager = new SPTNetworkManager(mContext, mApiKey, mApiSecret, this, sptDataStore.getSptId());

        // Reading locations && Visits
        mLastPostDeviceAttemptDate = SPTSharedPrefHelper.retrieveLong("SPT_LAST_POST_DEVICE_ATTEMPT_DATE", mContext);
        // Restores the buffers persisted by earlier runs, so unsent locations and visits survive a
        // restart.
        mLocations = SPTSharedPrefHelper.retrieveLocationList("SPT_LOCATION_LIST", mContext);
        mVisits = SPTSharedPrefHelper.retrieveVisitList("SPT_VISIT_LIST", mContext);

        // Location managers init
        mLocationManager = SPTLocationManager.getSharedLocationManager(mContext);
        // The visit manager gets this manager as delegate, so visitManagerProcessedNewVisit and
        // getLocationFixForVisitManager are called back here.
        mVisitManager = SPTVisitManager.getSharedVisitManager(mContext, this);
        SPTDeviceData.setSharedVisitManager(mVisitManager);

        mFirehoseRecorder = InitialisationHelper.startAmazonCognito(mContext);

        // Start the CMP and the Network processes
        SPTPermissionsManager.InitCallbacks initCallbacks = getInitCallbacks(activity);
        // The permissions manager needs the network manager (through the retrying settings store)
        // and the init callbacks, so it is built after both; fetchGAID follows because its result
        // calls configureWithGAID, which relies on mPermissionManager and mNetworkManager.
        SPTCmpSettingsServerStoreImpl settingsStore = new SPTCmpSettingsServerStoreImpl(sptDataStore, mNetworkManager);
        RetrySPTCmpSettingsServerStoreDecorator retrySettingsStore = new RetrySPTCmpSettingsServerStoreDecorator(settingsStore);
        mPermissionManager = new SPTPermissionsManager(mContext, sptDataStore, this, retrySettingsStore, initCallbacks);
        fetchGAID(activity);

        // Activity lifecycle callbacks
        InitialisationHelper.registerActivityCallback(activity, mContext, retrySettingsStore, initCallbacks);

        // Runs last, once mPermissionManager exists, because it may request consents or
        // permissions through it.
        verifyConsentsState(activity);
    }

    /**
     * context is the activity given to finishInit, null on the Context constructor path, and is
     * passed unchanged to the preference updates.
     */
    private SPTPermissionsManager.InitCallbacks getInitCallbacks(final Context context) {
        return new SPTPermissionsManager.InitCallbacks() {
            @Override
            public void parseConsentCallback(Object object) {
                // Only a non-empty JSONObject is applied: server consents are written to
                // preferences, then the consent configuration is cached in saved device data when
                // both exist.
                if (object instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) object;
                    if (jsonObject.length() > 0) {
                        SPTCmpDataStoreAdapter dataStore = new SPTCmpDataStoreAdapter(sptDataStore);
                        SPTServerConsentsToPreferences transformer =
                                SPTServerConsentsToPreferences.initialize(dataStore, new SPTCmpStorageInterfaceImpl());
                        transformer.parseJSONConsent(jsonObject).updatePreferences(context).updateSinglespotConsent(context);

                        SPTServerConsentConfiguration consentConfig = SPTServerConsentConfiguration.parseConsent(jsonObject);
                        if (consentConfig != null && mSavedDeviceData != null) {
                            mSavedDeviceData.setServerConsentConfiguration(consentConfig);
                            mSavedDeviceData.saveData(mContext);
                        }
                    }
                }
            }

            @Override
            public void runLocalisation() {
                // Lets the permissions manager start listening once authorisation is in place;
                // startListeningForLocations checks readiness again itself.
                startListeningForLocations();
            }
        };
    }

    private void verifyConsentsState(Activity activity) {
        if (mContext == null) return;

        // Without the built-in CMP, consents from another CMP are checked, and a device post
        // follows only when InitialisationHelper reports they need updating.
        if (!isCmp()) {
            new ForeignCmpManager().checkConsents(mContext);
            if (InitialisationHelper.verifyConsentsNeedUpdate(mContext)) {
                postDeviceData(null);
            }
        }

        if (activity != null) {
            // In serverBased mode the GPS consent prompt is requested at start; onDemand mode
            // waits for onDemandLocAuthRequest.
            if (SPTDataStore.getLocationRequestMode(mContext) == LorveRia.LocationRequestMode.serverBased) {
                mPermissionManager.requestGpsConsent(activity);
            }

            // verifyLocAuthorisation returns the permissions to pass on, or null, in which case
            // nothing follows.
            String[] perms = InitialisationHelper.verifyLocAuthorisation(mContext, sptDataStore.getLocationStatus());
            if (perms != null) updatePermission(activity, perms);
        }

    }

    /**
     * Posts device data on a new thread, one post at a time through updateDeviceSemaphore. Both
     * mGAID and mDeviceData are required; without them and with an activity it only requests the
     * CMP at launch. The callback either serves a pending startCmp request (mWaitingForCmp) or
     * stores the params the server asked to check.
     */
    private void postDeviceData(final Activity activity) {
        if (mGAID != null && mDeviceData != null) {
            // Create a framework callback object
            final SPTPostDeviceDataCallback callback = new SPTPostDeviceDataCallback() {
                @Override
                public void onPostToServerCompleted(SPTParamsToCheck paramsToCheck, Error error) {
                    // A startCmp call made before the consent configuration arrived is served here
                    // once the post finishes; the flag is cleared even after an error, so the
                    // request is then not shown.
                    if (mWaitingForCmp) {
                        if ((error == null) && (activity != null)) {
                            mPermissionManager.requestCmpConsents(activity, SPTPermissionsManager.CmpDisplayType.onDemand);
                        }
                        mWaitingForCmp = false;
                    } else {
                        SPTDeviceData.setParamsToCheck(paramsToCheck);
                    }
                }
            };

            Thread postDeviceDataThread = new Thread(new Runnable() { // Thread to be non-blocking
                @Override
                public void run() {
                    try {
                        // Blocks until any earlier post has finished.
                        updateDeviceSemaphore.acquire();
                        // A server-disabled SDK closes any open CMP popup and stops listening
                        // before anything is sent. The finally block still runs after this return,
                        // but with isSdkEnabled() false it only reloads saved data and logs.
                        if (!isSdkEnabled()) {
                            // Finish CMP
                            if (mPermissionManager.isPopupDisplayed()) {
                                mPermissionManager.forceClose();
                            }

                            setEnabled(false);

                            // Release semaphore
                            updateDeviceSemaphore.release();

                            // Call CMP callback
                            callback.onPostToServerCompleted(null, null);

                            // Don't go any further
                            return;
                        }

                        String configName = mNetworkManager.selectConfigName();

                        // Request data to server
                        JSONObject object = PostDeviceDataTools.postDeviceDataSync(mContext,
                                mNetworkManager, mDeviceData, mSavedDeviceData, configName, mGAID, mLocationManager.isHasAskedLocation());
                        // A response makes the current device data, plus that response, the saved
                        // data; a null response keeps the previous saved data.
                        if (object != null && mDeviceData != null) {
                            mSavedDeviceData = mDeviceData;
                            mSavedDeviceData.setPostDeviceDataResponse(object);
                            mSavedDeviceData.saveData(mContext);
                        }
                        // The response itself may have disabled the SDK; the lock and callback are
                        // then handled here, because the finally block does so only when enabled.
                        if (!isSdkEnabled()) {
                            updateDeviceSemaphore.release();
                            callback.onPostToServerCompleted(null, null);
                        }
                    } catch (JSONException e) {
                        // Respect interface
                        callback.onPostToServerCompleted(null, new Error(e.getCause()));

                        LogManager.e(LOG_TAG, e.getLocalizedMessage());
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        LogManager.e(LOG_TAG, e.getLocalizedMessage());
                    } finally {
                        // While enabled, the lock is released here, after the popup flag has been
                        // copied to saved data and the device marked as not new.
                        if (isSdkEnabled()) {
                            // Server local infos (none while the server has never answered)
                            if (mSavedDeviceData != null) {
                                mSavedDeviceData.setInfoPlistUsePopup(mDeviceData.getInfoPlistUsePopup());
                                mSavedDeviceData.saveData(mContext);

                                // Marking the device not new ends the new-device branches in
                                // requestTypeSelection and saveSentParams.
                                sptDataStore.setNotNewDevice();
                            }

                            updateDeviceSemaphore.release();

                            // Callback
                            callback.onPostToServerCompleted(mSavedDeviceData != null ? mSavedDeviceData.getParamsToCheck() : null, null);
                        }

                        // Log display
                        checkSavedData();
                        // Runs after every post, so the initialisation status is rechecked each
                        // time.
                        initialisationLogs();
                    }
                }
            });
            postDeviceDataThread.start();
        } else if (activity != null) {
            mPermissionManager.requestCmpConsents(activity, SPTPermissionsManager.CmpDisplayType.atLaunch);
        }
    }

    public boolean openCmpSettings(Activity activity) {
        return mPermissionManager.openSettingsActivity(activity);
    }

    /**
     * Asks the server for the CMP with the stored consents, consent string and parsed IAB vendors
     * and purposes. consentPageId stays null without a cached consent configuration, and consents
     * becomes null when the stored list is not valid JSON.
     */
    final void getCmp(final Activity activity) {
        String consentPageId = null;
        if (mSavedDeviceData != null) {
            SPTServerConsentConfiguration serverConsentConfiguration = mSavedDeviceData.getServerConsentConfiguration();
            if (serverConsentConfiguration != null) {
                consentPageId = serverConsentConfiguration.getConsentPageId();
            }
        }

        String consentsList = new SPTCmpStorageInterfaceImpl().getConsentsListIncludingNonIAB(mContext);
        SPTCmpStorageInterfaceImpl impl = new SPTCmpStorageInterfaceImpl();
        JSONObject consents;
        try {
            consents = new JSONObject(consentsList);
        } catch (Exception e) {
            e.printStackTrace();
            consents = null;
        }

        mPermissionManager.requestCmpFromServer(activity, consents, consentPageId, impl.getConsentString(activity),
                impl.getIabParsedVendors(activity), impl.getIabParsedPurposes(activity),
                new SPTCmpSettingsServerStoreImpl.GetCmpCallbacks() {
                    @Override
                    public void onCompletionCallback(Error error) {
                        // With no activity nothing can be shown, so the handler is told the CMP
                        // did not complete; a device post follows in every case.
                        if (activity == null) {
                            cmpEventsHandler.onCMPCompletion(false, error);
                        }
                        postDeviceData(activity);
                    }

                    @Override
                    public void onReceivedCmpConfig(boolean hasConfig) {
                        // Serves a pending startCmp once configuration exists; without
                        // configuration the pending request is cleared.
                        if (mWaitingForCmp) {
                            if (hasConfig && activity != null) {
                                mPermissionManager.requestCmpConsents(activity, SPTPermissionsManager.CmpDisplayType.onDemand);
                            }
                            mWaitingForCmp = false;
                        }
                    }

                    @Override
                    public void parseConsent(JSONObject consentJson) {
                        SPTServerConsentConfiguration consentConfig = SPTServerConsentConfiguration.parseConsent(consentJson);
                        if (consentConfig != null && mSavedDeviceData != null) {
                            // Marking migration done makes setCMPMigrationConsents skip its work
                            // while saved data exists.
                            mSavedDeviceData.setAlreadyMigratedCMP();
                            mSavedDeviceData.setServerConsentConfiguration(consentConfig);
                            mSavedDeviceData.saveData(mContext);
                        }
                    }
                });
    }

    /**
     * Adds the fields sent with every request to params in place. All puts share one try block, so
     * a JSONException from any of them skips the remaining fields. mDeviceData, mLocations and
     * mVisits must be set.
     */
    final void addAlwaysSentParams(Context context, JSONObject params) {
        try {
            SPTCmpStorageInterfaceImpl impl = new SPTCmpStorageInterfaceImpl();
            params.put("os", "Android");
            params.put("sptConsent", impl.isConsentGivenForSingleSpot(context));
            params.put("idfa", mGAID);
            params.put("adTracking", mDeviceData.getIsAdTrackingEnabled());
            // True only for the always status; any other status gives false, while locationStatus
            // below carries the exact value.
            params.put("locationAuthorized",
                    sptDataStore.getLocationStatus().equals(SPTPermissionsManager.LocationStatus.always));
            params.put("locationStatus", sptDataStore.getLocationStatus());
            params.put("deviceModel", mDeviceData.getDeviceModel());
            params.put("systemVersion", mDeviceData.getSystemVersion());
            params.put("sdkVersion", "2.2.7");
            params.put("appVersion", mDeviceData.getAppVersion());
            params.put("preferredLanguage", Locale.getDefault().toString());
            params.put("batteryLevel", SPTSharedPrefHelper.retrieveInt("battery_status", context));
            params.put("nbLocations", mLocations.size());
            params.put("nbVisits", mVisits.size());
            params.put("managerMode", SPTDataStore.getLocationRequestMode(context));
            params.put("mediaConsent", impl.getGeoMedia(context));
            params.put("dataConsent", impl.getGeoData(context));
            params.put("isCMP", sptDataStore.isCmp());
            params.put("cmpMode", SPTDataStore.getCmpMode(context));
            params.put("sptConsentUpdateDate", sptDataStore.getSptConsentUpdateDate());
            params.put("iabConsentString", impl.getConsentString(context));
            params.put("tracking", mDeviceData.getIsAdTrackingEnabled());

            // Launch counters of the pop-up state
            JSONObject popupState = sptDataStore.getPopupState().asJsonObject();
            if (popupState.has("nb_launches_since_beginning")) {
                params.put("nb_launches_since_beginning", popupState.getString("nb_launches_since_beginning"));
            }
            if (popupState.has("nb_launches_since_last_location_request")) {
                params.put("nb_launches_since_last_location_request",
                        popupState.getString("nb_launches_since_last_location_request"));
            }
            if (popupState.has("nb_launches_since_last_consent_request")) {
                params.put("nb_launches_since_last_consent_request",
                        popupState.getString("nb_launches_since_last_consent_request"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses PostDevice when any of three checks holds, tested in order, else None. First, a new
     * device whose last post attempt is older than LAST_POST_DEVICE_ATTEMPT_TIME_INTERVAL hours:
     * with 24 configured the gap must exceed 86,400,000 ms. Second, priority elements in the
     * params. Third, saved data asking for a device fetch.
     */
    final SPTNetworkManager.HTTPRequestType requestTypeSelection(JSONObject requestParamsContainer) {
        // Verify the need of a new configuration.

        /*
         * POST device should be made if this is a new device and the last attempt is older than the configured interval
         */
        if (sptDataStore.isNewDevice() && (mDeviceData.date() - mLastPostDeviceAttemptDate
                > hoursToMillis(SPTDeviceData.integerConfigValueForKey("LAST_POST_DEVICE_ATTEMPT_TIME_INTERVAL")))) {
            return SPTNetworkManager.HTTPRequestType.PostDevice;
        }

        if (PostDeviceDataTools.containsPriorityElements(requestParamsContainer)) {
            return SPTNetworkManager.HTTPRequestType.PostDevice;
        }

        if (mDeviceData != null && mSavedDeviceData != null && mSavedDeviceData.shouldGetDevice()) {
            return SPTNetworkManager.HTTPRequestType.PostDevice;
        }

        return SPTNetworkManager.HTTPRequestType.None;
    }

    /**
     * The long coefficient makes the product long; for example 3 hours gives 3 × 3,600,000 =
     * 10,800,000 ms.
     */
    private long hoursToMillis(Integer i) {
        return i * kLastPostDeviceRequestAttemptTimeIntervalCoeff;
    }

    /**
     * Records which params were sent. A known device merges them into the saved sent-params and
     * saves; a new device stores them as the full set on mDeviceData, saves the SPT id and device
     * data, then reloads mSavedDeviceData from storage so both agree.
     */
    final void saveSentParams(JSONObject requestParamsContainer) {
        if (!sptDataStore.isNewDevice()) {
            // If not a new device, else the saved data should contain empty JSONs of SentParamsValues
            try {
                // Sent keys overwrite earlier values and unsent keys keep theirs; for example
                // saved {a:1, b:2} merged with {b:3} gives {a:1, b:3}.
                JSONObject copy = mSavedDeviceData.getSentParamsValues();
                if (requestParamsContainer != null && requestParamsContainer.length() >= 0) {
                    Iterator<String> it = requestParamsContainer.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        Object value = requestParamsContainer.get(key);
                        copy.put(key, value);
                    }
                }
                mSavedDeviceData.setSentParamsValues(copy);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mSavedDeviceData.saveData(mContext);
        } else {
            try {
                JSONObject copy = new JSONObject();

                if (requestParamsContainer != null && requestParamsContainer.length() >= 0) {
                    Iterator<String> it = requestParamsContainer.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        Object value = requestParamsContainer.get(key);
                        copy.put(key, value);
                    }
                }
                mDeviceData.setSentParamsValues(copy);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            sptDataStore.saveSptId();
            mDeviceData.saveData(mContext);
            mSavedDeviceData = SPTDeviceData.savedData(mContext);
        }
    }

    private boolean isSdkEnabled() {
        return mSavedDeviceData != null ? mSavedDeviceData.isSdkEnabled() : true; // SdkEnabled true by default
    }

    private boolean isTesting() {
        // Testing mode needs the DATA_TESTING config value to be exactly 1; it also lets
        // isReadyForLocation pass on its own.
        return SPTDeviceData.integerConfigValueForKey("DATA_TESTING") == 1;
    }

    /**
     * Posted from the upload thread to the main looper. It drops the first locsSentCount
     * locations, which were the snapshot sent, so locations added since stay. For visits all but
     * the last sent one are removed. Failed visits are appended at the end, both lists stored, the
     * sent date updated and postLogsSemaphore released.
     */
    final void onGeoDataSentSuccess(final int locsSentCount, final int visitsSentCount, final ArrayList<SPTVisit> failedVisits) {
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Remove locations //
                mLocations.subList(0, locsSentCount).clear();
                SPTSharedPrefHelper.storeLocationList("SPT_LOCATION_LIST", mLocations, mContext);

                // Remove visits //
                if (visitsSentCount > 1) {
                    mVisits.subList(0, visitsSentCount - 1).clear();
                }

                // Add failed visits back to the list
                mVisits.addAll(failedVisits);
                SPTSharedPrefHelper.storeVisitList("SPT_VISIT_LIST", mVisits, mContext);

                PostGeoDataTools.setLastSentGeoDataDate(mContext, new Date().getTime());
                mSavedDeviceData.saveData(mContext);

                postLogsSemaphore.release();
            }
        });
    }

    /**
     * Entry point for geo uploads, run after each received location. Without a usable GAID it
     * restarts the GAID fetch and returns; the fetch result calls sendLogs again. Once the retry
     * cap is reached it carries on with the current mGAID and resets the count.
     */
    private void sendLogs() {
        LogManager.internal("GeoData", "*********** Send Geo Data ***********", LogManager.Level.DEBUG);

        if ((mGAID == null) || mGAID.equals("")) {
            // retry to fetch GAID
            if (retryGAIDCount < DEFAULT_GEOCODE_FAILED_MAX) {
                retryGAIDCount++;
                locationsWaitingForGaid = true;
                FetchGAIDTask gidT = new FetchGAIDTask();
                gidT.execute();
                return;
            }
        }

        LogManager.internal("GeoData", "    - mGAID             : " + mGAID, LogManager.Level.DEBUG);
        LogManager.internal("GeoData", "    - send to amazon    : " + SPTDeviceData.shouldSendToAmazon(), LogManager.Level.DEBUG);
        LogManager.internal("GeoData", "    - mSavedDeviceData  : " + (mSavedDeviceData != null), LogManager.Level.DEBUG);
        LogManager.internal("GeoData", "    - shouldPostGeoData : " + PostGeoDataTools.shouldPostGeoData(mContext), LogManager.Level.DEBUG);
        LogManager.internal("GeoData", "    - mVisits.size      : " + mVisits.size(), LogManager.Level.DEBUG);
        LogManager.internal("GeoData", "    - mLocations.size   : " + mLocations.size(), LogManager.Level.DEBUG);

        retryGAIDCount = 0;

        // shouldSendToAmazon picks the Firehose upload; otherwise locations and visits go through
        // the network manager.
        if (SPTDeviceData.shouldSendToAmazon()) {
            sendDataToRedShift();
        } else {
            sendDataToSnowFlake();
        }
    }

    /**
     * Uploads on a new thread only when saved data exists and PostGeoDataTools allows a post. It
     * waits for postLogsSemaphore, needs at least one location or more than one visit, snapshots
     * both lists and, with consent and device data, writes one JSON record to the Firehose stream.
     * Success removes the snapshot through onGeoDataSentSuccess; every other path releases the
     * lock itself.
     */
    private void sendDataToRedShift() {
        checkSavedData();
        if (mSavedDeviceData != null && PostGeoDataTools.shouldPostGeoData(mContext)) {
            Thread sendGeo = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        postLogsSemaphore.acquire(); // Released by onGeoDataSentSuccess, or here when nothing is sent

                        if (mSavedDeviceData != null && (mVisits.size() > 1 || mLocations.size() > 0)) {
                            // Make status: In progress
                            new Handler(mContext.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    PostGeoDataTools.setLastSentDataAttemptDate(mContext, new Date().getTime());
                                    mSavedDeviceData.saveData(mContext);
                                }
                            });

                            if (mLocations.size() > 0 || mVisits.size() > 1) {
                                // Prepare data for Amazon RedShift
                                ArrayList<SPTLocation> locations;
                                // Copied under the list's lock because onReceiveLocation appends
                                // under the same lock.
                                synchronized (mLocations) {
                                    locations = new ArrayList<>(mLocations);
                                }
                                ArrayList<SPTVisit> visits = new ArrayList<>(mVisits);

                                JSONObject geoDataJSONBody = null;
                                // Without consent or fresh device data no body is built, and the
                                // branch below releases the lock.
                                if (getSinglespotConsent() && mDeviceData != null) {
                                    geoDataJSONBody = PostGeoDataTools.geoDataJSONBody(locations, visits,
                                            mSavedDeviceData, mGAID, mIsAdTrackingEnabled,
                                            mNetworkManager.getSptId(), mContext, SPTDeviceData.shouldSendToAmazon(),
                                            mDeviceData.getIsAdTrackingEnabled());
                                }

                                if (geoDataJSONBody != null) {
                                    // Send locations to AmazonRedShift
                                    mFirehoseRecorder.saveRecord(geoDataJSONBody.toString(),
                                            PostGeoDataTools.getFirehoseStreamName(mContext));
                                    // submitAllRecords runs on this upload thread; the snapshot is
                                    // then treated as sent and removed, with an empty failed-visit
                                    // list.
                                    mFirehoseRecorder.submitAllRecords();
                                    afterCallbacks();
                                    onGeoDataSentSuccess(locations.size(), visits.size(), new ArrayList<SPTVisit>());
                                } else {
                                    postLogsSemaphore.release();
                                }
                            } else {
                                postLogsSemaphore.release();
                            }
                        } else {
                            postLogsSemaphore.release();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            sendGeo.start();
        }
    }

    /**
     * Works out an initialisation status from consent configuration and location authorisation. It
     * returns early until mGAID and both device data objects exist, and stops running once the
     * fully initialised case has been reached. The configuration checked is the server consent one
     * in CMP mode and the system popup one otherwise.
     */
    @SuppressLint("LongLogTag")
    final void initialisationLogs() {
        if (successfullyInitialized || mGAID == null || mDeviceData == null || mSavedDeviceData == null) {
            return; // Return if already logged or params uninitialized
        }

        checkSavedData();

        boolean consentConfigurationReceived = isCmp() ? (mSavedDeviceData.getServerConsentConfiguration() != null) : (mSavedDeviceData.getServerSystemPopupConfiguration() != null);
        boolean locationsAuthorization = mPermissionManager.isLocationStatusAlways();
        // With the default GAID the SPT id names the device in the messages instead.
        String annoyingDebuggingIdfa = mGAID.equals(GAID_DEFAULT_VALUE) ? mNetworkManager.getSptId() : mGAID;

        // The messages are built but not printed
        if (consentConfigurationReceived && mPermissionManager.isLocationStatusAlways()) {
            successfullyInitialized = true;
            String versionMessage = "LorveRia v" + "2.2.7";
            String statusMessage = "Successfully initialised: network, " + (isCmp() ? "CMP " : "") + "are well set up and Location Authorisation was set to always for device: " + annoyingDebuggingIdfa;
        } else if (consentConfigurationReceived) {
            String versionMessage = "LorveRia v" + "2.2.7";
            String statusMessage = "Partially initialised: network, " + (isCmp() ? "CMP " : "") + "are well set up but Location Authorisation is missing for device: " + annoyingDebuggingIdfa;
        } else if (locationsAuthorization) {
            String versionMessage = "LorveRia v" + "2.2.7";
            String statusMessage = "Partially initialised: Location Authorisation is well set up but the server is unreachable for device: " + mNetworkManager.getSptId();
        } else {
            String versionMessage = "LorveRia v" + "2.2.7";
            String statusMessage = "Not yet initialised waiting for location authorisation for device: " + annoyingDebuggingIdfa;
        }

    }

    /**
     * Uploads through the network manager on a new thread, under the same entry conditions as
     * sendDataToRedShift. Locations and visits are sent separately; pendingCallbacks counts the
     * non-empty lists, so the lock is released only when the last of those results, success or
     * failure, returns. Failures only update the attempt date and leave the buffers unchanged.
     */
    private void sendDataToSnowFlake() {
        LogManager.internal(LOG_TAG, "Send Data To Snow Flake", LogManager.Level.DEBUG);

        checkSavedData();
        if (mSavedDeviceData != null && PostGeoDataTools.shouldPostGeoData(mContext)) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    try {
                        postLogsSemaphore.acquire(); // Released by the sent callbacks
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Same threshold as the Firehose path: at least one location or more than one
                    // visit.
                    if (mSavedDeviceData == null || (mVisits.size() <= 1 && mLocations.size() <= 0)) {
                        postLogsSemaphore.release();
                        return; // No need to carry on
                    }

                    // Make status: In progress
                    new Handler(mContext.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            PostGeoDataTools.setLastSentDataAttemptDate(mContext, new Date().getTime());
                            mSavedDeviceData.saveData(mContext);
                        }
                    });

                    if (mLocations.size() > 0 || mVisits.size() > 1) {
                        // These are the live lists; prepareDataForSF takes the copies, and the
                        // counts are fixed here so entries appended later are not removed.
                        final ArrayList<SPTLocation> locationsToSend = mLocations;
                        final ArrayList<SPTVisit> visitsToSend = mVisits;
                        final int locationsToSendCount = locationsToSend.size();
                        final int visitsToSendCount = visitsToSend.size();
                        // For example 3 locations and 2 visits give 2 pending callbacks; no
                        // locations and 2 visits give 1.
                        final AtomicInteger pendingCallbacks = new AtomicInteger((locationsToSendCount > 0 ? 1 : 0) + (visitsToSendCount > 0 ? 1 : 0));

                        prepareDataForSF(mLocations, new SPTLocationsSentCallback() {
                            @Override
                            public void onSuccess(final Object object) {
                                new Handler(mContext.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Remove locations
                                        mLocations.subList(0, locationsToSendCount).clear();
                                        SPTSharedPrefHelper.storeLocationList("SPT_LOCATION_LIST", mLocations, mContext);
                                        // Update last sent date
                                        PostGeoDataTools.setLastSentGeoDataDate(mContext, new Date().getTime());
                                        mSavedDeviceData.saveData(mContext);

                                        if (pendingCallbacks.decrementAndGet() == 0) postLogsSemaphore.release();
                                    }
                                });
                            }

                            @Override
                            public void onFailure() {
                                // Update last attempt date but don't remove anything
                                PostGeoDataTools.setLastSentDataAttemptDate(mContext, new Date().getTime());
                                if (pendingCallbacks.decrementAndGet() == 0) postLogsSemaphore.release();
                            }
                        }, visitsToSend, new SPTVisitsSentCallback() {
                            @Override
                            public void onSuccess(final Object object) {
                                new Handler(mContext.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Remove visits
                                        if (visitsToSendCount > 1) {
                                            // With visitsToSendCount 4, the first 3 visits are
                                            // removed and the fourth stays.
                                            mVisits.subList(0, visitsToSendCount - 1).clear();
                                        }
                                        SPTSharedPrefHelper.storeVisitList("SPT_VISIT_LIST", mVisits, mContext);
                                        // Update last sent date
                                        PostGeoDataTools.setLastSentGeoDataDate(mContext, new Date().getTime());
                                        mSavedDeviceData.saveData(mContext);

                                        if (pendingCallbacks.decrementAndGet() == 0) postLogsSemaphore.release();
                                    }
                                });
                            }

                            @Override
                            public void onFailure() {
                                // Update last attempt date but don't remove anything
                                PostGeoDataTools.setLastSentDataAttemptDate(mContext, new Date().getTime());
                                if (pendingCallbacks.decrementAndGet() == 0) postLogsSemaphore.release();
                            }
                        });
                    } else {
                        postLogsSemaphore.release();
                    }
                }
            };

            Thread sendGeo = new Thread(run);
            sendGeo.start();
        }
    }

    /* ### Prepare data for SnowFlake ### */
    private void prepareDataForSF(final ArrayList<SPTLocation> locationsToSend,
                                  final SPTLocationsSentCallback locationCallback,
                                  final ArrayList<SPTVisit> visitsToSend,
                                  final SPTVisitsSentCallback visitCallback) {
        // Copies both lists, locations under their lock, and sends them from a new thread. Sending
        // needs geo data, consent and both device data objects; otherwise postLogsSemaphore is
        // released here and no callback runs. Each non-empty list goes through its own
        // ThreadLockedTask, whose result is set on success and failure alike before the caller's
        // callback runs. afterCallbacks runs in every case.
        LogManager.internal(LOG_TAG, "Prepare Data For SF", LogManager.Level.DEBUG);

        final ArrayList<SPTLocation> locations;
        synchronized (locationsToSend) {
            locations = new ArrayList<>(locationsToSend);
        }
        final ArrayList<SPTVisit> visits = new ArrayList<>(visitsToSend);

        Thread send = new Thread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the copies taken here.
                boolean geoDataFound = visits.size() > 1 || locations.size() > 0;

                if (geoDataFound && getSinglespotConsent() && mSavedDeviceData != null && mDeviceData != null) { // Locs and visits to send
                    //
                    // Separate data
                    //
                    if (locations != null && locations.size() > 0) {
                        final ThreadLockedTask<String> task = new ThreadLockedTask<>(); // So there is one ThreadLockedTask per SendLocs + SendVisits
                        task.execute(new Runnable() {
                            @Override
                            public void run() {
                                sendLocs(locations, new SPTLocationsSentCallback() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        task.setResult("");
                                        locationCallback.onSuccess(object);
                                    }

                                    @Override
                                    public void onFailure() {
                                        task.setResult("");
                                        locationCallback.onFailure();
                                    }
                                });
                            }
                        });
                    } // end - sendLoc

                    // Sent when the copy holds at least one visit; with a single visit the success
                    // handler removes nothing, as it keeps the newest sent visit.
                    if (visits != null && visits.size() > 0) {
                        final ThreadLockedTask<String> task = new ThreadLockedTask<>();
                        task.execute(new Runnable() {
                            @Override
                            public void run() {
                                sendVisits(visits, new SPTVisitsSentCallback() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        task.setResult("");
                                        visitCallback.onSuccess(object);
                                    }

                                    @Override
                                    public void onFailure() {
                                        task.setResult("");
                                        visitCallback.onFailure();
                                    }
                                });
                            }
                        });
                    } // end - sendVisits
                } else {
                    postLogsSemaphore.release();
                }

                afterCallbacks();
            }
        });
        send.start();
    }

    /* ### Server calls for locations and visits ### */
    final void sendLocs(final ArrayList<SPTLocation> locations, final SPTLocationsSentCallback callback) {
        // Converts each location to JSON with the current mGAID and posts them as one array,
        // together with the visit manager's home group. On success a data report of the sent array
        // is created before the callback. A null or empty list sends nothing and calls no
        // callback, so callers check the size first.
        if (locations != null && locations.size() > 0) {
            final JSONArray locationRecord = new JSONArray();
            for (int i = 0; i < locations.size(); i++) {
                SPTLocation location = locations.get(i);

                locationRecord.put(SPTJsonBuilder.locationToJson(mGAID, location));
            }

            mNetworkManager.postLocations(locationRecord, mDeviceData, mGAID, mVisitManager.getHome0VisitGroup(), new SPTNetworkCallback() {
                @Override
                public void onSuccess(Object object) {
                    DataReport.createDataReport(mContext, DataReport.ReportEventType.locations, locationRecord);

                    if (callback != null) callback.onSuccess(object);
                }

                @Override
                public void onFailure() {
                    if (callback != null) callback.onFailure();
                }
            });
        }
    }

    /**
     * Same flow as sendLocs for visits, without the home group; null or empty input likewise calls
     * no callback.
     */
    final void sendVisits(final ArrayList<SPTVisit> visits, final SPTVisitsSentCallback callback) {
        if (visits != null && visits.size() > 0) {
            final JSONArray visitRecord = new JSONArray();
            for (int i = 0; i < visits.size(); i++) {
                SPTVisit visit = visits.get(i);

                visitRecord.put(SPTJsonBuilder.visitToJson(mGAID, visit));
            }

            mNetworkManager.postVisits(visitRecord, mDeviceData, mGAID, new SPTNetworkCallback() {
                @Override
                public void onSuccess(Object object) {
                    DataReport.createDataReport(mContext, DataReport.ReportEventType.visits, visitRecord);

                    if (callback != null) callback.onSuccess(object);
                }

                @Override
                public void onFailure() {
                    if (callback != null) callback.onFailure();
                }
            });
        }
    }

    /**
     * TESTS
     */
    private void testLocations(int numberOfLocs) {
        // Test helper: replays up to numberOfLocs entries from the dataLocsAndroid.json asset as
        // locations through onReceiveLocation, then calls sendLogs. Each entry needs accuracy,
        // localDate, latitude and longitude; an entry that fails to parse is skipped. sendLogs
        // also runs when the array itself fails to parse.
        LogManager.e("testLocations", "enter functions");
        String jsonData = loadJSONFromAsset();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(jsonData);
            // For example 10 requested from a 4-entry array replays 4.
            numberOfLocs = Math.min(jsonArray.length(), numberOfLocs);

            for (int i = 0; i < numberOfLocs; ++i) {
                try {
                    JSONObject json = jsonArray.getJSONObject(i);
                    Location loc = new Location("Test");
                    // accuracy is read as a long, so a fractional value in the asset loses its
                    // fraction before becoming a float.
                    Float acc = (float) 0.0 + json.getLong("accuracy");
                    loc.setAccuracy(acc);
                    Date dated = SPTDateFormat.SnowflakeFormat.parse(json.getString("localDate"));
                    loc.setTime(dated.getTime());
                    loc.setLatitude(json.getDouble("latitude"));
                    loc.setLongitude(json.getDouble("longitude"));
                    // The receiver argument is not used by onReceiveLocation, so null is passed;
                    // each call also triggers sendLogs.
                    onReceiveLocation(null, loc);
                } catch (Exception e) {
                    // Continue
                }
            }
            sendLogs();

        } catch (JSONException e) {
            e.printStackTrace();
            sendLogs();
        }
    }

    private String loadJSONFromAsset() {
        String json = null;
        try {
            // Reads the asset into a buffer sized by available() with one read and decodes it as
            // UTF-8; an IOException returns null.
            InputStream is = mContext.getAssets().open("dataLocsAndroid.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public void onDemandLocAuthRequest(Activity activity) {
        // Only onDemand mode lets this call prompt; other modes return without prompting.
        if (SPTDataStore.getLocationRequestMode(activity) != LorveRia.LocationRequestMode.onDemand) {
            return;
        }

        mPermissionManager.requestGpsConsent(activity);
    }


    /**
     * SPTVisitManagerDelegate Methods
     */
    @Override
    public void visitManagerProcessedNewVisit(SPTVisitManager visitManager, SPTVisit visit) {
        // Appends the visit stamped with the current geo-data and geo-media consents and persists
        // the list. When the buffer is already above VISITS_ARRAY_BUFFER_SIZE the oldest visit is
        // dropped first: with a limit of 50, a list of 51 drops one and returns to 51 after the
        // append.
        int visitBufferSize = mVisits.size();
        if (visitBufferSize > 0 && visitBufferSize > SPTDeviceData.integerConfigValueForKey("VISITS_ARRAY_BUFFER_SIZE")) {
            mVisits.remove(0);
        }

        SPTCmpStorageInterfaceImpl impl = new SPTCmpStorageInterfaceImpl();
        visit.setConsentGeoData(impl.getGeoData(mContext));
        visit.setConsentGeoMedia(impl.getGeoMedia(mContext));

        mVisits.add(visit);

        SPTSharedPrefHelper.storeVisitList("SPT_VISIT_LIST", mVisits, mContext);

    }

    @Override
    public void getLocationFixForVisitManager(final SPTVisitManager visitManager) {
        // Requests a precise fix for the visit in progress; a null location or visit manager drops
        // the result.
        mLocationManager.requestPreciseLocation(new SPTLocationCallback() {
            @Override
            public void didReceiveLocation(SPTLocation location) {
                if (visitManager != null && location != null) {
                    visitManager.setCurrentVisitPreciseLocation(location);
                }
            }
        });
    }

    @Override
    public boolean getIsAdTrackingEnabled() {
        return mIsAdTrackingEnabled;
    }

    /**
     * Receiving location callback
     */
    @Override
    public void onReceiveLocation(SPTLocationReceiver locationReceiver, Location location) {
        // Null locations are ignored before anything is buffered.
        if (location == null) return;
        SPTLocation customLocation = new SPTLocation(mContext, location);

        // Speed comes from the previous buffered location: metres per second times 3.6 gives km/h,
        // so 100 m in 10 s is 10 m/s, or 36 km/h. A zero or negative time gap leaves speed at 0,
        // and a speed whose integer part is at or below LOCATION_MIN_SPEED_KH_H is stored as 0.
        if (mLocations.size() > 0) {
            SPTLocation previousLocation = mLocations.get(mLocations.size() - 1);
            float distance = previousLocation.distanceTo(customLocation);
            // The millisecond difference is divided by 1000f, so fractional seconds are kept. For
            // example, 1500 ms becomes 1.5 s.
            float durationTime = (customLocation.getTime() - previousLocation.getTime()) / 1000f;

            float speed = 0;
            if (durationTime > 0) {
                speed = (float) (((distance / durationTime) * 3.6));
            }
            if ((int) speed <= SPTDeviceData.integerConfigValueForKey("LOCATION_MIN_SPEED_KH_H")) {
                speed = 0;
            }
            customLocation.setSpeed(speed);
        }

        // The size is read before the lock is taken; the oldest entry is dropped when the buffer
        // is above LOCATIONS_ARRAY_BUFFER_SIZE. With a limit of 100, a list of 101 drops one and
        // ends at 101 again.
        int locBufferSize = mLocations.size();
        synchronized (mLocations) {
            if (locBufferSize > 0 && locBufferSize > SPTDeviceData.integerConfigValueForKey("LOCATIONS_ARRAY_BUFFER_SIZE")) {
                mLocations.remove(0);
            }
            mLocations.add(customLocation);
        }

        SPTSharedPrefHelper.storeLocationList("SPT_LOCATION_LIST", mLocations, mContext);

        // The visit manager sees each location after it is buffered, and sendLogs then attempts an
        // upload.
        mVisitManager.processLocation(customLocation);

        sendLogs();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // SPTCmpStorage.onPreferenceChange decides whether the functor runs; when it does,
        // postDeviceData(null) is handed to the debouncer. The consent-changed event fires for
        // every change, whatever the key.
        SPTCmpStorage.onPreferenceChange(mContext, sharedPreferences, key, new SPTCmpStorage.CMPPreferenceOnChangeFunctor() {
            @Override
            public void executeWhenPreferenceHasChanged() {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        postDeviceData(null);
                    }
                };
                debouncer.attempt(r);
            }
        });

        cmpEventsHandler.onCMPConsentsChanged();
    }

    @Override
    public void networkManagerReceivedResponseWithStatusCode(int statusCode) {
        // 410 re-saves the saved device data; 401 and all other codes do nothing here.
        switch (statusCode) {
            case 401:
                break;
            case 410:
                if (mSavedDeviceData != null) {
                    mSavedDeviceData.saveData(mContext);
                }
                break;
            default:
                break;
        }
    }

    /* ****** SPTPermissionsManager.Delegate ****** */
    @Override
    public void onCMPDisplayCallback() {
        cmpEventsHandler.onCMPDisplay();
    }

    @Override
    public void onCMPSettingsCloseCallback() {
        cmpEventsHandler.onCMPSettingsClose();
    }

    @Override
    public void onCMPSettingsDisplayCallback() {
        cmpEventsHandler.onCMPSettingsDisplay();
    }

    @Override
    public void onCompletionCallback(boolean completed, Error error) {
        cmpEventsHandler.onCMPCompletion(completed, error);
    }

    @Override
    public void onConsentsChanged() {
        cmpEventsHandler.onCMPConsentsChanged();
    }

    @Override
    public void permissionsNeedToBeSend() {
        // Posts without an activity, so when GAID or device data are missing no CMP request
        // follows either.
        postDeviceData(null);
    }

    // SPTServiceRelauncherDelegate
    @Override
    public boolean serviceRelauncherRelaunched() {
        // The result tells the relauncher whether listening is running or could start.
        return startListeningForLocations();
    }


    /**
     * Enables or disables location listening
     */
    final void setEnabled(boolean isEnabled) {
        // Compares against isUpdatingLocation, the current listening state. A request matching
        // that state is a no-op.
        if (isUpdatingLocation == isEnabled) return;

        if (isEnabled) {
            startListeningForLocations();
        } else {
            stopListeningForLocation();
        }
    }

    public void startCmp(Activity activity) {
        // Shows the CMP only in onDemand mode and only once the server consent configuration is
        // cached. Without that configuration it sets mWaitingForCmp whatever the mode, and the
        // request is served by the next postDeviceData callback or onReceivedCmpConfig.
        if (mSavedDeviceData != null && mSavedDeviceData.getServerConsentConfiguration() != null) {

            if (SPTDataStore.getCmpMode(mContext) != LorveRia.CmpMode.onDemand) {
                LogManager.e(LOG_TAG, "You cannot use startCmp if your CmpMode is not set to onDemand");
                return;
            }

            mPermissionManager.requestCmpConsents(activity, SPTPermissionsManager.CmpDisplayType.onDemand);
        } else {
            // Waiting for CMP configuration before showing the CMP
            LogManager.internal(LOG_TAG, "StartCmp wa called but we're waiting for Server consent config", LogManager.Level.DEBUG);
            mWaitingForCmp = true;
        }
    }

    public void updatePermission(Activity activity, String[] perms) {
        for (String s : perms) {
            // Only the first ACCESS_FINE_LOCATION entry matters; a device post follows when
            // computeAuthorizationStatus returns true, and listening is attempted either way.
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(s)) {
                if (mPermissionManager.computeAuthorizationStatus(activity)) {
                    postDeviceData(null);
                }

                startListeningForLocations();
                break;
            }
        }
    }

    public void setCMPMigrationConsents(JSONObject iabConsents, JSONObject nonIabConsents) {
        // Grouping: runs when no saved data exists, or when migration is not yet done and at least
        // one consent object is given. With no saved data it runs even if both objects are null.
        if ((mSavedDeviceData == null) || (!mSavedDeviceData.getAlreadyMigratedCMP()) && (iabConsents != null || nonIabConsents != null)) { // Set only once
            JSONObject consents = SPTCmpConsentsListUtils.createJSONList(iabConsents, nonIabConsents);
            SPTCmpStorageInterfaceImpl impl = new SPTCmpStorageInterfaceImpl();
            impl.setConsentString(impl.getConsentString(mContext), mContext);
            // The merged IAB and non-IAB list is stored as one JSON string.
            impl.setConsentsListIncludingNonIAB(consents.toString(), mContext);
        }
    }

    // OnChange listener
    public class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Private, so only this manager creates it, in the Activity constructor.
         */
        private PreferenceListener() {
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            SPTCmpStorage.onPreferenceChange(mContext, sharedPreferences, key, new SPTCmpStorage.CMPPreferenceOnChangeFunctor() {
                @Override
                public void executeWhenPreferenceHasChanged() {
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            postDeviceData(null);
                        }
                    };
                    debouncer.attempt(r);
                }
            });

            cmpEventsHandler.onCMPConsentsChanged();
        }
    }

    /**
     * Reads the advertising ID off the main thread and hands it to onPostExecute. The startup
     * fetch passes an activity for configureWithGAID; the retry from sendLogs passes none.
     */
    public class FetchGAIDTask extends AsyncTask<String, Integer, String> {

        public Activity activity;

        public FetchGAIDTask() {
        }

        public FetchGAIDTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public String doInBackground(String... params) {
            // Returns null when Play services are missing or need repair, on an IOException, or
            // when no info is returned; mIsAdTrackingEnabled is reset to false before the lookup,
            // so a failure leaves it false.
            String GAID = null;
            try {
                AdvertisingIdClient.Info adClient = AdvertisingIdClient.getAdvertisingIdInfo(mContext.getApplicationContext());
                mIsAdTrackingEnabled = false;
                if (adClient != null) {
                    mIsAdTrackingEnabled = !adClient.isLimitAdTrackingEnabled();
                    GAID = adClient.getId();
                }
            } catch (IOException ignored) {
            } catch (GooglePlayServicesNotAvailableException ignored) {
            } catch (GooglePlayServicesRepairableException ignored) {
            }

            return GAID;
        }

        @Override
        public void onPostExecute(String gaid) {
            // A retry started by sendLogs resumes sending. Only the first fetch configures the
            // manager and posts device data, even when a retry was started while it ran.
            if (locationsWaitingForGaid && mGAID != null) {
                locationsWaitingForGaid = false;
                sendLogs();
            } else {
                configureWithGAID(activity, gaid);
            }
        }
    }
}
