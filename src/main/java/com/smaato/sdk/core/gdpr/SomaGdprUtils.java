/*
 * Builds SomaGdprData from CMP consent data by deciding, for each PiiParam, whether it may be
 * sent. The decision depends on the subject-to-GDPR state. Only the enabled state with a full
 * consent string reads the purposes and vendors bit strings, through isPurposeConsented and
 * isConsentBitSet. Those helpers treat position n as the character at index n-1.
 */
package com.smaato.sdk.core.gdpr;

import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.collections.Lists;

import java.util.EnumMap;

public final class SomaGdprUtils {
    private boolean isPurposeConsented(CmpData cmpData, Purpose purpose) {
        return isConsentBitSet(cmpData.getPurposesString(), purpose.index);
    }

    /**
     * Reads a 1-based bit from a string of '0'/'1' characters. Index zero, a negative index or one
     * past the end reads as not set, so a short string never throws. For example, "0101" with i =
     * 2 checks charAt(1) and returns true, while i = 5 returns false.
     */
    private static boolean isConsentBitSet(String string, int i) {
        return i <= string.length() && i > 0 && '1' == string.charAt(i - 1);
    }

    public final SomaGdprData createSomaGdprData(CmpData cmpData) {
        Objects.requireNonNull(cmpData, "cmpData must not be null for SomaGdprData::from");
        SubjectToGdpr subjectToGdpr = cmpData.getSubjectToGdpr();
        String consentString = cmpData.getConsentString();
        // Each parameter starts as allowed and is switched off only by the cases below.
        EnumMap enumMap = new EnumMap(PiiParam.class);
        for (PiiParam value : PiiParam.values()) {
            boolean allowed = true;
            switch (cmpData.getSubjectToGdpr()) {
                // When GDPR does not apply, every parameter stays allowed.
                case CMP_GDPR_DISABLED:
                    break;
                case CMP_GDPR_ENABLED:
                    String consentString2 = cmpData.getConsentString();
                    // An empty consent string or "0" falls through to allowed = false, and "1"
                    // denies only GPS.
                    if (!consentString2.isEmpty() && !consentString2.equals("0")) {
                        if (consentString2.equals("1")) {
                            if (value == PiiParam.GPS) {
                                allowed = false;
                            }
                            break;
                        } else {
                            String purposesString = cmpData.getPurposesString();
                            // A purposes string that is present but not purely binary leaves the
                            // parameter allowed without any bit check. An empty one goes on to the
                            // vendor check.
                            if (!purposesString.isEmpty() && !purposesString.matches("[01]+")) {
                                break;
                            }
                            String vendorsString = cmpData.getVendorsString();
                            // Allowed when vendor 82 and every purpose of the parameter have consent
                            if ((!vendorsString.isEmpty() && !vendorsString.matches("[01]+")) || (isConsentBitSet(cmpData.getVendorsString(), 82) && Lists.all(value.purposes, purpose -> isPurposeConsented(cmpData, purpose)))) {
                                break;
                            }
                        }
                    }
                    // Reached for an empty or "0" consent string, and for a parsed consent lacking
                    // the needed bits. An empty vendors string is one example, since bit 82 then
                    // reads as unset.
                    allowed = false;
                    break;
                default:
                    // For any other GDPR state only the consent string decides: "0" denies every
                    // parameter and "1" denies GPS. Anything else, including empty, leaves the
                    // parameter allowed.
                    String consentString3 = cmpData.getConsentString();
                    if (!consentString3.isEmpty() && (consentString3.equals("0") || (consentString3.equals("1") && value == PiiParam.GPS))) {
                        allowed = false;
                        break;
                    }
                    break;
            }
            enumMap.put(value, Boolean.valueOf(allowed));
        }
        return new SomaGdprData(subjectToGdpr, consentString, enumMap);
    }
}
