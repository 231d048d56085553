/*
 * Sets up the ads once in onCreate and forwards each lifecycle step to MaxMediation, before super
 * when the activity goes down and after it when it comes up.
 */
package app;

import android.app.Activity;
import android.os.Bundle;

import base.AdSdk;

import bridge.Bridge;

import io.flutter.plugin.common.MethodChannel;

import mediation.max.MaxMediation;

// The start: joins the activity, the mediation and the game's channel, then starts MAX
public class MainActivity extends Activity {
    public MethodChannel channel;

    @Override
    protected void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // First, because the helpers and the user id read the activity from AdSdk.
        AdSdk.instance.init( this, MaxMediation.instance );
        channel = new MethodChannel( "wordsearch/mediation" );
        // Bridge.send uses this static channel, so it has to be set before anything is sent
        // through it.
        Bridge.init( channel );
        MaxMediation.instance.onCreate();
        MaxMediation.instance.initialize();
        MaxMediation.instance.onHostReady();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MaxMediation.instance.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MaxMediation.instance.onResume();
    }

    @Override
    protected void onPause() {
        MaxMediation.instance.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        MaxMediation.instance.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MaxMediation.instance.onDestroy();
        super.onDestroy();
    }
}
