package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.HashMap;
import java.util.stream.Collectors;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The game's side of the tests: starts the app, calls in over the channel and reads what came back.
// The app's singletons live as long as the JVM, so each class is one scenario, its tests in name order.
@RunWith( RobolectricTestRunner.class )
public abstract class GameSide {
    protected MainActivity activity;

    protected void start() {
        activity = Robolectric.buildActivity( MainActivity.class ).setup().get();
    }

    // Runs what was posted to the main looper: MAX's callbacks
    protected static void idle() {
        shadowOf( Looper.getMainLooper() ).idle();
    }

    // The arguments are given as key, value, ...
    protected Object call( final String method, final Object... keyValues ) {
        final HashMap<String, Object> arguments = new HashMap<>();
        for ( int i = 0; i < keyValues.length; i += 2 ) {
            arguments.put( (String) keyValues[ i ], keyValues[ i + 1 ] );
        }
        return activity.channel.invokeFromGame( method, arguments );
    }

    protected String received() {
        return String.join( "\n", activity.channel.received );
    }

    protected static String logged( final String tag ) {
        return ShadowLog.getLogsForTag( tag ).stream().map( log -> log.msg ).collect( Collectors.joining( "\n" ) );
    }
}
