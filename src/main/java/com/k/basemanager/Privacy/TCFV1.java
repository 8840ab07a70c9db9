package com.k.basemanager.Privacy;

/**
 * IAB TCF v1 values that this SDK checks: the purposes, by their 1-based position in the parsed
 * purpose consent string ("IABConsent_ParsedPurposeConsents").
 */
public final class TCFV1 {

    private TCFV1() {
    }

    public enum Purpose {
        STORAGE_AND_ACCESS(1),
        PERSONALIZATION(2),
        AD_SELECTION(3),
        CONTENT_SELECTION(4),
        MEASUREMENT(5);

        private final int id;

        Purpose(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
