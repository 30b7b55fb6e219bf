/*
 * Maps a weather widget's design id to its default background string, background alpha and font
 * color, taking the background prefixes from string resources.
 */
package com.zensatia.widgetweather.widgets.weathers;

import android.content.Context;
import android.content.res.Resources;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.widgets.DefaultSet;

public class WeatherDefaultSet implements DefaultSet {

    /**
     * One shared instance. The static mContext is replaced with the application context on every
     * getInstance call, so getInstance must run before the getters.
     */
    private static WeatherDefaultSet s_instance = null;
    private static Context mContext;

    private WeatherDefaultSet() {

    }

    public static WeatherDefaultSet getInstance(Context context) {
        if(s_instance == null) s_instance = new WeatherDefaultSet();
        mContext = context.getApplicationContext();
        return s_instance;
    }

    @Override
    public String getBackgroundString(int designId) {
        String ret = null;
        Resources res = mContext.getResources();
        // Ids 1 and 8 give the live prefix plus "sunny", 3 and 10 the live prefix plus "rain", 4
        // the temperature prefix plus "4", and 13 and 14 the gradation prefix plus a resource
        // string. Any other id falls back to opaque white.
        switch (designId) {
            case 1:
            case 8:
                ret = mContext.getResources().getString(R.string.bg_prefix_live) + "sunny";
                break;
            case 2:
                ret = res.getString(R.string.bg_prefix_live) + "gray";
                break;
            case 3:
            case 10:
                ret = res.getString(R.string.bg_prefix_live) + "rain";
                break;
            case 4:
                ret = res.getString(R.string.bg_prefix_temperature) + "4";
                break;
            case 5:
                ret = mContext.getResources().getString(R.string.bg_prefix_live) + "sunny_night";
                break;
            case 6:
                ret = res.getString(R.string.bg_prefix_live) + "cloud_night";
                break;
            case 7:
                ret = res.getString(R.string.bg_prefix_live) + "rain_night";
                break;
            case 9:
                ret = mContext.getResources().getString(R.string.bg_prefix_live) + "snow";
                break;
            case 13:
                ret = mContext.getResources().getString(R.string.bg_prefix_gradation_color) + mContext.getResources().getString(R.string.weather_best);
                break;
            case 14:
                ret = mContext.getResources().getString(R.string.bg_prefix_gradation_color) + mContext.getResources().getString(R.string.weather_disaster);
                break;
            default:
                ret = "#FFFFFFFF";
        }

        return ret;
     }

    /**
     * Every design uses the same fully opaque alpha.
     */
    public float getBackgroundAlpha() {
        return 1.0f;
    }

    public String getFontColorString(int designId) {
        String ret = null;

        // The listed ids get white text; all others, including 4, 6, 11 and 12, get black.
        switch (designId) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:
            case 14:
                ret = "#FFFFFFFF";
                break;
            default:
                ret = "#FF000000";
        }
        return ret;
    }
}
