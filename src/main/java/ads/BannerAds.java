/*
 * Wraps the one BANNER unit over bannerHelper. Its loaded state is the bannerLoaded flag, set by
 * onBannerLoaded and cleared by destroyAd, not a question to the view; showing, hiding and pausing
 * change the view's visibility and auto-refresh. Ceilings are stored per MAX id, so a unit whose
 * id changes loads with the ceiling set for the new id.
 */
package ads;

import com.applovin.mediation.MaxAd;

import core.AdUnit;

import java.util.HashMap;

import mediation.max.MaxMediation;

public class BannerAds extends AdSet {
    public static final BannerAds INSTANCE = new BannerAds();
    // By ad unit id, sent with its loads as the MAX extra parameter cpm_ceil
    private final HashMap<String, String> cpmCeils = new HashMap<>();
    /**
     * One flag for the whole set; hiding keeps it true, and only destroyAd clears it.
     */
    private boolean bannerLoaded = false;
    // A hidden banner is paused: it does not refresh
    private boolean bannerPaused = false;

    private BannerAds() {
        super( new AdUnit( "BANNER", "Banner", 2, 1 ) );
    }

    public HashMap<String, AdUnit> getBannerAdUnits() {
        return getAdUnits();
    }

    public void setCpmCeil( final String adUnitId, final String cpmCeil ) {
        cpmCeils.put( adUnitId, cpmCeil );
    }

    public void loadBanner() {
        loadAll();
    }

    public void onBannerLoaded( final MaxAd ad ) {
        bannerLoaded = true;
        onAdLoaded( ad );
    }

    public boolean canShow() {
        return canShow( 1 );
    }

    public boolean showBanner( final String extras, final String reference ) {
        return show( "BANNER", extras, reference );
    }

    public void updateBanner( final String value ) {
        // Any value other than show hides and pauses the banner.
        final boolean visible = value.equals( "show" );
        MaxMediation.instance.bannerHelper.setVisible( adUnits.get( "BANNER" ), visible );
        setBannerPaused( !visible );
    }

    public void setBannerPaused( final boolean paused ) {
        bannerPaused = paused;
        MaxMediation.instance.bannerHelper.setAutoRefresh( adUnits.get( "BANNER" ), !paused );
    }

    public boolean isBannerPaused( final String extras, final String reference ) {
        return bannerPaused;
    }

    @Override
    void loadAd( final AdUnit adUnit ) {
        // get gives null when no ceiling was set for this id, and that null goes to MAX as it is.
        MaxMediation.instance.bannerHelper.load( adUnit, cpmCeils.get( adUnit.getAdUnitId() ) );
    }

    @Override
    boolean isLoaded( final AdUnit adUnit ) {
        return bannerLoaded;
    }

    @Override
    void showAd( final AdUnit adUnit ) {
        MaxMediation.instance.bannerHelper.setVisible( adUnit, true );
    }

    @Override
    void destroyAd( final AdUnit adUnit ) {
        // Cleared first, so isLoaded answers false at once and a following load is not skipped.
        bannerLoaded = false;
        MaxMediation.instance.bannerHelper.destroy( adUnit );
    }
}
