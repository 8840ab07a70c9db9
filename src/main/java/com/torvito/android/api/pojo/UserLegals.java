package com.torvito.android.api.pojo;

import unnamed.iu1;
import unnamed.ku1;

@ku1(generateAdapter = true)
public class UserLegals {
    private final SessionInfo userSessionInfo;
    private final LegalUserInfo legal;

    public UserLegals(@iu1(name = "_user") SessionInfo userSessionInfo,
                      @iu1(name = "_legal") LegalUserInfo legal) {
        this.userSessionInfo = userSessionInfo;
        this.legal = legal;
    }

    public final LegalUserInfo getLegal() {
        return this.legal;
    }

    public final SessionInfo getUserSessionInfo() {
        return this.userSessionInfo;
    }

    /**
     * Returns false, not an exception, when no legal info was received.
     */
    public final boolean hasAcceptedTerms() {
        LegalUserInfo legalUserInfo = this.legal;
        return legalUserInfo != null && legalUserInfo.hasAcceptedTerms();
    }

    /**
     * Same null rule as hasAcceptedTerms.
     */
    public final boolean hasAcceptedPrivacyPolicy() {
        LegalUserInfo legalUserInfo = this.legal;
        return legalUserInfo != null && legalUserInfo.hasAcceptedPrivacyPolicy();
    }
}
