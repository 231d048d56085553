/*
 * Implemented by the mediation AdSdk is given; AdSdk itself calls only getAdUnit.
 */
package core;

import io.flutter.plugin.common.MethodCall;

// The ad calls of a mediation
public interface AdMediation {
    void updateSessionData( MethodCall call );

    void updateInterstitialAdUnits( MethodCall call );

    /**
     * The tests pass a JSON object that maps mediation ids to MAX ad unit ids.
     */
    void updateAdUnits( String adUnits );

    void updateBannerAdUnitWithCpm( String adUnits, String cpmCeil );

    /**
     * The tests pass mediation ids joined by colons, and unknown ones are skipped.
     */
    void ensureAdUnitsLoaded( String adUnits );

    /**
     * Looked up by mediation id such as VIDEO_1, despite the parameter name.
     */
    AdUnit getAdUnit( String adUnitId );

    void grantConsent( boolean backgroundInit );

    void revokeConsent( boolean backgroundInit );

    void setBannerCpmCeil( String adUnitId, String cpmCeil );

    void updateInterstitialCpm( String cpm );

    boolean showFirstAvailable( String[] mediationIds, String extras, String reference, boolean skipShowingEarlier, boolean optinShow );

    boolean hasAvailableAdUnit( String adUnits );

    boolean canShowAdType( int adUnitType, int adNetwork );

    boolean showAdUnit( String mediationId, String extras, String reference, boolean isForcedAd, boolean isTwoForOne );
}
