/*
 * Receives each location that SPTLocationReceiver extracts from a broadcast.
 */
package com.lorveria;

import android.location.Location;

public interface SPTLocationReceiverDelegate {
    void onReceiveLocation(SPTLocationReceiver receiver, Location location);
}
