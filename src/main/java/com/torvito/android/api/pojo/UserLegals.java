/*
 * Immutable pair of session info and legal info, read from the JSON keys "_user" and "_legal", and
 * either may be null. The two boolean helpers delegate to the legal object and report false
 * whenever it is null.
 */
package com.torvito.android.api.pojo;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public class UserLegals {
    private final SessionInfo userSessionInfo;
    private final LegalUserInfo legal;

    public UserLegals(@Json(name = "_user") SessionInfo userSessionInfo,
                      @Json(name = "_legal") LegalUserInfo legal) {
        this.userSessionInfo = userSessionInfo;
        this.legal = legal;
    }

    public final LegalUserInfo getLegal() {
        return this.legal;
    }

    public final SessionInfo getUserSessionInfo() {
        return this.userSessionInfo;
    }

    public final boolean hasAcceptedTerms() {
        LegalUserInfo legalUserInfo = this.legal;
        // True only when legal exists and its hasCgu() is true.
        return legalUserInfo != null && legalUserInfo.hasCgu();
    }

    public final boolean hasAcceptedPrivacyPolicy() {
        LegalUserInfo legalUserInfo = this.legal;
        // Same pattern as above, but using hasCdd().
        return legalUserInfo != null && legalUserInfo.hasCdd();
    }
}
