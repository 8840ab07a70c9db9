// Stand-in for the AppNexus PriceCheck header-bidding SDK, which no registry serves: no bidder answers, so no bid is attached.
// AppNexus as the bidder of a placement.
package com.appnexus.pricecheck.demand.appnexus;

public class AppNexusDemandSource {

    public AppNexusDemandSource(int placementId) {
    }
}
