package base;

import android.content.Context;
import android.content.SharedPreferences;

import bridge.Bridge;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.flutter.plugin.common.MethodCall;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import util.ErrorLogger;

// What every mediation shares: the settings, the host's lifecycle, the user id, events and consent
public abstract class BaseMediation {
    protected final AdSdk sdk = AdSdk.instance;

    public abstract void onCreate();

    public abstract void onStart();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onResume();

    public abstract void onDestroy();

    public abstract void onHostReady();

    public abstract void handleMethodCall( MethodCall methodCall );

    // A random id, made once and kept in the activity's preferences
    public String getUserId() {
        final SharedPreferences preferences = sdk.getActivity().getSharedPreferences( "mediation", Context.MODE_PRIVATE );
        String userId = preferences.getString( "userId", null );
        if ( userId == null ) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString( "userId", userId ).apply();
        }
        return userId;
    }

    // A null mediationId leaves the key out
    public JSONObject createEvent( final String name, final String mediationId ) {
        final JSONObject event = new JSONObject();
        try {
            event.put( "event", name );
            event.put( "mediationId", mediationId );
        }
        catch ( JSONException e ) {
            ErrorLogger.log( e );
        }
        return event;
    }

    // Sends the game an event, its values given as key, value, ...
    public void sendEvent( final String name, final String mediationId, final Object... values ) {
        final JSONObject event = createEvent( name, mediationId );
        try {
            for ( int i = 0; i < values.length; i += 2 ) {
                event.put( (String) values[ i ], values[ i + 1 ] );
            }
        }
        catch ( JSONException e ) {
            ErrorLogger.log( e );
        }
        Bridge.send( event.toString(), false );
    }

    protected void applyConsent( final boolean consent ) {
        FirebaseAnalytics.getInstance( sdk.getActivity() ).setAnalyticsCollectionEnabled( consent );
    }
}
