/*
 * Keeps a set's ad units by mediation name and runs each through loading, showing and destroying,
 * leaving the MAX calls to the subclass hooks. load notes a start time per name, so a unit that is
 * loaded or still loading is not asked again. onAdLoaded and onAdLoadFailed remove that note, and
 * onAdLoaded also stores the load time and revenue. MAX callbacks carry a MAX ad unit id, which
 * findAdUnit maps back to a unit before any event goes out.
 */
package ads;

import android.os.SystemClock;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import core.AdUnit;

import java.util.HashMap;

import mediation.max.MaxMediation;

// What the three sets share: their units by name, loading, showing, and the MAX callbacks, each sent to the
// game as an event named after it with the unit's mediation id
public abstract class AdSet {
    /**
     * Keyed by mediation name such as VIDEO_1; subclasses read it directly, and a lookup by MAX ad
     * unit id must go through findAdUnit.
     */
    protected final HashMap<String, AdUnit> adUnits = new HashMap<>();
    // When each unit that is loading asked MAX, by name
    private final HashMap<String, Long> loadStarts = new HashMap<>();
    /**
     * False until initialize; while false, updateAdUnit only destroys, though load and loadAll
     * still work when called directly.
     */
    private boolean started = false;

    AdSet( final AdUnit... units ) {
        for ( final AdUnit adUnit : units ) {
            adUnits.put( adUnit.getName(), adUnit );
        }
    }

    abstract void loadAd( AdUnit adUnit );

    abstract boolean isLoaded( AdUnit adUnit );

    abstract void showAd( AdUnit adUnit );

    abstract void destroyAd( AdUnit adUnit );

    public HashMap<String, AdUnit> getAdUnits() {
        return adUnits;
    }

    /**
     * Linear scan by MAX ad unit id; null when none matches, which is how callbacks for another
     * set's ads are told apart.
     */
    public AdUnit findAdUnit( final String adUnitId ) {
        for ( final AdUnit adUnit : adUnits.values() ) {
            if ( adUnit.getAdUnitId().equals( adUnitId ) ) {
                return adUnit;
            }
        }
        return null;
    }

    public boolean hasAdUnitId( final String adUnitId ) {
        return findAdUnit( adUnitId ) != null;
    }

    public void initialize() {
        started = true;
        loadAll();
    }

    public void loadAll() {
        for ( final AdUnit adUnit : adUnits.values() ) {
            load( adUnit );
        }
    }

    // The old MAX ad goes, and a started set loads the new one
    public void updateAdUnit( final AdUnit adUnit ) {
        destroyAd( adUnit );
        // Without this, a start note left by the old ad would make load skip the new id until a
        // callback for the old one arrived.
        loadStarts.remove( adUnit.getName() );
        if ( started ) {
            load( adUnit );
        }
    }

    public void load( final AdUnit adUnit ) {
        // Skips a unit with no MAX id yet, one already loaded, and one with a request still open;
        // a failure callback removes the note, so a retry then goes through.
        if ( adUnit.getAdUnitId().equals( "" ) || isLoaded( adUnit ) || loadStarts.containsKey( adUnit.getName() ) ) {
            return;
        }
        // Noted before loadAd so onAdLoaded can subtract it: asked at 1000 ms and loaded at 1300
        // ms gives a load time of 300. elapsedRealtime is unaffected by wall-clock changes.
        loadStarts.put( adUnit.getName(), SystemClock.elapsedRealtime() );
        loadAd( adUnit );
    }

    public boolean isReady( final String mediationId ) {
        final AdUnit adUnit = adUnits.get( mediationId );
        return adUnit != null && isLoaded( adUnit );
    }

    public boolean canShow( final int adNetwork ) {
        for ( final AdUnit adUnit : adUnits.values() ) {
            if ( adUnit.getAdNetwork() == adNetwork && isLoaded( adUnit ) ) {
                return true;
            }
        }
        return false;
    }

    // True only when a loaded ad is shown
    public boolean show( final String mediationId, final String extras, final String reference ) {
        final AdUnit adUnit = adUnits.get( mediationId );
        if ( adUnit == null || !isLoaded( adUnit ) ) {
            return false;
        }
        // Tracked before showAd, so the show is recorded even if MAX later reports a display
        // failure.
        MaxMediation.instance.trackMaxEventWithExtra( adUnit, "show", reference, "", extras );
        showAd( adUnit );
        return true;
    }

    // Sends the game the callback, when the ad is one of this set's
    AdUnit send( final String event, final String adUnitId, final Object... values ) {
        // Ids this set does not hold send nothing and return null, which callers use to skip their
        // own work.
        final AdUnit adUnit = findAdUnit( adUnitId );
        if ( adUnit != null ) {
            MaxMediation.instance.sendEvent( event, adUnit.getName(), values );
        }
        return adUnit;
    }

    public void onAdLoaded( final MaxAd ad ) {
        final AdUnit adUnit = findAdUnit( ad.getAdUnitId() );
        if ( adUnit != null ) {
            // remove gives null when no start was noted, and then the earlier load time stays.
            final Long loadStart = loadStarts.remove( adUnit.getName() );
            if ( loadStart != null ) {
                adUnit.setLoadTime( SystemClock.elapsedRealtime() - loadStart );
            }
            adUnit.setCpm( ad.getRevenue() );
            MaxMediation.instance.sendEvent( "onAdLoaded", adUnit.getName() );
        }
    }

    public void onAdLoadFailed( final String adUnitId, final MaxError error ) {
        final AdUnit adUnit = send( "onAdLoadFailed", adUnitId, "error", error.getMessage() );
        if ( adUnit != null ) {
            loadStarts.remove( adUnit.getName() );
        }
    }

    public void onAdDisplayed( final MaxAd ad ) {
        send( "onAdDisplayed", ad.getAdUnitId() );
    }

    public void onAdClicked( final MaxAd ad ) {
        send( "onAdClicked", ad.getAdUnitId() );
    }

    public void onAdExpanded( final MaxAd ad ) {
        send( "onAdExpanded", ad.getAdUnitId() );
    }

    public void onAdCollapsed( final MaxAd ad ) {
        send( "onAdCollapsed", ad.getAdUnitId() );
    }

    // A full-screen ad loads again once it is gone
    public void onAdHidden( final MaxAd ad ) {
        // reload goes through load, so its guards still apply; a null unit from another set does
        // nothing.
        reload( send( "onAdHidden", ad.getAdUnitId() ) );
    }

    public void onAdDisplayFailed( final MaxAd ad, final MaxError error ) {
        reload( send( "onAdDisplayFailed", ad.getAdUnitId(), "error", error.getMessage() ) );
    }

    private void reload( final AdUnit adUnit ) {
        if ( adUnit != null ) {
            load( adUnit );
        }
    }
}
