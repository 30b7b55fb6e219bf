/*
 * Date arithmetic on compact timestamp strings.
 */
package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtil {

    /**
     * Time from one "yyyyMMddHHmmss" date to another as {days, hours, minutes}, e.g. 26 hours
     * 5 minutes gives {1, 2, 5}.
     */
    public static long[] diff(String from, String to) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // Leftover seconds are dropped, and if to precedes from, each part comes out zero or
        // negative.
        long minutes = (format.parse(to).getTime() - format.parse(from).getTime()) / 60000L;
        return new long[]{minutes / (24 * 60), (minutes / 60) % 24, minutes % 60};
    }
}
