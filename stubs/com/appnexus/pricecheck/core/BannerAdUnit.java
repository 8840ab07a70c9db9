// Stand-in for the AppNexus PriceCheck header-bidding SDK, which no registry serves: no bidder answers, so no bid is attached.
// A banner ad unit and its sizes.
package com.appnexus.pricecheck.core;

public class BannerAdUnit extends AdUnit {

    public BannerAdUnit(String code) {
        super(code);
    }

    public void addSize(int width, int height) {
    }
}
