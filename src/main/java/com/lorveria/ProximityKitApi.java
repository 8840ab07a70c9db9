package com.lorveria;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.lorveria.LorveRia.CmpMode;
import com.lorveria.LorveRia.LocationRequestMode;
import com.lorveria.consents.ConsentsManager;
import com.lorveria.device.DeviceDataManager;
import com.lorveria.device.SdkConfigState;
import com.lorveria.geodata.places.SPTPlaceCallbackConfig;
import com.lorveria.helper.LogManager;
import com.lorveria.iab.ConsentStorage;
import com.lorveria.iab.IabConsentReader;

import org.json.JSONObject;

import unnamed.LocalBroadcastProvider;

 /*
* Static entry points of the SDK.
* They delegate to a shared ProximityManager instance which is created by the initialise methods.
* */

public class ProximityKitApi {

    /**
     * Null until initialise runs. Methods below that call it without a null check must only be
     * called after initialise.
     */
    private static ProximityManager proximityManager;

    /** initialiseOnDemand
    *
    *  Initialises with LocationRequestMode.onDemand and CmpMode.notCmp.
    *  @param context your activity or the application context
    * */

    public static synchronized void initialiseOnDemand(Context context) {
        LocationRequestMode locationRequestMode = LocationRequestMode.onDemand;
        CmpMode cmpMode = CmpMode.notCmp;
        // No CMP handler and no previous consents.
        initialise(context, locationRequestMode, cmpMode, null, null, null);
    }

    /** initialiseWithHandler
    *
    * @param context            your activity or the application context
    * @param locationRequestMode way to request location permissions
    * @param cmpMode            CMP mode setting
    * @param handler            handles the CMP's events
    * */

    public static synchronized void initialiseWithHandler(Context context,
                                                          LocationRequestMode locationRequestMode,
                                                          CmpMode cmpMode,
                                                          LorveRia.CMPEventsHandler handler) {
        initialise(context, locationRequestMode, cmpMode, handler, null, null);
    }

    /**
     * initialiseWithoutHandler
     *
     * @param context                       your activity or the application context
     * @param locationRequestMode           way to request location permissions
     * @param cmpMode                       CMP mode setting
     * */

    public static synchronized void initialiseWithoutHandler(Context context,
                                                             LocationRequestMode locationRequestMode,
                                                             CmpMode cmpMode) {

        initialise(context, locationRequestMode, cmpMode, null, null, null);

    }


    /**
     * initialise
     *
     * Registers the configuration of the sdk and creates the ProximityManager.
     * Does nothing when the context is null or below API 19.
     * Previous consents are only applied when both are set and a CMP mode other than notCmp is used.
     *
     * @param context                       your activity or the application context
     * @param locationRequestMode           way to request location permissions
     * @param cmpMode                       CMP mode setting
     * @param handler                       handles the CMP's events, may be null
     * @param previousVendorConsents        the previously obtained vendor consents, may be null
     * @param previousPurposeConsents       the previously obtained purpose consents, may be null
     * */

    public static synchronized void initialise(Context context,
                                               LocationRequestMode locationRequestMode,
                                               CmpMode cmpMode,
                                               LorveRia.CMPEventsHandler handler,
                                               JSONObject previousVendorConsents,
                                               JSONObject previousPurposeConsents) {
        // A null context returns silently, before any mode is stored.
        if (context == null) {
            return;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LogManager.warning("LorveRia", "Singlespot SDK does not work with Android version below API 19 and won't initialise");
            return;
        }

        configureModes(context, locationRequestMode, cmpMode);
        proximityManager = ProximityManager.getInstance(context);
        // This must follow getInstance, because restorePreviousConsents calls proximityManager.
        restorePreviousConsents(context, previousVendorConsents, previousPurposeConsents, cmpMode);

        // A null handler is not passed on.
        if(handler!=null) {
            proximityManager.setCmpEventsHandler(handler);
        }
    }

    private static void configureModes(Context context, LocationRequestMode locationRequestMode, CmpMode cmpMode) {
        // With notCmp the stored GDPR state is not touched. A state written by an earlier call
        // with a CMP mode is left in place.
        if (cmpMode != CmpMode.notCmp) { // a CMP mode marks the device as subject to GDPR
            IabConsentReader iabReader = new IabConsentReader();
            iabReader.setSubjectToGdpr(ConsentStorage.SubjectToGdpr.CMPGDPREnabled, context);
        }

        // Without an activity, only errors are logged. The modes are still stored below, so the
        // requests named in the messages are skipped.
        if (!isActivityContext(context)) {
            if (locationRequestMode == LocationRequestMode.serverBased) {
                LogManager.error("LorveRia", "An activity shall be passed as context in init methods if 'LocationRequestMode.serverBased' is used !!! Location permissions won't be requested");
            }
            if (cmpMode == CmpMode.atLaunch) {
                LogManager.error("LorveRia", "An activity shall be passed as context in init methods if 'CmpMode.atLaunch' is used !!! Consents won't be requested");
            }
        }


        SdkConfigState.setLocationRequestMode(context, locationRequestMode);
        SdkConfigState.setCmpMode(context, cmpMode);
    }

    private static void restorePreviousConsents(Context context, JSONObject previousVendorConsents, JSONObject previousPurposeConsents, CmpMode cmpMode) {
        // Both objects are needed. If only one is given, nothing happens and nothing is logged.
        if (previousPurposeConsents != null && previousVendorConsents != null) {
            if (cmpMode != CmpMode.notCmp) { // previous consents are only applied when a CMP mode is set
                proximityManager.setPreviousConsents(context, previousVendorConsents, previousPurposeConsents);
            } else {
                LogManager.error("ProximityKit", "previousVendorsConsents and previousPurposesConsents can only be set if Singlespot is used as CMP");
            }
        }
    }

    static boolean isActivityContext(Context context) {
        return (context instanceof Activity);
    }

    /**
    * setGeoDataHandlers2
    * Passes a GeoDataHandler to the ProximityManager; logs an error if the SDK is not initialised.
    * */

    static synchronized void setGeoDataHandlers2(LorveRia.GeoDataHandler geoDataHandlers) {

        // The same guard as the other manager calls, but this one only logs and returns.
        if (proximityManager == null) {
            LogManager.error("LorveRia", "setGeoDataHandlers() called before SDK Initialisation.");
            return;
        }

        LogManager.debug("ProximityKit", "Calling setGeoDataHandlers");
        proximityManager.setGeoDataHandler(geoDataHandlers);
    }


    /**
    * isActivated
    * @return the sdk activation state
    * */

    static boolean isActivated(Context context) {
        LogManager.info("ProximityKit", "Calling isActivated");
        // Reads the stored flag through the application context, so it works before initialise.
        // The context must not be null.
        return DeviceDataManager.isActivated(context.getApplicationContext());
    }


    /**
     * isAtPlace
     * @param placeType the type of place to check
     * @return true if the device is at a place of that type
     * */

    static boolean isAtPlace(SPTPlaceCallbackConfig.PlaceType placeType) {
        LogManager.info("ProximityKit", "Calling isAtPlace: " + placeType.toString());
        // placeType must not be null, since it is turned into a string for the log.
        return proximityManager.isAtPlace(placeType);
    }


    /**
     * getDepartment
     * gets the department the device is in through the callback
     * */

    static void getDepartment(Context context, LorveRia.Departments.DepartmentCallback departmentHandler) {
        LogManager.info("ProximityKit", "Calling getDepartment");
        proximityManager.getDepartment(context, departmentHandler);
    }

    /**
     * setGeoMediaConsent
     * Before initialisation the consent is only stored; it is ignored while a CMP is enabled.
     * @return true if the consent has been applied
     * */

    static boolean setGeoMediaConsent(Context context, boolean consent) {
        // Three outcomes. Before initialise, the value is kept in ConsentsManager and false is
        // returned even though it was stored. While a CMP is enabled, the value is dropped and
        // false is returned. Otherwise it is written and true is returned.
        if (proximityManager == null) {
            ConsentsManager consentsManager = ConsentsManager.getInstance();
            consentsManager.setGeoMediaConsent(consent);
            return false;
        } else if (SdkConfigState.isCmpEnabled(context)) {
            return false;
        }
        LogManager.info("ProximityKit", "Calling setGeoMediaConsent as: "+consent);
        // Logged at error level on every call that applies the consent.
        LogManager.error("ProximityKit","Warning: If your CMP provider is using IABTcf v2, this function will have no effect on the sdk behavior");
        IabConsentReader iabReader = new IabConsentReader();
        // GeoMedia and GeoData are written through IabConsentReader. The vendor consent goes
        // through the manager.
        iabReader.setGeoMediaConsent(consent, context);

        return true;
    }

    /**
     * setGeoDataConsent
     * Before initialisation the consent is only stored; it is ignored while a CMP is enabled.
     * @return true if the consent has been applied
     * */

    static boolean setGeoDataConsent(Context context, boolean consent) {
        // Same three outcomes as setGeoMediaConsent: stored before initialise, dropped while a CMP
        // is enabled, otherwise written.
        if (proximityManager == null) {
            ConsentsManager consentsManager = ConsentsManager.getInstance();
            consentsManager.setGeoDataConsent(consent);
            return false;
        } else if (SdkConfigState.isCmpEnabled(context)) {
            return false;
        }
        LogManager.info("ProximityKit", "Calling setGeoDataConsent as: "+consent);

        IabConsentReader iabReader = new IabConsentReader();
        iabReader.setGeoDataConsent(consent, context);

        return true;
    }

    /**
    * setVendorConsent
    * @param context activities or application contexts
    * @param consent the consent to notify
    * Before initialisation the consent is only stored; it is ignored while a CMP is enabled.
    * @return true if the consent has been applied
    * */

    static boolean setVendorConsent(Context context, boolean consent) {
        // Same three outcomes. Once initialised without a CMP, the value goes to the manager
        // rather than to IabConsentReader.
        if (proximityManager == null) {
            ConsentsManager consentsManager = ConsentsManager.getInstance();
            consentsManager.setVendorConsent(consent);
            return false;
        } else if (SdkConfigState.isCmpEnabled(context)) {
            return false;
        }
        LogManager.info("ProximityKit", "Calling setSinglespotConsent as: "+consent);

        proximityManager.setVendorConsent(context, consent);

        return true;
    }

    /**
     *  isConsentGivenForIABVendor
     *
     *  @param vendorId IAB vendor number
     *
     * */

    static boolean isConsentGivenForIABVendor(Context context, int vendorId) {
        LogManager.info("ProximityKit", "Calling isConsentGivenForIABVendor for IABVendor: " + vendorId);
        IabConsentReader iabReader = new IabConsentReader();
        // The stored consent string is read again on every call, so this reflects the latest
        // write.
        return ConsentsManager.isIabVendorConsentGiven(vendorId, iabReader.getConsentString(context));
    }

     /**
      * getGeoDataConsent
      * @param context your activity or the application context
      * */

    static boolean getGeoDataConsent(Context context){
        LogManager.info("ProximityKit","Calling getGeoDataConsent");
        return ConsentsManager.getGeoDataConsent(context);

    }

    /**
     * getGeoMediaConsent
     * @param context your activity or the application context
     */
    static boolean getGeoMediaConsent(Context context){
        LogManager.info("ProximityKit","Calling getGeoMediaConsent");
        return ConsentsManager.getGeoMediaConsent(context);

    }

    /**
     * getVendorConsent
     * @param context activities or application contexts
     * @return true if the SDK's vendor consent is given
     */

    static boolean getVendorConsent(Context context){
        LogManager.info("ProximityKit","Calling getSinglespotConsent");
        return ConsentsManager.getVendorConsent(context);

    }

    /**
     * getIABConsentString
     * @param context your activity or the application context
     * @return the stored consent string
     */
    static String getIABConsentString(Context context) {
        LogManager.info("ProximityKit","Calling getIABConsentString");
        IabConsentReader iabReader = new IabConsentReader();
        return iabReader.getConsentString(context);

    }

    /**
     * getIABParsedPurposeConsents
     * @param context your activity or the application context
     * @return the parsed purpose consents
     */
    static String getIABParsedPurposeConsents(Context context) {
        LogManager.info("ProximityKit","Calling getIABParsedPurposeConsents");
        IabConsentReader iabReader = new IabConsentReader();
        return iabReader.getParsedPurposeConsents(context);

    }

    /**
     * getIABParsedVendorConsents
     * @param context your activity or the application context
     * @return the parsed vendor consents
     */
    static String getIABParsedVendorConsents(Context context) {
        LogManager.info("ProximityKit","Calling getIABParsedVendorConsents");
        IabConsentReader iabReader = new IabConsentReader();
        return iabReader.getParsedVendorConsents(context);

    }
    /**
     * isConsentGivenForIABPurpose
     * @param context your activity or the application context
     * @param purposeNumber IAB purpose number
     * @return whether the purpose is consented in the stored consent string
     */

    static boolean isConsentGivenForIABPurpose(Context context, int purposeNumber) {
        LogManager.info("ProximityKit", "Calling isConsentGivenForIABPurpose for IABPurpose: " + purposeNumber);
        IabConsentReader iabReader = new IabConsentReader();

        // The three purpose checks and the alternative vendor check differ only in the
        // ConsentsManager method that parses the same stored string.
        return ConsentsManager.isIabPurposeConsentGiven(purposeNumber, iabReader.getConsentString(context));
    }

    /**
     * isConsentGivenForIABPurposeSecondary
     * @param context your activity or the application context
     * @param purposeNumber IAB purpose number
     * @return whether the purpose is consented in the stored consent string
     */

    static boolean isConsentGivenForIABPurposeSecondary(Context context, int purposeNumber) {
        LogManager.info("ProximityKit", "Calling isConsentGivenForIABPurpose for IABPurpose: " + purposeNumber);
        IabConsentReader iabReader = new IabConsentReader();

        return ConsentsManager.isIabPurposeConsentGivenSecondary(purposeNumber, iabReader.getConsentString(context));
    }

     /**
     * isConsentGivenForIABVendorAlt
     * @param context your activity or the application context
     * @param vendorNumber IAB vendor number
     * @return whether the vendor is consented in the stored consent string
     */

    static boolean isConsentGivenForIABVendorAlt(Context context, int vendorNumber) {
        LogManager.info("ProximityKit", "Calling isConsentGivenForIABVendor for IABVendor: " + vendorNumber);
        IabConsentReader iabReader = new IabConsentReader();

        return ConsentsManager.isIabVendorConsentGivenAlt(vendorNumber, iabReader.getConsentString(context));
    }


    /**
     * isConsentGivenForIABPurposeAlt
     * @param context your activity or the application context
     * @param purposeNumber IAB purpose number
     * @return whether the purpose is consented in the stored consent string
     */

    static boolean isConsentGivenForIABPurposeAlt(Context context, int purposeNumber) {
        LogManager.info("ProximityKit", "Calling isConsentGivenForIABPurpose for IABPurpose: " + purposeNumber);
        IabConsentReader iabReader = new IabConsentReader();

        return ConsentsManager.isIabPurposeConsentGivenAlt(purposeNumber, iabReader.getConsentString(context));
    }

    /**
     * isConsentGivenForCustomPurpose
     * @param context your activity or the application context
     * @return if the purpose has been authorized or not.
     */

    static boolean isConsentGivenForCustomPurpose(Context context, String purposeKey) {
        LogManager.info("ProximityKit", "Calling isConsentGivenForCustomPurpose for purpose: " + purposeKey);
        IabConsentReader iabReader = new IabConsentReader();

        return iabReader.isCustomPurposeConsentGiven(purposeKey,context);
    }

    /**
     * isConsentGivenForPurposeStack
     * @param context your activity or the application context
     * @return if the purpose stack has been authorized or not.
     */

    static boolean isConsentGivenForPurposeStack(Context context, int purposeNumber) {
        LogManager.info("ProximityKit", "Calling isConsentGivenForPurposeStack for IABPurposeStack: " + purposeNumber);
        // Unlike the other IAB checks, this one goes through the manager and so needs initialise
        // first.
        return proximityManager.isConsentGivenForPurposeStack(context, purposeNumber);
    }

    /**
     * isConsentGivenForCustomVendor
     * @param context your activity or the application context
     * @param vendor the vendor name
     * @return true if the vendor is consented
     */

    static boolean isConsentGivenForCustomVendor(Context context, String vendor) {
        LogManager.info("ProximityKit", "Calling isConsentGivenForCustomVendor for vendor: " + vendor);
        IabConsentReader iabReader = new IabConsentReader();
        return iabReader.isCustomVendorConsentGiven(vendor,context);
    }

    /**
     * setDepartmentChangeCallback
     * @param context your activity context or the application context
     * @param maxBroadcastCount passed on to the ProximityManager
     */
    static void setDepartmentChangeCallback(Context context, int maxBroadcastCount) {
        LogManager.info("ProximityKit", "Calling setDepartmentChangeCallback");
        // Needs initialise first. maxBroadcastCount is passed on as given.
        proximityManager.setDepartmentChangeCallback(context, maxBroadcastCount);
    }

    /**
     * deactivate
     * deactivates the SDK.
     * */


    static void deactivate(Context context) {
        LogManager.info("ProximityKit", "Calling deactivate");
        // go through proximityManager if sdk is already initialised
        if (proximityManager != null) {

            // Once initialised, the change goes through the manager. Before that, only the stored
            // flag is written, using the application context.
            proximityManager.setActivated(context, false);
        } else {
            DeviceDataManager.setActivated(false, context.getApplicationContext());
        }
    }

    /**
     * activate
     * activates the SDK.
     * */


    static void activate(Context context) {
        // Same split as deactivate: through the manager once initialised, otherwise straight to
        // the stored flag.
        LogManager.info("ProximityKit", "Calling activate");
        // go through proximityManager if sdk is already initialised
        if (proximityManager != null) {
            proximityManager.setActivated(context, true);
        } else {
            DeviceDataManager.setActivated(true, context.getApplicationContext());

        }
    }

    /**
     * isSubjectToGDPR
     * @return true if the stored GDPR state is CMPGDPREnabled
     **/



    static boolean isSubjectToGDPR(Context context) {
        LogManager.info("ProximityKit", "Calling isSubjectToGDPR");
        IabConsentReader iabReader = new IabConsentReader();
        final ConsentStorage.SubjectToGdpr subjectToGdpr = iabReader.getSubjectToGdpr(context);
        boolean subjectGDPR;

        // Only CMPGDPREnabled counts. Every other stored state gives false.
        switch (subjectToGdpr) {
            case CMPGDPREnabled:
                subjectGDPR = true;
                break;
            default:
                subjectGDPR = false;
                break;
        }

        return subjectGDPR;
    }


    /**
     * setCustomPlaceCallback
     * Registers a place callback of type CUSTOM, keeping the config's transition.
     * @param context your activity context or the application context
     * @param config the callback config, the default one if null
     */
    static void setCustomPlaceCallback(Context context,SPTPlaceCallbackConfig config){
        LogManager.info("ProximityKit", "Calling setCustomPlaceCallback");
        // The config object passed in is changed in place. A null config is replaced by a fresh
        // default one.
        if(config == null){
            config = SPTPlaceCallbackConfig.getDefaultConfig();
        }

        config.getId();
        SPTPlaceCallbackConfig.PlaceTransition placeTransition = config.getTransition();

        // Only the type is forced to CUSTOM. The transition read above is written back unchanged.
        SPTPlaceCallbackConfig.PlaceType placeType = SPTPlaceCallbackConfig.PlaceType.CUSTOM;
        config.setType(placeType);
        config.setTransition(placeTransition);

        proximityManager.setPlaceCallback(context, config);

    }



    /**
     * setEnterHomeCallback
     * Registers a callback for when the user arrives at home.
     * @param context your activity context or the application context
     * @param config the callback config, the default one if null
     */
    static void setEnterHomeCallback(Context context, SPTPlaceCallbackConfig config){
        LogManager.info("ProximityKit", "Calling setEnterHomeCallback");
        if(config == null){
            config = SPTPlaceCallbackConfig.getDefaultConfig();
        }
        // Any transition the caller set is overwritten. The four home and work setters each force
        // a fixed type and transition.
        SPTPlaceCallbackConfig.PlaceTransition placeTransition = SPTPlaceCallbackConfig.PlaceTransition.ENTER;
        SPTPlaceCallbackConfig.PlaceType placeType = SPTPlaceCallbackConfig.PlaceType.HOME;
        config.setType(placeType);
        config.setTransition(placeTransition);

        proximityManager.setPlaceCallback(context, config);

    }


    /**
     * setExitHomeCallback
     * Registers a callback for when the user leaves home.
     * @param context your activity context or the application context
     * @param config the callback config, the default one if null
     */
    static void setExitHomeCallback(Context context, SPTPlaceCallbackConfig config){
        LogManager.info("ProximityKit", "Calling setExitHomeCallback");
        if(config == null){
            config = SPTPlaceCallbackConfig.getDefaultConfig();
        }
        SPTPlaceCallbackConfig.PlaceTransition placeTransition = SPTPlaceCallbackConfig.PlaceTransition.EXIT;
        SPTPlaceCallbackConfig.PlaceType placeType = SPTPlaceCallbackConfig.PlaceType.HOME;
        config.setType(placeType);
        config.setTransition(placeTransition);

        proximityManager.setPlaceCallback(context, config);

    }


    /**
     * setEnterWorkCallback
     * Registers a callback for when the user arrives at work.
     * @param context your activity context or the application context
     * @param config the callback config, the default one if null
     */
    static void setEnterWorkCallback(Context context, SPTPlaceCallbackConfig config){
        LogManager.info("ProximityKit", "Calling setEnterWorkCallback");
        if(config == null){
            config = SPTPlaceCallbackConfig.getDefaultConfig();
        }
        SPTPlaceCallbackConfig.PlaceTransition placeTransition = SPTPlaceCallbackConfig.PlaceTransition.ENTER;
        SPTPlaceCallbackConfig.PlaceType placeType = SPTPlaceCallbackConfig.PlaceType.WORK;
        config.setType(placeType);
        config.setTransition(placeTransition);

        proximityManager.setPlaceCallback(context, config);

    }
    /**
     * setExitWorkCallback
     * Registers a callback for when the user leaves work.
     * @param context your activity context or the application context
     * @param config the callback config, the default one if null
     */
    static void setExitWorkCallback(Context context, SPTPlaceCallbackConfig config){
        LogManager.info("ProximityKit", "Calling setExitWorkCallback");
        if(config == null){
            config = SPTPlaceCallbackConfig.getDefaultConfig();
        }
        SPTPlaceCallbackConfig.PlaceTransition placeTransition = SPTPlaceCallbackConfig.PlaceTransition.EXIT;
        SPTPlaceCallbackConfig.PlaceType placeType = SPTPlaceCallbackConfig.PlaceType.WORK;
        config.setType(placeType);
        config.setTransition(placeTransition);

        proximityManager.setPlaceCallback(context, config);

    }


    /**
     * isPlaceCallbackAvailable
     * @param context your activity context or the application context
     * @return true if a callback of this place type is available
     */
    static boolean isPlaceCallbackAvailable(Context context, SPTPlaceCallbackConfig.PlaceType placeType){
        LogManager.info("ProximityKit", "Calling isPlaceCallbackAvailable: "+placeType.toString());
        return proximityManager.isPlaceCallbackAvailable(context, placeType);
    }

    /**
     * registerDepartmentBroadcastReceiver
     * Registers a local receiver for department callbacks.
     * @param context your activity context or the application context
     * @param departmentBroadcastReceiver  the receiver to notify
     */
    static void registerDepartmentBroadcastReceiver(Context context, BroadcastReceiver departmentBroadcastReceiver){
        LogManager.info("ProximityKit", "Calling registerDepartmentBroadcastReceiver");
        IntentFilter intentFilter = new IntentFilter();
        // The receiver only gets intents with exactly this action. They are delivered through
        // LocalBroadcastProvider, not system-wide broadcasts.
        intentFilter.addAction("com.singlespot.broadcast.DEPARTMENT_CALLBACK");

        LocalBroadcastProvider.getInstance(context).registerReceiver(departmentBroadcastReceiver, intentFilter);

    }

    /**
     * registerPlaceBroadcastReceiver
     * Registers a local receiver for place callbacks.
     * @param context your activity context or the application context
     * @param  placeBroadcastReceiver  the receiver to notify
     */


    static void registerPlaceBroadcastReceiver(Context context, BroadcastReceiver placeBroadcastReceiver) {
        LogManager.info("ProximityKit", "Calling registerPlaceBroadcastReceiver");
        IntentFilter intentFilter = new IntentFilter();
        // Place events use a separate action from department events, so each receiver gets only
        // its own kind.
        intentFilter.addAction("com.singlespot.broadcast.PLACE_CALLBACK");

        LocalBroadcastProvider.getInstance(context).registerReceiver(placeBroadcastReceiver, intentFilter);
    }

    /**
     * openCMPSettings
     *
     * @param activity the current activity
     * @return false if the SDK is not initialised, else the ProximityManager's result
     */

    static boolean openCMPSettings(Activity activity) {
        // Before initialise this only logs and returns false.
        if (proximityManager != null) {
            LogManager.info("ProximityKit", "Calling openCMPSettings");
            return proximityManager.openCmpSettings(activity);
        } else {
            LogManager.error("ProximityKit", "openCMPSettings called before initialisation");
            return false;
        }
    }

    /**
     * startCmp
     *
     * @param activity the current activity
     * @return false if the SDK is not initialised, else the ProximityManager's result
     */

    static boolean startCmp(Activity activity) {
        LogManager.info("ProximityKit", "Calling startCmp");
        if (proximityManager != null) {

            return proximityManager.startCmp(activity);
        } else {
            LogManager.error("ProximityKit", "startCmp called before initialisation");
            return false;
        }
    }

    /**
     * stopProximityManager
     *
     * @param context passed on to the ProximityManager
     *
     */

    static void stopProximityManager(Context context) {
        // No null check here, so this must only be called after initialise.
        proximityManager.stop(context);
    }

    /**
     * requestLocationPermissions
     * @param activity the current activity
     * @return false if the SDK is not initialised, else the ProximityManager's result
     **/


    static boolean requestLocationPermissions(Activity activity){

        if (proximityManager != null) {
            LogManager.info("ProximityKit", "Calling requestLocationPermissions");
            return proximityManager.requestLocationPermissions(activity);
        } else {
            LogManager.error("ProximityKit", "requestLocationPermissions called before initialisation");
            return false;
        }
    }

     /**
     * updateAndroidPermissions
     * @param context    the current activity
     * @param permissions the permissions to pass on
     * @return false if the SDK is not initialised
     */

     static boolean updateAndroidPermissions(Activity context, String[] permissions){

        if (proximityManager != null) {

            // Returns true once the manager exists, whatever the update does. The log line comes
            // after the call.
            proximityManager.updateAndroidPermissions(context, permissions);
            LogManager.info("ProximityKit", "Calling updateAndroidPermissions");
            return true;
        } else {
            LogManager.error("ProximityKit", "updatePermission called before initialisation");
            return false;
        }

    }

}
