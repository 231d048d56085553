/*
 * Connects the app's ad flow to the AppLovin MAX SDK and hands each format's work to three
 * managers: banner, interstitial and rewarded. The shared instance starts the SDK asynchronously.
 * Ad units are initialized only once the SDK callback has fired and consent is either given or not
 * required. Whichever of those two events comes last triggers the one-time setup. Calls from the
 * Dart side update variants, ad unit ids and CPM limits. MAX listener callbacks are routed to the
 * owning manager by type code: 1 for interstitial, 2 for banner and 3 for rewarded. Revenue
 * callbacks are reported to Tracker, NativeBridge, the Dart bridge and Firebase Analytics.
 */
package mediation.max;

import ads.BannerAds;
import ads.InterstitialAds;
import ads.RewardedAds;

import android.os.Bundle;
import android.util.Log;

import base.BaseMediation;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;

import util.ErrorLogger;
import util.FallbackAds;
import util.TimeUtils;

import bridge.Bridge;

import in.playsimple.common.Tracker;

import io.flutter.plugin.common.MethodCall;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import mediation.NativeBridge;

import helpers.AdLoader;
import helpers.BannerHelper;
import helpers.InterstitialHelper;
import helpers.VideoHelper;

import core.AdMediation;
import core.AdUnit;

// A class for managing all the Ad networks
public class MaxMediation extends BaseMediation implements AdMediation, MaxAdViewAdListener, MaxAdListener,
        MaxRewardedAdListener, MaxAdRevenueListener, MaxAdReviewListener {
    /**
     * Created eagerly when the class loads, so the helpers built by the constructor exist before
     * initialize is ever called.
     */
    public static MaxMediation instance = new MaxMediation();

    /**
     * The three variant getters return the static fields that only updateSessionData assigns;
     * before the first session update they read as 0, the int default.
     */
    public static int getBannerVariant() {
        return bannerVariant;
    }

    public static int getInterstitialVariant() {
        return interstitialVariant;
    }

    public static int getVideoVariant() {
        return videoVariant;
    }

    /**
     * Static rather than per instance, so every caller sees the variants from the latest session
     * update.
     */
    private static int bannerVariant;
    private static int videoVariant;
    private static int interstitialVariant;
    /**
     * Set true only inside the SDK initialization callback; preloadAds and checkAndInitAdUnits
     * both refuse to act until then.
     */
    private Boolean sdkInitialized = false;
    /**
     * Read together with NativeBridge.isConsentNotRequired() to decide whether ad units may be
     * initialized.
     */
    private Boolean consentGiven = false;
    public AdLoader adLoader;
    public BannerHelper bannerHelper;
    public InterstitialHelper interstitialHelper;
    public VideoHelper videoHelper;
    /**
     * Set before network setup starts so checkAndInitAdUnits runs that setup at most once, even
     * though the SDK callback and the consent methods can both call it.
     */
    private boolean initStarted = false;

    /**
     * Builds the loader and the three helpers eagerly; initialize later calls adLoader.init() on
     * the loader created here.
     */
    public MaxMediation() {
        adLoader = new AdLoader();
        bannerHelper = new BannerHelper();
        interstitialHelper = new InterstitialHelper();
        videoHelper = new VideoHelper();
    }

    /**
     * The local sdk shadows the inherited sdk field, so this.sdk is needed to reach the activity.
     * An identifier that is already set is kept; only a null or empty one is replaced with
     * getUserId().
     */
    private void ensureUserIdentifier() {
        final AppLovinSdk sdk = AppLovinSdk.getInstance( this.sdk.getActivity() );
        String userIdentifer = sdk.getUserIdentifier();
        if ( userIdentifer == null || userIdentifer.equals( "" ) ) {
            setUserIdentifier( getUserId() );
        }
    }

    /**
     * Records a snapshot of four fullscreen placements' eCPMs at the moment one of them pays
     * revenue. The placement that just paid uses the live revenue from the ad. Every other
     * placement uses the cached CPM of its AdUnit. The four values are sent in the same order as
     * the four placement names, so position i of one @-joined list matches position i of the
     * other.
     */
    private void logViewCachingCpm( final MaxAd ad ) {
        final String interstitialPlacement = "INTERSTITIAL";
        final String video1Placement = "VIDEO_1";
        final String video2Placement = "VIDEO_2";
        final String backfillVideo = "RV_BACKFILL";

        final String currentPlacement = ad.getPlacement();
        final double currentPlacementCpm = ad.getRevenue();

        // The same choice is repeated below for VIDEO_1, VIDEO_2 and RV_BACKFILL: take the live
        // value if this is the paying placement, otherwise look up the stored unit.
        double currentInterstitialEcpm;
        if ( currentPlacement.equals( interstitialPlacement ) ) {
            currentInterstitialEcpm = currentPlacementCpm;
        }
        else {
            final AdUnit interstitialAdUnit = sdk.getAdUnitForPlacement( interstitialPlacement );
            currentInterstitialEcpm = interstitialAdUnit.getCpm();
        }
        // Converts per-impression revenue to revenue per thousand impressions, for example 0.0025
        // becomes 2.5, later formatted as "2.50".
        currentInterstitialEcpm *= 1000;

        double currentVideoAdUnit1Ecpm;
        if ( currentPlacement.equals( video1Placement ) ) {
            currentVideoAdUnit1Ecpm = currentPlacementCpm;
        }
        else {
            final AdUnit video1AdUnit = sdk.getAdUnitForPlacement( video1Placement );
            currentVideoAdUnit1Ecpm = video1AdUnit.getCpm();
        }
        currentVideoAdUnit1Ecpm *= 1000;

        double currentVideoAdUnit2Ecpm;
        if ( currentPlacement.equals( video2Placement ) ) {
            currentVideoAdUnit2Ecpm = currentPlacementCpm;
        }
        else {
            final AdUnit video2AdUnit = sdk.getAdUnitForPlacement( video2Placement );
            currentVideoAdUnit2Ecpm = video2AdUnit.getCpm();
        }
        currentVideoAdUnit2Ecpm *= 1000;

        double currentBackFillVideoAdUnitEcpm;
        if ( currentPlacement.equals( backfillVideo ) ) {
            currentBackFillVideoAdUnitEcpm = currentPlacementCpm;
        }
        else {
            final AdUnit backFillAdUnit = sdk.getAdUnitForPlacement( backfillVideo );
            currentBackFillVideoAdUnitEcpm = backFillAdUnit.getCpm();
        }
        currentBackFillVideoAdUnitEcpm *= 1000;

        // Locale.US keeps the decimal separator a dot on every device, so values such as "2.50"
        // parse consistently wherever they are read.
        final String currentInterstitialEcpmText = String.format( Locale.US, "%.2f", currentInterstitialEcpm );
        final String currentVideo1EcpmText = String.format( Locale.US, "%.2f", currentVideoAdUnit1Ecpm );
        final String currentVideo2EcpmText = String.format( Locale.US, "%.2f", currentVideoAdUnit2Ecpm );
        final String currentBackFillEcpmText = String.format( Locale.US, "%.2f", currentBackFillVideoAdUnitEcpm );

        final String[] ecpmArray = {
                currentInterstitialEcpmText,
                currentVideo1EcpmText,
                currentVideo2EcpmText,
                currentBackFillEcpmText
        };
        // Joins the MAX ad unit id, the network's placement and the waterfall name with @ into a
        // single tracking field.
        final String adUnitIdJoined = ad.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@" + ad.getWaterfall().getName();

        // The placement names and their eCPMs occupy separate fields in the same order, followed
        // by the joined unit id; the last two fields are empty.
        Tracker.track(
                "ad_tracking_max",
                currentPlacement,
                "view_caching_cpm",
                sdk.getTrackingTag(),
                interstitialPlacement + "@" + video1Placement + "@" + video2Placement + "@" + backfillVideo,
                String.join( "@", ecpmArray ),
                adUnitIdJoined,
                "",
                ""
        );
    }

    // 1 = interstitial, 2 = banner, 3 = rewarded video
    private int getAdUnitType( final String adUnitId ) {
        // Checks rewarded first, then interstitial. Any id neither manager knows, including an
        // unknown one, falls through to 2, so banner callbacks reach the banner branch without a
        // BannerAds lookup.
        if ( RewardedAds.INSTANCE.hasAdUnitId( adUnitId )) {
            return 3;
        }
        else if ( InterstitialAds.INSTANCE.hasAdUnitId( adUnitId )) {
            return 1;
        }
        else {
            return 2;
        }
    }

    /**
     * Starts NativeBridge and fixes the user identifier and mediation provider before calling
     * AppLovinSdk.initializeSdk, so both are set on the instance before the SDK initializes.
     * Initialization finishes asynchronously in the listener below.
     */
    private void initializeSdk() {
        NativeBridge.initialize();

        ensureUserIdentifier();
        final AppLovinSdk sdk = AppLovinSdk.getInstance( this.sdk.getActivity() );
        sdk.setMediationProvider( "max" );

        AppLovinSdk.initializeSdk( this.sdk.getActivity(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized( final AppLovinSdkConfiguration appLovinSdkConfiguration ) {
                Log.i( "wordsearch", "mediation log: max: Ad SDK initialization finished" );
                Tracker.track( "ad_tracking_max", "", "init_callback", "", "success", "", "", "", "" );

                // Set before the consent check, so that a checkAndInitAdUnits call made now or
                // later from grantConsent sees the SDK as ready.
                sdkInitialized = true;

                // Exceptions are caught and logged so a failure here does not escape into the
                // SDK's callback thread. If consent is still pending, nothing more happens here
                // and grantConsent finishes the setup.
                try {
                    if ( NativeBridge.isConsentNotRequired() || consentGiven ) {
                        checkAndInitAdUnits();
                    }
                }
                catch ( Exception e ) {
                    ErrorLogger.log( e );
                }
            }
        });
    }

    /**
     * Runs on the UI thread, posted there by checkAndInitAdUnits, and initializes banner,
     * interstitial and rewarded in that order.
     */
    private static void initAllNetworks() {
        BannerAds.INSTANCE.initialize();
        InterstitialAds.INSTANCE.initialize();
        RewardedAds.INSTANCE.initialize();
    }

    /**
     * All three conditions must hold. A session update that arrives before the SDK callback
     * therefore preloads nothing, and checkAndInitAdUnits preloads again once the SDK is ready.
     */
    public void preloadAds() {
        if ( this.sdk.isPreloadEnabled() && this.sdk.isAdsEnabled() && sdkInitialized ) {
            adLoader.preload( sdk.getActivity() );
        }
    }

    /**
     * Searches rewarded, then interstitial, then banner, and the first non-null match wins.
     * Returns null when no manager recognizes the code, and trackCreative tolerates that null.
     */
    public AdUnit findAdUnit( final String adUnitCode ) {

        AdUnit adUnit = null;

        adUnit = RewardedAds.INSTANCE.findAdUnit( adUnitCode );
        if ( adUnit == null ) {
            adUnit = InterstitialAds.INSTANCE.findAdUnit( adUnitCode );
            if ( adUnit == null ) {
                adUnit = BannerAds.INSTANCE.findAdUnit( adUnitCode );
            }
        }

        return adUnit;
    }

    /**
     * Builds a fresh map on each call. When keys collide, later putAll calls overwrite earlier
     * ones, so a banner entry beats an interstitial one, which beats a rewarded one.
     */
    public HashMap<String, AdUnit> getAllAdUnits() {
        final HashMap<String, AdUnit> adUnits = new HashMap<>();

        adUnits.putAll( RewardedAds.INSTANCE.getAdUnits() );
        adUnits.putAll( InterstitialAds.INSTANCE.getAdUnits());
        adUnits.putAll( BannerAds.INSTANCE.getBannerAdUnits() );

        return adUnits;
    }

    /**
     * A null unit is only logged, never thrown, because callers pass the result of findAdUnit,
     * which may be null.
     */
    public void trackCreative( final AdUnit adUnit, final String creative, final String networkName, final String networkPlacement, final String reference, final String revenue) {
        if ( adUnit == null ) {
            Log.i( "wordsearch", "mediation log: max: BAD LOGIC - adUnit match failed in tracking" );
            return;
        }

        Tracker.track( "ad_tracking_creative", adUnit.getPlacement(), creative, networkName, networkPlacement, reference, revenue, "", "" );
    }

    /**
     * Puts the unit's MAX id in the seventh field. trackMaxEventWithExtra below puts the caller's
     * extras in that slot instead.
     */
    public void trackMaxEvent( final AdUnit adUnit, final String status, final String info, final String rawInfo ) {
        if (adUnit == null ) {
            Log.i("wordsearch", "mediation log: max: BAD LOGIC - adUnit match failed in tracking" );
            return;
        }

        Tracker.track( "ad_tracking_max", adUnit.getPlacement(), status, sdk.getTrackingTag(), info, rawInfo, adUnit.getAdUnitId(), "", "" );
    }

    public void trackMaxEventWithExtra( final AdUnit adUnit, final String status, final String info, final String rawInfo, final String extras ) {
        if (adUnit == null ) {
            Log.i("wordsearch", "mediation log: max: BAD LOGIC - adUnit match failed in tracking" );
            return;
        }

        Tracker.track( "ad_tracking_max", adUnit.getPlacement(), status, sdk.getTrackingTag(), info, rawInfo, extras, "", "" );
    }

    /**
     * Tags the event with the current timestamp, the unit's name and its id, under the "debug"
     * category rather than "ad_tracking_max".
     */
    public void trackDebugEvent( final AdUnit adUnit, final String status ) {
        if (adUnit == null ) {
            Log.i("wordsearch", "mediation log: max BAD LOGIC - adUnit match failed in tracking" );
            return;
        }

        Tracker.track( "debug", adUnit.getPlacement(), status, sdk.getTrackingTag(), "" + TimeUtils.getTimestamp(), adUnit.getName(), adUnit.getAdUnitId() , "", "" );
    }

    public void setUserIdentifier( final String identifer ) {
        final AppLovinSdk sdk = AppLovinSdk.getInstance( this.sdk.getActivity() );
        sdk.setUserIdentifier( identifer );
    }

    public void showDebugger()
    {
        final AppLovinSdk sdk = AppLovinSdk.getInstance( this.sdk.getActivity() );
        sdk.showMediationDebugger();
    }

    public void updateBanner( final String value ) {
        BannerAds.INSTANCE.updateBanner( value );
    }

    /**
     * Reports the state of a placement when a puzzle is cleared. For example, a CPM of 0.0031 with
     * a load time of 1500 gives cpmInfo "3.10@1500", and a ready unit that was shown gives
     * "available@true@" followed by the timestamp. An unknown mediation id sends nothing.
     */
    public void trackPuzzleClear( final String mediationId, final String info, final boolean shown ) {
        final AdUnit adUnit = getAdUnit( mediationId );
        if ( adUnit == null ) {
            return;
        }

        final double ecpm = adUnit.getCpm() * 1000.0;
        final long loadTime = adUnit.getLoadTime();
        final String cpmInfo = String.format( Locale.US, "%.2f", ecpm ) + "@" + loadTime;
        final String availability = isReady( mediationId ) ? "available" : "not_available";
        final String status = availability + ( shown ? "@true" : "@false" ) + "@" + TimeUtils.getTimestamp();

        Tracker.track( "ad_tracking_max", adUnit.getPlacement(), "puzzle_clear", info, status, cpmInfo, adUnit.getAdUnitId(), "", "" );
    }

    /**
     * The overridden lifecycle hooks below do nothing. SDK and ad state are driven by initialize,
     * the consent calls and the session updates instead.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Called at the end of initialize with NativeBridge.isConfigured(); this implementation
     * ignores the result.
     */
    public void onConfigured(final boolean didSucceed) {

    }

    @Override
    public void onHostReady() {

    }

    /**
     * Accepts every method call and ignores it; Dart traffic handled here goes through
     * updateSessionData and the other typed methods.
     */
    @Override
    public void handleMethodCall(MethodCall methodCall) {
    }

    /**
     * The three variant arguments must be present and integer-valued, because each is unboxed into
     * an int field. Preloading runs last, so any new banner ceiling and interstitial units are
     * applied before ads are requested.
     */
    @Override
    public void updateSessionData( MethodCall call ) {
        bannerVariant = call.argument( "bannerVariant" );
        interstitialVariant = call.argument( "interstitialVariant" );
        videoVariant = call.argument( "videoVariant" );

        Log.d( "wordsearch", "mediation log: max: updateSessionDataReceivedFromDart: " + bannerVariant + " " + interstitialVariant + " " + videoVariant );
        final String bannerAdUnit = call.argument( "bannerAdUnit" );
        final String bannerCPMCeil = call.argument( "bannerCPMCeil" );

        // The banner ceiling is applied only when both the unit and the ceiling are present; one
        // without the other is ignored.
        if ( null != bannerAdUnit && null != bannerCPMCeil ) {
            setBannerCpmCeil( bannerAdUnit, bannerCPMCeil );
        }

        final String interstitialAdUnit = call.argument( "interstitialAdUnit" );
        final String interstitialCPMCeil = call.argument( "interstitialCPMCeil" );
        final String interstitialCPMFloor = call.argument( "interstitialCPMFloor" );

        // All three interstitial arguments must be present. The whole call is then passed on, so
        // the interstitial manager reads the unit, ceiling and floor itself.
        if ( null != interstitialAdUnit && null != interstitialCPMCeil && null != interstitialCPMFloor ) {
            updateInterstitialAdUnits( call );
        }

        preloadAds();
    }

    @Override
    public void updateInterstitialAdUnits( final MethodCall call ) {
        InterstitialAds.INSTANCE.updateInterstitialAdUnits( call );
    }

    /**
     * Expects a JSON object whose keys match the keys of getAllAdUnits and whose values are MAX ad
     * unit ids. Only known keys are visited, so extra JSON keys are ignored. For example,
     * {"X":"id1","Y":null} updates X and skips Y. A parse error stops the loop, but units already
     * updated keep their new ids.
     */
    @Override
    public void updateAdUnits( final String adUnits ) {
        Log.d( "wordsearch", "mediation log: max: updateAdUnits: " + adUnits );

        if ( adUnits == null || adUnits.equals( "{}" ) ) {
            return;
        }

        try {
            final JSONObject json = new JSONObject( adUnits );

            final HashMap<String, AdUnit> allAdUnits = getAllAdUnits();
            for ( String key : allAdUnits.keySet() ) {
                final AdUnit adUnit = allAdUnits.get( key );
                // A missing key yields "", and a JSON null read with getString comes back as the
                // text "null"; the check below skips both.
                final String adUnitCode = json.has( key ) ? json.getString( key ) : "";

                if ( null != adUnit && !adUnitCode.equals( "null" ) && !adUnitCode.equals( "" )) {
                    adUnit.setAdUnitId( adUnitCode );
                    Log.i( "wordsearch", "mediation max log: updated ad unit: " + adUnit.getLabel() + " " + adUnit.getAdUnitId());

                    // The changed unit is passed to the manager for its type, so the manager can
                    // pick up the new id; an unrecognized type changes only the stored id.
                    switch ( adUnit.getType() ) {
                        case 2:
                            BannerAds.INSTANCE.updateAdUnit( adUnit );
                            break;
                        case 1:
                            InterstitialAds.INSTANCE.updateAdUnit( adUnit );
                            break;
                        case 3:
                            RewardedAds.INSTANCE.updateAdUnit( adUnit );
                            break;
                    }
                }
            }
        }
        catch (final Exception e ) {
            e.printStackTrace();
            Log.i( "wordsearch", "mediation log: max: updateAdUnits - Unable to parse as json - " + adUnits );
        }
    }

    /**
     * Works like updateAdUnits but visits only the banner map. After updating the unit, it sets
     * the ceiling keyed by the new ad unit id, so the ceiling follows the id just assigned.
     */
    @Override
    public void updateBannerAdUnitWithCpm( final String adUnits, final String cpmCeil ) {
        Log.d( "wordsearch", "mediation log: max: updateBannerAdUnitWithCPMCeil: " + adUnits );

        if ( adUnits == null || adUnits.equals( "{}" ) ) {
            return;
        }

        try {
            final JSONObject json = new JSONObject( adUnits );

            final HashMap<String, AdUnit> allAdUnits = BannerAds.INSTANCE.getBannerAdUnits();
            for (String key : allAdUnits.keySet() ) {
                final AdUnit adUnit = allAdUnits.get(key);
                final String adUnitCode = json.has( key ) ? json.getString( key ) : "";

                if ( null != adUnit && !adUnitCode.equals( "null" ) && !adUnitCode.equals( "" )) {
                    adUnit.setAdUnitId( adUnitCode );
                    Log.d( "wordsearch", "mediation max log: updateBannerAdUnit: " + adUnit.getLabel() + " " + adUnit.getAdUnitId() );

                    switch ( adUnit.getType() ) {
                        case 2:
                            BannerAds.INSTANCE.updateAdUnit( adUnit );
                            BannerAds.INSTANCE.setCpmCeil( adUnitCode, cpmCeil );
                            break;
                    }
                }
            }
        }
        catch ( final Exception e ) {
            e.printStackTrace();
            Log.i( "wordsearch", "mediation max log: updateBannerAdUnit - Unable to parse as json - " + adUnits );
        }
    }

    /**
     * Takes colon-separated mediation ids, for example "A:B" loads A and then B. Ids that match no
     * unit are skipped by loadAdUnit.
     */
    @Override
    public void ensureAdUnitsLoaded( final String adUnits ) {
        final String[] stringArr = adUnits.split( ":" );
        for ( final String adUnit : stringArr) {
            loadAdUnit( adUnit );
        }
    }

    /**
     * Looked up by mediation id, the map key, not by the SDK's ad unit id. The merged map is
     * rebuilt on every call, with the same precedence as getAllAdUnits.
     */
    @Override
    public AdUnit getAdUnit( final String adUnitId ) {
        final HashMap<String, AdUnit> allAdUnits = new HashMap<>();
        allAdUnits.putAll( RewardedAds.INSTANCE.getAdUnits() );
        allAdUnits.putAll( InterstitialAds.INSTANCE.getAdUnits() );
        allAdUnits.putAll( BannerAds.INSTANCE.getBannerAdUnits() );

        return allAdUnits.get( adUnitId );
    }

    /**
     * Banners always count as ready. When fallback ads are enabled, a rewarded unit counts as
     * ready even if nothing has loaded. An unknown id, or a type other than 1, 2 or 3, gives
     * false.
     */
    public boolean isReady( final String mediationId ) {
        final AdUnit adUnit = getAdUnit( mediationId );
        if ( null == adUnit ) {
            return false;
        }

        boolean ready = false;

        switch ( adUnit.getType() ) {
            case 2:
                ready = true;
                break;
            case 1:
                ready = InterstitialAds.INSTANCE.isReady( mediationId );
                break;
            case 3:
                ready = RewardedAds.INSTANCE.isReady( mediationId ) || FallbackAds.isEnabled();
                break;
        }

        return ready;
    }

    /**
     * Returns true only for a banner unit whose network code is not 4 and which BannerAds reports
     * as paused. An unknown id clears the banner pause and returns false, and every other type
     * returns false.
     */
    public boolean isAdAvailable( final String mediationId, final String extras, final String reference ) {
        final AdUnit adUnit = getAdUnit( mediationId );
        if ( null == adUnit ) {
            BannerAds.INSTANCE.setBannerPaused( false );
            return false;
        }
        else {
            boolean isBannerCurrentlyPaused = false;

            if ( adUnit.getType() == 2 && adUnit.getAdNetwork() != 4 ) {
                isBannerCurrentlyPaused = BannerAds.INSTANCE.isBannerPaused( extras, reference );
            }

            return isBannerCurrentlyPaused;
        }
    }

    public boolean isConsentGiven() {
        return consentGiven;
    }

    /**
     * Banner loading is not tied to a unit, because loadBanner takes no unit. Banners with network
     * code 4 are never loaded here.
     */
    public void loadAdUnit( final String mediationId ) {
        final AdUnit adUnit = getAdUnit( mediationId );

        if ( adUnit == null ) {
            return;
        }

        switch ( adUnit.getType() ) {
            case 2:
                if ( adUnit.getAdNetwork() != 4 ) {
                    BannerAds.INSTANCE.loadBanner();
                }
                break;
            case 1:
                InterstitialAds.INSTANCE.load( adUnit );
                break;
            case 3:
                RewardedAds.INSTANCE.load( adUnit );
                break;
        }
    }

    @Override
    public void onAdDisplayed( final MaxAd ad) {
        Log.d( "wordsearch", "mediation log: max: onAdDisplayed " + ad.getPlacement() + " " + ad.getNetworkName() );
        final String adUnitId = ad.getAdUnitId();

        // Banner displays are ignored. Interstitial and rewarded displays go to their managers, as
        // in the callbacks below that share this routing.
        switch ( getAdUnitType( adUnitId ) ) {
            case 2:
                break;
            case 1:
                InterstitialAds.INSTANCE.onAdDisplayed( ad );
                break;
            case 3:
                RewardedAds.INSTANCE.onAdDisplayed( ad );
                break;
        }
    }

    @Override
    public void onAdHidden( final MaxAd ad ) {
        Log.d( "wordsearch", "mediation log: max: onAdHidden " + ad.getPlacement() );
        final String adUnitId = ad.getAdUnitId();

        switch ( getAdUnitType( adUnitId ) ) {
            case 2:
                break;
            case 1:
                InterstitialAds.INSTANCE.onAdHidden( ad );
                break;
            case 3:
                RewardedAds.INSTANCE.onAdHidden( ad );
                break;
        }
    }

    @Override
    public void onAdClicked( final MaxAd ad ) {
        Log.d( "wordsearch", "mediation log: max: onAdClicked " + ad.getPlacement() );
        final String adUnitId = ad.getAdUnitId();

        switch ( getAdUnitType( adUnitId ) ) {
            case 2:
                BannerAds.INSTANCE.onAdClicked( ad );
                break;
            case 1:
                InterstitialAds.INSTANCE.onAdClicked( ad );
                break;
            case 3:
                RewardedAds.INSTANCE.onAdClicked( ad );
                break;
        }
    }

    @Override
    public void onAdLoadFailed( final String adUnitId, final MaxError error ) {
        Log.d( "wordsearch", "mediation log: max: onAdLoadFailed " + adUnitId + ", " + error.getMessage() );

        switch ( getAdUnitType( adUnitId ) ) {
            case 2:
                BannerAds.INSTANCE.onAdLoadFailed( adUnitId, error );
                break;
            case 1:
                InterstitialAds.INSTANCE.onAdLoadFailed( adUnitId, error );
                break;
            case 3:
                RewardedAds.INSTANCE.onAdLoadFailed( adUnitId, error );
                break;
        }
    }

    @Override
    public void onAdLoaded( final MaxAd ad ) {
        Log.d( "wordsearch", "mediation log: max: onAdLoaded " + ad.getPlacement() + " " + ad.getNetworkName() );
        final String adUnitId = ad.getAdUnitId();

        // A banner load is sent to onBannerLoaded; the other formats use their managers'
        // onAdLoaded.
        switch ( getAdUnitType( adUnitId ) ) {
            case 2:
                BannerAds.INSTANCE.onBannerLoaded( ad );
                break;
            case 1:
                InterstitialAds.INSTANCE.onAdLoaded( ad );
                break;
            case 3:
                RewardedAds.INSTANCE.onAdLoaded( ad );
                break;
        }
    }

    @Override
    public void onAdDisplayFailed( final MaxAd ad, final MaxError error ) {
        Log.d( "wordsearch", "mediation log: max: onAdDisplayFailed " + ad.getPlacement() );
        final String adUnitId = ad.getAdUnitId();

        switch ( getAdUnitType( adUnitId ) ) {
            case 2:
                BannerAds.INSTANCE.onAdDisplayFailed( ad, error );
                break;
            case 1:
                InterstitialAds.INSTANCE.onAdDisplayFailed( ad, error );
                break;
            case 3:
                RewardedAds.INSTANCE.onAdDisplayFailed( ad, error );
                break;
        }
    }

    @Override
    public void onAdExpanded( final MaxAd ad ) {
        Log.d( "wordsearch", "mediation log: max: onAdExpanded " + ad.getPlacement() );
        final String adUnitId = ad.getAdUnitId();

        // Expand and collapse are routed only for banner and rewarded units; an interstitial id
        // matches no case and is dropped.
        switch ( getAdUnitType( adUnitId ) ) {
            case 2:
                BannerAds.INSTANCE.onAdExpanded( ad );
                break;
            case 3:
                RewardedAds.INSTANCE.onAdExpanded( ad );
                break;
        }
    }

    @Override
    public void onAdCollapsed( final MaxAd ad ) {
        Log.d( "wordsearch", "mediation log: max: onAdCollapsed " + ad.getPlacement() );
        final String adUnitId = ad.getAdUnitId();

        switch ( getAdUnitType( adUnitId ) ) {
            case 2:
                BannerAds.INSTANCE.onAdCollapsed( ad );
                break;
            case 3:
                RewardedAds.INSTANCE.onAdCollapsed( ad );
                break;
        }
    }

    @Override
    public void onRewardedVideoStarted( final MaxAd ad ) {
        Log.d( "wordsearch", "mediation log: max: onRewardedVideoStarted " + ad.getPlacement() );
        // Rewarded-only callbacks go straight to RewardedAds without a type lookup.
        RewardedAds.INSTANCE.onRewardedVideoStarted( ad );
    }

    @Override
    public void onRewardedVideoCompleted( final MaxAd ad ) {
        Log.d( "wordsearch", "mediation log: max: onRewardedVideoCompleted " + ad.getPlacement() );
        RewardedAds.INSTANCE.onRewardedVideoCompleted( ad );
    }

    @Override
    public void onUserRewarded( final MaxAd ad, final MaxReward maxReward ) {
        Log.d( "wordsearch", "mediation log: max: onUserRewarded " + ad.getPlacement() );
        RewardedAds.INSTANCE.onUserRewarded( ad, maxReward );
    }

    @Override
    public void onAdRevenuePaid( final MaxAd ad ) {
        // Everything is wrapped so that no exception from tracking, the bridge or analytics
        // reaches the SDK's revenue callback.
        try {
            String encryptedRevenue = "";

            // Prefers the encrypted CPM value; if reading it fails, encryptedRevenue stays empty
            // and the plain revenue is used instead.
            try {
                if ( ad != null ) {
                    encryptedRevenue = ad.getAdValue( "encrypted_cpm", "" );
                }
            }
            catch ( Exception e ) {
                e.printStackTrace();
            }

            // onLog is true only when the plain revenue was used. It later decides whether the
            // impression event is sent to the Dart bridge.
            boolean onLog = false;
            String logRev = "";

            if ( !encryptedRevenue.equals( "" ) ) {
                logRev = logRev + encryptedRevenue;
            }
            else if ( ad != null ) {
                logRev = logRev + ad.getRevenue();
                onLog = true;
            }

            // Checked after building logRev because everything below dereferences the ad.
            if ( ad == null ) {
                return;
            }

            // The creative label is the network name and tracking tag, with optional suffixes. For
            // example, "NetworkX.tag" becomes "NetworkX.tag.w2e.inter" when both managers' checks
            // pass.
            String creative = ad.getNetworkName() + "." + sdk.getTrackingTag();

            if ( ad.getPlacement() != null && InterstitialAds.INSTANCE.needsW2eSuffix( ad )) {
                creative += ".w2e";
            }

            if ( ad.getPlacement() != null && ( InterstitialAds.INSTANCE.needsInterSuffix( ad ) || RewardedAds.INSTANCE.needsInterSuffix( ad ))) {
                creative += ".inter";
            }

            Tracker.track(
                    "max_ilrd",
                    ad.getNetworkPlacement(),
                    ad.getPlacement(),
                    ad.getAdUnitId(),
                    creative,
                    ad.getAdReviewCreativeId(),
                    logRev,
                    "",
                    ""
            );

            // The eCPM snapshot is skipped for banners and runs only when CPM tracking or CPM
            // debugging is on.
            if ( ad.getPlacement() != null && !ad.getPlacement().equals( "BANNER" ) && ( sdk.isCpmTrackingEnabled() || sdk.isCpmDebugEnabled() )) {
                logViewCachingCpm( ad );
            }

            // Format revenue for logging
            Formatter fmt = new Formatter( Locale.US );
            // Twelve fixed decimals in Locale.US avoid the scientific notation that
            // Double.toString gives small values. For example, 0.0001 becomes "0.000100000000"
            // instead of "1.0E-4".
            fmt.format("%.12f", ad.getRevenue());
            NativeBridge.logAdRevenue(
                    ad.getNetworkPlacement(),
                    ad.getPlacement(),
                    ad.getAdUnitId(),
                    ad.getNetworkName() + "." + sdk.getTrackingTag(),
                    fmt.toString(),
                    ad.getFormat().getLabel()
            );
            // The Formatter is closed after its text has been taken by toString above.
            fmt.close();

            try {
                if ( onLog ) {
                    final String adPlacement = ad.getPlacement();
                    if ( adPlacement != null ) {
                        final JSONObject impressionData = new JSONObject();
                        impressionData.put( "placementType", adPlacement );

                        Log.d( "wordsearch", "mediation log: max: " + ad.getRevenue() );
                        impressionData.put( "revenue", ad.getRevenue() );

                        boolean allowedLog = false;
                        // Only these five placements produce a bridge event; any other placement
                        // name is dropped silently.
                        switch ( adPlacement ) {
                            case "BANNER":
                            case "VIDEO_1":
                            case "VIDEO_2":
                            case "INTERSTITIAL":
                            case "RV_BACKFILL":
                                allowedLog = true;
                                break;
                        }

                        if ( allowedLog ) {
                            // Failures while filling the event are logged, but the event is still
                            // sent, possibly without impressionInfo or mediationType.
                            final JSONObject event = createEvent( "onImpressionReceived", null );
                            try {
                                event.put( "impressionInfo", impressionData.toString() );
                                event.put( "mediationType", NativeBridge.getMediationType() );
                            }
                            catch ( Exception e ) {
                                ErrorLogger.log( e );
                            }
                            Bridge.send( event.toString(), false );
                        }
                    }
                }
            }
            catch ( Exception e ) {
                ErrorLogger.log( e );
            }

            // Sends revenue and network to Firebase as strings, with currency and precision left
            // empty. Any failure here is printed, not rethrown.
            try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance( sdk.getActivity() );
                Bundle bundle = new Bundle();
                bundle.putString( "adunit_id", ad.getAdUnitId() );
                bundle.putString( "adunit_name", ad.getPlacement() );
                bundle.putString( "publisher_revenue", "" + ad.getRevenue() );
                bundle.putString( "currency", "" );
                bundle.putString( "network_name", ad.getNetworkName() );
                bundle.putString( "precision", "" );

                mFirebaseAnalytics.logEvent( "ad_impression_shown", bundle );

                Log.d( "wordsearch",
                        "mediation log: max: impression data received: " + ad.getNetworkName() + " - " + ad.getAdUnitId() + " - " + ad.getAdReviewCreativeId() + " - " + ad.getRevenue() + " - " + ad.getNetworkPlacement() + " - " + ad.getPlacement() + " - " + sdk.getTrackingTag());
            }
            catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreativeIdGenerated( final String creativeId, final MaxAd ad ) {
        Log.i( "wordsearch", "mediation log: max: onCreativeIdGenerated " + creativeId );

        // Matches the unit by the MAX ad unit id. The creative id sent is read from the ad, and
        // the callback's creativeId argument is only logged.
        final AdUnit adUnit = findAdUnit( ad.getAdUnitId() );
        trackCreative(
                adUnit,
                ad.getAdReviewCreativeId(),
                ad.getNetworkName(),
                ad.getNetworkPlacement(),
                "onCreativeIdGenerated",
                "" + ad.getRevenue()
        );
    }

    /**
     * Records the consent choice, sets the AppLovin privacy flags, applies consent and marks
     * consentGiven, then reads the SDK's consent flag back and tracks it. With backgroundInit
     * false, it then tries the one-time setup, which still waits for the SDK callback if the SDK
     * is not ready yet. With backgroundInit true, the setup is left to that callback.
     */
    @Override
    public void grantConsent( final boolean backgroundInit ) {
        Log.d( "wordsearch", "mediation log: max: consent: grant consent getting called on native" );
        Log.i( "wordsearch", "mediation log:  max: privacy: grant consent" );

        Tracker.track(
                "consent",
                "max_mediation",
                "true",
                "",
                "",
                "",
                "",
                "",
                ""
        );

        AppLovinPrivacySettings.setHasUserConsent( true, sdk.getActivity() );
        AppLovinPrivacySettings.setDoNotSell( false, sdk.getActivity() );

        applyConsent( true );

        consentGiven = true;

        NativeBridge.setConsent( true );

        try {
            Tracker.track(
                    "consent_sdk",
                    "max_mediation",
                    "" + AppLovinPrivacySettings.hasUserConsent( sdk.getActivity() ),
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""
            );
        }
        catch ( Exception e ) {
            e.printStackTrace();
            ErrorLogger.log( e );
        }

        if ( !backgroundInit ) {
            checkAndInitAdUnits();
        }
    }

    /**
     * Mirrors grantConsent with consent false and do-not-sell true, then tracks the SDK's stored
     * flag and follows the same backgroundInit rule.
     */
    @Override
    public void revokeConsent( final boolean backgroundInit ) {
        Log.i( "wordsearch", "mediation log: max: privacy: revoke consent" );

        Tracker.track(
                "consent",
                "max_mediation",
                "false",
                "",
                "",
                "",
                "",
                "",
                ""
        );

        AppLovinPrivacySettings.setHasUserConsent( false, sdk.getActivity() );
        AppLovinPrivacySettings.setDoNotSell( true, sdk.getActivity() );

        applyConsent( false );

        consentGiven = true;

        NativeBridge.setConsent( false );

        try {
            Tracker.track(
                    "consent_sdk",
                    "max_mediation",
                    "" + AppLovinPrivacySettings.hasUserConsent( sdk.getActivity() ),
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""
            );
        }
        catch ( Exception e ) {
            e.printStackTrace();
            ErrorLogger.log( e );
        }

        if ( !backgroundInit ) {
            checkAndInitAdUnits();
        }
    }

    /**
     * Passes the ceiling straight to BannerAds, keyed by the given ad unit id.
     */
    @Override
    public void setBannerCpmCeil( final String adUnitId, final String cpmCeil ) {
        BannerAds.INSTANCE.setCpmCeil( adUnitId, cpmCeil );
    }

    @Override
    public void updateInterstitialCpm( final String cpm ) {
        InterstitialAds.INSTANCE.updateInterstitialCpm( cpm );
    }

    /**
     * SDK initialization is asynchronous, so adLoader.init and onConfigured run before
     * sdkInitialized becomes true.
     */
    public void initialize() {
        initializeSdk();
        adLoader.init();

        final boolean configured = NativeBridge.isConfigured();
        onConfigured( configured );
    }

    /**
     * Tries the ids in order and stops at the first ready one that actually shows; a ready id
     * whose show fails moves on to the next. For example, with ["VIDEO_1","VIDEO_2"] and only
     * VIDEO_2 ready, VIDEO_2 is shown. If none shows, a fallback ad is shown when enabled and
     * allowed for these ids. skipShowingEarlier and optinShow become showAdUnit's isForcedAd and
     * isTwoForOne.
     */
    @Override
    public boolean showFirstAvailable( final String[] mediationIds, final String extras, final String reference, final boolean skipShowingEarlier, final boolean optinShow ) {
        for ( String adId : mediationIds ) {
            final boolean isReady = isReady( adId );
            if ( isReady && showAdUnit( adId, extras, reference, skipShowingEarlier, optinShow ) ) {
                return true;
            }
        }

        if ( FallbackAds.isEnabled()) {
            if ( FallbackAds.canShow( mediationIds ) ) {
                FallbackAds.show();
                return true;
            }
        }

        return false;
    }

    /**
     * Splits the ids on colons and stops at the first ready one. Only when none is ready are
     * fallback ads checked against the same ids.
     */
    @Override
    public boolean hasAvailableAdUnit( final String adUnits ) {
        boolean hasAvailable = false;
        final String[] adUnitsArr = adUnits.split( ":" );
        for ( final String id : adUnitsArr ) {
            if ( isReady( id ) ) {
                hasAvailable = true;
                break;
            }
        }

        if ( !hasAvailable && FallbackAds.isEnabled() ) {
            if ( FallbackAds.canShow( adUnitsArr ) ) {
                hasAvailable = true;
            }
        }

        return hasAvailable;
    }

    /**
     * Banners with network code 4 can never be shown. Unknown type codes also return false.
     */
    @Override
    public boolean canShowAdType( final int adUnitType, final int adNetwork ) {
        switch ( adUnitType ) {
            case 2:
                if ( adNetwork != 4 ) {
                    return BannerAds.INSTANCE.canShow();
                }
                else {
                    return false;
                }
            case 1:
                return InterstitialAds.INSTANCE.canShow( adNetwork );
            case 3:
                return RewardedAds.INSTANCE.canShow( adNetwork );
            default:
                return false;
        }
    }

    /**
     * Returns false for an unknown id. The show result is returned as is, and the flags below are
     * set only after a successful show.
     */
    @Override
    public boolean showAdUnit( final String mediationId, final String extras, final String reference, final boolean isForcedAd, final boolean isTwoForOne ) {
        final AdUnit adUnit = getAdUnit( mediationId );

        if ( adUnit == null ) {
            return false;
        }

        boolean isShowing = false;

        switch ( adUnit.getType() ) {
            case 2:
                if ( adUnit.getAdNetwork() != 4 ) {
                    isShowing = BannerAds.INSTANCE.showBanner( extras, reference );
                }
                else {
                    isShowing = false;
                }
                break;
            case 1:
                isShowing = InterstitialAds.INSTANCE.show( mediationId, extras, reference );
                // The forced flag is set only for the id "INTERSTITIAL", and the two-for-one flag
                // only for "RV_BACKFILL" shown as an interstitial. Forced wins, because of the
                // else-if.
                if ( isForcedAd && isShowing && mediationId.equals( "INTERSTITIAL" ) ) {
                    InterstitialAds.INSTANCE.setForcedAdShown( true );
                }
                else if ( isTwoForOne && isShowing && mediationId.equals( "RV_BACKFILL" ) ) {
                    InterstitialAds.INSTANCE.setTwoForOneShown( true );
                }
                break;
            case 3:
                isShowing = RewardedAds.INSTANCE.show( mediationId, extras, reference );
                // For rewarded units, two-for-one is recorded only when the show was not forced.
                if ( isShowing && isTwoForOne && !isForcedAd) {
                    RewardedAds.INSTANCE.setTwoForOneShown( true );
                }
                break;
        }

        return isShowing;
    }

    public void checkAndInitAdUnits() {
        Log.d( "wordsearch", "mediation log: max: checkAndInitAdUnits " + sdk.isAdsEnabled() + " " + sdkInitialized + " " + consentGiven );

        // Ads must be enabled, the SDK initialized, consent given or not required, and setup not
        // yet started. If any of these fails, initStarted stays false, so a later call from the
        // SDK callback or a consent method can still succeed.
        if ( sdk.isAdsEnabled() && sdkInitialized == true && ( consentGiven || NativeBridge.isConsentNotRequired() ) && !initStarted ) {
            initStarted = true;

            preloadAds();

            // Preloading runs on the calling thread, while network initialization is posted to the
            // activity's UI thread.
            sdk.getActivity().runOnUiThread( () -> initAllNetworks() );
        }
    }
}
