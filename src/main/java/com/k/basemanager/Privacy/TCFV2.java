package com.k.basemanager.Privacy;

/**
 * IAB TCF v2 values that this SDK checks: purposes and special features, by their 1-based position
 * in the "IABTCF_PurposeConsents" and "IABTCF_SpecialFeaturesOptIns" strings.
 */
public final class TCFV2 {

    private TCFV2() {
    }

    public enum Purpose {
        STORAGE_AND_ACCESS(1),
        BASIC_ADS(2),
        PERSONALISED_ADS_PROFILE(3),
        PERSONALISED_ADS(4),
        PERSONALISED_CONTENT_PROFILE(5),
        PERSONALISED_CONTENT(6),
        AD_PERFORMANCE(7),
        CONTENT_PERFORMANCE(8),
        MARKET_RESEARCH(9),
        PRODUCT_DEVELOPMENT(10);

        private final int id;

        Purpose(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum SpecialFeature {
        PRECISE_GEOLOCATION(1),
        DEVICE_SCAN(2);

        private final int id;

        SpecialFeature(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
