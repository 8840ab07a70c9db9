package com.lorveria;

/**
 * LorveRia.getProximityManager returns this type; relaunch ignores the returned boolean.
 */
public interface SPTServiceRelauncherDelegate {
    boolean serviceRelauncherRelaunched();
}
