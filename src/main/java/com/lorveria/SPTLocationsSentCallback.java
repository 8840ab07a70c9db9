/*
 * Adds no methods; it is SPTNetworkCallback under a separate type.
 */
package com.lorveria;

public interface SPTLocationsSentCallback extends SPTNetworkCallback {
}
