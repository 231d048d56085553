// Stand-in for the AppLovin MAX SDK's privacy settings (an ad service, not rebuilt): keeps the two flags.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static boolean hasUserConsent;
    private static boolean doNotSell;

    public static void setHasUserConsent( final boolean value, final Context context ) {
        hasUserConsent = value;
    }

    public static boolean hasUserConsent( final Context context ) {
        return hasUserConsent;
    }

    public static void setDoNotSell( final boolean value, final Context context ) {
        doNotSell = value;
    }

    public static boolean isDoNotSell( final Context context ) {
        return doNotSell;
    }
}
