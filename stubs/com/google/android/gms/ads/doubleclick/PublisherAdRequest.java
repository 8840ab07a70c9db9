// Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry serves: never delivers an ad.
// An Ad Manager request: its builder keeps nothing, as no request is sent.
package com.google.android.gms.ads.doubleclick;

import android.location.Location;

import java.util.List;

public final class PublisherAdRequest {

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            return this;
        }

        public Builder setLocation(Location location) {
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
