package quizapi;

/**
 * The time zone of a place from its coordinates: the zones of Korea and its neighbours by area,
 * elsewhere the hour offset of the longitude.
 */
public class TimeZoneFinder {

    public static String getTimeZoneId(double lat, double lng) {
        if (lat >= 33 && lat <= 39 && lng >= 124 && lng <= 132)
            return "Asia/Seoul";
        if (lat >= 24 && lat <= 46 && lng >= 129 && lng <= 146)
            return "Asia/Tokyo";
        if (lat >= 18 && lat <= 54 && lng >= 73 && lng <= 135)
            return "Asia/Shanghai";
        int hours = (int) Math.round(lng / 15.0);
        return hours == 0 ? "GMT" : String.format("GMT%+d", hours);
    }
}
