// Stand-in for the QuavoVia call-interception SDK, which no registry serves: its client of the SDK's
// servers, which can't be had. Its base URL is the app's local replacement server (BASE/quavovia) when
// the system property elleria.api.base is set, else none; the calls whose paths the app's code does not
// give (screens, unlocks, the interception switch) send nothing, and the client never reports ready.
package com.quavovia.sdk;

import com.quavovia.reusable.Logger;
import com.quavovia.reusable.RunnableWithStatusCode;

import java.util.Date;

public final class ApiClient {

    public enum Environment { PRODUCTION, STAGING }

    /** The SDK server's base URL (QuavoVia.displayInterstitial asks baseUrl + "/interstitial"). */
    public static String baseUrl = null;

    private ApiClient() {
    }

    public static void configure(String key) {
        String local = System.getProperty("elleria.api.base");
        baseUrl = local == null || local.isEmpty() ? null : local.replaceAll("/+$", "") + "/quavovia";
    }

    public static void setEnvironment(Environment env) {
        // One server only: the local one.
    }

    public static boolean isReady() {
        return false;
    }

    public static void updateCallInterception(boolean enabled) {
        Logger.debug("updateCallInterception(" + enabled + "): no server");
    }

    public static void unlockPhoneNumbers(String receiverId, RunnableWithStatusCode callback) {
        Logger.debug("unlockPhoneNumbers: no server");
    }

    public static void resetUnlockedPhoneNumbers(RunnableWithStatusCode callback) {
        Logger.debug("resetUnlockedPhoneNumbers: no server");
    }

    /** The screen of an intercepted outgoing call: its content comes from the server, none here. */
    public static void launchCallScreen(String phoneNumber, String type, Date start, Date end) {
        Logger.debug("launchCallScreen " + type + " " + phoneNumber + ": no server");
    }

    public static void launchScreen(String phoneNumber, String type, Date start, Date end, String calledNumber) {
        Logger.debug("launchScreen " + type + " " + phoneNumber + ": no server");
    }
}
