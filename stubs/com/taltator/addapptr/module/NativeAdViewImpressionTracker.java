// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// Tells a native ad when its view was seen.
package com.taltator.addapptr.module;

public final class NativeAdViewImpressionTracker {

    public interface NativeAdViewImpressionListener {
        void onImpressionDetected();
    }

    private NativeAdViewImpressionTracker() {
    }
}
