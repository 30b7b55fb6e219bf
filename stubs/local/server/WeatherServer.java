// Stands in for the app's weather server (GET /api/total_weather) and the air-quality feed's IP lookup (GET /feed/here/).
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Computes the weather of a place from its coordinates and the time of the request: temperature
 * from latitude, season and hour; sky, rain and dust from the place and the hour.
 */
public class WeatherServer implements HttpHandler {
    private static final String[] SKY = {"sunny", "cloud", "cloudy", "rain"};

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = LocalServers.query(ex.getRequestURI().getRawQuery());
        if (path.startsWith("/feed/here")) {
            // The caller's place from its address: this machine is taken to be in Seoul.
            LocalServers.reply(ex, 200, "{\"status\":\"ok\",\"data\":{\"city\":{\"name\":\"Seoul\",\"geo\":[37.5665,126.978]}}}");
            return;
        }
        double lat, lng;
        try {
            lat = Double.parseDouble(q.get("lat"));
            lng = Double.parseDouble(q.get("lng"));
        } catch (Exception e) {
            LocalServers.reply(ex, 400, "{\"error\":\"lat and lng are required\"}");
            return;
        }
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            LocalServers.reply(ex, 400, "{\"error\":\"no such place\"}");
            return;
        }
        boolean yesterday = "true".equals(q.get("need_yesterday"));
        LocalServers.reply(ex, 200, totalWeather(lat, lng, q.get("country"), yesterday, System.currentTimeMillis()));
    }

    static boolean inKorea(double lat, double lng, String country) {
        return (country != null && (country.contains("대한민국") || country.toLowerCase(Locale.ROOT).contains("korea")))
                || (lat > 33 && lat < 39 && lng > 124 && lng < 132);
    }

    static String totalWeather(double lat, double lng, String country, boolean yesterday, long now) {
        boolean korea = inKorea(lat, lng, country);
        String tz = korea ? "Asia/Seoul" : zoneOf(lng);
        long hour = 3600 * 1000L;
        long first = now - now % (3 * hour) + 3 * hour;
        StringBuilder day = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            if (i > 0) day.append(',');
            day.append(model(lat, lng, tz, first + i * 3 * hour, false, false, korea));
        }
        StringBuilder longFcst = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (i > 0) longFcst.append(',');
            longFcst.append(model(lat, lng, tz, now + i * 24 * hour, false, true, korea));
        }
        return "{\"result\":\"success\",\"data\":{\"lat\":" + lat + ",\"lng\":" + lng + ",\"dataTime\":" + now
                + ",\"timezone\":[\"" + tz + "\"],\"weather\":{\"current_fcst\":" + model(lat, lng, tz, now, yesterday, true, korea)
                + ",\"day_fcst\":[" + day + "],\"long_fcst\":[" + longFcst + "]}}}";
    }

    /** "Etc/GMT-9" is nine hours ahead of GMT: the sign is reversed in these names. */
    static String zoneOf(double lng) {
        long h = Math.round(lng / 15);
        return h == 0 ? "Etc/GMT" : "Etc/GMT" + (h > 0 ? "-" : "+") + Math.abs(h);
    }

    static double temp(double lat, String tz, long t) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(tz));
        c.setTimeInMillis(t);
        double season = -Math.cos(2 * Math.PI * (c.get(Calendar.DAY_OF_YEAR) - 15) / 365.0) * Math.signum(lat);
        double daily = Math.sin(2 * Math.PI * (c.get(Calendar.HOUR_OF_DAY) - 9) / 24.0);
        return round1(27 - 0.45 * Math.abs(lat) + 11 * season + 4 * daily);
    }

    /** A number from 0 to 1 fixed by the place and the 3-hour slot. */
    static double noise(double lat, double lng, long t, int salt) {
        long h = Math.round(lat * 10) * 31 + Math.round(lng * 10) * 17 + t / (3 * 3600 * 1000L) * 13 + salt * 7919;
        // Mixed through every bit, so that each slot differs from the one before it.
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        h ^= (h >>> 31);
        return (h & 0xffff) / 65535.0;
    }

    static String sky(double lat, double lng, long t, double temp) {
        String s = SKY[(int) (noise(lat, lng, t, 1) * SKY.length) % SKY.length];
        return s.equals("rain") && temp < 0 ? "snow" : s;
    }

    static String model(double lat, double lng, String tz, long t, boolean yesterday, boolean withRange, boolean korea) {
        double temp = temp(lat, tz, t);
        String status = sky(lat, lng, t, temp);
        double wind = round1(1 + noise(lat, lng, t, 2) * 8);
        double pm10 = Math.round(10 + noise(lat, lng, t, 3) * 110);
        double pm25 = Math.round(pm10 * (0.35 + noise(lat, lng, t, 4) * 0.3));
        double o3 = Math.round((0.01 + noise(lat, lng, t, 5) * 0.1) * 1000) / 1000.0;
        double rainPercent = status.equals("rain") || status.equals("snow") ? Math.round(60 + noise(lat, lng, t, 6) * 40) : Math.round(noise(lat, lng, t, 6) * 30);
        double rain = status.equals("rain") || status.equals("snow") ? round1(noise(lat, lng, t, 7) * 10) : 0;
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone(tz));
        StringBuilder b = new StringBuilder("{");
        b.append("\"dt\":").append(t)
                .append(",\"datetime\":\"").append(f.format(t)).append('"')
                .append(",\"status\":\"").append(status).append('"')
                .append(",\"status_pm\":\"").append(sky(lat, lng, t + 12 * 3600 * 1000L, temp)).append('"')
                .append(",\"temp\":").append(temp)
                .append(",\"feel_temp\":").append(round1(temp - wind * 0.7))
                .append(",\"humidity\":").append(Math.round(40 + noise(lat, lng, t, 8) * 50))
                .append(",\"wind_vec\":").append(Math.round(noise(lat, lng, t, 9) * 360))
                .append(",\"wind_value\":").append(wind)
                .append(",\"rain_value\":").append(rain)
                .append(",\"rain_percent\":").append(rainPercent)
                .append(",\"rain_percent_pm\":").append(Math.round(noise(lat, lng, t + 12 * 3600 * 1000L, 6) * 100))
                .append(",\"lgt\":").append(status.equals("rain") && noise(lat, lng, t, 10) > 0.8 ? 1 : 0);
        // Dust figures are measured in Korea only; elsewhere they are missing (-9999).
        b.append(",\"air_pm10\":").append(korea ? pm10 : -9999)
                .append(",\"air_pm25\":").append(korea ? pm25 : -9999)
                .append(",\"air_o3\":").append(korea ? o3 : -9999)
                .append(",\"air_no2\":").append(korea ? Math.round(noise(lat, lng, t, 11) * 60) / 1000.0 : -9999)
                .append(",\"air_co\":").append(korea ? round1(0.2 + noise(lat, lng, t, 12)) : -9999)
                .append(",\"air_co2\":-9999");
        if (withRange) {
            double low = temp, high = temp;
            for (int h = 0; h < 24; h += 3) {
                double th = temp(lat, tz, t - t % (24 * 3600 * 1000L) + h * 3600 * 1000L);
                low = Math.min(low, th);
                high = Math.max(high, th);
            }
            b.append(",\"max_temp\":").append(round1(high)).append(",\"min_temp\":").append(round1(low));
        }
        if (yesterday) {
            long y = t - 24 * 3600 * 1000L;
            double prev = temp(lat, tz, y);
            b.append(",\"sub_yesterday\":").append(round1(temp - prev))
                    .append(",\"prev_temp\":").append(prev)
                    .append(",\"prev_status\":\"").append(sky(lat, lng, y, prev)).append('"')
                    .append(",\"prev_rain_value\":0")
                    .append(",\"prev_wind_value\":").append(round1(1 + noise(lat, lng, y, 2) * 8))
                    .append(",\"prev_wind_vec\":").append(Math.round(noise(lat, lng, y, 9) * 360));
            b.append(",\"weather_desc\":[{\"ko\":\"어제보다 ").append(Math.abs(round1(temp - prev))).append(temp >= prev ? "도 높아요" : "도 낮아요")
                    .append("\",\"en\":\"").append(Math.abs(round1(temp - prev))).append(temp >= prev ? " degrees warmer" : " degrees cooler").append(" than yesterday\"}]");
            if (korea) {
                b.append(",\"air_desc\":[{\"ko\":\"미세먼지 ").append(pm10).append("㎍/㎥\",\"en\":\"PM10 ").append(pm10).append("㎍/㎥\"}]");
            }
        }
        return b.append('}').toString();
    }

    static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }
}
