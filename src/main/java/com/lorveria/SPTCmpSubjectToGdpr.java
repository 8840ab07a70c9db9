/*
 * Three GDPR applicability states, each paired with the string stored under
 * IABConsent_SubjectToGDPR; getValueForString maps a stored string back to its state.
 */
package com.lorveria;

/**
 * Enumerates the possible state of the GDPR value
 */
public enum SPTCmpSubjectToGdpr {
    CmpGdprUnknown("-1"),
    CmpGdprDisabled("0"),
    CmpGdprEnabled("1");

    public final String value;
    SPTCmpSubjectToGdpr(String value) {
        this.value = value;
    }
    public String getValue() {
        return this.value;
    }
    public static SPTCmpSubjectToGdpr getValueForString(String value) {
        SPTCmpSubjectToGdpr res = null;
        for (int i = 0; i < SPTCmpSubjectToGdpr.values().length; i++) {
            SPTCmpSubjectToGdpr v = SPTCmpSubjectToGdpr.values()[i];
            if (v.getValue().equals(value)) {
                res = v;
                break;
            }
        }
        // Returns null for any string without a match, such as "2" or null.
        return res;
    }
}
