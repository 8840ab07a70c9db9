package com.lorveria.iab;

/**
 * The consent states that the SDK keeps in the IAB's keys (IabConsentReader): whether GDPR applies
 * to the user (IABTCF_gdprApplies: 1, 0, or not stored).
 */
public class ConsentStorage {

    public enum SubjectToGdpr {
        CMPGDPRUnknown, CMPGDPRDisabled, CMPGDPREnabled
    }
}
