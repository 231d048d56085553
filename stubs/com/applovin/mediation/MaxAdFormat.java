// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): the format of an ad.
package com.applovin.mediation;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat( "BANNER" );
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat( "INTER" );
    public static final MaxAdFormat REWARDED = new MaxAdFormat( "REWARDED" );
    private final String label;

    private MaxAdFormat( final String label ) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
