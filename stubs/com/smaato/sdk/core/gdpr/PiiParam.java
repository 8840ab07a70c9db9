// Stand-in for the Smaato SDK (com.smaato.sdk), which no registry serves: the personal data an ad
// request may carry, each with the purposes it needs consent for.
package com.smaato.sdk.core.gdpr;

import java.util.Arrays;
import java.util.List;

public enum PiiParam {
    GOOGLE_AD_ID(Purpose.STORAGE_AND_ACCESS, Purpose.AD_SELECTION),
    GPS(Purpose.STORAGE_AND_ACCESS, Purpose.PERSONALISATION, Purpose.AD_SELECTION);

    public final List<Purpose> purposes;

    PiiParam(Purpose... purposes) {
        this.purposes = Arrays.asList(purposes);
    }
}
