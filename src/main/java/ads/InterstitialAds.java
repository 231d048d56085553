/*
 * Holds INTERSTITIAL and RV_BACKFILL, which share one ceiling and floor sent with each load
 * through interstitialHelper. Before a show the caller sets the forced or two-for-one flag, and
 * needsInterSuffix and needsW2eSuffix match it against the placement MAX reports for the ad;
 * onAdHidden clears both flags before reloading.
 */
package ads;

import com.applovin.mediation.MaxAd;

import core.AdUnit;

import io.flutter.plugin.common.MethodCall;

import mediation.max.MaxMediation;

public class InterstitialAds extends AdSet {
    public static final InterstitialAds INSTANCE = new InterstitialAds();
    // Sent with every load as MAX extra parameters
    private String cpmCeil;
    private String cpmFloor;
    // Set when a show starts, cleared when it is hidden
    private boolean forcedAdShown = false;
    private boolean twoForOneShown = false;

    private InterstitialAds() {
        super( new AdUnit( "INTERSTITIAL", "Interstitial", 1, 1 ), new AdUnit( "RV_BACKFILL", "Rewarded backfill", 1, 1 ) );
    }

    public void updateInterstitialAdUnits( final MethodCall call ) {
        final AdUnit adUnit = adUnits.get( "INTERSTITIAL" );
        final String adUnitId = call.argument( "interstitialAdUnit" );
        // A missing id keeps the current one, while ceiling and floor are replaced even when their
        // arguments are absent.
        if ( adUnitId != null ) {
            adUnit.setAdUnitId( adUnitId );
        }
        cpmCeil = call.argument( "interstitialCPMCeil" );
        cpmFloor = call.argument( "interstitialCPMFloor" );
        // Destroys the old MAX ad so the helper builds a new one for the new id on the next load.
        updateAdUnit( adUnit );
    }

    public void updateInterstitialCpm( final String cpm ) {
        // Only the floor changes: a floor of 1 followed by a cpm of 2 loads with cpm_floor=2.
        cpmFloor = cpm;
    }

    public void setForcedAdShown( final boolean shown ) {
        forcedAdShown = shown;
    }

    public void setTwoForOneShown( final boolean shown ) {
        twoForOneShown = shown;
    }

    public boolean needsInterSuffix( final MaxAd ad ) {
        // Works because the placement MAX reports is the unit's name.
        return forcedAdShown && "INTERSTITIAL".equals( ad.getPlacement() );
    }

    public boolean needsW2eSuffix( final MaxAd ad ) {
        return twoForOneShown && "RV_BACKFILL".equals( ad.getPlacement() );
    }

    @Override
    public void onAdHidden( final MaxAd ad ) {
        forcedAdShown = false;
        twoForOneShown = false;
        super.onAdHidden( ad );
    }

    @Override
    void loadAd( final AdUnit adUnit ) {
        MaxMediation.instance.interstitialHelper.load( adUnit, cpmCeil, cpmFloor );
    }

    @Override
    boolean isLoaded( final AdUnit adUnit ) {
        return MaxMediation.instance.interstitialHelper.isReady( adUnit );
    }

    @Override
    void showAd( final AdUnit adUnit ) {
        MaxMediation.instance.interstitialHelper.show( adUnit );
    }

    @Override
    void destroyAd( final AdUnit adUnit ) {
        MaxMediation.instance.interstitialHelper.destroy( adUnit );
    }
}
