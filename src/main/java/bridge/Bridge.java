/*
 * Keeps one static channel, so init must run before setMethodCallHandler or send. With onUiThread
 * false the call goes out on the caller's thread, which Flutter requires to be the main one; with
 * true it is posted to the main looper.
 */
package bridge;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

// The game's channel: its calls come in through the handler, events go out as "onEvent"
public class Bridge {
    private static MethodChannel channel;

    public static void init( final MethodChannel methodChannel ) {
        channel = methodChannel;
    }

    public static void setMethodCallHandler( final MethodChannel.MethodCallHandler handler ) {
        channel.setMethodCallHandler( handler );
    }

    public static void send( final String message, final boolean onUiThread ) {
        if ( onUiThread ) {
            new Handler( Looper.getMainLooper() ).post( () -> channel.invokeMethod( "onEvent", message ) );
        }
        else {
            channel.invokeMethod( "onEvent", message );
        }
    }
}
