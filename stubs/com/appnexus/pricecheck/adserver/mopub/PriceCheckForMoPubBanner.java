// Stand-in for the AppNexus PriceCheck header-bidding SDK, which no registry serves: no bidder answers, so no bid is attached.
// Attaches the top bid to a MoPub banner's keywords: with no bid, the view is handed back as it is.
package com.appnexus.pricecheck.adserver.mopub;

import com.mopub.mobileads.MoPubView;

public final class PriceCheckForMoPubBanner {

    public interface OnAttachCompleteListener {
        void onAttachComplete(MoPubView adView);
    }

    private PriceCheckForMoPubBanner() {
    }

    public static void attachTopBidWhenReady(MoPubView adView, String adUnitCode, OnAttachCompleteListener listener,
                                             int timeoutMillis) {
        listener.onAttachComplete(adView);
    }

    public static void detachUsedBid(MoPubView adView) {
    }
}
