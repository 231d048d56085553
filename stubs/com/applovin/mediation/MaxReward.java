// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): the reward of a rewarded ad.
package com.applovin.mediation;

public class MaxReward {
    private final String label;
    private final int amount;

    public MaxReward( final String label, final int amount ) {
        this.label = label;
        this.amount = amount;
    }

    public String getLabel() {
        return label;
    }

    public int getAmount() {
        return amount;
    }
}
