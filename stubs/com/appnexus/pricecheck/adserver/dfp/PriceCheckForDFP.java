// Stand-in for the AppNexus PriceCheck header-bidding SDK, which no registry serves: no bidder answers, so no bid is attached.
// Attaches the top bid to an Ad Manager request: with no bid, the request is handed back as it is.
package com.appnexus.pricecheck.adserver.dfp;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public final class PriceCheckForDFP {

    public interface OnAttachCompleteListener {
        void onAttachComplete(PublisherAdRequest request);
    }

    private PriceCheckForDFP() {
    }

    public static void attachTopBidWhenReady(PublisherAdRequest request, String adUnitCode, Context context,
                                             int timeoutMillis, OnAttachCompleteListener listener) {
        listener.onAttachComplete(request);
    }

    public static void detachUsedBid(PublisherAdRequest request) {
    }
}
