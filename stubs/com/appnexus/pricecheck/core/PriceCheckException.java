// Stand-in for the AppNexus PriceCheck header-bidding SDK, which no registry serves: no bidder answers, so no bid is attached.
// A failed start of the price checks.
package com.appnexus.pricecheck.core;

public class PriceCheckException extends Exception {
}
