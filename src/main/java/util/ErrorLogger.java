/*
 * Writes a throwable to the Android error log with its stack trace.
 */
package util;

import android.util.Log;

public class ErrorLogger {
    public static void log( final Throwable e ) {
        Log.e( "wordsearch", "mediation log: error: " + e, e );
    }
}
