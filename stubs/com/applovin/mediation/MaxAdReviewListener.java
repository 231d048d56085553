// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): the creative id callback.
package com.applovin.mediation;

public interface MaxAdReviewListener {
    void onCreativeIdGenerated( String creativeId, MaxAd ad );
}
