// Stand-in for the Smaato SDK (com.smaato.sdk), which no registry serves: what the consent platform
// stored (IAB keys): applicability, consent string, purposes and vendors bit strings.
package com.smaato.sdk.core.gdpr;

public final class CmpData {

    private final SubjectToGdpr subjectToGdpr;
    private final String consentString;
    private final String purposesString;
    private final String vendorsString;

    public CmpData(SubjectToGdpr subjectToGdpr, String consentString, String purposesString, String vendorsString) {
        this.subjectToGdpr = subjectToGdpr;
        this.consentString = consentString;
        this.purposesString = purposesString;
        this.vendorsString = vendorsString;
    }

    public SubjectToGdpr getSubjectToGdpr() {
        return subjectToGdpr;
    }

    public String getConsentString() {
        return consentString;
    }

    public String getPurposesString() {
        return purposesString;
    }

    public String getVendorsString() {
        return vendorsString;
    }
}
