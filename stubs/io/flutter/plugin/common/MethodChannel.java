// Stand-in for Flutter's MethodChannel (the game's engine, not rebuilt): what the game is sent is logged and
// kept in order; invokeFromGame is the game's side calling in, answered as Dart's invokeMethod is.
package io.flutter.plugin.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MethodChannel {
    public final List<String> received = new ArrayList<>();
    private final String name;
    private MethodCallHandler handler;

    public interface MethodCallHandler {
        void onMethodCall( MethodCall call, Result result );
    }

    public interface Result {
        void success( Object result );

        void error( String errorCode, String errorMessage, Object errorDetails );

        void notImplemented();
    }

    public MethodChannel( final String name ) {
        this.name = name;
    }

    public void setMethodCallHandler( final MethodCallHandler handler ) {
        this.handler = handler;
    }

    public void invokeMethod( final String method, final Object arguments ) {
        Log.i( "MethodChannel", name + " " + method + " " + arguments );
        received.add( method + " " + arguments );
    }

    public Object invokeFromGame( final String method, final Object arguments ) {
        final Object[] answer = new Object[ 1 ];
        handler.onMethodCall( new MethodCall( method, arguments ), new Result() {
            public void success( final Object result ) {
                answer[ 0 ] = result;
            }

            public void error( final String errorCode, final String errorMessage, final Object errorDetails ) {
                throw new IllegalStateException( errorCode + ": " + errorMessage );
            }

            public void notImplemented() {
                throw new UnsupportedOperationException( method );
            }
        } );
        // Only a reply given before the handler returns is seen here; a later one is lost and null
        // is returned, unlike Dart's invokeMethod, which awaits it.
        return answer[ 0 ];
    }
}
