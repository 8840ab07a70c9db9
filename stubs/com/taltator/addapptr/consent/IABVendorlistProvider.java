// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// The IAB vendor list is downloaded from the IAB's server, which is not reached: the delegate gets an
// empty list (no IAB purposes, features or vendors), on the main thread.
package com.taltator.addapptr.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class IABVendorlistProvider {

    public interface Delegate {
        Context getContext();

        void onVendorlistReady(IABConsentData iabConsentData);

        void onFailedToGetVendorlist();
    }

    public static class IABConsentData {
        private final List<Purpose> purposes;
        private final List<Feature> features;
        private final List<String> vendors;

        public IABConsentData(List<Purpose> purposes, List<Feature> features, List<String> vendors) {
            this.purposes = purposes;
            this.features = features;
            this.vendors = vendors;
        }

        public List<Purpose> getPurposes() {
            return purposes;
        }

        public List<Feature> getFeatures() {
            return features;
        }

        public List<String> getVendors() {
            return vendors;
        }
    }

    private final Delegate delegate;

    public IABVendorlistProvider(Delegate delegate) {
        this.delegate = delegate;
    }

    public void downloadTranslatedVendorlist(String language, boolean forceDownload) {
        new Handler(Looper.getMainLooper()).post(() -> delegate.onVendorlistReady(new IABConsentData(
                Collections.<Purpose>emptyList(), Collections.<Feature>emptyList(), Collections.<String>emptyList())));
    }
}
