// Stand-in for the AppNexus PriceCheck header-bidding SDK, which no registry serves: no bidder answers, so no bid is attached.
// An ad unit offered to the bidders.
package com.appnexus.pricecheck.core;

import com.appnexus.pricecheck.demand.appnexus.AppNexusDemandSource;

public abstract class AdUnit {

    protected AdUnit(String code) {
    }

    public void addDemandSource(AppNexusDemandSource demandSource) {
    }
}
