package app;

import java.util.Arrays;

import org.junit.Test;

// The README's start: the app starts, the game plays its part over the channel, and every event it
// receives is printed
public class Example extends GameSide {
    @Test
    public void run() {
        start();
        call( "configure", "trackingTag", "example", "mediationType", "max" );
        call( "grantConsent", "backgroundInit", false );
        call( "updateAdUnits", "adUnits", "{\"VIDEO_1\":\"video-unit-1\",\"INTERSTITIAL\":\"inter-unit-1\"}" );
        call( "ensureAdUnitsLoaded", "adUnits", "VIDEO_1:INTERSTITIAL" );
        idle();
        call( "showFirstAvailable", "mediationIds", Arrays.asList( "VIDEO_1" ), "extras", "", "reference", "example",
                "skipShowingEarlier", false, "optinShow", false );
        idle();
        for ( final String event : activity.channel.received ) {
            System.out.println( "game received: " + event );
        }
    }
}
