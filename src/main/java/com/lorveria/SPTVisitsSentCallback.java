package com.lorveria;

/**
 * Outcome of a post of visits (SPTProximityManager.sendVisits), like SPTLocationsSentCallback for
 * locations.
 */
public interface SPTVisitsSentCallback extends SPTNetworkCallback {
}
