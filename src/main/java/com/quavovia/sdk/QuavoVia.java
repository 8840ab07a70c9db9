package com.quavovia.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.bugsnag.android.Bugsnag;
import com.quavovia.reusable.BackgroundTask;
import com.quavovia.reusable.ConnectionService;
import com.quavovia.reusable.DeviceUtils;
import com.quavovia.reusable.Logger;
import com.quavovia.reusable.RunnableWithStatusCode;
import com.quavovia.sdk.config.Settings;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Entry point for integrating the QuavoVia API. This class offers static methods that
 * should be called in order to enable the QuavoVia built-in functionality.
 */
public final class QuavoVia {

    /**
     * Receiver id kept by unlockPhoneNumbers when ApiClient is not ready, so no request is sent
     * for it at that time.
     */
    private static String unlockPendingPassword = "";
    /**
     * Read only inside init, so calling isLive(...) after init does not change ServerMode or the
     * ApiClient environment.
     */
    private static boolean isLive = true;
    /**
     * The state init applies to every listed component. disable() switches it to DEFAULT, so a
     * later init in the same process applies DEFAULT again instead of re-enabling the components.
     */
    private static int componentState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    /**
     * Set while an interstitial background task is scheduled or running.
     */
    private static final AtomicBoolean isInterstitialInProgress = new AtomicBoolean(false);
    /**
     * Every entry is toggled together and checked together. Each class must be declared in the app
     * manifest, because PackageManager throws IllegalArgumentException for an unknown component.
     */
    private static final ArrayList<Class<?>> components = new ArrayList<Class<?>>() {{
        add(PhoneCallReceiver.class);
        add(SynchronizationReceiver.class);
        add(ConnectionService.class);
        add(WakeUpIntentService.class);
        add(WebAppActivity.class);
    }};

    /**
     * This is the name of your library.
     */
    public static String getLibraryName() {
        return "com.quavovia.sdk";
    }

    /**
     * Returns the version of the QuavoVia SDK.
     */
    public static String getLibraryVersion() {
        return "2.3.1";
    }

    /**
     * Enables or disables the QuavoVia debug logs.
     */
    public static void setDebug(boolean isDebug) {
        Logger.setDebug(isDebug);
    }

    /**
     * Returns the state of the QuavoVia debug mode.
     */
    public static boolean isDebug() {
        return Logger.isDebug();
    }

    /**
     * Enable API call to production or to staging API. Default value is true (production). This method shall be called before QuavoVia init
     */
    public static void isLive(boolean live) {
        isLive = live;
    }


    /**
     * /!\ IMPORTANT:<br/>
     * Init QuavoVia in your app, running the following method in one of your app Activity.
     *
     * @param context the current context. Usually the Activity (the Activity.this when inside a Activity)
     * @param apiKey  the QuavoVia Api Key
     */
    public static void init(Context context, String apiKey) {
        init(context, apiKey, false);
    }

    /**
     * /!\ IMPORTANT:<br/>
     * Init QuavoVia in your app, running the following method in one of your app Activity.
     *
     * @param context                the current context. Usually the Activity (the Activity.this when inside a Activity)
     * @param apiKey                 the QuavoVia Api Key
     * @param isInterstitialRequested flag to specify if an interstitial is requested
     */
    public static void init(Context context, String apiKey, Boolean isInterstitialRequested) {
        // The context and the apiKey must not be null
        if (context == null)
            throw new NullPointerException("You must provide a non-null android Context");

        // An empty key is rejected like a null one, both with NullPointerException.
        if (apiKey == null || apiKey.equals(""))
            throw new NullPointerException("You must provide a valid ApiKey");

        // Initialize the parameters
        SdkManager.getInstance().setContext(context);

        // Initialize Bugsnag
        Bugsnag.init(context, "YOUR_BUGSNAG_API_KEY");
        Bugsnag.addToTab("SDK", "id", getLibraryName());
        Bugsnag.addToTab("SDK", "version", getLibraryVersion());
        Bugsnag.addToTab("SDK", "apiKey", apiKey);
        // Metadata lookups are guarded so that a failure only loses a Bugsnag tag and init carries
        // on.
        try {
            DataStore s = SdkManager.getInstance().getDataStore();
            int phoneNumbersListVersion = s.getPhoneNumbersListVersion();
            Bugsnag.addToTab("SDK", "scenarioListVersion", s.getScenarioListVersion());
            Bugsnag.addToTab("SDK", "phoneNumbersListVersion", phoneNumbersListVersion);
        } catch (Exception e) {
            Logger.logException(e);
        }
        try {
            // getDeviceId runs checkInitialized before start() below, so it may throw here; the
            // catch keeps init going.
            Bugsnag.addToTab("User", "deviceId", getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();

        }

        // Mode and key are set before start() so the manager starts with the chosen server and
        // key.
        ServerMode.setLive(isLive);
        Credentials.setApiKey(apiKey);
        SdkManager.getInstance().start();
        // Stored as a string. displayInterstitial reads it back with Boolean.parseBoolean, so a
        // null flag is stored as "null" and reads as false.
        SdkManager.getInstance().getDataStore().put("isInterstitialRequested", String.valueOf(isInterstitialRequested));

        ApiClient.configure(apiKey);
        if (isLive) {
            ApiClient.setEnvironment(ApiClient.Environment.PRODUCTION);
        } else {
            ApiClient.setEnvironment(ApiClient.Environment.STAGING);
        }

        // Uses componentState rather than ENABLED, so a disable() made earlier in this process
        // survives re-init.
        changeQuavoViaComponentState(componentState);
    }

    /**
     * This method disables QuavoVia by resetting its components to their default state.
     */
    public static void disable() throws Exception {
        // The field is set before checkInitialized, so even if that throws, the next init applies
        // DEFAULT.
        componentState = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
        SdkManager.checkInitialized();
        changeQuavoViaComponentState(componentState);
    }

    /**
     * This method checks if QuavoVia components are disabled.
     *
     * @return True if disabled; else false.
     */
    public static boolean isDisabled() throws Exception {
        SdkManager.checkInitialized();
        // True only when every component reports exactly DEFAULT. Any ENABLED or DISABLED entry
        // gives false.
        return isQuavoViaComponentStateEqual(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
    }

    /**
     * QuavoVia Application shall call this method to check if the device owner enabled call interception for the application
     *
     * @return value for enable call interception
     */
    public static boolean isCallInterceptionEnabled() throws Exception {
        SdkManager.checkInitialized();
        return SdkManager.getInstance().isCallInterceptionEnabled();
    }

    /**
     * QuavoVia Application shall call this method when device owner switch On or Off call interception for the application
     *
     * @param enableCallInterception value shall be set to true to enable call interception otherwise false
     */
    public static void setEnableCallInterception(boolean enableCallInterception) throws Exception {
        Logger.debug("setEnableCallInterception: " + enableCallInterception);
        // The server and the local flag change only when the value differs, so repeating the same
        // value sends no request. The server call comes first, so if it throws, the local flag is
        // left unchanged.
        if (isCallInterceptionEnabled() != enableCallInterception) {
            ApiClient.updateCallInterception(enableCallInterception);
            SdkManager.getInstance().setCallInterceptionEnabled(enableCallInterception);
        }
    }

    /**
     * Returns the service token.
     *
     * @return The service token
     */
    public static String getServiceToken() throws Exception {
        SdkManager.checkInitialized();
        return SdkManager.getInstance().getServiceToken();
    }

    /**
     * Returns the current device ID of this device.
     *
     * @return The current device ID of this device.
     */
    public static String getDeviceId() throws Exception {
        SdkManager.checkInitialized();
        return SdkManager.getInstance().getDeviceId();
    }

    /**
     * Unlock the phone numbers using the receiver id.
     *
     * @param receiverId The identifier used to unlock the phone numbers
     */
    public static void unlockPhoneNumbers(String receiverId) throws Exception {
        SdkManager.checkInitialized();
        unlockPhoneNumbers(receiverId, null);
    }

    /**
     * Unlock the phone numbers using the receiver id and return the status code.
     *
     * @param receiverId The identifier used to unlock the phone numbers
     * @param callback   Notified with the status code of the request
     */
    public static void unlockPhoneNumbers(String receiverId, RunnableWithStatusCode callback) throws Exception {
        SdkManager.checkInitialized();
        // A null or empty id with a ready client does nothing. When the client is not ready, the
        // id is kept instead, even if null or empty.
        if (receiverId != null && receiverId.length() != 0 && ApiClient.isReady()) {
            Logger.debug("unlockPhoneNumbers");
            ApiClient.unlockPhoneNumbers(receiverId, callback);
        } else if (!ApiClient.isReady()) {
            unlockPendingPassword = receiverId;
        }
    }

    /**
     * Resets all unlocked phone numbers and return the status code.
     *
     * @param callback Notified with the status code of the request
     */
    public static void resetUnlockedPhoneNumbers(RunnableWithStatusCode callback) throws Exception {
        SdkManager.checkInitialized();
        Logger.debug("resetUnlockedPhoneNumbers");
        ApiClient.resetUnlockedPhoneNumbers(callback);
    }

    /**
     * Call this method to display the interstitial screen programmatically.
     */
    public static void displayInterstitial() throws Exception {
        SdkManager.checkInitialized();
        final long start = System.currentTimeMillis();
        final DataStore ds = SdkManager.getInstance().getDataStore();
        final String token = SdkManager.getInstance().getServiceToken();
        // A stored value other than "true", case ignored, reads as false.
        boolean isInterstitialRequested = Boolean.parseBoolean(ds.get("isInterstitialRequested").value);
        final boolean isInterstitialDisplayed = Boolean.parseBoolean(ds.get("isInterstitialDisplayed").value);
        // The interstitial is shown only when requested, not yet shown, and a token exists. The
        // displayed flag is persisted below, so it is shown at most once per stored data.
        if (isInterstitialRequested && !isInterstitialDisplayed && !TextUtils.isEmpty(token)
                && isInterstitialInProgress.compareAndSet(false, true)) {
            BackgroundTask.execute(new Runnable() {
                @Override
                public final void run() {
                    // This runs off the calling thread. Token and ids are read again here, so they
                    // are the values current at run time.
                    Context c = SdkManager.getInstance().getContext();
                    Map<String, String> data = new HashMap<String, String>();
                    data.put("access_token", SdkManager.getInstance().getServiceToken());
                    data.put("culture", DeviceUtils.getCulture());
                    data.put("deviceId", SdkManager.getInstance().getDeviceId());
                    data.put("androidId", SdkManager.getInstance().getDevice().getAndroidId());
                    data.put("telephonyId", SdkManager.getInstance().getDevice().getTelephonyId());
                    data.put("sdkVersionName", getLibraryVersion());
                    data.put("theme", "android");
                    // Build.SERIAL is sent only on API levels above 9.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                        data.put("serial", Build.SERIAL);
                    }
                    try {
                        com.b.a.a.a_2 r = com.b.a.a.a_2.b(ApiClient.baseUrl + "/interstitial", data);
                        r.a("Authorization", "Bearer " + SdkManager.getInstance().getServiceToken());
                        r.f().a = true;
                        r.h();
                        r.i();
                        Settings settings = Configuration.getSettings();
                        int timeout = settings.getTimeout();
                        r.a().setConnectTimeout(timeout);
                        timeout = settings.getTimeout();
                        r.a().setReadTimeout(timeout);
                        if (r.b() == HttpURLConnection.HTTP_OK
                                || r.b() == HttpURLConnection.HTTP_NO_CONTENT) {
                            Logger.logDuration("HttpClient.displayInterstitial", System.currentTimeMillis() - start);
                            if (!isInterstitialDisplayed) {
                                Intent i = new Intent(c, WebAppActivity.class);
                                // Content goes through a static field before startActivity, so the
                                // activity finds it when created.
                                WebAppActivity.content = r.d();
                                i.putExtra("isInterstitial", true);
                                // NEW_TASK is needed because the context may not be an Activity.
                                // The existing task is kept as it is.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                c.startActivity(i);
                                // Persisted only after startActivity returns. If it throws, the
                                // flag stays false and a later call tries again.
                                SdkManager.getInstance().getDataStore().put("isInterstitialDisplayed", "true");
                            }
                        } else {
                            Logger.warn("Failed to load the interstitial: (" + r.b() + ")" + r.d());
                        }
                        Logger.logDuration("HttpClient.displayInterstitial", System.currentTimeMillis() - start);
                    } catch (Exception e) {
                        Logger.logException(e);
                    } finally {
                        isInterstitialInProgress.set(false);
                    }
                }
            });
        }
    }

    /**
     * DONT_KILL_APP keeps the app process running while each component switches state.
     */
    private static void changeQuavoViaComponentState(int state) {
        Context context = SdkManager.getInstance().getContext();
        PackageManager packageManager = context.getPackageManager();

        for (Class klazz : components) {
            packageManager.setComponentEnabledSetting(new ComponentName(context, klazz), state, PackageManager.DONT_KILL_APP);
        }
    }

    private static boolean isQuavoViaComponentStateEqual(int state) {
        Context context = SdkManager.getInstance().getContext();
        PackageManager packageManager = context.getPackageManager();

        // Stops at the first component whose state differs.
        for (Class klazz : components) {
            int componentState = packageManager.getComponentEnabledSetting(new ComponentName(context, klazz));
            if (state != componentState) {
                return false;
            }
        }

        return true;
    }
}
