// Stand-in for AppLovin MAX's interstitial ad (an ad service, not rebuilt): loadAd posts onAdLoaded with an
// ad of its unit, showAd posts displayed, revenue paid and hidden; all on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;

import java.util.TreeMap;

public class MaxInterstitialAd {
    private final Handler handler = new Handler( Looper.getMainLooper() );
    private final TreeMap<String, String> extraParameters = new TreeMap<>();
    private final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;
    private boolean destroyed;

    public MaxInterstitialAd( final String adUnitId, final Activity activity ) {
        this( adUnitId, MaxAdFormat.INTERSTITIAL );
    }

    MaxInterstitialAd( final String adUnitId, final MaxAdFormat format ) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener( final MaxAdListener listener ) {
        this.listener = listener;
    }

    public void setRevenueListener( final MaxAdRevenueListener revenueListener ) {
        this.revenueListener = revenueListener;
    }

    public void setAdReviewListener( final MaxAdReviewListener adReviewListener ) {
        // the stand-in's ads have no creative to review
    }

    public void setExtraParameter( final String key, final String value ) {
        extraParameters.put( key, value );
    }

    /**
     * Every load succeeds in this stub with an ad that has no placement, unlike MAX, where loads
     * can fail through onAdLoadFailed.
     */
    public void loadAd() {
        Log.i( "AppLovinSdk", "loadAd " + adUnitId + " " + extraParameters );
        post( () -> {
            ready = true;
            listener.onAdLoaded( new MaxAd( adUnitId, format, null ) );
        } );
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd( final String placement ) {
        final MaxAd ad = new MaxAd( adUnitId, format, placement );
        ready = false;
        post( () -> {
            listener.onAdDisplayed( ad );
            played( ad );
            revenueListener.onAdRevenuePaid( ad );
            listener.onAdHidden( ad );
        } );
    }

    void played( final MaxAd ad ) {
    }

    public void destroy() {
        destroyed = true;
    }

    private void post( final Runnable callback ) {
        handler.post( () -> {
            if ( !destroyed ) {
                callback.run();
            }
        } );
    }
}
