/*
 * Installed by initialize as the channel's handler. configure is handled here, updating AdSdk and
 * the static flags. Any other name is matched to a public method declared on MaxMediation, its
 * arguments are read by parameter name, and its return value goes back as the answer. A name with
 * no such method still reaches handleMethodCall but is answered as not implemented.
 */
package mediation;

import base.AdSdk;

import bridge.Bridge;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.util.List;

import mediation.max.MaxMediation;

import util.ErrorLogger;
import util.FallbackAds;

// The game's calls: configure, then each public MaxMediation method by its name, its parameters read from
// the arguments of the same names; what it returns is the answer
public class NativeBridge {
    /**
     * Set by the first configure and never reset.
     */
    private static boolean configured = false;
    private static boolean consentNotRequired = false;
    private static String mediationType = "";

    public static void initialize() {
        Bridge.setMethodCallHandler( NativeBridge::onMethodCall );
    }

    public static void onMethodCall( final MethodCall call, final MethodChannel.Result result ) {
        if ( call.method.equals( "configure" ) ) {
            AdSdk.instance.configure( call );
            consentNotRequired = AdSdk.flag( call, "consentNotRequired", consentNotRequired );
            final String type = call.argument( "mediationType" );
            if ( type != null ) {
                mediationType = type;
            }
            // Keeps the current fallback setting when the key is absent.
            FallbackAds.setEnabled( AdSdk.flag( call, "fallbackEnabled", FallbackAds.isEnabled() ) );
            configured = true;
            result.success( null );
            return;
        }

        final Method method = findMethod( call.method );
        if ( method == null ) {
            // Passed on for any handling there, but the game is still told the method is not
            // implemented.
            MaxMediation.instance.handleMethodCall( call );
            result.notImplemented();
            return;
        }

        try {
            final Parameter[] parameters = method.getParameters();
            final Object[] arguments = new Object[ parameters.length ];
            for ( int i = 0; i < parameters.length; i++ ) {
                if ( parameters[ i ].getType() == MethodCall.class ) {
                    arguments[ i ] = call;
                }
                else if ( parameters[ i ].getType() == String[].class ) {
                    // A missing list argument leaves this null, and the exception from toArray is
                    // caught below and answered as an error.
                    final List<String> list = call.argument( parameters[ i ].getName() );
                    arguments[ i ] = list.toArray( new String[ 0 ] );
                }
                else {
                    // Absent arguments come through as null; for a primitive parameter invoke then
                    // throws, which also ends as an error answer.
                    arguments[ i ] = call.argument( parameters[ i ].getName() );
                }
            }
            // A void method answers null.
            result.success( method.invoke( MaxMediation.instance, arguments ) );
        }
        catch ( Exception e ) {
            // Unwrapped so the answer carries the method's own exception, with the method name as
            // the error code.
            final Throwable error = e instanceof InvocationTargetException ? e.getCause() : e;
            ErrorLogger.log( error );
            result.error( call.method, String.valueOf( error ), null );
        }
    }

    // Only a public method whose parameters the game can send: plain values, a list of ids or the call itself
    private static Method findMethod( final String name ) {
        // Only methods declared on MaxMediation itself are searched, not inherited ones, and among
        // same-named overloads the first one getDeclaredMethods lists that passes wins.
        for ( final Method method : MaxMediation.class.getDeclaredMethods() ) {
            boolean callable = method.getName().equals( name ) && Modifier.isPublic( method.getModifiers() );
            for ( final Class<?> type : method.getParameterTypes() ) {
                // A boxed Boolean parameter fails this test, while showFirstAvailable with
                // String[], Strings and booleans passes.
                callable &= type.isPrimitive() || type == String.class || type == String[].class || type == MethodCall.class;
            }
            if ( callable ) {
                return method;
            }
        }
        return null;
    }

    public static boolean isConfigured() {
        return configured;
    }

    public static boolean isConsentNotRequired() {
        return consentNotRequired;
    }

    public static String getMediationType() {
        return mediationType;
    }

    public static void setConsent( final boolean consent ) {
        MaxMediation.instance.sendEvent( "setConsent", null, "consent", consent );
    }

    public static void logAdRevenue( final String networkPlacement, final String placement, final String adUnitId, final String network, final String revenue, final String format ) {
        MaxMediation.instance.sendEvent( "logAdRevenue", null, "networkPlacement", networkPlacement, "placement", placement,
                "adUnitId", adUnitId, "network", network, "revenue", revenue, "format", format );
    }
}
