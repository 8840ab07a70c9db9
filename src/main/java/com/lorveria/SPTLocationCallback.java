package com.lorveria;

/**
 * Told of the precise location that SPTLocationManager.requestPreciseLocation asked for (null when
 * none could be had).
 */
public interface SPTLocationCallback {
    void didReceiveLocation(SPTLocation location);
}
