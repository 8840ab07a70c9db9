package com.lorveria;

/**
 * Told when a post of the device data to the SDK's server is over: the server's params to check
 * (null when none came), and the error when it failed.
 */
public interface SPTPostDeviceDataCallback {
    void onPostToServerCompleted(SPTParamsToCheck paramsToCheck, Error error);
}
