// Stand-in for the AppNexus PriceCheck header-bidding SDK, which no registry serves: no bidder answers, so no bid is attached.
// The SDK's settings.
package com.appnexus.pricecheck.core;

public final class PriceCheckGlobalConfig {

    private PriceCheckGlobalConfig() {
    }

    public static void shouldLoadOverSecureConnection(boolean secure) {
    }
}
