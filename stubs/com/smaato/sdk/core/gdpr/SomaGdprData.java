// Stand-in for the Smaato SDK (com.smaato.sdk), which no registry serves: the GDPR state of an ad
// request, with the personal data it may carry.
package com.smaato.sdk.core.gdpr;

import java.util.Map;

public final class SomaGdprData {

    private final Map<PiiParam, Boolean> piiParams;

    public SomaGdprData(SubjectToGdpr subjectToGdpr, String consentString, Map<PiiParam, Boolean> piiParams) {
        this.piiParams = piiParams;
    }

    public boolean isUsageAllowedFor(PiiParam param) {
        return Boolean.TRUE.equals(piiParams.get(param));
    }
}
