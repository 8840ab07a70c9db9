/*
 * Bundles an ad tracking flag, a PrivacyManagerV2 and an optional client id given at construction;
 * the getters hand back the stored references unchanged.
 */
package com.k.basemanager.Privacy;

import java.util.Optional;

public class TrackingParameters {
  public Optional mClientd;
  public PrivacyManagerV2 mPrivacyManager;
  public boolean mAdTrackingEnabled;

  public TrackingParameters(boolean adTracking, PrivacyManagerV2 privacy, Optional clientId) {
    this.mPrivacyManager = privacy;
    this.mAdTrackingEnabled = adTracking;
    this.mClientd = clientId;
  }

  public Optional getClientID() {
    return this.mClientd;
  }

  public PrivacyManagerV2 getPrivacyManager() {
    return this.mPrivacyManager;
  }

  public boolean hasADTrackingEnable() {
    return this.mAdTrackingEnabled;
  }
}
