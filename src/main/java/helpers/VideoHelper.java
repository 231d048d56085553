/*
 * Same pattern as the interstitial helper for MAX rewarded ads, obtained through getInstance, with
 * no extra parameters on load.
 */
package helpers;

import base.AdSdk;

import com.applovin.mediation.ads.MaxRewardedAd;

import core.AdUnit;

import java.util.HashMap;

import mediation.max.MaxMediation;

// The MAX rewarded ad of each unit, by name
public class VideoHelper {
    private final HashMap<String, MaxRewardedAd> ads = new HashMap<>();

    public void load( final AdUnit adUnit ) {
        MaxRewardedAd ad = ads.get( adUnit.getName() );
        if ( ad == null ) {
            ad = MaxRewardedAd.getInstance( adUnit.getAdUnitId(), AdSdk.instance.getActivity() );
            ad.setListener( MaxMediation.instance );
            ad.setRevenueListener( MaxMediation.instance );
            ad.setAdReviewListener( MaxMediation.instance );
            ads.put( adUnit.getName(), ad );
        }
        // Each call asks MAX again; AdSet.load keeps it from being called while a request is open.
        ad.loadAd();
    }

    public boolean isReady( final AdUnit adUnit ) {
        final MaxRewardedAd ad = ads.get( adUnit.getName() );
        return ad != null && ad.isReady();
    }

    public void show( final AdUnit adUnit ) {
        // Needs an ad already created; AdSet.show checks isLoaded first.
        ads.get( adUnit.getName() ).showAd( adUnit.getPlacement() );
    }

    public void destroy( final AdUnit adUnit ) {
        // Removed from the map so a later load obtains one for the unit's current id.
        final MaxRewardedAd ad = ads.remove( adUnit.getName() );
        if ( ad != null ) {
            ad.destroy();
        }
    }
}
