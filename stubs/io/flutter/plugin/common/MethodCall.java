// Stand-in for Flutter's MethodCall (the game's engine, not rebuilt): a call's name and its map of arguments.
package io.flutter.plugin.common;

import java.util.Map;

public class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall( final String method, final Object arguments ) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings( "unchecked" )
    public <T> T argument( final String key ) {
        return arguments == null ? null : (T) ( (Map<String, Object>) arguments ).get( key );
    }
}
