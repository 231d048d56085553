// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): the revenue callback.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid( MaxAd ad );
}
