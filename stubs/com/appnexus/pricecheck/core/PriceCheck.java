// Stand-in for the AppNexus PriceCheck header-bidding SDK, which no registry serves: no bidder answers, so no bid is attached.
// Starts the price checks of the ad units: nothing to start here.
package com.appnexus.pricecheck.core;

import android.content.Context;

import java.util.List;

public final class PriceCheck {

    private PriceCheck() {
    }

    public static void init(Context context, List<? extends AdUnit> adUnits) throws PriceCheckException {
    }
}
