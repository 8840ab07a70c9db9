package com.k.basemanager.Privacy;

import unnamed.ConsentValue;

/**
 * Holds the inputs for tracking. The fields are public, so the getters return whatever was last
 * assigned, and the privacy manager is a shared reference.
 */
public class TrackingParameters {
  public ConsentValue mClientd;
  public PrivacyManagerV2 mPrivacyManager;
  public boolean mAdTrackingEnabled;

  public TrackingParameters(boolean adTracking, PrivacyManagerV2 privacy, ConsentValue clientId) {
    this.mPrivacyManager = privacy;
    this.mAdTrackingEnabled = adTracking;
    this.mClientd = clientId;
  }

  public ConsentValue getClientID() {
    return this.mClientd;
  }

  public PrivacyManagerV2 getPrivacyManager() {
    return this.mPrivacyManager;
  }

  public boolean hasADTrackingEnable() {
    return this.mAdTrackingEnabled;
  }
}
