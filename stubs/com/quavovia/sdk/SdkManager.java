// Stand-in for the QuavoVia call-interception SDK, which no registry serves: the SDK's state in the
// process (its context, the user's interception switch, the pending interception and its numbers, the
// data store) and the device it places calls with.
package com.quavovia.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import com.quavovia.reusable.DeviceUtils;
import com.quavovia.reusable.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class SdkManager {

    private static final SdkManager instance = new SdkManager();

    /** The number the receiver redirected last; "x-x-x-x" when none. */
    public String interceptedNumber = "x-x-x-x";
    /** The receiver's last action ("setresult", "endcall"), sent with the unavailable hits. */
    public String lastAction = "";

    private Context context;
    private DataStore dataStore;
    private Device device;
    private boolean started = false;
    private boolean callInterceptionEnabled = false;
    private boolean interceptionPending = false;
    private long interceptionTime = 0;
    private String pendingNumber;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return instance;
    }

    /** Throws until QuavoVia.init has started the SDK. */
    public static void checkInitialized() throws Exception {
        if (!instance.started) {
            throw new IllegalStateException("QuavoVia is not initialized: call QuavoVia.init first");
        }
    }

    public synchronized void setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        dataStore = new DataStore(this.context);
        device = new Device(this.context);
    }

    public Context getContext() {
        return context;
    }

    public synchronized void start() {
        started = true;
    }

    /** Null until the SDK has a context. */
    public DataStore getDataStore() {
        return dataStore;
    }

    public Device getDevice() {
        return device;
    }

    public boolean isCallInterceptionEnabled() {
        return callInterceptionEnabled;
    }

    public void setCallInterceptionEnabled(boolean enabled) {
        callInterceptionEnabled = enabled;
    }

    /** The token the SDK's server gives: none here (that server can't be had). */
    public String getServiceToken() {
        return dataStore == null ? null : dataStore.get("serviceToken").value;
    }

    /** This installation's id, made once and kept in the data store. */
    public synchronized String getDeviceId() {
        String id = dataStore.get("deviceId").value;
        if (id == null) {
            id = UUID.randomUUID().toString();
            dataStore.put("deviceId", id);
        }
        return id;
    }

    public boolean isInterceptionPending() {
        return interceptionPending;
    }

    public void setInterceptionPending(boolean pending) {
        interceptionPending = pending;
        if (pending) {
            interceptionTime = System.currentTimeMillis();
        }
    }

    public long getInterceptionTime() {
        return interceptionTime;
    }

    public String getPendingNumber() {
        return pendingNumber;
    }

    public void setPendingNumber(String number) {
        pendingNumber = number;
    }

    public void setCallLaunched(boolean launched) {
    }

    public void clearCachedNumber() {
    }

    public void clearLastNumber() {
    }

    /** The fields sent with each tracked decision. */
    public Map<String, String> getTrackingData() {
        Map<String, String> data = new HashMap<>();
        data.put("culture", DeviceUtils.getCulture());
        data.put("lastAction", lastAction);
        return data;
    }

    /** The device: its ids, and the calls the SDK places. */
    public static final class Device {

        private final Context context;

        Device(Context context) {
            this.context = context;
        }

        public String getAndroidId() {
            return Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
        }

        @SuppressWarnings("deprecation")
        public String getTelephonyId() {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return tm == null ? null : tm.getDeviceId();
            } catch (SecurityException e) {
                return null;
            }
        }

        /** Places a call to number (tagged by the caller when the SDK's receiver must let it through). */
        public void call(String number) {
            callDirect(number);
        }

        public void callDirect(String number) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (SecurityException | ActivityNotFoundException e) {
                Logger.logException(e);
            }
        }
    }
}
