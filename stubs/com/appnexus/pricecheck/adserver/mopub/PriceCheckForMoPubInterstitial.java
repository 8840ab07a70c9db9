// Stand-in for the AppNexus PriceCheck header-bidding SDK, which no registry serves: no bidder answers, so no bid is attached.
// Attaches the top bid to a MoPub interstitial's keywords: with no bid, it is handed back as it is.
package com.appnexus.pricecheck.adserver.mopub;

import com.mopub.mobileads.MoPubInterstitial;

public final class PriceCheckForMoPubInterstitial {

    public interface OnAttachCompleteListener {
        void onAttachComplete(MoPubInterstitial interstitial);
    }

    private PriceCheckForMoPubInterstitial() {
    }

    public static void attachTopBidWhenReady(MoPubInterstitial interstitial, String adUnitCode,
                                             OnAttachCompleteListener listener, int timeoutMillis) {
        listener.onAttachComplete(interstitial);
    }

    public static void detachUsedBid(MoPubInterstitial interstitial) {
    }
}
