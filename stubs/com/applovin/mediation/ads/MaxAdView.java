// Stand-in for AppLovin MAX's banner view (an ad service, not rebuilt): an empty FrameLayout whose loadAd
// posts onAdLoaded with an ad of its unit on the main looper; it pays no revenue.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.TreeMap;

public class MaxAdView extends FrameLayout {
    private final TreeMap<String, String> extraParameters = new TreeMap<>();
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private String placement;
    private boolean destroyed;

    public MaxAdView( final String adUnitId, final Context context ) {
        super( context );
        this.adUnitId = adUnitId;
    }

    public void setListener( final MaxAdViewAdListener listener ) {
        this.listener = listener;
    }

    /**
     * Both listeners are dropped in this stub, so a banner never reports revenue or creative ids,
     * unlike MAX, which calls them for its impressions.
     */
    public void setRevenueListener( final MaxAdRevenueListener revenueListener ) {
    }

    public void setAdReviewListener( final MaxAdReviewListener adReviewListener ) {
    }

    public void setPlacement( final String placement ) {
        this.placement = placement;
    }

    public void setExtraParameter( final String key, final String value ) {
        extraParameters.put( key, value );
    }

    public void loadAd() {
        Log.i( "AppLovinSdk", "loadAd " + adUnitId + " " + extraParameters );
        new Handler( Looper.getMainLooper() ).post( () -> {
            if ( !destroyed ) {
                listener.onAdLoaded( new MaxAd( adUnitId, MaxAdFormat.BANNER, placement ) );
            }
        } );
    }

    public void startAutoRefresh() {
        Log.i( "AppLovinSdk", "auto refresh started " + adUnitId );
    }

    public void stopAutoRefresh() {
        Log.i( "AppLovinSdk", "auto refresh stopped " + adUnitId );
    }

    public void destroy() {
        destroyed = true;
    }
}
