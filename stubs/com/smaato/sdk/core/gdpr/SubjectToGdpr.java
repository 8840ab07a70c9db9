// Stand-in for the Smaato SDK (com.smaato.sdk), which no registry serves: whether the GDPR applies, as
// the consent platform says.
package com.smaato.sdk.core.gdpr;

public enum SubjectToGdpr {
    CMP_GDPR_ENABLED,
    CMP_GDPR_DISABLED,
    CMP_GDPR_UNKNOWN
}
