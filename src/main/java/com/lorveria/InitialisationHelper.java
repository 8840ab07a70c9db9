/*
 * Static start-up steps for the SDK. One hooks a consent retry onto activity resumes, and others
 * count launches for the popup logic and post error reports. The rest check whether the consents
 * last sent to the server still match the current ones, choose a location permission to request,
 * and build a Kinesis Firehose recorder with Cognito credentials. The class holds no state of its
 * own and reads and writes through SPTPopupState, SPTCmpStorage and the other storage classes.
 */
package com.lorveria;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder;
import com.amazonaws.regions.Regions;

import java.io.File;

import androidx.core.content.PermissionChecker;

public class InitialisationHelper {
    /**
     * Value of a stored "previously sent" consent that has never been written; consentsDiffer
     * treats it as always differing.
     */
    public static final int NEVER_SET = -1;

    public static void registerActivityCallback(
            final Activity activity,
            final Context context,
            final RetrySPTCmpSettingsServerStoreDecorator retryCMPServerStore,
            final SPTPermissionsManager.ConsentParser consentParser) {
        // A null activity means no callback is registered, so no retry happens on later resumes.
        if (activity != null) {
            try {
                // The callback is added to the Application, so it fires on every activity's resume
                // for the app's lifetime, and each call of this method adds one more callback. Any
                // exception while registering is swallowed and the caller is not told.
                activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityPaused(Activity activity) { }
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
                    @Override
                    public void onActivityStarted(Activity activity) { }
                    @Override
                    public void onActivityStopped(Activity activity) { }
                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
                    @Override
                    public void onActivityDestroyed(Activity activity) { }
                    @Override
                    public void onActivityResumed(Activity activity) {
                        if (retryCMPServerStore != null) {
                            // A retry is sent only when the store reports failed consent posts; a
                            // successful retry's response goes to consentParser, while a failed
                            // one is dropped until the next resume checks again.
                            boolean isErrorForConsents = retryCMPServerStore.hasErrorsForCmpConsents();

                            if (isErrorForConsents) {
                                retryCMPServerStore.retryFailedPost(context, new SPTNetworkCallback() {
                                    @Override
                                    public void onSuccess(Object response) {
                                        consentParser.parseConsentCallback(response);
                                    }

                                    @Override
                                    public void onFailure() { }
                                });
                            }
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    public static void sdkLaunched(Context context, SPTPopupState sptPopupState) {
        // increase number of times since we installed the app
        SPTPopupState.incrementNbLaunchesSinceBeginning(context);
        // The total launch count is updated even without a popup state; the two counters below
        // advance only once consent or the Android permission has been asked.
        if (sptPopupState == null) return;
        if (sptPopupState.consentHasAlreadyBeenAsked()) {
            SPTPopupState.incrementNbLaunchesSinceLastConsentRequest(context);
        }
        if (sptPopupState.isAlreadyAskForAndroidPermission()) {
            SPTPopupState.incrementNbLaunchesSinceLastGpsRequest(context);
        }
    }

    public static void sendErrors(Context context, String flavorPlatformApiKey, SPTDeviceData sptDeviceData, SPTNetworkManager sptNetworkManager) {
        // Errors are posted only when both device data and network manager exist; otherwise the
        // call does nothing.
        if (sptDeviceData != null && sptNetworkManager != null) {
            PostErrorApi postDataApi = new PostErrorApi(context);
            postDataApi.sendData(flavorPlatformApiKey, sptDeviceData, sptNetworkManager);
        }
    }

    /**
     * The stored consent is an int: NEVER_SET always counts as differing, 1 means true and any
     * other value means false. E.g. (true, 1) gives false, (true, 0) gives true and (false, -1)
     * gives true.
     */
    public static boolean consentsDiffer(boolean postedConsent, int storedConsent) {
        if (storedConsent == NEVER_SET) return true;
        return (storedConsent == 1) != postedConsent;
    }

    public static boolean verifyConsentsNeedUpdate(Context context) {
        int previouslySentGeoMediaConsent = SPTCmpStorage.getPreviouslySentGeoMediaConsent(context);
        int previouslySentGeoDataConsent = SPTCmpStorage.getPreviouslySentGeoDataConsent(context);
        SPTCmpStorageInterfaceImpl sptCmpStorage = new SPTCmpStorageInterfaceImpl();
        String consentString = sptCmpStorage.getConsentString(context);
        SPTCmpConsentStringDecoder sptCmpConsentStringDecoder = new SPTCmpConsentStringDecoder(context);
        // The current geo values are read only after the stored consent string has gone through
        // the decoder, so any values it stores are the ones compared.
        sptCmpConsentStringDecoder.processConsentString(consentString, false);
        boolean geoMediaConsent = sptCmpStorage.getGeoMedia(context);
        boolean geoDataConsent = sptCmpStorage.getGeoData(context);
        boolean singleSpotConsent = SPTCmpStorage.getSinglespotConsent(context);
        boolean prevSingleSpotConsent = SPTCmpStorage.getPreviousConsentGivenToSingleSpot(context);
        // Returns true when any of the three differs; the single spot consent is compared as plain
        // booleans, with no never-set case.
        return consentsDiffer(geoMediaConsent, previouslySentGeoMediaConsent)
                || consentsDiffer(geoDataConsent, previouslySentGeoDataConsent)
                || singleSpotConsent != prevSingleSpotConsent;
    }

    public static String[] verifyLocAuthorisation(Context context, SPTPermissionsManager.LocationStatus locationStatus) {
        if (context == null) { return null; }
        // 0 is PackageManager.PERMISSION_GRANTED, so a one-entry array comes back only when fine
        // location is already granted and the status is not always; otherwise, and with a null
        // context, the result is null.
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == 0
                && locationStatus != SPTPermissionsManager.LocationStatus.always) {
            return new String[]{ Manifest.permission.ACCESS_FINE_LOCATION };
        }
        return null;
    }

    public static KinesisFirehoseRecorder startAmazonCognito(Context context) {
        // Returns null when sending to Amazon is off, so callers must handle a missing recorder.
        if (SPTDeviceData.shouldSendToAmazon()) {
            String keyBase = "-tsew-ue";
            // the identity pool id is stored reversed
            String poolID = new StringBuilder("DI_LOOP_YTITNEDI_RUOY:1" + keyBase).reverse().toString();
            CognitoCachingCredentialsProvider credProvider = new CognitoCachingCredentialsProvider(
                    context.getApplicationContext(),
                    poolID,
                    Regions.EU_WEST_1
            );
            // Turns off the caching provider's persistence, so credentials are not saved to
            // storage by this provider.
            credProvider.setPersistenceEnabled(false);
            // The recorder queues records under the app's cache directory, in the same region as
            // the credentials.
            File cacheDir = context.getCacheDir();
            return new KinesisFirehoseRecorder(
                    cacheDir, Regions.EU_WEST_1,
                    credProvider);
        } else {
            return null;
        }
    }
}
