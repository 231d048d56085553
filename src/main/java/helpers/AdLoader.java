/*
 * Posts one batch that loads every interstitial and rewarded unit on the main looper; init must
 * run first, and load skips units already loaded or loading.
 */
package helpers;

import ads.InterstitialAds;
import ads.RewardedAds;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdLoader {
    private Handler handler;

    public void init() {
        handler = new Handler( Looper.getMainLooper() );
    }

    // Posts the loads of every interstitial and rewarded unit
    public void preload( final Activity activity ) {
        handler.post( () -> {
            InterstitialAds.INSTANCE.loadAll();
            RewardedAds.INSTANCE.loadAll();
        } );
    }
}
