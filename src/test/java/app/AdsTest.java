/*
 * Drives the mediation as the game would, mostly through channel calls, and checks the requests
 * MAX is asked for, the events sent back and the tracking lines. The methods run in name order.
 * Each is preceded by startGame, which configures a tracking tag and sets all five MAX ids.
 */
package app;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;

import core.AdUnit;

import java.util.Arrays;

import mediation.max.MaxMediation;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Loading before consent, with nothing started; showing from e_ on, after consent
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class AdsTest extends GameSide {
    /**
     * The same singleton the channel calls reach, so direct calls and channel calls share state.
     */
    private final MaxMediation mediation = MaxMediation.instance;

    @Before
    public void startGame() {
        start();
        // Fallback starts off, so early shows in g succeed only with loaded units until g turns it
        // on.
        call( "configure", "trackingTag", "tag", "fallbackEnabled", false );
        call( "updateAdUnits", "adUnits", "{\"INTERSTITIAL\":\"i1\",\"RV_BACKFILL\":\"r1\",\"VIDEO_1\":\"v1\",\"VIDEO_2\":\"v2\",\"BANNER\":\"b1\"}" );
        idle();
    }

    private boolean show( final String mediationId, final boolean isForcedAd, final boolean isTwoForOne ) {
        return (Boolean) call( "showAdUnit", "mediationId", mediationId, "extras", "x", "reference", "level", "isForcedAd", isForcedAd, "isTwoForOne", isTwoForOne );
    }

    private void consent() {
        call( "grantConsent", "backgroundInit", false );
        idle();
    }

    @Test
    public void a_ensureAdUnitsLoadedLoadsTheListedUnits() {
        assertFalse( mediation.isReady( "VIDEO_1" ) );
        // UNKNOWN is skipped, and the loadAdUnit for VIDEO_1 right after is expected not to ask
        // MAX again, since the first request is still open.
        call( "ensureAdUnitsLoaded", "adUnits", "VIDEO_1:INTERSTITIAL:UNKNOWN" );
        call( "loadAdUnit", "mediationId", "VIDEO_1" );
        SystemClock.sleep( 300 );
        idle();
        // Counts requests by splitting the log on the text: one occurrence with text after it
        // gives two pieces, so 1.
        assertEquals( 1, logged( "AppLovinSdk" ).split( "loadAd v1" ).length - 1 );
        assertTrue( mediation.isReady( "VIDEO_1" ) && mediation.isReady( "INTERSTITIAL" ) );
        assertFalse( mediation.isReady( "VIDEO_2" ) );
        final AdUnit video = mediation.getAdUnit( "VIDEO_1" );
        assertEquals( MaxAd.TEST_REVENUE, video.getCpm(), 0 );
        // The load callback lands after the 300 ms sleep, so the time from noting the start to
        // onAdLoaded is expected to be exactly 300.
        assertEquals( 300, video.getLoadTime() );
        assertTrue( received().contains( "{\"event\":\"onAdLoaded\",\"mediationId\":\"INTERSTITIAL\"}" ) );
    }

    @Test
    public void b_loadFailureReachesTheGameAndAllowsAnotherLoad() {
        call( "loadAdUnit", "mediationId", "VIDEO_2" );
        mediation.onAdLoadFailed( "v2", new MaxError( "No fill" ) );
        // No unit has this id, so nothing is sent and only the VIDEO_2 failure is received.
        mediation.onAdLoadFailed( "unknown", new MaxError( "No fill" ) );
        assertEquals( "onEvent {\"event\":\"onAdLoadFailed\",\"mediationId\":\"VIDEO_2\",\"error\":\"No fill\"}", received() );
        call( "loadAdUnit", "mediationId", "VIDEO_2" );
        // The failure cleared the start note, so the second loadAdUnit asks again, giving two
        // requests for v2.
        assertEquals( 2, logged( "AppLovinSdk" ).split( "loadAd v2" ).length - 1 );
    }

    @Test
    public void c_updatesChangeWhatTheNextLoadAsks() {
        // The null entry leaves VIDEO_1 at v1, and the text that is not JSON changes nothing.
        call( "updateAdUnits", "adUnits", "{\"VIDEO_1\":null,\"VIDEO_2\":\"v2b\"}" );
        call( "updateAdUnits", "adUnits", "not json" );
        call( "updateBannerAdUnitWithCpm", "adUnits", "{\"BANNER\":\"b2\"}", "cpmCeil", "3" );
        assertEquals( "v1", mediation.getAdUnit( "VIDEO_1" ).getAdUnitId() );
        assertEquals( "v2b", mediation.getAdUnit( "VIDEO_2" ).getAdUnitId() );
        call( "updateInterstitialAdUnits", "interstitialAdUnit", "i2", "interstitialCPMCeil", "5", "interstitialCPMFloor", "1" );
        call( "updateInterstitialCpm", "cpm", "2" );
        call( "ensureAdUnitsLoaded", "adUnits", "INTERSTITIAL:BANNER" );
        final String asked = logged( "AppLovinSdk" );
        // The floor of 1 from the update was replaced by the cpm of 2, while the ceiling stays 5;
        // the banner load carries ceiling 3.
        assertTrue( asked.contains( "loadAd i2 {cpm_ceil=5, cpm_floor=2}" ) && asked.contains( "loadAd b2 {cpm_ceil=3}" ) );
        // The ceiling is stored under the MAX id b3 before the banner switches to it, and the next
        // load picks it up.
        call( "setBannerCpmCeil", "adUnitId", "b3", "cpmCeil", "4" );
        call( "updateAdUnits", "adUnits", "{\"BANNER\":\"b3\"}" );
        call( "loadAdUnit", "mediationId", "BANNER" );
        assertTrue( logged( "AppLovinSdk" ).contains( "loadAd b3 {cpm_ceil=4}" ) );
    }

    @Test
    public void d_queriesAnswerFromTheSets() {
        assertFalse( mediation.canShowAdType( 2, 1 ) );
        call( "ensureAdUnitsLoaded", "adUnits", "INTERSTITIAL:BANNER" );
        idle();
        // UNKNOWN is skipped; the answer is true because INTERSTITIAL is loaded.
        assertTrue( (Boolean) call( "hasAvailableAdUnit", "adUnits", "UNKNOWN:INTERSTITIAL" ) );
        assertFalse( mediation.hasAvailableAdUnit( "UNKNOWN:VIDEO_2" ) );
        assertTrue( mediation.canShowAdType( 2, 1 ) && mediation.canShowAdType( 1, 1 ) );
        // No unit uses network 4, and no rewarded unit was loaded by this test's calls.
        assertFalse( mediation.canShowAdType( 2, 4 ) || mediation.canShowAdType( 3, 1 ) );
        assertEquals( "VIDEO_2", mediation.findAdUnit( "v2" ).getName() );
        assertEquals( 5, mediation.getAllAdUnits().size() );
    }

    @Test
    public void e_interstitialShowsWithItsSuffixesAndReloads() {
        consent();
        assertTrue( show( "INTERSTITIAL", true, false ) );
        assertTrue( logged( "Tracker" ).contains( "ad_tracking_max|INTERSTITIAL|show|tag|level||x||" ) );
        idle();
        assertTrue( received().contains( "{\"event\":\"onAdHidden\",\"mediationId\":\"INTERSTITIAL\"}" ) );
        // The forced flag and the INTERSTITIAL placement add the inter suffix to the tag.
        assertTrue( logged( "Tracker" ).contains( "|INTERSTITIAL|i1|AppLovin.tag.inter|" ) );
        assertTrue( mediation.isReady( "INTERSTITIAL" ) );
        assertTrue( show( "RV_BACKFILL", false, true ) );
        idle();
        // Two-for-one on RV_BACKFILL gives the w2e suffix instead.
        assertTrue( logged( "Tracker" ).contains( "|RV_BACKFILL|r1|AppLovin.tag.w2e|" ) );
        // the flags cleared when hidden
        assertTrue( show( "INTERSTITIAL", false, false ) );
        idle();
        assertTrue( logged( "Tracker" ).contains( "|INTERSTITIAL|i1|AppLovin.tag|" ) );
    }

    @Test
    public void f_rewardedVideoShowsAndRewards() {
        assertTrue( show( "VIDEO_1", false, true ) );
        // Asked again before idle lets the first show finish, the same unit is expected to be
        // unavailable.
        assertFalse( show( "VIDEO_1", false, false ) );
        idle();
        final String events = received();
        for ( final String event : Arrays.asList( "onAdDisplayed", "onRewardedVideoStarted", "onRewardedVideoCompleted", "onAdHidden" ) ) {
            assertTrue( event, events.contains( "{\"event\":\"" + event + "\",\"mediationId\":\"VIDEO_1\"}" ) );
        }
        assertTrue( events.contains( "{\"event\":\"onUserRewarded\",\"mediationId\":\"VIDEO_1\",\"rewardLabel\":\"coins\",\"rewardAmount\":1}" ) );
        // Two-for-one on a rewarded placement takes the inter suffix.
        assertTrue( logged( "Tracker" ).contains( "|VIDEO_1|v1|AppLovin.tag.inter|" ) );
    }

    @Test
    public void g_showFirstAvailableKeepsTheOrderThenFallsBack() {
        assertTrue( (Boolean) call( "showFirstAvailable", "mediationIds", Arrays.asList( "VIDEO_2", "VIDEO_1" ), "extras", "",
                "reference", "", "skipShowingEarlier", false, "optinShow", false ) );
        assertTrue( mediation.showFirstAvailable( new String[] { "VIDEO_2", "VIDEO_1" }, "", "", false, false ) );
        // The two shows above used both videos and fallback is off, so the third finds nothing.
        assertFalse( mediation.showFirstAvailable( new String[] { "VIDEO_2", "VIDEO_1" }, "", "", false, false ) );
        final String shows = logged( "Tracker" );
        assertTrue( shows.indexOf( "VIDEO_2|show" ) < shows.indexOf( "VIDEO_1|show" ) );
        call( "configure", "fallbackEnabled", true );
        // VIDEO_2 is a rewarded unit, so with fallback on the game is asked to show its own ad, in
        // an event without mediationId.
        assertTrue( mediation.showFirstAvailable( new String[] { "VIDEO_2" }, "", "", false, false ) );
        assertTrue( received().contains( "{\"event\":\"showFallbackAd\"}" ) );
    }

    @Test
    public void h_bannerShowsHidesAndPauses() {
        final ViewGroup content = activity.findViewById( android.R.id.content );
        // The banner view is the last child the helper added to the content.
        final View banner = content.getChildAt( content.getChildCount() - 1 );
        assertEquals( View.GONE, banner.getVisibility() );
        assertTrue( show( "BANNER", false, false ) );
        assertEquals( View.VISIBLE, banner.getVisibility() );
        call( "updateBanner", "value", "hide" );
        assertEquals( View.GONE, banner.getVisibility() );
        // Expected to follow the paused state: true while hidden, false once shown again.
        assertTrue( mediation.isAdAvailable( "BANNER", "", "" ) );
        assertTrue( logged( "AppLovinSdk" ).contains( "auto refresh stopped b1" ) );
        call( "updateBanner", "value", "show" );
        assertFalse( mediation.isAdAvailable( "BANNER", "", "" ) );
        // The click arrives with MAX id b1 and reaches the game under the name BANNER.
        mediation.onAdClicked( new MaxAd( "b1", MaxAdFormat.BANNER, "BANNER" ) );
        assertTrue( received().contains( "{\"event\":\"onAdClicked\",\"mediationId\":\"BANNER\"}" ) );
    }
}
