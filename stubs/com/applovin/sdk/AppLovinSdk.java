// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): keeps the user identifier and the
// mediation provider, and initialises by posting onSdkInitialized on the main looper.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private String userIdentifier;
    private String mediationProvider;

    public interface SdkInitializationListener {
        void onSdkInitialized( AppLovinSdkConfiguration configuration );
    }

    public static synchronized AppLovinSdk getInstance( final Context context ) {
        if ( instance == null ) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk( final Context context, final SdkInitializationListener listener ) {
        // Initialisation always succeeds here with an empty configuration and the context unused,
        // unlike MAX, which sets up its mediated networks first.
        new Handler( Looper.getMainLooper() ).post( () -> listener.onSdkInitialized( new AppLovinSdkConfiguration() {} ) );
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier( final String userIdentifier ) {
        this.userIdentifier = userIdentifier;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setMediationProvider( final String mediationProvider ) {
        this.mediationProvider = mediationProvider;
    }

    public void showMediationDebugger() {
        Log.i( "AppLovinSdk", "mediation debugger shown" );
    }
}
