// Stand-in for the AppNexus PriceCheck header-bidding SDK, which no registry serves: no bidder answers, so no bid is attached.
// An interstitial ad unit.
package com.appnexus.pricecheck.core;

public class InterstitialAdUnit extends AdUnit {

    public InterstitialAdUnit(String code) {
        super(code);
    }
}
