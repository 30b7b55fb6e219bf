/*
 * Holds one forecast entry's readings as boxed values, where null means the value was not
 * supplied, and formats its temperatures for display. The string temperature getters share one
 * pattern: null for a missing value, WeatherUi's Fahrenheit text when the context asks for
 * Fahrenheit, otherwise the stored value unchanged. The float getters follow it but return 0 or
 * null for a missing reading.
 */
package com.zensatia.information.model;

import android.annotation.SuppressLint;
import android.content.Context;

import app.weather.ui.WeatherUi;

import java.util.List;

public class WeatherModel {


    public Long dt;

    public String status;

    public Float temp;

    public Float sub_yesterday;

    public Float humidity; // 습도

    public Float wind_vec; // 합성 풍향

    public Float wind_value; // 풍속

    public Float rain_value;
    public Float rain_percent;
    public Float rain_percent_pm;
    public Float air_pm10; // 미세
    public Float air_pm25; // 극초
    public Float air_no2;
    public Float air_o3;
    public Float air_co;
    public Float air_co2;
    public Integer lgt; // 번개 유뮤 (낙뢰정보) 1 낙뢰, 0 일반
    public String status_pm;
    public Float max_temp;
    public Float min_temp;
    public Float prev_rain_value;

    public Float prev_temp;

    public Float prev_wind_value;

    public Float prev_wind_vec;

    public String prev_status;

    public String   datetime; // 예측지점시각

    public Float feel_temp; // 체감기온
    public List<WeatherModel.DESC_MODEL> air_desc;
    public List<WeatherModel.DESC_MODEL> weather_desc;

    /**
     * A non-static inner class, so each instance is tied to an enclosing WeatherModel; it holds
     * one description as a ko and an en variant.
     */
    public class DESC_MODEL {
        public String ko;
        public String en;
    }





    public String getFeelTemp(Context context) {
        if(feel_temp == null) return null;
        if (WeatherUi.usesFahrenheit(context)) {
            return WeatherUi.toFahrenheit(feel_temp);
        }
        // Concatenation keeps the float's decimal form, e.g. 18f gives "18.0".
        return ""+feel_temp;
    }

    /**
     * The Fahrenheit text is parsed back into a Float, so that text must be numeric.
     */
    public Float getFloatTemp(Context context) {
        if(temp == null) return null;
        if (WeatherUi.usesFahrenheit(context)) {
            return Float.valueOf(WeatherUi.toFahrenheit(temp));
        }
        return temp;
    }

    public String getMaxTemp(Context context) {
        if(max_temp == null) return null;
        if (WeatherUi.usesFahrenheit(context)) {
            return WeatherUi.toFahrenheit(max_temp);
        }
        return ""+max_temp;
    }

    public String getMinTemp(Context context) {
        if(min_temp == null) return null;
        if (WeatherUi.usesFahrenheit(context)) {
            return WeatherUi.toFahrenheit(min_temp);
        }
        return ""+min_temp;
    }
    public String getTemp(Context context) {
        if(temp == null) return null;
        if (WeatherUi.usesFahrenheit(context)) {
            return WeatherUi.toFahrenheit(temp);
        }
        return ""+temp;
    }

    /**
     * A missing temperature reads as 0, the same as a real zero reading.
     */
    public float getTempFloat(Context context) {
        if(temp == null) return 0;
        if (WeatherUi.usesFahrenheit(context)) {
            return Float.parseFloat(WeatherUi.toFahrenheit(temp));
        }
        return temp;
    }

    /**
     * Takes the absolute value after any conversion, e.g. -3.5 gives 3.5.
     */
    public float getTempFloatAbs(Context context) {
        if(temp == null) return 0;
        if (WeatherUi.usesFahrenheit(context)) {
            return Math.abs(Float.parseFloat(WeatherUi.toFahrenheit(temp)));
        }
        return Math.abs(temp);
    }

    @SuppressLint("DefaultLocale")
    public String getTempWithoutPoint(Context context) {
        if(getFloatTemp(context) == null) return "";
        return String.format("%.0f", getFloatTemp(context));
    }

}
