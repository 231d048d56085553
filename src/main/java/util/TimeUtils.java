package util;

public class TimeUtils {
    // unix time in seconds
    public static long getTimestamp() {
        return System.currentTimeMillis() / 1000;
    }
}
