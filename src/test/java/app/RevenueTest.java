/*
 * Drives the MAX mediation singleton's revenue, creative-id and tracking callbacks directly,
 * without an ad being shown. It then checks three places: what the app logs under the Tracker and
 * FirebaseAnalytics tags, and what it sends to the game over the channel. Before each test the app
 * starts with tag "tag", MAX mediation and five ad units, and the log is then cleared. Revenue
 * figures come from the stubbed ad's fixed 0.001.
 */
package app;

import static org.junit.Assert.*;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;

import java.util.Locale;

import mediation.max.MaxMediation;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class RevenueTest extends GameSide {
    /**
     * The same singleton in every test, so state such as the ad units set here carries over.
     */
    private final MaxMediation mediation = MaxMediation.instance;
    /**
     * A rewarded ad of unit v1 placed as VIDEO_1. Its network placement is v1_network and its
     * creative id is v1_creative. JUnit builds a fresh test instance per method, so values put
     * into it stay within one test.
     */
    private final MaxAd video = new MaxAd( "v1", MaxAdFormat.REWARDED, "VIDEO_1" );

    @Before
    public void startGame() {
        start();
        call( "configure", "trackingTag", "tag", "cpmTrackingEnabled", false, "mediationType", "max" );
        call( "updateAdUnits", "adUnits", "{\"INTERSTITIAL\":\"i1\",\"RV_BACKFILL\":\"r1\",\"VIDEO_1\":\"v1\",\"VIDEO_2\":\"v2\",\"BANNER\":\"b1\"}" );
        // Cleared after set-up, so logged counts and whole-log comparisons see only the test's own
        // calls.
        ShadowLog.reset();
    }

    @Test
    public void revenueIsTrackedAndReachesTheGame() {
        mediation.onAdRevenuePaid( video );
        final String tracked = logged( "Tracker" );
        assertTrue( tracked.contains( "max_ilrd|v1_network|VIDEO_1|v1|AppLovin.tag|v1_creative|0.001||" ) );
        // CPM tracking was switched off in set-up, so no view_caching_cpm line is written.
        assertFalse( tracked.contains( "view_caching_cpm" ) );
        // The revenue sent to the game has twelve decimals, while the tracker line keeps 0.001.
        assertTrue( received().contains( "{\"event\":\"logAdRevenue\",\"networkPlacement\":\"v1_network\",\"placement\":\"VIDEO_1\","
                + "\"adUnitId\":\"v1\",\"network\":\"AppLovin.tag\",\"revenue\":\"0.001000000000\",\"format\":\"REWARDED\"}" ) );
        // The impression info is a JSON string nested inside the event's JSON, hence the doubly
        // escaped quotes.
        assertTrue( received().contains( "{\"event\":\"onImpressionReceived\",\"impressionInfo\":\"{\\\"placementType\\\":\\\"VIDEO_1\\\",\\\"revenue\\\":0.001}\",\"mediationType\":\"max\"}" ) );
        assertTrue( logged( "FirebaseAnalytics" ).contains( "ad_impression_shown" ) );
    }

    @Test
    public void revenueOfAnAdWithoutPlacementStillReachesTheGame() {
        mediation.onAdRevenuePaid( new MaxAd( "v1", MaxAdFormat.REWARDED, null ) );
        assertTrue( received().contains( "\"event\":\"logAdRevenue\"" ) );
        assertTrue( logged( "FirebaseAnalytics" ).contains( "ad_impression_shown" ) );
    }

    @Test
    public void revenueKeepsItsDotUnderACommaLocaleWithCpmTracking() {
        // Only this key is sent; the tag and mediation type from set-up stay.
        call( "configure", "cpmTrackingEnabled", true );
        final Locale locale = Locale.getDefault();
        // German formatting uses a decimal comma, so this checks that the revenue text does not
        // follow the default locale.
        Locale.setDefault( Locale.GERMANY );
        try {
            mediation.onAdRevenuePaid( video );
        }
        finally {
            // The default locale is JVM-wide, so it is restored even if the callback throws.
            Locale.setDefault( locale );
        }
        assertTrue( received().contains( "\"revenue\":\"0.001000000000\"" ) );
        // Four units are listed, without BANNER. Their CPMs are joined by @ in the same order, and
        // only VIDEO_1 has one: 0.001 per impression is 1.00 per thousand.
        assertTrue( logged( "Tracker" ).contains( "ad_tracking_max|VIDEO_1|view_caching_cpm|tag|INTERSTITIAL@VIDEO_1@VIDEO_2@RV_BACKFILL|0.00@1.00@0.00@0.00|v1@v1_network@default||" ) );
    }

    @Test
    public void encryptedRevenueSendsNoImpressionAndANullAdNothing() {
        // The encrypted value takes the place of the revenue in the tracked line.
        video.adValues.put( "encrypted_cpm", "secret" );
        mediation.onAdRevenuePaid( video );
        mediation.onAdRevenuePaid( null );
        // Splitting on the marker gives one more piece than its occurrences, so this proves the
        // null ad tracked nothing.
        assertEquals( 1, logged( "Tracker" ).split( "max_ilrd" ).length - 1 );
        assertTrue( logged( "Tracker" ).contains( "|v1_creative|secret||" ) );
        assertFalse( received().contains( "onImpressionReceived" ) );
    }

    @Test
    public void creativeIdIsTrackedForAKnownUnitOnly() {
        mediation.onCreativeIdGenerated( "c1", video );
        // Unit "unknown" is not among the configured units, so the app tracks nothing for it and
        // logs an error instead.
        mediation.onCreativeIdGenerated( "c2", new MaxAd( "unknown", MaxAdFormat.BANNER, "BANNER" ) );
        assertEquals( "ad_tracking_creative|VIDEO_1|v1_creative|AppLovin|v1_network|onCreativeIdGenerated|0.001||", logged( "Tracker" ) );
        assertTrue( logged( "wordsearch" ).contains( "BAD LOGIC" ) );
    }

    @Test
    public void trackingCallsTrackTheirUnit() {
        mediation.trackMaxEvent( mediation.getAdUnit( "VIDEO_2" ), "status", "info", "raw" );
        mediation.trackMaxEventWithExtra( mediation.getAdUnit( "BANNER" ), "status", "info", "raw", "extra" );
        mediation.trackDebugEvent( mediation.getAdUnit( "INTERSTITIAL" ), "debug" );
        // With no unit nothing is tracked: the four lines counted below come from the other four
        // calls.
        mediation.trackMaxEvent( null, "status", "info", "raw" );
        call( "trackPuzzleClear", "mediationId", "VIDEO_1", "info", "level", "shown", true );
        final String tracked = logged( "Tracker" );
        assertTrue( tracked.contains( "ad_tracking_max|VIDEO_2|status|tag|info|raw|v2||" ) );
        assertTrue( tracked.contains( "ad_tracking_max|BANNER|status|tag|info|raw|extra||" ) );
        assertTrue( tracked.contains( "debug|INTERSTITIAL|debug|tag|" ) && tracked.contains( "|INTERSTITIAL|i1||" ) );
        assertTrue( tracked.contains( "ad_tracking_max|VIDEO_1|puzzle_clear|level|not_available@true@" ) && tracked.contains( "|0.00@0|v1||" ) );
        // One line each for VIDEO_2, BANNER, the debug event and the puzzle clear.
        assertEquals( 4, tracked.split( "\n" ).length );
    }

    @Test
    public void debuggerAndUserIdentifierReachMax() {
        call( "showDebugger" );
        call( "setUserIdentifier", "identifer", "user2" );
        assertTrue( logged( "AppLovinSdk" ).contains( "mediation debugger shown" ) );
        assertEquals( "user2", AppLovinSdk.getInstance( activity ).getUserIdentifier() );
    }
}
