// Stand-in for the Smaato SDK (com.smaato.sdk), which no registry serves: the IAB consent purposes, by
// their 1-based position in the purposes string.
package com.smaato.sdk.core.gdpr;

public enum Purpose {
    STORAGE_AND_ACCESS(1),
    PERSONALISATION(2),
    AD_SELECTION(3),
    CONTENT_SELECTION(4),
    MEASUREMENT(5);

    public final int index;

    Purpose(int index) {
        this.index = index;
    }
}
