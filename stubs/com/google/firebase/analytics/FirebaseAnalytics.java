// Stand-in for Firebase Analytics (an outside service): logs each event and the collection setting.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance( final Context context ) {
        return instance;
    }

    public void logEvent( final String name, final Bundle params ) {
        Log.i( "FirebaseAnalytics", name + " " + params );
    }

    public void setAnalyticsCollectionEnabled( final boolean enabled ) {
        Log.i( "FirebaseAnalytics", "analytics collection enabled: " + enabled );
    }
}
