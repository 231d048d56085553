// Stand-in for the maker's tracking library (outside code): logs each tracked line, its values joined by '|'.
package in.playsimple.common;

import android.util.Log;

public class Tracker {
    public static void track( final String... values ) {
        Log.i( "Tracker", String.join( "|", values ) );
    }
}
