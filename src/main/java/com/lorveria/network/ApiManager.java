package com.lorveria.network;

import android.content.Context;

import com.lorveria.device.SdkConfigState;
import com.lorveria.metadata.ErrorEntry;
import com.lorveria.metadata.ErrorManager;

import org.json.JSONObject;

/**
 * The newer SDK's calls to its API backend (NetworkManager): the consent platform's server config
 * and its consents. Credentials are the app's (SdkConfigState.apiKey/apiSecret, from the manifest);
 * without them NetworkManager sends nothing.
 */
public class ApiManager {

    public interface ApiCallback {
        void onSuccess(Context context, JSONObject root);

        /** No connection: nothing was sent. */
        void onFailure(Context context);

        void onError(Context context, ErrorEntry error);
    }

    private final NetworkManager networkManager;

    public ApiManager(Context context, String deviceId) {
        this.networkManager = new NetworkManager(SdkConfigState.apiKey, SdkConfigState.apiSecret, deviceId,
                new ErrorManager(context));
    }

    /**
     * Posts the device's consent state (CmpPayloadBuilder.buildFetchPayload) to devices/ID/consent;
     * the answer is the CMP's server config with the server's consents.
     */
    public void fetchCmpConfig(Context context, JSONObject body, ApiCallback callback) {
        networkManager.sendRequest(context, NetworkManagerHelper.HTTPRequestType.PostConsent, body, null, adapt(context, callback));
    }

    /**
     * Posts the user's answer on the consent page: to devices/ID/consents/PAGE_ID, or, when it came
     * from the settings (forced), to devices/ID/consents.
     */
    public void sendCmpData(Context context, JSONObject params, String[] cmpIds, boolean forced, ApiCallback callback) {
        NetworkManagerHelper.HTTPRequestType type = forced || cmpIds == null || cmpIds.length == 0 || cmpIds[0] == null
                ? NetworkManagerHelper.HTTPRequestType.PostConsents
                : NetworkManagerHelper.HTTPRequestType.PostConsentWithId;
        networkManager.sendRequest(context, type, params, cmpIds, adapt(context, callback));
    }

    /** The areas (department...) at this position: GET of the areas API with latitude and longitude. */
    public void findAreas(Context context, double latitude, double longitude, ApiCallback callback) {
        networkManager.findAreas(context, latitude, longitude, adapt(context, callback));
    }

    /** A JSON object answer goes to onSuccess as it is; any other answer as an empty object. */
    private static NetworkManagerHelper.ResponseCallback adapt(final Context context, final ApiCallback callback) {
        return new NetworkManagerHelper.ResponseCallback() {
            @Override
            public void onSuccess(Object jsonResponse) {
                callback.onSuccess(context, jsonResponse instanceof JSONObject ? (JSONObject) jsonResponse : new JSONObject());
            }

            @Override
            public void onError(ErrorEntry errorEntry) {
                callback.onError(context, errorEntry);
            }

            @Override
            public void onNoConnection() {
                callback.onFailure(context);
            }
        };
    }
}
