/*
 * Process-wide holder that links whoever opens the consent page to CmpWebViewActivity. init saves
 * the configuration, stores, settings flag and delegate, then starts the activity, which reads
 * them back through the getters. The user's choice comes back through handleCmpAction. On the main
 * thread it stores the consents, updates the popup state, sends the data to the server and tells
 * the delegate. The display flag is shared with the activity to decide which delegate callbacks
 * fire. setListener supplies the objects that the server success callback and requestGps
 * dereference, so it has to run before either path is reached.
 */
package com.lorveria;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.Date;

/**
 * CmpViewModel is a singleton that will take care of temporary storage for CMP, will be used to transfert CMP to Callback part of SDK
 */
public class CmpViewModel {

    /**
     * volatile makes the double-checked read in getInstance see a fully built instance once
     * another thread has published it.
     */
    public static volatile CmpViewModel cmpViewModel = null;

    public boolean mCmpIsDisplayed = false;
    public SPTServerConsentConfiguration mServerConfig;
    public SPTDataStore mDataStore;
    public SPTCmpSettingsServerStore mServerStore;
    public boolean mIsSettingsCall;
    public SPTPermissionsManager.Delegate mDelegate;

    public SPTPermissionsManager.InitCallbacks mInitCallbacks;
    public SPTPermissionsManager.GpsRequestRunner mGpsRequestRunner;

    public CmpViewModel() {
        // The first construction, made from getInstance while the field is still null, passes this
        // check. Any later direct construction throws.
        if (cmpViewModel != null) throw new RuntimeException("Use getInstance() method to get the single instance of this class");
    }

    public static CmpViewModel getInstance() {
        if(cmpViewModel == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (CmpViewModel.class){
                if(cmpViewModel == null) cmpViewModel = new CmpViewModel();
            }
        }

        return cmpViewModel;
    }

    public void init(final Context context, SPTServerConsentConfiguration serverConfig, SPTDataStore dataStore, SPTCmpSettingsServerStore serverStore, boolean isSettings, SPTPermissionsManager.Delegate delegate) {
        mServerConfig = serverConfig;
        mDataStore = dataStore;
        mServerStore = serverStore;
        mIsSettingsCall = isSettings;
        mDelegate = delegate;

        // Fields are set before the activity starts because the activity reads them in onCreate
        // and onResume.
        startCmp(context);
    }

    private void startCmp(final Context context) {
        Intent intent = new Intent(context, CmpWebViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * Maps the button to the action name sent to the server: refuse is sent as "deny", and cancel
     * falls to the default "".
     */
    private String getLastActionForServer(SPTPermissionsManager.ButtonEventType buttonEventType) {
        switch (buttonEventType) {
            case save:
                return "save";
            case accept:
                return "accept";
            case refuse:
                return "deny";
            default:
                return "";
        }
    }

    /**
     *
     * @param context the context
     * @param buttonEventType the type of action triggered by user
     * @param preferencesJSONstring every (if any) consent checked
     * @param preferencesTCFstring the consent string
     * @param consentsHistory the history of user actions
     */
    public void handleCmpAction(final Context context, final SPTPermissionsManager.ButtonEventType buttonEventType, final String preferencesJSONstring, final String preferencesTCFstring, final String consentsHistory) {
        // The flag is cleared synchronously, before the posted work runs. CmpWebViewActivity calls
        // fireCloseCallback right after this method and sees false, so onCompletionCallback fires
        // on a non-settings call.
        setCmpDisplayState(false);
        // Methods marked @JavascriptInterface run on a WebView background thread, so the storage,
        // server and delegate work is posted to the main looper. It runs after this method
        // returns, and after the activity has called finish.
        Handler mainHandler = new Handler(context.getMainLooper());

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SPTCmpStorageInterfaceImpl storage = new SPTCmpStorageInterfaceImpl();
                // A cancel stores nothing and sends nothing; its history and consent arguments are
                // null.
                if (buttonEventType != SPTPermissionsManager.ButtonEventType.cancel) {
                    //store the data
                    SPTCmpConsentsToPreferences.initialize(storage, new SPTCmpDataStoreAdapter(mDataStore))
                            .setConsentString(preferencesTCFstring)
                            .parseJSONPreferences(context, preferencesJSONstring)
                            .buildPreferencesIfRequired(context)
                            .updateSPTConsent(context);
                    //update Popup state
                    updatePopupState();
                    //send data to server
                    mServerStore.storeCmpDataOnServer(context, mServerConfig.getConsentPageId(), preferencesTCFstring, preferencesJSONstring, storage.getIabParsedPurposes(context), storage.getIabParsedVendors(context), consentsHistory, mIsSettingsCall, getLastActionForServer(buttonEventType), new SPTNetworkCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            mInitCallbacks.parseConsentCallback(data);
                        }
                        @Override
                        public void onFailure() {
                        }
                    });
                }

                // onConsentsChanged follows the storage chain and the server request call in the
                // same runnable. Cancel reaches the switch but notifies nobody.
                switch (buttonEventType) {
                    case save:
                    case accept:
                    case refuse:
                        mDelegate.onConsentsChanged();
                        break;
                    case cancel:
                        break;
                }
            }
        };

        mainHandler.post(runnable);
    }

    /**
     * trigger update of GPS
     * @param context
     */
    public void requestGps(Context context) {
        // A GPS update runs only in serverBased location mode; every other mode ignores the call.
        if (SPTDataStore.getLocationRequestMode(context) == LorveRia.LocationRequestMode.serverBased) {
            mGpsRequestRunner.run();
        }
    }

    /**
     * Update last time CMP was accessed
     */
    private void updatePopupState() {
        // Records the consent page id as the last list version and the current time in
        // milliseconds, then persists both with savePopupState.
        mDataStore.getPopupState().setLastConsentListVersion(mServerConfig.getConsentPageId());
        mDataStore.getPopupState().setLastRequestDate(new Date().getTime());
        mDataStore.savePopupState();
    }


    /**
     * @param isDisplayed CMP is active or not
     */
    public void setCmpDisplayState(boolean isDisplayed) {
        mCmpIsDisplayed = isDisplayed;
    }

    public boolean cmpIsDisplayed() { return mCmpIsDisplayed; }

    public boolean getIsSettings() { return mIsSettingsCall; }

    /**
     * Returns the consent configuration, not mServerStore. The activity reads the page URL and
     * HTML content from it.
     */
    public SPTServerConsentConfiguration getServerStore() { return mServerConfig; }

    public SPTPermissionsManager.Delegate getDelegate() {
        return mDelegate;
    }


    /**
     * Set the callbacks used once consents are stored on the server and to request a GPS update
     * @param initCallbacks
     * @param gpsRequestRunner
     */
    public void setListener(SPTPermissionsManager.InitCallbacks initCallbacks, SPTPermissionsManager.GpsRequestRunner gpsRequestRunner) {
        mInitCallbacks = initCallbacks;
        mGpsRequestRunner = gpsRequestRunner;

    }
}
