// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): why a load or a show failed.
package com.applovin.mediation;

public class MaxError {
    private final int code;
    private final String message;

    public MaxError( final int code, final String message ) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
