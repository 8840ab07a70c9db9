package com.lorveria.device;

import android.content.Context;

import com.lorveria.helper.SharedPrefHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's state on the SDK's server, kept by DeviceDataManager in the SDK's preferences
 * ("SPTDeviceState"): whether the server enables the SDK, when the device was last posted (and
 * last answered), whether ad tracking is on, and the device parameters last sent (compared with
 * the next ones to decide whether to post again).
 */
public class SPTDeviceState {
    private static final String STORAGE_KEY = "SPTDeviceState";

    private boolean sdkEnabled = true;
    private long lastPostDeviceAttemptTime;
    private long lastDeviceDate;
    private boolean adTrackingEnabled;
    /** Kept as JSON text: the stored object is written with Gson. */
    private String sentParams;

    /** The stored state, or null when none was saved yet. */
    public static SPTDeviceState retrieved(Context context) {
        return SharedPrefHelper.getObject(context, STORAGE_KEY, SPTDeviceState.class);
    }

    public void save(Context context) {
        SharedPrefHelper.storeObject(context, STORAGE_KEY, this);
    }

    public boolean isSdkEnabled() {
        return sdkEnabled;
    }

    public void setIsSdkEnabled(boolean enabled) {
        this.sdkEnabled = enabled;
    }

    public long getLastPostDeviceAttemptTime() {
        return lastPostDeviceAttemptTime;
    }

    public void setLastPostDeviceAttemptTime(long epoch) {
        this.lastPostDeviceAttemptTime = epoch;
    }

    /** When the server last answered the device (post or get), in ms since the epoch; 0 never. */
    public long getLastPostDeviceDate() {
        return lastDeviceDate;
    }

    public void setLastGetDeviceDate(long epoch) {
        this.lastDeviceDate = epoch;
    }

    public boolean getIsAdTrackingEnabled() {
        return adTrackingEnabled;
    }

    public void setIsAdTrackingEnabled(boolean enabled) {
        this.adTrackingEnabled = enabled;
    }

    /** The parameters sent so far (a copy: change it through setSentParamsValues); empty before the first post. */
    public JSONObject getSentParamsValues() {
        if (sentParams == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(sentParams);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public void setSentParamsValues(JSONObject params) {
        this.sentParams = params == null ? null : params.toString();
    }
}
