// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): an ad of a unit, with the stand-in's test revenue.
package com.applovin.mediation;

import java.util.HashMap;

public class MaxAd {
    public static final double TEST_REVENUE = 0.001;
    public final HashMap<String, String> adValues = new HashMap<>();
    private final String adUnitId;
    private final MaxAdFormat format;
    private final String placement;

    public MaxAd( final String adUnitId, final MaxAdFormat format, final String placement ) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.placement = placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getPlacement() {
        return placement;
    }

    /**
     * Always 0.001 in this stub, unlike MAX, which reports the revenue the impression earned.
     */
    public double getRevenue() {
        return TEST_REVENUE;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getNetworkPlacement() {
        return adUnitId + "_network";
    }

    public String getAdReviewCreativeId() {
        return adUnitId + "_creative";
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return () -> "default";
    }

    public String getAdValue( final String key, final String defaultValue ) {
        return adValues.getOrDefault( key, defaultValue );
    }
}
