package util;

import core.AdUnit;

import mediation.max.MaxMediation;

// The game's own ad, shown when no rewarded unit has one
public class FallbackAds {
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled( final boolean value ) {
        enabled = value;
    }

    // Only a rewarded unit can fall back
    public static boolean canShow( final String[] mediationIds ) {
        for ( final String mediationId : mediationIds ) {
            final AdUnit adUnit = MaxMediation.instance.getAdUnit( mediationId );
            if ( adUnit != null && adUnit.getType() == 3 ) {
                return true;
            }
        }
        return false;
    }

    public static void show() {
        MaxMediation.instance.sendEvent( "showFallbackAd", null );
    }
}
