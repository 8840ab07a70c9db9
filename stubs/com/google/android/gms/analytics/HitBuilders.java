// Stand-in for Google Analytics v4's hit builders (play-services-analytics, which no registry serves):
// the parameters of one hit, as the measurement protocol names them.
package com.google.android.gms.analytics;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> params = new HashMap<>();

        @SuppressWarnings("unchecked")
        public final T set(String key, String value) {
            if (value != null) params.put(key, value);
            return (T) this;
        }

        public T setCustomDimension(int index, String dimension) {
            return set("&cd" + index, dimension);
        }

        /** The utm_* parameters of a campaign URL (or of a query string such as "?utm_medium=..."). */
        public T setCampaignParamsFromUrl(String utmParams) {
            Uri uri = Uri.parse(utmParams.startsWith("?") ? "http://campaign/" + utmParams : utmParams);
            set("&cn", uri.getQueryParameter("utm_campaign"));
            set("&cs", uri.getQueryParameter("utm_source"));
            set("&cm", uri.getQueryParameter("utm_medium"));
            @SuppressWarnings("unchecked") T self = (T) this;
            return self;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }

        public EventBuilder setValue(long value) {
            return set("&ev", Long.toString(value));
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }
}
