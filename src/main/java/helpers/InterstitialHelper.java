/*
 * Creates one MAX interstitial per unit name on first load, with MaxMediation as its listener, and
 * reuses it after. Its id is fixed at creation, so a new id needs destroy first, which
 * AdSet.updateAdUnit does.
 */
package helpers;

import base.AdSdk;

import com.applovin.mediation.ads.MaxInterstitialAd;

import core.AdUnit;

import java.util.HashMap;

import mediation.max.MaxMediation;

// The MAX interstitial of each unit, by name
public class InterstitialHelper {
    private final HashMap<String, MaxInterstitialAd> ads = new HashMap<>();

    public void load( final AdUnit adUnit, final String cpmCeil, final String cpmFloor ) {
        MaxInterstitialAd ad = ads.get( adUnit.getName() );
        if ( ad == null ) {
            ad = new MaxInterstitialAd( adUnit.getAdUnitId(), AdSdk.instance.getActivity() );
            ad.setListener( MaxMediation.instance );
            ad.setRevenueListener( MaxMediation.instance );
            ad.setAdReviewListener( MaxMediation.instance );
            ads.put( adUnit.getName(), ad );
        }
        // Both extras are set anew before each load, nulls included.
        ad.setExtraParameter( "cpm_ceil", cpmCeil );
        ad.setExtraParameter( "cpm_floor", cpmFloor );
        ad.loadAd();
    }

    public boolean isReady( final AdUnit adUnit ) {
        final MaxInterstitialAd ad = ads.get( adUnit.getName() );
        return ad != null && ad.isReady();
    }

    public void show( final AdUnit adUnit ) {
        // Needs an ad already created; AdSet.show only gets here after isLoaded, which is false
        // when there is none.
        ads.get( adUnit.getName() ).showAd( adUnit.getPlacement() );
    }

    public void destroy( final AdUnit adUnit ) {
        final MaxInterstitialAd ad = ads.remove( adUnit.getName() );
        if ( ad != null ) {
            ad.destroy();
        }
    }
}
