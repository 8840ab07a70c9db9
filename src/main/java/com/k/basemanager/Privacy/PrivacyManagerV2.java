/*
 * Combines the IAB TCF v1 and v2 values and the geo consent flags kept in the default
 * SharedPreferences into one consent decision. The constructor caches that decision and registers
 * the instance as a preference listener. Every later preference change recomputes the decision and
 * posts a PrivacyEvent on the EventBus only when it flips. The class also exposes the preferred
 * IAB consent string, setters for the geo flags, and a saved timestamp used to decide when to ask
 * the user again.
 */
package com.k.basemanager.Privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.k.basemanager.EventBus.PrivacyEvent;
import com.k.basemanager.Logger;

import java.util.Optional;
import com.google.common.eventbus.EventBus;

public class PrivacyManagerV2 implements SharedPreferences.OnSharedPreferenceChangeListener {

  public static final String TRACKING_PREFERENCES_OPTIN_DATE = "com_k_tracking_preferences_optin_date";
  /**
   * Vendor position checked in the TCF v1 vendor bit string; the v2 constant below holds the same
   * value.
   */
  public static int KAIROS_IAB_VENDOR_ID = 569;
  public static int KAIROS_IABV2_VENDOR_ID = 569;
  protected Logger mLogger;
  protected EventBus mEventBus;
  protected SharedPreferences mSP;

  TCFV1Manager mTcf1 = new TCFV1Manager();
  TCFV2Manager mTcf2 = new TCFV2Manager();
  GEOConsentManager mGcm;

  /**
   * Last computed consent, compared on each preference change so that an event is posted only on a
   * transition.
   */
  private boolean mHasConsent;

  public PrivacyManagerV2(Context context, Logger logger, EventBus eventBus) {
    mSP = PreferenceManager.getDefaultSharedPreferences(context);
    this.mLogger = logger;
    this.mEventBus = eventBus;
    mGcm = new GEOConsentManager(context);
    // Computed before the listener is registered, so the first change already has a value to
    // compare with.
    mHasConsent = hasConsent();
    mSP.registerOnSharedPreferenceChangeListener(this);
  }

  /**
   * Reads both strings but returns the TCF v2 one whenever it is present, then falls back to v1,
   * else returns empty.
   */
  public Optional getIABConsentString() {
    Optional tcf1ConsentString = this.mTcf1.getConsentString(this.mSP);
    Optional tcf2ConsentString = this.mTcf2.getTCFString(this.mSP);

    if(tcf2ConsentString.isPresent()) {
      return tcf2ConsentString;
    }

    if(tcf1ConsentString.isPresent()) {
      return tcf1ConsentString;
    }

    return Optional.empty();
  }

  /**
   * True when any source grants consent: a geo purpose, the v2 vendor bit together with the v2
   * storage purpose bit, or that same pair in v1.
   */
  public boolean hasConsent() {
    boolean geoConsent = !this.hasConsentGeoData() && !this.hasConsentGeoMedia() ? false : true;
    boolean tcf2Consent = false;
    boolean tcf1Consent = this.mTcf1.isVendorAllowed(this.mTcf1.getParsedVendors(this.mSP), PrivacyManagerV2.KAIROS_IAB_VENDOR_ID) && this.mTcf1.isPurposeAllowed(this.mTcf1.getParsedPurposes(this.mSP), TCFV1.Purpose.STORAGE_AND_ACCESS) ? true : false;
    if(this.mTcf2.isTCFVendorAllowed(this.mTcf2.getTCFVendorConsents(this.mSP), PrivacyManagerV2.KAIROS_IABV2_VENDOR_ID) && this.mTcf2.isTCFPurposeAllowed(this.mTcf2.getTCFPurposeConsents(this.mSP), TCFV2.Purpose.STORAGE_AND_ACCESS)) {
      tcf2Consent = true;
    }

    return tcf2Consent || geoConsent || tcf1Consent;
  }

  public boolean hasConsentGeoData() {
    return mGcm.isGEOPurposeAllowed(this.mSP, GEOConsent.Purpose.GEODATA, true);
  }

  public boolean hasConsentGeoMedia() {
    return mGcm.isGEOPurposeAllowed(this.mSP, GEOConsent.Purpose.GEOMEDIA, true);
  }

  @Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    if(this.mGcm.ToObserve().indexOf(key) != -1) {
      this.mLogger.d("Geo consent changed for key: " + key);
    }

    if(this.mTcf1.ToObserve().indexOf(key) != -1) {
      this.mLogger.d("TCFV1 consent changed for key: " + key);
      this.mLogger.i("TCFV1 string: " + this.mTcf1.getConsentString(sharedPreferences));
    }

    if(this.mTcf2.ToObserve().indexOf(key) != -1) {
      this.mLogger.d("TCFV2 consent changed for key: " + key);
      this.mLogger.i("TCFV2 string: " + this.mTcf2.getTCFString(sharedPreferences));
    }

    // Runs for any key, observed or not, so the cached value stays current.
    boolean hasConsent = this.hasConsent();
    if(this.mHasConsent != hasConsent) {
      this.mLogger.d("Global Consent has changed to: " + hasConsent);
      this.mEventBus.post(hasConsent ? new PrivacyEvent("yes") : new PrivacyEvent());
      this.mHasConsent = hasConsent;
    }
  }

  public void setTrackingGeoDataEnabled(boolean value) {
    this.mGcm.setKGeoDataConsent(this.mSP, value);
  }

  public void setTrackingGeoMediaEnabled(boolean value) {
    this.mGcm.setKGeoMediaConsent(this.mSP, value);
  }

  public boolean shouldAskTrackingPreferences(long interval) {
    // A missing timestamp reads as 0, so the check passes until a date is saved; e.g. saved 1000,
    // now 5000, interval 3000 gives 4000 > 3000, true.
    return System.currentTimeMillis() - this.mSP.getLong(TRACKING_PREFERENCES_OPTIN_DATE, 0) > interval;
  }

  public void updatedAskTrackingPreferences() {
    this.mSP.edit().putLong(PrivacyManagerV2.TRACKING_PREFERENCES_OPTIN_DATE, System.currentTimeMillis()).apply();
  }
}
