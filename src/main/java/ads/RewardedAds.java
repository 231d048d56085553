/*
 * Holds VIDEO_1 and VIDEO_2 over videoHelper and forwards the reward callbacks as game events. It
 * also keeps a two-for-one flag that needsInterSuffix matches against either of its own
 * placements, and onAdHidden clears that flag before reloading.
 */
package ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;

import core.AdUnit;

import mediation.max.MaxMediation;

public class RewardedAds extends AdSet {
    public static final RewardedAds INSTANCE = new RewardedAds();
    // Set when a show starts, cleared when it is hidden
    private boolean twoForOneShown = false;

    private RewardedAds() {
        // Type 3 is what FallbackAds looks for when deciding whether a list can fall back.
        super( new AdUnit( "VIDEO_1", "Video 1", 3, 1 ), new AdUnit( "VIDEO_2", "Video 2", 3, 1 ) );
    }

    public void setTwoForOneShown( final boolean shown ) {
        twoForOneShown = shown;
    }

    public boolean needsInterSuffix( final MaxAd ad ) {
        // Placements equal names, so containsKey tells whether the ad is one of this set's.
        return twoForOneShown && adUnits.containsKey( ad.getPlacement() );
    }

    @Override
    public void onAdHidden( final MaxAd ad ) {
        twoForOneShown = false;
        super.onAdHidden( ad );
    }

    public void onRewardedVideoStarted( final MaxAd ad ) {
        send( "onRewardedVideoStarted", ad.getAdUnitId() );
    }

    public void onRewardedVideoCompleted( final MaxAd ad ) {
        send( "onRewardedVideoCompleted", ad.getAdUnitId() );
    }

    public void onUserRewarded( final MaxAd ad, final MaxReward reward ) {
        // Sent as key, value pairs, giving for example rewardLabel coins and rewardAmount 1 after
        // the mediation id.
        send( "onUserRewarded", ad.getAdUnitId(), "rewardLabel", reward.getLabel(), "rewardAmount", reward.getAmount() );
    }

    @Override
    void loadAd( final AdUnit adUnit ) {
        MaxMediation.instance.videoHelper.load( adUnit );
    }

    @Override
    boolean isLoaded( final AdUnit adUnit ) {
        return MaxMediation.instance.videoHelper.isReady( adUnit );
    }

    @Override
    void showAd( final AdUnit adUnit ) {
        MaxMediation.instance.videoHelper.show( adUnit );
    }

    @Override
    void destroyAd( final AdUnit adUnit ) {
        MaxMediation.instance.videoHelper.destroy( adUnit );
    }
}
