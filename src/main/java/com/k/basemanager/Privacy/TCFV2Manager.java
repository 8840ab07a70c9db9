/*
 * Gives typed access to each TCF v2 key and checks single positions of the consent bit strings.
 * PrivacyManagerV2 combines getTCFVendorConsents and getTCFPurposeConsents with the
 * isTCF...Allowed checks, and uses ToObserve to pick which changed keys to log. Each other getter
 * reads one key with no shared state, so call order does not matter.
 */
package com.k.basemanager.Privacy;

import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

import java.util.Optional;

/**
 * Reads the IAB TCF v2 values a CMP stores in SharedPreferences. String values are wrapped in
 * Optional and are empty when the key is absent.
 */
public class TCFV2Manager {

  private static final String IABTCF_CMP_ID = "IABTCF_CmpSdkID";
  private static final String IABTCF_CMP_VERSION = "IABTCF_CmpSdkVersion";
  private static final String IABTCF_GDPR_APPLIES = "IABTCF_gdprApplies";
  private static final String IABTCF_NON_STANDARD_STACK = "IABTCF_UseNonStandardStacks";
  private static final String IABTCF_POLICY_VERSION = "IABTCF_PolicyVersion";
  private static final String IABTCF_PUBLISHER_CONSENT = "IABTCF_PublisherConsent";
  private static final String IABTCF_PUBLISHER_CUSTOM_PURPOSE_CONSENTS = "IABTCF_PublisherCustomPurposesConsents";
  private static final String IABTCF_PUBLISHER_CUSTOM_PURPOSE_LEG_INT = "IABTCF_PublisherCustomPurposesLegitimateInterests";
  private static final String IABTCF_PUBLISHER_LEG_INT = "IABTCF_PublisherLegitimateInterests";
  private static final String IABTCF_PUB_CC = "IABTCF_PublisherCC";
  private static final String IABTCF_PUB_RESTRICTIONS = "IABTCF_PublisherRestrictions";
  private static final String IABTCF_PURPOSE_CONSENTS = "IABTCF_PurposeConsents";
  private static final String IABTCF_PURPOSE_LEG_INT = "IABTCF_PurposeLegitimateInterests";
  private static final String IABTCF_PURPOSE_ONE = "IABTCF_PurposeOneTreatment";
  private static final String IABTCF_SPECIAL_FEATURES = "IABTCF_SpecialFeaturesOptIns";
  private static final String IABTCF_TCSTRING = "IABTCF_TCString";
  private static final String IABTCF_VENDOR_CONSENTS = "IABTCF_VendorConsents";
  private static final String IABTCF_VENDOR_LEG_INT = "IABTCF_VendorLegitimateInterests";

  public TCFV2Manager() {
    super();
  }

  /**
   * Only these four keys are logged by PrivacyManagerV2 on change; changes to the other keys here
   * still trigger its consent recompute.
   */
  public List ToObserve() {
    return Arrays.asList(IABTCF_TCSTRING, IABTCF_VENDOR_CONSENTS, IABTCF_PURPOSE_CONSENTS, IABTCF_SPECIAL_FEATURES);
  }

  /**
   * True only when the Optional holds a value equal to the string "1"; empty gives false.
   */
  public boolean doesTCFGDPRApplies(Optional consentValue) {
    boolean ret = consentValue.isPresent() ? "1".equals(consentValue.get()) : false;
    return ret;
  }

  /**
   * Integer keys fall back to 0 when absent.
   */
  public int getCMPId(SharedPreferences shareRef) {
    return shareRef.getInt(IABTCF_CMP_ID, 0);
  }

  public int getCMPVersion(SharedPreferences shareRef) {
    return shareRef.getInt(IABTCF_CMP_VERSION, 0);
  }

  /**
   * Unlike the other integer keys, an absent value defaults to 1.
   */
  public int getTCFGDPRApplies(SharedPreferences shareRef) {
    return shareRef.getInt(IABTCF_GDPR_APPLIES, 1);
  }

  public int getTCFNonStandardStacks(SharedPreferences shareRef) {
    return shareRef.getInt(IABTCF_NON_STANDARD_STACK, 0);
  }

  public int getTCFPolicyVersion(SharedPreferences shareRef) {
    return shareRef.getInt(IABTCF_POLICY_VERSION, 0);
  }

  public Optional getTCFPublisherConsent(SharedPreferences shareRef, TCFV2.Purpose purpose) {
    String publisherConsent = IABTCF_PUBLISHER_CONSENT;
    return Optional.ofNullable(shareRef.getString(publisherConsent, null));
  }

  public Optional getTCFPublisherCountryCode(SharedPreferences shareRef) {
    return Optional.ofNullable(shareRef.getString(IABTCF_PUB_CC, null));
  }

  public Optional getTCFPublisherCustomPurposeConsents(SharedPreferences shareRef, TCFV2.Purpose purpose) {
    String purposeConsents = IABTCF_PUBLISHER_CUSTOM_PURPOSE_CONSENTS;
    return Optional.ofNullable(shareRef.getString(purposeConsents, null));
  }

  public Optional getTCFPublisherCustomPurposeLegitimateInterests(SharedPreferences shareRef, TCFV2.Purpose purpose) {
    String legitimateInterests =IABTCF_PUBLISHER_CUSTOM_PURPOSE_LEG_INT;
    return Optional.ofNullable(shareRef.getString(legitimateInterests, null));
  }

  public Optional getTCFPublisherLegitimateInterests(SharedPreferences shareRef, TCFV2.Purpose purpose) {
    String legitimateInterests = IABTCF_PUBLISHER_LEG_INT;
    return Optional.ofNullable(shareRef.getString(legitimateInterests, null));
  }

  /**
   * The key is the prefix followed by the purpose id, e.g. id 3 reads
   * "IABTCF_PublisherRestrictions3".
   */
  public Optional getTCFPublisherRestrictions(SharedPreferences shareRef, TCFV2.Purpose purpose) {
    String restrictions = IABTCF_PUB_RESTRICTIONS;
    return Optional.ofNullable(shareRef.getString(restrictions + purpose.getId(), null));
  }

  public Optional getTCFPurposeConsents(SharedPreferences shareRef) {
    return Optional.ofNullable(shareRef.getString(IABTCF_PURPOSE_CONSENTS, null));
  }

  public Optional getTCFPurposeLegitimateInterests(SharedPreferences shareRef) {
    return Optional.ofNullable(shareRef.getString(IABTCF_PURPOSE_LEG_INT, null));
  }

  public int getTCFPurposeOne(SharedPreferences shareRef) {
    return shareRef.getInt(IABTCF_PURPOSE_ONE, 0);
  }

  public Optional getTCFSpecialFeaturesOptins(SharedPreferences shareRef) {
    return Optional.ofNullable(shareRef.getString(IABTCF_SPECIAL_FEATURES, null));
  }

  public Optional getTCFString(SharedPreferences shareRef) {
    // PrivacyManagerV2.getIABConsentString prefers this over the v1 string.
    return Optional.ofNullable(shareRef.getString(IABTCF_TCSTRING, null));
  }

  public Optional getTCFVendorConsents(SharedPreferences shareRef) {
    // Feeds isTCFVendorAllowed; PrivacyManagerV2 reads it on each consent check.
    return Optional.ofNullable(shareRef.getString(IABTCF_VENDOR_CONSENTS, null));
  }

  public Optional getTCFVendorLegitimateInterests(SharedPreferences shareRef) {
    return Optional.ofNullable(shareRef.getString(IABTCF_VENDOR_LEG_INT, null));
  }

  /**
   * Looks at the character at index id - 1, so purpose id 1 is the first character; true only when
   * that character is '1' (char 49) and the string is long enough, e.g. "10" allows purpose 1 but
   * not 2 or 3.
   */
  public boolean isTCFPurposeAllowed(Optional consentValue, TCFV2.Purpose purpose) {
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
   * Same position rule as purposes, applied to the special feature opt-in string.
   */
  public boolean isTCFSpecialFeatureAllowed(Optional consentValue, TCFV2.SpecialFeature feature) {
    boolean ret = false;
    if(consentValue.isPresent()) {
      String s = (String)consentValue.get();
      if(s.length() >= feature.getId() && s.charAt(feature.getId() - 1) == 49) {
        ret = true;
      }
    }
    return ret;
  }

  /**
   * Vendor ids start at 1; e.g. vendor 569 reads index 568, so the string needs at least 569
   * characters, otherwise the result is false.
   */
  public boolean isTCFVendorAllowed(Optional consentValue, int vendor) {
    boolean ret = false;
    if(consentValue.isPresent()) {
      String s = (String)consentValue.get();
      ret = s.length() >= vendor && s.charAt(vendor - 1) == 49 ? true : false;
    }
    return ret;
  }
}
