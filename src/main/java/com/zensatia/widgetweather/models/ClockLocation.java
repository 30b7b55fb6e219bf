/*
 * Describes one clock city with English and Korean city and country names, a time zone id and a
 * reference string. The display-name getters choose the Korean text when the default locale's
 * language is "ko" and the English text otherwise. The TimeZone is resolved on first request and
 * cached in a transient field that stays out of the serialized form.
 */
package com.zensatia.widgetweather.models;

import app.util.WidgetUtils;

import java.util.Locale;
import java.util.TimeZone;

public class ClockLocation {
    String tzid;
    String ref;
    Location en;
    Location ko;
    transient TimeZone timeZone;

    public String getDisplayName() {
        String displayName;
        if (Locale.getDefault().getLanguage().equals("ko")) {
            displayName = ko.city;
        } else {
            displayName = en.city;
        }
        return displayName;
    }

    public Location getEn() {
        return en;
    }

    public String getEnglishDisplayName() {
        return en.city;
    }

    public Location getKo() {
        return ko;
    }

    public String getKoreanDisplayName() {
        return ko.city;
    }

    public String getLongDisplayName() {
        StringBuilder sb = new StringBuilder();
        if (Locale.getDefault().getLanguage().equals("ko")) {
            // Country first, then a space, then the city.
            sb.append(ko.country).append(" ").append(ko.city);
        } else {
            sb.append(en.country).append(" ").append(en.city);
        }
        return sb.toString();
    }

    public String getRef() {
        return ref;
    }

    public TimeZone getTimeZone() {
        if (timeZone == null) {
            // An empty id is replaced by the device's default zone id and stored, so getTzid
            // returns that id afterwards.
            if (WidgetUtils.isEmpty(tzid)) {
                tzid = TimeZone.getDefault().getID();
            }
            timeZone = TimeZone.getTimeZone(tzid);
        }
        return timeZone;
    }

    public String getTzid() {
        return tzid;
    }

    public ClockLocation clone() {
        // The copy shares the same Location objects and cached TimeZone instead of duplicating
        // them.
        ClockLocation clockLocation = new ClockLocation();
        clockLocation.tzid = tzid;
        clockLocation.en = en;
        clockLocation.ko = ko;
        clockLocation.ref = ref;
        clockLocation.timeZone = timeZone;
        return clockLocation;
    }

    class Location {
        String city;
        String country;
    }
}
