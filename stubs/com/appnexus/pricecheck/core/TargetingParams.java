// Stand-in for the AppNexus PriceCheck header-bidding SDK, which no registry serves: no bidder answers, so no bid is attached.
// The targeting that bid requests carry.
package com.appnexus.pricecheck.core;

import android.location.Location;

public final class TargetingParams {

    private TargetingParams() {
    }

    public static void setLocation(Location location) {
    }
}
