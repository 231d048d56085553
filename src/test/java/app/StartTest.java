/*
 * Plays one start-up scenario whose tests run in name order and build on the state earlier ones
 * leave. Starting must hand MAX its mediation provider and user id, and ad units must load only
 * once consent is granted. Revoking consent must set the privacy flags. A later configure must
 * keep keys it leaves out. Session data must set the variants and carry the banner CPM ceiling to
 * the banner's load.
 */
package app;

import static org.junit.Assert.*;

import base.AdSdk;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;

import mediation.NativeBridge;
import mediation.max.MaxMediation;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import util.FallbackAds;

@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class StartTest extends GameSide {
    @Test
    public void a_startInitialisesMaxThenConsentStartsTheUnitsOnce() {
        start();
        final AppLovinSdk max = AppLovinSdk.getInstance( activity );
        assertEquals( "max", max.getMediationProvider() );
        assertEquals( MaxMediation.instance.getUserId(), max.getUserIdentifier() );
        call( "updateAdUnits", "adUnits", "{\"VIDEO_1\":\"v1\"}" );
        // This runs the stub's posted initialisation callback, which the app tracks as
        // init_callback.
        idle();
        assertTrue( logged( "Tracker" ).contains( "ad_tracking_max||init_callback||success" ) );
        // The unit is known and MAX is initialised, yet nothing loads before consent.
        assertFalse( MaxMediation.instance.isReady( "VIDEO_1" ) );

        call( "grantConsent", "backgroundInit", false );
        assertTrue( AppLovinPrivacySettings.hasUserConsent( activity ) );
        assertFalse( AppLovinPrivacySettings.isDoNotSell( activity ) );
        assertTrue( logged( "FirebaseAnalytics" ).contains( "analytics collection enabled: true" ) );
        assertTrue( received().contains( "{\"event\":\"setConsent\",\"consent\":true}" ) );
        // This runs the stub's posted onAdLoaded, which is what makes VIDEO_1 ready.
        idle();
        assertTrue( MaxMediation.instance.isReady( "VIDEO_1" ) );
        // preload and the sets' start both ask, MAX is asked once
        assertEquals( 1, logged( "AppLovinSdk" ).split( "loadAd v1" ).length - 1 );
    }

    @Test
    public void b_revokeConsentSetsPrivacyFlags() {
        start();
        call( "revokeConsent", "backgroundInit", true );
        assertFalse( AppLovinPrivacySettings.hasUserConsent( activity ) );
        assertTrue( AppLovinPrivacySettings.isDoNotSell( activity ) );
        assertTrue( logged( "FirebaseAnalytics" ).contains( "analytics collection enabled: false" ) );
        assertTrue( received().contains( "{\"event\":\"setConsent\",\"consent\":false}" ) );
    }

    @Test
    public void c_configureSetsSettings() {
        start();
        // No earlier test of this class calls configure, so the flag is still unset here.
        assertFalse( NativeBridge.isConfigured() );
        call( "configure", "adsEnabled", false, "preloadEnabled", false, "cpmTrackingEnabled", true, "cpmDebugEnabled", true,
                "trackingTag", "tag1", "consentNotRequired", true, "mediationType", "max", "fallbackEnabled", true );
        final AdSdk sdk = AdSdk.instance;
        assertFalse( sdk.isAdsEnabled() || sdk.isPreloadEnabled() );
        assertTrue( sdk.isCpmTrackingEnabled() && sdk.isCpmDebugEnabled() );
        assertEquals( "tag1", sdk.getTrackingTag() );
        assertTrue( NativeBridge.isConfigured() && NativeBridge.isConsentNotRequired() && FallbackAds.isEnabled() );
        assertEquals( "max", NativeBridge.getMediationType() );
        // a key left out keeps its value
        call( "configure", "adsEnabled", true );
        assertEquals( "tag1", sdk.getTrackingTag() );
        assertTrue( sdk.isAdsEnabled() && FallbackAds.isEnabled() );
    }

    @Test
    public void d_updateSessionDataSetsVariantsAndBannerCeiling() {
        start();
        // An unknown channel method is rejected with an exception, not ignored.
        assertThrows( UnsupportedOperationException.class, () -> call( "noSuchCall" ) );
        // the variants must be sent
        assertThrows( IllegalStateException.class, () -> call( "updateSessionData", "bannerVariant", 2 ) );
        call( "updateSessionData", "bannerVariant", 2, "interstitialVariant", 3, "videoVariant", 4, "bannerAdUnit", "b9", "bannerCPMCeil", "0.5" );
        assertEquals( 2, MaxMediation.getBannerVariant() );
        // The variant comes back through the channel as a boxed Integer, so it compares equal to
        // 3.
        assertEquals( 3, call( "getInterstitialVariant" ) );
        assertEquals( 4, MaxMediation.getVideoVariant() );
        call( "updateAdUnits", "adUnits", "{\"BANNER\":\"b9\"}" );
        // The ceiling given as the string "0.5" reaches the banner as the cpm_ceil extra
        // parameter, as the stub's load log shows.
        assertTrue( logged( "AppLovinSdk" ).contains( "loadAd b9 {cpm_ceil=0.5}" ) );
    }
}
