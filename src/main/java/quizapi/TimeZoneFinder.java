/*
 * Maps coordinates to a time zone id string.
 */
package quizapi;

/**
 * Finds the time zone of a position: Korea's zone inside Korea, elsewhere the nominal zone of the
 * longitude (15 degrees an hour).
 */
public class TimeZoneFinder {
    public static String getTimeZoneId(double lat, double lng) {
        if (lat > 33 && lat < 39 && lng > 124 && lng < 132) {
            return "Asia/Seoul";
        }
        // For example, longitude 139.7 gives round(9.31) = 9 and "Etc/GMT-9"; longitude -74 gives
        // -5 and "Etc/GMT+5".
        long hours = Math.round(lng / 15);
        // "Etc/GMT-9" is nine hours ahead of GMT: these ids carry the reversed sign.
        return hours == 0 ? "Etc/GMT" : "Etc/GMT" + (hours > 0 ? "-" : "+") + Math.abs(hours);
    }
}
