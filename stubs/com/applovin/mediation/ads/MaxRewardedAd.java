// Stand-in for AppLovin MAX's rewarded ad (an ad service, not rebuilt): an interstitial stand-in whose show
// also posts started, completed and a reward of one coin.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends MaxInterstitialAd {
    private MaxRewardedAd( final String adUnitId ) {
        super( adUnitId, MaxAdFormat.REWARDED );
    }

    public static MaxRewardedAd getInstance( final String adUnitId, final Activity activity ) {
        return new MaxRewardedAd( adUnitId );
    }

    @Override
    void played( final MaxAd ad ) {
        final MaxRewardedAdListener rewardedListener = (MaxRewardedAdListener) listener;
        rewardedListener.onRewardedVideoStarted( ad );
        rewardedListener.onRewardedVideoCompleted( ad );
        rewardedListener.onUserRewarded( ad, new MaxReward( "coins", 1 ) );
    }
}
