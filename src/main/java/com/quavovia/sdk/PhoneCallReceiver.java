package com.quavovia.sdk;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityManager;

import com.android.internal.telephony.ITelephony;
import com.quavovia.reusable.CallStateReceiver;
import com.quavovia.reusable.Connectivity;
import com.quavovia.reusable.DeviceUtils;
import com.quavovia.reusable.Logger;
import com.quavovia.reusable.NumberTag;

import java.lang.reflect.Method;
import java.util.Date;

/**
 * Class with logic in charge of monitoring outgoing / incoming call and missed calls on the
 * device.
 */
public class PhoneCallReceiver extends CallStateReceiver {

    /** Flag for suppressing the Satisfaction survey */
    private static boolean suppressSatisfaction = false;

    /** Flag for calls ended locally */
    private static boolean callEndedLocally = false;

    /** Handler for the delayed interception timeout */
    private final Handler handler = new Handler();

    /** Receiver for cancelling the normal behavior of an outgoing call. */
    private BroadcastReceiver pendingBroadcast = null;

    /**
     * Only ordered broadcasts are kept, because abortBroadcast has effect only on them. A
     * non-ordered broadcast leaves the previous pendingBroadcast in place.
     */
    @Override
    protected void onBroadcast(BroadcastReceiver broadcastReceiver, Context context) {
        // Keep ordered broadcasts so that they can be aborted later
        if (broadcastReceiver != null && broadcastReceiver.isOrderedBroadcast()) {
            pendingBroadcast = broadcastReceiver;
        }
    }

    /**
     * Listen to outgoing calls where a phone number is passed from a sub component of the device.
     * This method is required in order to check for forced outgoing calls.
     *
     * @param context The application context given by Android framework.
     * @param number  Phone number called.
     */
    @Override
    protected void onOutgoingCallStarted(Context context, final String number, Date start) {
        if (number != null) {
            try {
                Logger.debug("Outgoing call started: " + number);
                // Whitespace is stripped for the lookup, but the tag check below uses the raw
                // number.
                InterceptDecision checkInterception = checkInterception(context, number.replaceAll("\\s+", ""));
                if (!checkInterception.intercept) {
                    return;
                }
                // Calls placed by the SDK itself carry a tag and are left alone.
                if (NumberTag.isTagged(number)) {
                    return;
                }
                // check if the call has been forced by the user, in that case, let's disable everything
                if (SdkManager.getInstance().isInterceptionPending() && System.currentTimeMillis() - SdkManager.getInstance().getInterceptionTime() > Configuration.getSettings().getForcedCallDelay()) {
                    // A pending interception older than getForcedCallDelay is dropped, and this
                    // call goes through untouched.
                    Logger.warn("User forced call, disabling everything (timeout/display)");
                    SdkManager.getInstance().setInterceptionPending(false);
                    return;
                }
                // The same number as the one just redirected means the redirection did not take
                // effect, so the call is hung up. "x-x-x-x" is the marker for no intercepted
                // number.
                if (number.replaceAll("\\s+", "").equals(SdkManager.getInstance().interceptedNumber)) {
                    Logger.warn("SetResult method failed, hang-up call");
                    endCall2(context);
                    SdkManager.getInstance().lastAction = "endcall";
                    SdkManager.getInstance().interceptedNumber = "x-x-x-x";
                } else {
                    Logger.warn("Forced call to interceptable phone number, ignoring");
                    SdkManager.getInstance().interceptedNumber = "x-x-x-x";
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Listen to outgoing calls. A call is being placed to a phone number we decide to intercept.
     * In such a case, we redirect the phone number, and then place the call.
     *
     * @param context The application context given by Android framework.
     * @param number  Phone number called.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onOutgoingCall(Context context, final String number) {
        if (number == null)
            return;
        // Stripping spaces makes "01 23" and "0123" match the same stored number.
        final String phoneNumber = number.replaceAll("\\s+", "");

        Logger.debug("onOutgoingCall: " + SdkManager.getInstance().getPendingNumber() + " | " + phoneNumber);

        // If QuavoVia has forced the outgoing call
        if (SdkManager.getInstance().isInterceptionPending()) {
            Logger.debug("Not intercepting outgoing call, because there is already one pending");
            if (pendingBroadcast != null) {
                // Stops lower-priority receivers from handling this ordered broadcast.
                pendingBroadcast.abortBroadcast();
            }
            return;
        }
        // Test if this is not a device-initiated call
        else if (NumberTag.isTagged(phoneNumber)) {
            Logger.debug(String.format("Not Intercepting outgoing call, initiated by us: %s", phoneNumber));
            // The tag is removed and written back as result data, so the dialled number is the
            // plain one.
            String redirect = NumberTag.removeTag(phoneNumber);
            // We are not interested in the next call
            SdkManager.getInstance().setInterceptionPending(false);
            SdkManager.getInstance().interceptedNumber = "x-x-x-x";
            setResultData(redirect);
            if (pendingBroadcast != null) {
                pendingBroadcast.abortBroadcast();
            }
            return;
        }

        Logger.debug(String.format("Number %s not initiated by us, clear cached number", phoneNumber));
        // Make sure the cached phone number is null
        SdkManager.getInstance().setPendingNumber((String) null);
        SdkManager.getInstance().clearCachedNumber();
        SdkManager.getInstance().clearLastNumber();

        try {
            // We need to make a decision if the current phone number is to
            // be intercepted, if so, then return a different phone number
            // to redirect to.
            InterceptDecision checkInterception = checkInterception(context, phoneNumber);
            // Pending is set before the screen launches, so an outgoing call arriving meanwhile
            // takes the pending branch above.
            if (checkInterception.intercept) {
                Logger.debug(String.format("Intercepting outgoing call %s", phoneNumber));
                // We are interested in next call...
                SdkManager.getInstance().setInterceptionPending(true);

                if (checkInterception.offlineAvailable) {
                    OfflineMode.launchScreen(phoneNumber, "outgoing-call", null, null, null);
                } else {
                    ApiClient.launchCallScreen(phoneNumber, "outgoing-call", null, null);
                }

                SdkManager.getInstance().setCallLaunched(false);
                SdkManager.getInstance().setPendingNumber(phoneNumber);

                // We use the SetResult method to redirect the call to QuavoVia.
                Logger.debug("Using SetResult to intercept call");
                Configuration.Redirect result = Configuration.getRedirect();

                // Remember the intercepted number and redirect the call
                SdkManager.getInstance().interceptedNumber = phoneNumber;
                // Set before redirecting, so the end of the redirected call skips the satisfaction
                // screen. The timer below clears it.
                suppressSatisfaction = true;
                // The result data and code replace the dialled number with the configured
                // redirect.
                setResultData(result.resultData);
                setResultCode(result.resultCode);

                // After getInterceptionTimeout ms, a still-pending interception means the screen
                // never cleared it. The original number is then dialled with a tag, so
                // onOutgoingCall lets it through.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        suppressSatisfaction = false;
                        if (SdkManager.getInstance().isInterceptionPending()) {
                            Logger.debug("HttpRequest has reached timeout, launching call");
                            //  We are not interested in the next call, it's already being dialed.
                            SdkManager.getInstance().setInterceptionPending(false);
                            SdkManager.getInstance().interceptedNumber = "x-x-x-x";

                            // Place the call to the phone number being intercepted.
                            SdkManager.getInstance().getDevice().call(NumberTag.addTag(phoneNumber));

                            SdkManager.getInstance().setCallLaunched(true);
                            SdkManager.getInstance().setPendingNumber(phoneNumber);
                        } else {
                            Logger.debug("Interception was fine, screen loaded");
                            SdkManager.getInstance().lastAction = "setresult";
                        }
                    }
                }, Configuration.getSettings().getInterceptionTimeout());

            } else if (checkInterception.reason != null && checkInterception.reason.equals("No connectivity")) {
                Tracker.trackUnavailable(SdkManager.getInstance().lastAction, "outgoing-call", SdkManager.getInstance().getTrackingData(), phoneNumber, 0,
                        false, false);
            }
            // Every outgoing call reaching this point is tracked, whether intercepted or not.
            Tracker.trackDecision(phoneNumber, "outgoing-call", SdkManager.getInstance().getTrackingData(),
                    checkInterception.intercept, checkInterception.reason, null, null);
        } catch (Exception e) {
            Logger.logException(e);
            // On any failure the stripped number is dialled directly through the device.
            SdkManager.getInstance().getDevice().callDirect(phoneNumber);
        }
    }

    /**
     * Called when the last outgoing phone call ended.
     *
     * @param context     The application context given by Android framework.
     * @param number      Phone number that has been called.
     * @param startDate   The datetime of the beginning of the call.
     * @param endDate     The datetime of the ending of the call.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onOutgoingCallEnded(Context context, final String number,
                         final Date startDate, final Date endDate) {
        Logger.debug("onOutgoingCallEnded: " + number + " > " + SdkManager.getInstance().getPendingNumber());

        try {
            // The number recorded at interception wins over the one reported for the ended call.
            // If both are null, checkInterception returns a hidden caller id decision unless a
            // local hang-up is pending.
            final String n = SdkManager.getInstance().getPendingNumber() == null ? number : SdkManager.getInstance().getPendingNumber();

            // We need to make a decision if the current phone number is to be intercepted.
            InterceptDecision checkInterception = checkInterception(context, n);
            if (checkInterception.intercept) {
                Logger.debug(String.format("Intercepting outgoing call ended %s", n));

                // The suppress flag is consumed once. The first end after a redirect or local
                // hang-up skips the screen and keeps the pending number.
                if (suppressSatisfaction) {
                    // The call was hung up early, don't show the satisfaction screen.
                    Logger.debug("Don't show satisfaction screen, call hanged up early.");
                    suppressSatisfaction = false;
                } else {
                    // Show the satisfaction screen.
                    if (checkInterception.offlineAvailable) {
                        OfflineMode.launchScreen(n, "satisfaction", startDate, endDate, number);
                    } else {
                        ApiClient.launchScreen(n, "satisfaction", startDate, endDate, number);
                    }

                    // Remove the pending call number
                    SdkManager.getInstance().setPendingNumber((String) null);
                    SdkManager.getInstance().setCallLaunched(false);
                    SdkManager.getInstance().lastAction = "endcall";
                }
            } else if (checkInterception.reason != null && checkInterception.reason.equals("No connectivity")) {
                Tracker.trackUnavailable(SdkManager.getInstance().lastAction, "satisfaction", SdkManager.getInstance().getTrackingData(), n, 0,
                        false, false);
            }
        } catch (Exception e) {
            Logger.logException(e);
            // Reset on failure so the next ended call is not suppressed.
            suppressSatisfaction = false;
        }
    }

    /**
     * Call the last incoming phone call ended.
     *
     * @param context   The application context given by Android framework.
     * @param number    Phone number that has ended.
     * @param startDate The datetime of the beginning of the call.
     * @param endDate   The datetime of the ending of the call.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onIncomingCallEnded(Context context, String number, Date startDate, Date endDate) {
        Logger.debug("onIncomingCallEnded: " + number);

        try {
            if (number != null) {
                number = number.replaceAll("\\s+", "");

                InterceptDecision checkInterception = checkInterception(context, number);
                if (checkInterception.intercept) {
                    Logger.debug(String.format("Intercepting incoming call ended %s", number));

                    // Remove the cached phone number
                    SdkManager.getInstance().clearCachedNumber();

                    if (checkInterception.offlineAvailable) {
                        OfflineMode.launchScreen(number, "incoming-call",
                                startDate, endDate, null);
                    } else {
                        ApiClient.launchScreen(number, "incoming-call",
                                startDate, endDate, null);
                    }

                    // lastAction is later passed to trackUnavailable as the previous action.
                    SdkManager.getInstance().lastAction = "setresult";
                } else if (checkInterception.reason != null && checkInterception.reason.equals("No connectivity")) {
                    Tracker.trackUnavailable(SdkManager.getInstance().lastAction, "incoming-call", SdkManager.getInstance().getTrackingData(), number, 0,
                            false, false);
                }
                Tracker.trackDecision(number, "incoming-call", SdkManager.getInstance().getTrackingData(),
                        checkInterception.intercept, checkInterception.reason, null, null);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Call the missing call phone call.
     *
     * @param context     The application context given by Android framework.
     * @param number      Phone number that has ended.
     * @param missingDate The datetime of the missing call
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onMissedCall(Context context, String number, Date missingDate) {
        Logger.debug("onMissedCall: " + number);

        try {
            if (number != null) {
                number = number.replaceAll("\\s+", "");

                InterceptDecision checkInterception = checkInterception(context, number);
                if (checkInterception.intercept) {
                    Logger.debug(String.format("Intercepting missed call %s", number));

                    SdkManager.getInstance().setCallLaunched(false);
                    SdkManager.getInstance().clearCachedNumber();

                    if (checkInterception.offlineAvailable) {
                        OfflineMode.launchScreen(number, "missed-call", missingDate, null, null);
                    } else {
                        ApiClient.launchScreen(number, "missed-call", missingDate, null, null);
                    }

                    SdkManager.getInstance().lastAction = "setresult";
                }

                Tracker.trackDecision(number, "missed-call", SdkManager.getInstance().getTrackingData(), checkInterception.intercept,
                        checkInterception.reason, null, null);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Use reflection to try to end the phone call.
     */
    private Boolean endCall2(Context context) {
        // Returns false without trying reflection when the device reports it cannot end calls.
        if (DeviceUtils.cannotEndCall(context)) {
            return false;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Use reflection to get the declared method: getITelephony...
            Logger.debug("Use reflection to get the declared method: getITelephony...");
            // The runtime class is used, and getDeclaredMethod does not search superclasses. A
            // subclass without its own getITelephony throws NoSuchMethodException, which is caught
            // below.
            Class<?> clazz = Class.forName(tm.getClass().getName());
            Method m = clazz.getDeclaredMethod("getITelephony");
            // Needed because getITelephony is not public.
            m.setAccessible(true);
            ITelephony telephonyService = (ITelephony) m.invoke(tm);

            if (telephonyService.endCall()) {
                Logger.debug("Call ended");
                // The next checkInterception intercepts without any number checks, and the
                // satisfaction screen is skipped.
                callEndedLocally = true;
                PhoneCallReceiver.suppressSatisfaction = true;
                return true;
            }
        } catch (Exception e) {
            Logger.logException(e);
            Logger.debugError("Could not connect to telephony subsystem: ", e);
        }
        return false;
    }

    /**
     * This method is responsible for checking if the platform is ready to handle the QuavoVia
     * application for a particular phone number.
     *
     * @param context     Is the application context.
     * @param phoneNumber Is the phone number to verify.
     *
     * @return Returns the interception decision for the phone number.
     */
    private InterceptDecision checkInterception(Context context, String phoneNumber) {
        InterceptDecision checkInterception;

        // The disabled checks come first. callEndedLocally is consumed once and yields intercept
        // with offlineAvailable false, even for a null number.
        if (!SdkManager.getInstance().isCallInterceptionEnabled() || !Configuration.getSettings().isInterceptionEnabled()) {
            checkInterception = new InterceptDecision(false, "Interception is disabled");
        } else if (callEndedLocally) {
            callEndedLocally = false;
            if (pendingBroadcast != null) {
                pendingBroadcast.abortBroadcast();
            }
            checkInterception = new InterceptDecision(true, null);
        } else if (phoneNumber == null) {
            checkInterception = new InterceptDecision(false, "Hidden caller id");
        } else if (!isInterceptablePhoneNumber(phoneNumber)) {
            checkInterception = new InterceptDecision(false, "Unrecognized phone number");
        } else {
            // Interception is skipped when touch exploration is on, from API 14.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                AccessibilityManager accessibilityManager = (AccessibilityManager)
                        context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
                    return new InterceptDecision(false, "Accessibility and touch exploration enabled");
                }
            }

            long start = System.currentTimeMillis();
            boolean isConnected = Connectivity.isConnected(context);
            Logger.logDuration("PhoneCallReceiver.isActivable() isConnected", System.currentTimeMillis() - start);

            start = System.currentTimeMillis();
            boolean isOfflineAvailable = isOfflineAvailable(phoneNumber);
            Logger.logDuration("PhoneCallReceiver.isActivable() isOfflineAvailable:" + isOfflineAvailable, System.currentTimeMillis() - start);

            // Interception needs connectivity or offline data. offlineAvailable then selects
            // OfflineMode over ApiClient.
            if (!isConnected && !isOfflineAvailable) {
                checkInterception = new InterceptDecision(false, "No connectivity");
            } else {
                // The broadcast is aborted only when intercepting.
                if (pendingBroadcast != null) {
                    pendingBroadcast.abortBroadcast();
                }
                checkInterception = new InterceptDecision(true, isOfflineAvailable, null);
            }
        }

        return checkInterception;
    }

    /**
     * @param phoneNumber phone number
     *
     * @return true if the number is in the active phone number map
     */
    private boolean isInterceptablePhoneNumber(String phoneNumber) {
        DataStore ds = SdkManager.getInstance().getDataStore();
        // A null DataStore makes every number non-interceptable.
        return ds != null && ds.isInterceptable(phoneNumber);
    }

    /**
     * @param phoneNumber phone number
     *
     * @return true if the number is in the offline phone number map and offline mode is available
     */
    private boolean isOfflineAvailable(String phoneNumber) {
        DataStore ds = SdkManager.getInstance().getDataStore();
        // Offline mode needs the number in the offline map and OfflineMode available.
        return ds != null && ds.isOfflineAvailable(phoneNumber) && OfflineMode.isAvailable();
    }

    /**
     * reason is null when intercepting. The two-argument constructor leaves offlineAvailable
     * false.
     */
    class InterceptDecision {
        public boolean intercept = false;
        public boolean offlineAvailable = false;
        public String reason = "";

        public InterceptDecision(boolean intercept, String reason) {
            this.intercept = intercept;
            this.reason = reason;
        }

        public InterceptDecision(boolean intercept, boolean offlineAvailable, String reason) {
            this.intercept = intercept;
            this.offlineAvailable = offlineAvailable;
            this.reason = reason;
        }
    }

}
