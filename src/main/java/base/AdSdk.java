/*
 * Process-wide holder of the activity and mediation given to init, and of the flags the game sets
 * through configure, which may run any number of times. init must come before getActivity or
 * getAdUnitForPlacement are of use. flag is shared with NativeBridge for reading optional Boolean
 * arguments.
 */
package base;

import android.app.Activity;

import core.AdMediation;
import core.AdUnit;

import io.flutter.plugin.common.MethodCall;

// The activity, the mediation and the game's settings; a key the game leaves out keeps its value
public class AdSdk {
    public static final AdSdk instance = new AdSdk();
    private Activity activity;
    private AdMediation mediation;
    /**
     * Defaults until configure sets them: ads and preloading on, cpm tracking and debug off.
     */
    private boolean adsEnabled = true;
    private boolean preloadEnabled = true;
    private boolean cpmTrackingEnabled = false;
    private boolean cpmDebugEnabled = false;
    private String trackingTag = "";

    public void init( final Activity activity, final AdMediation mediation ) {
        this.activity = activity;
        this.mediation = mediation;
    }

    public void configure( final MethodCall call ) {
        adsEnabled = flag( call, "adsEnabled", adsEnabled );
        preloadEnabled = flag( call, "preloadEnabled", preloadEnabled );
        cpmTrackingEnabled = flag( call, "cpmTrackingEnabled", cpmTrackingEnabled );
        cpmDebugEnabled = flag( call, "cpmDebugEnabled", cpmDebugEnabled );
        final String tag = call.argument( "trackingTag" );
        if ( tag != null ) {
            trackingTag = tag;
        }
    }

    /**
     * A call without the key returns current; with adsEnabled false it returns false whatever
     * current was.
     */
    public static boolean flag( final MethodCall call, final String key, final boolean current ) {
        final Boolean value = call.argument( key );
        return value == null ? current : value;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public boolean isCpmTrackingEnabled() {
        return cpmTrackingEnabled;
    }

    public boolean isCpmDebugEnabled() {
        return cpmDebugEnabled;
    }

    public String getTrackingTag() {
        return trackingTag;
    }

    public AdUnit getAdUnitForPlacement( final String placement ) {
        // Delegates to the mediation given to init, with the placement as its mediation id.
        return mediation.getAdUnit( placement );
    }
}
