/*
 * Creates each unit's view on its first load, with MaxMediation as its listener, and reuses it for
 * later loads, so a changed MAX id only takes effect after destroy drops the view. Visibility and
 * auto-refresh are changed on the stored view, and nothing happens for a unit without one.
 */
package helpers;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import base.AdSdk;

import com.applovin.mediation.ads.MaxAdView;

import core.AdUnit;

import java.util.HashMap;

import mediation.max.MaxMediation;

// The MAX banner view of each unit, by name, at the bottom of the activity's content and hidden until shown
public class BannerHelper {
    private final HashMap<String, MaxAdView> views = new HashMap<>();

    public void load( final AdUnit adUnit, final String cpmCeil ) {
        MaxAdView view = views.get( adUnit.getName() );
        if ( view == null ) {
            final Activity activity = AdSdk.instance.getActivity();
            view = new MaxAdView( adUnit.getAdUnitId(), activity );
            view.setListener( MaxMediation.instance );
            view.setRevenueListener( MaxMediation.instance );
            view.setAdReviewListener( MaxMediation.instance );
            view.setPlacement( adUnit.getPlacement() );
            view.setVisibility( View.GONE );
            // 50 dp in pixels: at a density of 2.0 the banner is 100 px tall.
            final int height = (int) ( 50 * activity.getResources().getDisplayMetrics().density );
            activity.addContentView( view, new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM ) );
            views.put( adUnit.getName(), view );
        }
        // Set on every load, so the latest ceiling, or null, replaces the one before.
        view.setExtraParameter( "cpm_ceil", cpmCeil );
        view.loadAd();
    }

    public void setVisible( final AdUnit adUnit, final boolean visible ) {
        final MaxAdView view = views.get( adUnit.getName() );
        if ( view != null ) {
            view.setVisibility( visible ? View.VISIBLE : View.GONE );
        }
    }

    public void setAutoRefresh( final AdUnit adUnit, final boolean autoRefresh ) {
        final MaxAdView view = views.get( adUnit.getName() );
        if ( view == null ) {
            return;
        }
        if ( autoRefresh ) {
            view.startAutoRefresh();
        }
        else {
            view.stopAutoRefresh();
        }
    }

    public void destroy( final AdUnit adUnit ) {
        // Taken out of the map first so the next load builds a fresh view, and detached from the
        // content before it is destroyed.
        final MaxAdView view = views.remove( adUnit.getName() );
        if ( view != null ) {
            ( (ViewGroup) view.getParent() ).removeView( view );
            view.destroy();
        }
    }
}
