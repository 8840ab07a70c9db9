/*
 * Reads the IAB TCF v1 values a CMP stores in SharedPreferences and tests single positions of the
 * parsed purpose and vendor strings. String values come back as Optional, empty when the key is
 * absent, so the check methods can be fed straight from the getters, as PrivacyManagerV2 does.
 */
package com.k.basemanager.Privacy;

import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

import java.util.Optional;

public class TCFV1Manager {

  private static final String IAB_CMP_PRESENT = "IABConsent_CMPPresent";
  private static final String IAB_CONSENT_STRING = "IABConsent_ConsentString";
  private static final String IAB_GDPR_SUBJECT = "IABConsent_SubjectToGDPR";
  private static final String IAB_PARSED_PURPOSE = "IABConsent_ParsedPurposeConsents";
  private static final String IAB_PARSED_VENDOR = "IABConsent_ParsedVendorConsents";

  public TCFV1Manager() {
    super();
  }

  /**
   * Keys whose change PrivacyManagerV2 logs; the returned list is fixed-size.
   */
  public List ToObserve() {
    return Arrays.asList(IAB_CONSENT_STRING, IAB_PARSED_PURPOSE, IAB_PARSED_VENDOR);
  }

  public boolean doesGDPRApplies(Optional consentValue) {
    boolean ret = consentValue.isPresent() ? "1".equals(consentValue.get()) : false;
    return ret;
  }

  public Optional getConsentString(SharedPreferences shareRef) {
    return Optional.ofNullable(shareRef.getString(IAB_CONSENT_STRING, null));
  }

  public Optional getGDPRApplies(SharedPreferences shareRef) {
    return Optional.ofNullable(shareRef.getString(IAB_GDPR_SUBJECT, null));
  }

  public Optional getParsedPurposes(SharedPreferences shareRef) {
    return Optional.ofNullable(shareRef.getString(IAB_PARSED_PURPOSE, null));
  }

  public Optional getParsedVendors(SharedPreferences shareRef) {
    return Optional.ofNullable(shareRef.getString(IAB_PARSED_VENDOR, null));
  }

  public boolean hasCMPAvailable(SharedPreferences shareRef) {
    return shareRef.getBoolean(IAB_CMP_PRESENT, false);
  }

  /**
   * Same position test as isVendorAllowed, indexed by the purpose id.
   */
  public boolean isPurposeAllowed(Optional consentValue, TCFV1.Purpose purpose) {
    boolean ret = false;
    if(consentValue.isPresent()) {
      String s = (String)consentValue.get();
      if(s.length() >= purpose.getId() && s.charAt(purpose.getId() - 1) == 49) {
        ret = true;
      }
    }
    return ret;
  }

  /**
   * The position numbered by vendor, counted from 1, must hold '1' (char 49); e.g. "0101" allows
   * vendor 2 but not vendor 5, which lies past the end. Vendor must be at least 1.
   */
  public boolean isVendorAllowed(Optional consentValue, int vendor) {
    boolean ret = false;
    if(consentValue.isPresent()) {
      String s = (String)consentValue.get();
      ret = s.length() >= vendor && s.charAt(vendor - 1) == 49 ? true : false;
    }
    return ret;
  }
}
