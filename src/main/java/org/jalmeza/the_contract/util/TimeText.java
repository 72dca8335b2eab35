/*
 * Short readable text for a time span, used as a translation argument for time left.
 */
package org.jalmeza.the_contract.util;

public final class TimeText {

    private TimeText() {}

    /** "2d 3h 15m" style; a negative span (a date already past) shows as zero. */
    public static String duration(long millis) {
        long minutes = Math.max(0L, millis) / 60_000L;
        long days = minutes / 1440L;
        long hours = (minutes % 1440L) / 60L;
        long mins = minutes % 60L;
        if (days > 0) return days + "d " + hours + "h " + mins + "m";
        if (hours > 0) return hours + "h " + mins + "m";
        return mins + "m";
    }
}
