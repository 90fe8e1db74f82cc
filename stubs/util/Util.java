// Stand-in for the media library's Util: only the members this app calls.
package util;

public final class Util {
    public static long constrainValue(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
