// Stand-in for the Smart AdServer display SDK (com.smartadserver), which no registry serves: a rewarded ad's reward.
package com.smartadserver.android.library.model;

public class SASReward {

    private final String currency;
    private final double amount;

    public SASReward(String currency, double amount) {
        this.currency = currency;
        this.amount = amount;
    }
}
