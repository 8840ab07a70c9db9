/*
 * Decides when the consent page (CMP) and the system fine-location prompt may be shown, keeping
 * the records those decisions use in SPTDataStore's popup state. requestCmpConsents first
 * refreshes the stored location status, then displayCmpIfPossible checks activation, server
 * configuration, CMP mode and retry rules before displayCmp hands the page to CmpViewModel. The
 * runner passed to CmpViewModel calls processSentConsents, which may go on to requestGpsConsent
 * and then runs localisation through InitCallbacks. Delegate receives completion results, supplies
 * the server configurations, and its permissionsNeedToBeSend signals that permission state should
 * be reported.
 */
package com.lorveria;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.Keep;

import java.util.Date;

import org.json.JSONObject;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * This class hold all logic about asserting timing and conditions to ask perms (system fine location and their consents)
 */

public class SPTPermissionsManager {

    public static final long K_HOUR_IN_MILLI_SECONDS = 3600000;

    public static final long K_NB_MS_AFTER_NEW_SESSION_START = 60000;
    /**
     * Request code given to requestPermissions so that the activity's permission result can be
     * matched to this prompt.
     */
    public final static int PERMISSION_REQUEST_FINE_LOCATION = 44245;

    /**
     * Time of the last system prompt or settings opening in this process, null before either; it
     * is passed to LocAuthorisationTools.shouldAskAuth.
     */
    public Date lastAuthorisationRequest;
    public Context mContext;
    public Delegate mDelegate;
    public SPTDataStore mDataStore;
    public SPTCmpSettingsServerStore serverStore;
    public InitCallbacks initCallbacks;

    /**
     * Ensures a popup state exists and carries a first launch date, then saves it, so later timing
     * checks find a first launch date.
     */
    public SPTPermissionsManager(Context context, SPTDataStore dataStore, Delegate delegate, SPTCmpSettingsServerStore serverStore, InitCallbacks callbacks){
        mContext = context;
        mDelegate = delegate;
        mDataStore = dataStore;

        this.serverStore = serverStore;
        this.initCallbacks = callbacks;

        lastAuthorisationRequest = null;

        SPTPopupState state = mDataStore.getPopupState();

        if (state == null) {
            state = new SPTPopupState();
            mDataStore.setPopupState(state);
        }

        if (state.getFirstLaunchDate() == null) {
            state.setFirstLaunchDate((new Date()).getTime());
        }

        mDataStore.savePopupState();
    }


    public interface ConsentParser {
        void parseConsentCallback(Object data);
    }

    /**
     * Handed to CmpViewModel as its listener; runLocalisation is called at the end of every
     * processSentConsents run.
     */
    public interface InitCallbacks extends ConsentParser {
        void runLocalisation();
    }

    /**
     * A null getServerConsentConfiguration means the server configuration has not arrived, and no
     * CMP can then be displayed.
     */
    public interface Delegate {
        void onCompletionCallback(boolean success, Error error);

        void onCMPSettingsDisplayCallback();

        void onCMPSettingsCloseCallback();

        void onCMPDisplayCallback();

        void onConsentsChanged();

        SPTServerConsentConfiguration getServerConsentConfiguration();

        SPTServerSystemPopupConfiguration getServerSystemPopupConfiguration();

        void permissionsNeedToBeSend();
    }

    public enum ButtonEventType {
        save,
        accept,
        refuse,
        cancel
    }
    /**
     * Kept from code shrinking so that its constant names stay intact.
     */
    @Keep
    public enum LocationStatus {
        alwaysDenied,
        notDetermined,
        denied,
        always
    }
    public enum CmpDisplayType {
        atLaunch,
        onDemand,
        settings
    }

    public interface GpsRequestRunner {
        void run();
    }

    private boolean areConfigReceived() {
        return mDelegate.getServerConsentConfiguration() != null;
    }

    private boolean checkSDKNotActivated() {
        return !mDataStore.isActive();
    }

    /**
     * Requires a non-null server consent configuration. One id null and the other set counts as
     * changed; both null counts as unchanged.
     */
    private boolean consentPageHasChanged() {
        String idServer = mDelegate.getServerConsentConfiguration().getConsentPageId();
        String idConsented = mDataStore.getPopupState().getLastConsentListVersion();

        if (idServer == null && idConsented == null) {
            return false;
        } else if (idServer != null && idConsented == null) {
            return true;
        } else if (idServer == null && idConsented != null) {
            return true;
        } else {
            return !idServer.equals(idConsented);
        }
    }

    /**
     * True at once when consents were never returned. Otherwise both configurations, a changed
     * consent page and either enough launches since the last consent request or more than minDays
     * since the saved update date are needed. Example: minDays 7, minLaunches 5, 3 launches, last
     * update 8 days ago and a new page id give true through timing alone.
     */
    private boolean checkRetryCMPConditions() {

        if (!mDataStore.getPopupState().consentsAlreadyReturned()){
            return true;
        }

        if (mDelegate.getServerSystemPopupConfiguration() == null || mDelegate.getServerConsentConfiguration() == null)
            return false;

        long now = 0;
        long lastUpdate = 0;

        Date date = (new Date());
        now = (date).getTime();
        // without a saved update date, no time is counted as elapsed
        lastUpdate = now;

        if (mDataStore.getSptConsentUpdateDate() != null) {
            date = mDataStore.getSptConsentUpdateDate();
            lastUpdate = (date).getTime();
        }

        long min_delta = 0;

        if (mDelegate.getServerConsentConfiguration() != null) {
            // The long cast keeps days × 24 × 3600000 in long range; 30 days is 2,592,000,000 ms,
            // above the int maximum.
            min_delta = (long) mDelegate.getServerConsentConfiguration().getMinDays() * 24 * K_HOUR_IN_MILLI_SECONDS;
        }

        long nbElapsedSince = 0;
        int nbLaunchesSinceSaved = 0;

        nbLaunchesSinceSaved = SPTPopupState.getNbLaunchesSinceLastConsentRequest(mContext);
        nbElapsedSince = (long) now - lastUpdate;

        int nb_launches = mDelegate.getServerConsentConfiguration().getMinLaunches();
        boolean timing = (nbElapsedSince > min_delta);
        boolean lauches = (nbLaunchesSinceSaved >= nb_launches);

        //only retry if the consent page has changed
        if (!consentPageHasChanged()) {
            return false;
        }

        if (!(lauches || timing)) {
            //Or else, we check launch count or timing
            return false;
        }

        return true;
    }

    /**
     * No popup configuration means no prompt. Example: ask_min_days 2 with the first launch 3 days
     * ago passes even with 1 launch of 4 required, because either condition suffices.
     */
    private boolean checkGpsRequestTiming(){
        if (mDelegate.getServerSystemPopupConfiguration() == null)
        {
            return false;
        }

        long now = 0;
        long firstLaunch = 0;

        Date date = (new Date());
        now = (date).getTime();
        // without a saved first launch date, no time is counted as elapsed
        firstLaunch = now;

        if (mDataStore.getPopupState().getFirstLaunchDate() != null) {
            firstLaunch = mDataStore.getPopupState().getFirstLaunchDate();
        }

        long min_delta = 0;

        if (mDelegate.getServerSystemPopupConfiguration() != null) {
            min_delta = (long) mDelegate.getServerSystemPopupConfiguration().getAsk_min_days() * 24 * K_HOUR_IN_MILLI_SECONDS;
        }

        long nbElapsedSinceFirstLaunch = 0;

        int nbLaunches = SPTPopupState.getNbLaunchesSinceBeginning(mContext);
        nbElapsedSinceFirstLaunch = (long) now - firstLaunch;

        int nbLaunchesMin = mDelegate.getServerSystemPopupConfiguration().getAskMinLaunches();

        boolean checkPeriod = nbElapsedSinceFirstLaunch > min_delta;
        return (nbLaunches >= nbLaunchesMin || checkPeriod);
    }

    /**
     * onDemand and atLaunch displays need the stored CMP mode to match; a settings display ignores
     * the retry result passed in.
     */
    private boolean isDisplayCmpPossible(Activity activity, CmpDisplayType type, boolean consentsAlreadyReturned){
        if (this.checkSDKNotActivated() || !this.areConfigReceived()) {
            return false;
        }

        if (!mDataStore.isCmp()) {
            return false;
        }

        if (type == CmpDisplayType.onDemand && SPTDataStore.getCmpMode(activity) != LorveRia.CmpMode.onDemand) {
            return false;
        }

        if (type == CmpDisplayType.atLaunch && SPTDataStore.getCmpMode(activity) != LorveRia.CmpMode.atLaunch) {
            return false;
        }

        if (CmpViewModel.getInstance().cmpIsDisplayed()) {
            return false;
        }

        return type == CmpDisplayType.settings || consentsAlreadyReturned;
    }

    /**
     * A refused launch or on-demand display whose retry conditions fail reports a false completion
     * with no error; a refused settings display reports nothing here.
     */
    private boolean displayCmpIfPossible(Activity activity, CmpDisplayType type) {
        boolean consentsAlreadyReturned = this.checkRetryCMPConditions();
        boolean result = false;

        if (isDisplayCmpPossible(activity, type, consentsAlreadyReturned)) {
            result = this.displayCmp(activity, type);
        } else {
            if (type != CmpDisplayType.settings && !consentsAlreadyReturned) {
                if (mDelegate != null) {
                    mDelegate.onCompletionCallback(false, null);
                }
            }
        }
        return result;
    }

    /**
     * The status is refreshed first so that a change is known; when the page is shown, the
     * permission report is not made here.
     */
    public boolean requestCmpConsents(final Activity activity, CmpDisplayType type){
        //Check authorisation
        boolean isDataUpdate = computeAuthorizationStatus(activity);
        boolean result = displayCmpIfPossible(activity, type);

        if (!result) {
            if (isDataUpdate) {
                mDelegate.permissionsNeedToBeSend();
            }
        }
        return result;
    }

    /**
     * Stamps lastAuthorisationRequest before opening the page in settings mode, which needs no CMP
     * mode match or retry conditions.
     */
    public boolean openSettingsActivity(Activity activity) {
        lastAuthorisationRequest = new Date();
        return this.requestCmpConsents(activity, CmpDisplayType.settings);
    }

    /**
     * True only with Singlespot consent, at least one geo consent (data or media, read under their
     * custom keys) and fine location granted.
     */
    public boolean areAllAuthorizationsOK(){
        boolean geoData = SPTCmpStorage.getSPTConsentGeoData(mContext, SPTCmpStorage.getSPTConsentGeoDataCustomKey(mContext));
        boolean geoMedia = SPTCmpStorage.getSPTConsentGeoMedia(mContext, SPTCmpStorage.getSPTConsentGeoMediaCustomKey(mContext));

        if (mDataStore.getSinglespotConsent() && (geoData ||geoMedia)) {
            return (this.isLocationStatusAlways());
        }

        return false;
    }

    public boolean isLocationStatusAlways() {
        return (ContextCompat.checkSelfPermission(mContext, ACCESS_FINE_LOCATION)  == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Needs an activity to query the rationale state; returns whether the stored status changed.
     */
    public boolean computeAuthorizationStatus(Activity activity) {
        LocationStatus oldStatus = mDataStore.getLocationStatus();
        LocationStatus newStatus = oldStatus;

        if (ContextCompat.checkSelfPermission(mContext, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) { //"Always"
            newStatus = LocationStatus.always;
            mDataStore.setLocationStatus(newStatus);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, ACCESS_FINE_LOCATION)) { //"While In Use"
            newStatus = LocationStatus.denied;
            mDataStore.setLocationStatus(newStatus);
        } else if (mDataStore.getPopupState().isAlreadyAskForAndroidPermission()) {
            newStatus = LocationStatus.alwaysDenied;
            mDataStore.setLocationStatus(newStatus);
        } else {
            newStatus = LocationStatus.notDetermined;
            mDataStore.setLocationStatus(newStatus);
        }

        return (oldStatus != newStatus);
    }



    /**
     * Marks consent as requested, resets the launch count since the last consent request, sets the
     * first request date only once, then saves.
     */
    private void refreshPopupState(Context context) {
        mDataStore.getPopupState().setConsentHasBeenRequested();
        SPTPopupState.setNbLaunchesSinceLastConsentRequest(context, 0);

        if (mDataStore.getPopupState().getSptConsentRequestDate() == null){
            mDataStore.getPopupState().setSptConsentRequestDate((new Date()).getTime());
        }

        mDataStore.savePopupState();
    }

    private boolean displayCmp(Activity activity, CmpDisplayType type){
        // The popup state is refreshed before the checks below, so a display refused by them still
        // counts as a request.
        this.refreshPopupState(activity);

        String url = mDelegate.getServerConsentConfiguration().getConsentPageUrl();
        String content = mDelegate.getServerConsentConfiguration().getConsentPageContent();

        Boolean shouldAskConsent = mDelegate.getServerConsentConfiguration().getShouldAskConsent();

        // Compared to the literal "null", which is what JSONObject.getString returns for a JSON
        // null value.
        if (content.equals("null") || url.equals("null")){
            return false;
        }

        // A settings display ignores the server's shouldAskConsent flag.
        if (type != CmpDisplayType.settings) {
            if (!shouldAskConsent){ //Server ask consent need to be true
                return false;
            }
        }

        if (activity == null) {
            return false;
        }

        // The page is initialised in settings mode only for settings displays; the runner
        // processes sent consents with the location request mode read at that time.
        CmpViewModel.getInstance().init(activity, mDelegate.getServerConsentConfiguration(),mDataStore,serverStore, type == CmpDisplayType.settings, mDelegate);
        CmpViewModel.getInstance().setListener(initCallbacks, new GpsRequestRunner() {

            @Override
            public void run() {
                processSentConsents(activity, SPTDataStore.getLocationRequestMode(mContext));
            }
        });
        return true;
    }

    /**
     * The system prompt is considered only when the popup configuration allows asking without
     * consent or Singlespot consent was given; if shouldAskAuth refuses, permissions are reported
     * instead.
     */
    private void processSentConsents(Activity activity, LorveRia.LocationRequestMode mode) {
        SPTServerSystemPopupConfiguration popupConfiguration = mDelegate.getServerSystemPopupConfiguration();
        if ((popupConfiguration != null && popupConfiguration.getAskIfNoConsent()) || mDataStore.getSinglespotConsent()) {
            boolean doRequest = LocAuthorisationTools.shouldAskAuth(mode, lastAuthorisationRequest);
            if (doRequest) {
                requestGpsConsent(activity);
            } else {
                mDelegate.permissionsNeedToBeSend();
            }
        }
        initCallbacks.runLocalisation();
    }

    /**
     * Passes this manager to the server store along with the request data.
     */
    public void requestCmpFromServer(Activity activity, JSONObject jsonConfiguration, String email, String price, String size, String additionalConsentString, SPTCmpSettingsServerStoreImpl.GetCmpCallbacks callbacks){
        serverStore.getCmpApi(activity, jsonConfiguration, email, price, size, additionalConsentString, callbacks, this);
    }

    /**
     * onDemand mode skips the launch and time gate that other modes take from
     * checkGpsRequestTiming. When allowed, the prompt is shown, the request is recorded and
     * permissions are reported.
     */
    public void requestGpsConsent(Activity activity) {
        LorveRia.LocationRequestMode mode = SPTDataStore.getLocationRequestMode(mContext);

        boolean valid = LocAuthorisationTools.shouldAskAuth(mode, lastAuthorisationRequest);
        boolean gpsRequestTimingOK = (mode == LorveRia.LocationRequestMode.onDemand) || checkGpsRequestTiming();

        if (valid && gpsRequestTimingOK) {
            lastAuthorisationRequest = new Date();
            activity.requestPermissions(new String[]{ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_FINE_LOCATION);
            updateGpsRequestTracker(activity);
            mDelegate.permissionsNeedToBeSend();
        }
    }

    /**
     * Resets the launch count since the last GPS request and saves the popup state.
     */
    private void updateGpsRequestTracker(Context context) {
        lastAuthorisationRequest = new Date();
        mDataStore.getPopupState().setGpsAlreadyRequested();
        SPTPopupState.setNbLaunchesSinceLastGpsRequest(context, 0);
        mDataStore.savePopupState();
    }

    /** Whether the consent platform's page is on screen. */
    public boolean isPopupDisplayed() {
        return CmpViewModel.getInstance().cmpIsDisplayed();
    }

    /**
     * Ends the consent platform's display (the SDK was disabled by its server): the page counts as
     * closed, so that the SDK no longer waits on it.
     */
    public void forceClose() {
        CmpViewModel.getInstance().setCmpDisplayState(false);
    }

    /**
     * Runs once the consents chosen on the consent page have been handed to the server store
     * (SPTDialogPrePopupListener), whatever the server answers.
     */
    interface SentConsentsProcessor {
        void run();
    }
}
