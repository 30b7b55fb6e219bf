/*
 * Turns weather and air-quality data from WeatherModel and WeatherResponse into Android view
 * state: colours, icons, backgrounds, label strings, wind names and temperature text. Pollutants
 * are addressed by an int type (1 PM10, 2 PM2.5, 3 O3, 4 NO2, 5 CO, 6 CO2, and 0 for the worse of
 * PM10 and PM2.5). getAirValue reads the raw Float, getAirLevel maps it through findLevelIndex to
 * a level from 0 to 7, and each setter or getter switches on that level to pick a resource. A null
 * reading or the -9999 sentinel counts as missing, which in most methods leaves the view untouched
 * or yields an empty or transparent result. Weather conditions are matched by lowercase substrings
 * of a status string, and the order of the checks decides mixed statuses. Every method is static
 * and the class holds no fields, so the only outside inputs are AdConfig2.tempUnit and the Context
 * passed in.
 */
package app.weather.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.zensatia.information.model.TempUnitDef;
import com.zensatia.information.model.WeatherModel;
import com.zensatia.information.model.WeatherResponse;
import com.zensatia.widgetweather.R;

import app.settings.AdConfig2;
import app.util.WidgetUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherUi {

    /**
     * Each has* check treats a null reading and the -9999 sentinel as absent. The null test must
     * come first, because comparing the Float with -9999f unboxes it and a null would throw
     * NullPointerException.
     */
    public static boolean hasNo2(WeatherModel current) {
        return current != null
                && current.air_no2 != null
                && current.air_no2 != -9999f;
    }
    public static boolean hasO3(WeatherModel current) {
        return current != null
                && current.air_o3 != null
                && current.air_o3 != -9999f;
    }
    public static boolean hasPm10(WeatherModel current) {
        return current != null
                && current.air_pm10 != null
                && current.air_pm10 != -9999f;
    }
    public static boolean hasPm25(WeatherModel current) {
        return current != null
                && current.air_pm25 != null
                && current.air_pm25 != -9999f;
    }
    /**
     * Same pattern for the CO2 reading; hasCo further down applies it to air_co.
     */
    public static boolean hasCo2(WeatherModel current) {
        return current != null
                && current.air_co2 != null
                && current.air_co2 != -9999f;
    }

    /**
     * Resolves the display unit from AdConfig2.tempUnit, compared against TempUnitDef ordinals. In
     * auto mode the answer depends only on the locale's country code; with any other setting only
     * the Fahrenheit ordinal gives true, so an unrecognised stored value falls back to Celsius.
     */
    public static boolean usesFahrenheit(Context context) {
        // The country code is read before the mode check even though only auto mode uses it; an
        // empty code, from a locale without a region, matches none of the listed codes and so
        // gives Celsius.
        String cc = getCountryCode(context);
        int unitComt = AdConfig2.tempUnit;
        if (unitComt == TempUnitDef.UNIT_AUTO.ordinal()) {
            // Auto mode gives Fahrenheit only for these ten ISO country codes, compared
            // case-sensitively with Locale.getCountry, which returns upper-case codes such as US.
            return cc.equals("US")
                    || cc.equals("BS") || cc.equals("PW") || cc.equals("BZ")
                    || cc.equals("KY") || cc.equals("FM") || cc.equals("MH")
                    || cc.equals("PR") || cc.equals("VI") || cc.equals("GU");
        }
        return unitComt == TempUnitDef.UNIT_FAHRENHEIT.ordinal();
    }

    /**
     * Matches a free-text location description rather than a country code; a string that
     * WidgetUtils.isEmpty reports as empty gives false.
     */
    public static boolean isKoreaLocation(String localeInfo) {
        if (WidgetUtils.isEmpty(localeInfo)) return false;
        // Lowercasing makes the English match case-insensitive, so "South Korea" and "KOREA" both
        // match; the second test looks for the country name written in Korean script, which
        // lowercasing leaves unchanged.
        return localeInfo.toLowerCase().contains("korea")
                || localeInfo.toLowerCase().contains("대한민국");
    }

    /**
     * Rounds a numeric string to a whole number with Math.round, which rounds halves upward:
     * "21.5" gives "22" and "-1.5" gives "-1". A non-numeric string throws NumberFormatException
     * and null throws NullPointerException; neither is caught here.
     */
    public static String roundTemp(String value) {
        return Math.round(Float.parseFloat(value)) + "";
    }
    /**
     * Returns the single-character Celsius or Fahrenheit sign chosen by usesFahrenheit, so it
     * follows both the stored setting and, in auto mode, the locale.
     */
    public static String getTempUnitSymbol(Context context) {
        return usesFahrenheit(context) ? "℉" : "℃";
    }

    /**
     * Tints a drawable with the colour for the air level of the given type. For type 0 the level
     * is the worse of the PM10 and PM2.5 levels, so a PM10 of 20 (level 1) and a PM2.5 of 30
     * (level 4) colour it as level 4.
     */
    public static void tintByAirLevel(Context context, int type, Drawable drawable, WeatherModel current) {
        // For type 0 getAirValue returns null, so this first level is null and is replaced in the
        // branch below.
        Float value = getAirValue(type, current);
        Integer level = getAirLevel(type, value);
        if (type == 0) {
            Integer pm10Level = getAirLevel(1, getAirValue(1, current));
            Integer pm25Level = getAirLevel(2, getAirValue(2, current));
            level = worseLevel(pm10Level, pm25Level);
        }
        // A null level leaves the drawable's colours as they were; the switch needs no default
        // because getAirLevel returns only 0 to 7 or null.
        if (level == null) return;
        switch (level) {
            case 0:
                // mutate gives this drawable its own state before the filter is set, so the tint
                // does not spread to other drawables loaded from the same resource. SRC_IN keeps
                // the drawable's alpha shape and replaces its colour.
                drawable = drawable.mutate();
                drawable.setColorFilter(context.getResources().getColor(R.color.weather_air_best), PorterDuff.Mode.SRC_IN);
                break;
            case 1:
                drawable = drawable.mutate();
                drawable.setColorFilter(context.getResources().getColor(R.color.weather_air_sogood), PorterDuff.Mode.SRC_IN);
                break;
            case 2:
                drawable = drawable.mutate();
                drawable.setColorFilter(context.getResources().getColor(R.color.weather_air_good), PorterDuff.Mode.SRC_IN);
                break;
            case 3:
                drawable = drawable.mutate();
                drawable.setColorFilter(context.getResources().getColor(R.color.weather_air_basic), PorterDuff.Mode.SRC_IN);
                break;
            case 4:
                drawable = drawable.mutate();
                drawable.setColorFilter(context.getResources().getColor(R.color.weather_air_bad), PorterDuff.Mode.SRC_IN);
                break;
            case 5:
                drawable = drawable.mutate();
                drawable.setColorFilter(context.getResources().getColor(R.color.weather_air_sobad), PorterDuff.Mode.SRC_IN);
                break;
            case 6:
                drawable = drawable.mutate();
                drawable.setColorFilter(context.getResources().getColor(R.color.weather_air_danger), PorterDuff.Mode.SRC_IN);
                break;
            case 7:
                drawable = drawable.mutate();
                drawable.setColorFilter(context.getResources().getColor(R.color.weather_air_disaster), PorterDuff.Mode.SRC_IN);
                break;
        }
    }

    /**
     * Same level lookup as tintByAirLevel, applied to the text colour; when no level exists the
     * TextView keeps whatever colour it already had.
     */
    public static void setAirTextColor(Context context, int type, TextView text, WeatherModel current) {
        Float value = getAirValue(type, current);
        Integer level = getAirLevel(type, value);
        if (type == 0) {
            Integer pm10Level = getAirLevel(1, getAirValue(1, current));
            Integer pm25Level = getAirLevel(2, getAirValue(2, current));
            level = worseLevel(pm10Level, pm25Level);
        }
        if (level == null) return;

        switch (level) {
            case 0:
                text.setTextColor(context.getResources().getColor(R.color.weather_air_best));
                break;
            case 1:
                text.setTextColor(context.getResources().getColor(R.color.weather_air_sogood));
                break;
            case 2:
                text.setTextColor(context.getResources().getColor(R.color.weather_air_good));
                break;
            case 3:
                text.setTextColor(context.getResources().getColor(R.color.weather_air_basic));
                break;
            case 4:
                text.setTextColor(context.getResources().getColor(R.color.weather_air_bad));
                break;
            case 5:
                text.setTextColor(context.getResources().getColor(R.color.weather_air_sobad));
                break;
            case 6:
                text.setTextColor(context.getResources().getColor(R.color.weather_air_danger));
                break;
            case 7:
                text.setTextColor(context.getResources().getColor(R.color.weather_air_disaster));
                break;
        }
    }

    /**
     * Variant of setAirTextColor that uses the _opa80 colour resource for each level; the level
     * rules, including the type 0 PM combination and the silent return on missing data, are
     * identical.
     */
    public static void setAirTextColorTranslucent(Context context, int type, TextView text, WeatherModel current) {
        Float value = getAirValue(type, current);
        Integer level = getAirLevel(type, value);
        if (type == 0) {
            Integer pm10Level = getAirLevel(1, getAirValue(1, current));
            Integer pm25Level = getAirLevel(2, getAirValue(2, current));
            level = worseLevel(pm10Level, pm25Level);
        }
        if (level == null) return;

        switch (level) {
            case 0:
                text.setTextColor(context.getResources().getColor(R.color.weather_air_best_opa80));
                break;
            case 1:
                text.setTextColor(context.getResources().getColor(R.color.weather_air_sogood_opa80));
                break;
            case 2:
                text.setTextColor(context.getResources().getColor(R.color.weather_air_good_opa80));
                break;
            case 3:
                text.setTextColor(context.getResources().getColor(R.color.weather_air_basic_opa80));
                break;
            case 4:
                text.setTextColor(context.getResources().getColor(R.color.weather_air_bad_opa80));
                break;
            case 5:
                text.setTextColor(context.getResources().getColor(R.color.weather_air_sobad_opa80));
                break;
            case 6:
                text.setTextColor(context.getResources().getColor(R.color.weather_air_danger_opa80));
                break;
            case 7:
                text.setTextColor(context.getResources().getColor(R.color.weather_air_disaster_opa80));
                break;
        }
    }

    /**
     * Picks the 83x83 level icon; missing data leaves the ImageView's current image in place.
     */
    public static void setAirIcon83(int type, ImageView icon, WeatherModel current) {
        Float value = getAirValue(type, current);
        Integer level = getAirLevel(type, value);
        if (type == 0) {
            Integer pm10Level = getAirLevel(1, getAirValue(1, current));
            Integer pm25Level = getAirLevel(2, getAirValue(2, current));
            level = worseLevel(pm10Level, pm25Level);
        }
        if (level == null) return;

        switch (level) {
            case 0:
                icon.setImageResource(R.drawable.icon_best_83x83);
                break;
            case 1:
                icon.setImageResource(R.drawable.icon_sogood_83x83);
                break;
            case 2:
                icon.setImageResource(R.drawable.icon_good_83x83);
                break;
            case 3:
                icon.setImageResource(R.drawable.icon_basic_83x83);
                break;
            case 4:
                icon.setImageResource(R.drawable.icon_bad_83x83);
                break;
            case 5:
                icon.setImageResource(R.drawable.icon_sobad_83x83);
                break;
            case 6:
                icon.setImageResource(R.drawable.icon_danger_83x83);
                break;
            case 7:
                icon.setImageResource(R.drawable.icon_disaster_83x83);
                break;
        }
    }

    /**
     * Sets the longer descriptive sentence for a level; level 3 uses the weather_normal_desc
     * string, while the colour and icon methods name that same level basic.
     */
    public static void setAirDescription(Context context, int type, TextView text, WeatherModel current) {
        Float value = getAirValue(type, current);
        Integer level = getAirLevel(type, value);
        if (type == 0) {
            Integer pm10Level = getAirLevel(1, getAirValue(1, current));
            Integer pm25Level = getAirLevel(2, getAirValue(2, current));
            level = worseLevel(pm10Level, pm25Level);
        }
        if (level == null) return;

        switch (level) {
            case 0:
                text.setText(context.getResources().getString(R.string.weather_best_desc));
                break;
            case 1:
                text.setText(context.getResources().getString(R.string.weather_sogood_desc));
                break;
            case 2:
                text.setText(context.getResources().getString(R.string.weather_good_desc));
                break;
            case 3:
                text.setText(context.getResources().getString(R.string.weather_normal_desc));
                break;
            case 4:
                text.setText(context.getResources().getString(R.string.weather_bad_desc));
                break;
            case 5:
                text.setText(context.getResources().getString(R.string.weather_sobad_desc));
                break;
            case 6:
                text.setText(context.getResources().getString(R.string.weather_danger_desc));
                break;
            case 7:
                text.setText(context.getResources().getString(R.string.weather_disaster_desc));
                break;
        }
    }

    /**
     * Sets the short level label, the same strings getAirLevelText returns, writing them straight
     * into the TextView and leaving it unchanged when no level exists.
     */
    public static void setAirLevelText(Context context, int type, TextView text, WeatherModel current) {
        Float value = getAirValue(type, current);
        Integer level = getAirLevel(type, value);

        if (type == 0) {
            Integer pm10Level = getAirLevel(1, getAirValue(1, current));
            Integer pm25Level = getAirLevel(2, getAirValue(2, current));
            level = worseLevel(pm10Level, pm25Level);
        }
        if (level == null || level == -9999) return;

        switch (level) {
            case 0:
                text.setText(context.getResources().getString(R.string.weather_best));
                break;
            case 1:
                text.setText(context.getResources().getString(R.string.weather_sogood));
                break;
            case 2:
                text.setText(context.getResources().getString(R.string.weather_good));
                break;
            case 3:
                text.setText(context.getResources().getString(R.string.weather_normal));
                break;
            case 4:
                text.setText(context.getResources().getString(R.string.weather_bad));
                break;
            case 5:
                text.setText(context.getResources().getString(R.string.weather_sobad));
                break;
            case 6:
                text.setText(context.getResources().getString(R.string.weather_danger));
                break;
            case 7:
                text.setText(context.getResources().getString(R.string.weather_disaster));
                break;
        }
    }

    /**
     * Picks the 50x50 level icon using the same level rules as setAirIcon83.
     */
    public static void setAirIcon50(int type, ImageView icon, WeatherModel current) {
        Float value = getAirValue(type, current);
        Integer level = getAirLevel(type, value);

        if (type == 0) {
            Integer pm10Level = getAirLevel(1, getAirValue(1, current));
            Integer pm25Level = getAirLevel(2, getAirValue(2, current));
            level = worseLevel(pm10Level, pm25Level);
        }
        if (level == null) return;

        switch (level) {
            case 0:
                icon.setImageResource(R.drawable.icon_best_50x50);
                break;
            case 1:
                icon.setImageResource(R.drawable.icon_sogood_50x50);
                break;
            case 2:
                icon.setImageResource(R.drawable.icon_good_50x50);
                break;
            case 3:
                icon.setImageResource(R.drawable.icon_basic_50x50);
                break;
            case 4:
                icon.setImageResource(R.drawable.icon_bad_50x50);
                break;
            case 5:
                icon.setImageResource(R.drawable.icon_sobad_50x50);
                break;
            case 6:
                icon.setImageResource(R.drawable.icon_danger_50x50);
                break;
            case 7:
                icon.setImageResource(R.drawable.icon_disaster_50x50);
                break;
        }
    }

    /**
     * Picks one of several background images at random for a condition, so repeated calls with the
     * same status can show different pictures. Math.random returns a value in [0, 1), split into
     * bands: five for rain, two for gray, three for cloud and snow, and four for the sunny
     * fallback.
     */
    public static void setRandomWeatherBackground(RelativeLayout bgView, String status) {
        double r = Math.random();
        int res;

        // The checks run rain, gray, cloud, snow, so a status containing rain and snow counts as
        // rain, one containing gray and cloud counts as gray, and one containing cloud and snow
        // counts as cloud. A null status throws NullPointerException.
        if (status.toLowerCase().indexOf("rain") >= 0) {
            if (r < 0.2) res = R.drawable.rain_1;
            else if (r < 0.4) res = R.drawable.rain_2;
            else if (r < 0.6) res = R.drawable.rain_3;
            else if (r < 0.8) res = R.drawable.rain_4;
            else res = R.drawable.rain_5;
        } else if (status.toLowerCase().indexOf("gray") >= 0) {
            res = (r < 0.5) ? R.drawable.cloud_1 : R.drawable.cloud_2;
        } else if (status.toLowerCase().indexOf("cloud") >= 0) {
            // For r = 0.5 this picks cloudy_2, since 0.5 is not below 0.333 but is below 0.666;
            // the last band, from 0.666 to 1, is slightly wider than the other two.
            res = (r < 0.333) ? R.drawable.cloudy_1 : (r < 0.666) ? R.drawable.cloudy_2 : R.drawable.cloudy_3;
        } else if (status.toLowerCase().indexOf("snow") >= 0) {
            res = (r < 0.333) ? R.drawable.snow_1 : (r < 0.666) ? R.drawable.snow_2 : R.drawable.snow_3;
        } else {
            if (r < 0.25) res = R.drawable.sunny_1;
            else if (r < 0.5) res = R.drawable.sunny_2;
            else if (r < 0.75) res = R.drawable.sunny_3;
            else res = R.drawable.sunny_4;
        }

        bgView.setBackgroundResource(res);
    }

    /**
     * Shows how today's temperature compares with yesterday using three views: value holds the
     * rounded absolute difference with the unit sign, operator holds the higher, lower, similar or
     * same phrase, and unit is visible only alongside a number. The operator's top margin moves
     * between 5.5 dp beside a number and 21 dp when it stands alone. The operator's layout params
     * must be MarginLayoutParams or the casts throw ClassCastException.
     */
    public static void bindYesterdayDiff(Context ctx, WeatherResponse weather, TextView value,
                                         TextView operator, TextView unit) {

        Resources r = ctx.getResources();
        // A null difference becomes 0 here only so the float can be assigned; hasValue re-checks
        // the field for null, so a missing value hides the views rather than showing the same
        // text.
        float diff = (weather.data.weather.current_fcst.sub_yesterday != null)
                ? weather.data.weather.current_fcst.sub_yesterday
                : 0f;

        // Both null and the -9999 sentinel make all three views INVISIBLE, which keeps their space
        // in the layout.
        boolean hasValue = weather.data.weather.current_fcst.sub_yesterday != null && diff != -9999;

        if (!hasValue) {
            value.setVisibility(View.INVISIBLE);
            operator.setVisibility(View.INVISIBLE);
            unit.setVisibility(View.INVISIBLE);
            return;
        }

        // Rounding decides between a number and the similar text: 2.4 rounds to 2 and shows 2 with
        // the higher text, while 0.4 rounds to 0 and shows only the similar text. Math.round
        // rounds halves up, so 0.5 already shows 1.
        if (diff > 0) {
            int v = Math.round(diff);
            if (v > 0) {
                value.setVisibility(View.VISIBLE);
                unit.setVisibility(View.VISIBLE);
                ((ViewGroup.MarginLayoutParams) operator.getLayoutParams()).topMargin = WidgetUtils.dipToPx(ctx, 5.5f);
                operator.setVisibility(View.VISIBLE);
                // The unit sign follows usesFahrenheit, resolved through the value view's own
                // Context.
                value.setText(v + getTempUnitSymbol(value.getContext()));
                operator.setText(r.getString(R.string.weather_yesterday_high2));
            } else {
                value.setVisibility(View.INVISIBLE);
                unit.setVisibility(View.GONE);
                ((ViewGroup.MarginLayoutParams) operator.getLayoutParams()).topMargin = WidgetUtils.dipToPx(ctx, 21f);
                operator.setVisibility(View.VISIBLE);
                operator.setText(r.getString(R.string.weather_yesterday_similar));
            }
            return;
        }

        // Negative differences mirror the positive case: -2.6 rounds to -3 and shows 3 with the
        // lower text, while -0.4 and -0.5 both round to 0, since Math.round rounds halves toward
        // positive infinity, and show the similar text.
        if (diff < 0) {
            int v = Math.round(diff);
            if (v < 0) {
                value.setVisibility(View.VISIBLE);
                unit.setVisibility(View.VISIBLE);
                ((ViewGroup.MarginLayoutParams) operator.getLayoutParams()).topMargin = WidgetUtils.dipToPx(ctx, 5.5f);
                operator.setVisibility(View.VISIBLE);
                value.setText(Math.abs(v) + getTempUnitSymbol(value.getContext()));
                operator.setText(r.getString(R.string.weather_yesterday_low2));
            } else {
                value.setVisibility(View.INVISIBLE);
                unit.setVisibility(View.GONE);
                ((ViewGroup.MarginLayoutParams) operator.getLayoutParams()).topMargin = WidgetUtils.dipToPx(ctx, 21f);
                operator.setVisibility(View.VISIBLE);
                operator.setText(r.getString(R.string.weather_yesterday_similar));
            }
        } else {
            // Reached for a difference of exactly 0, and also for NaN, which fails both
            // comparisons; both show the same text rather than the similar text.
            value.setVisibility(View.INVISIBLE);
            unit.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) operator.getLayoutParams()).topMargin = WidgetUtils.dipToPx(ctx, 21f);
            operator.setVisibility(View.VISIBLE);
            operator.setText(r.getString(R.string.weather_yesterday_same2));
        }
    }

    /**
     * Sets the second-style description for a condition, checking rain, snow, gray and cloud in
     * that order and falling back to sunny for anything else, including an empty status. Snow is
     * checked before gray and cloud here, so "snow cloud" gives the snow text.
     */
    public static void setWeatherDesc2(Context context, TextView desc, String status) {
        if (status.toLowerCase().indexOf("rain") >= 0) {
            desc.setText(context.getResources().getString(R.string.weather_rain_desc2));
        } else if (status.toLowerCase().indexOf("snow") >= 0) {
            desc.setText(context.getResources().getString(R.string.weather_snow_desc2));
        } else if (status.toLowerCase().indexOf("gray") >= 0) {
            desc.setText(context.getResources().getString(R.string.weather_cloudy_desc2));
        } else if (status.toLowerCase().indexOf("cloud") >= 0) {
            desc.setText(context.getResources().getString(R.string.weather_cloud_desc2));
        } else {
            desc.setText(context.getResources().getString(R.string.weather_sunny_desc2));
        }
    }

    /**
     * Sets the plain condition icon, with gray mapped to icon_cloudy, cloud to icon_cloud and any
     * unmatched status to icon_sunny.
     */
    public static void setWeatherIconSmallAlt(ImageView icon, String status) {
        if (status.toLowerCase().indexOf("rain") >= 0) {
            icon.setImageResource(R.drawable.icon_rain);
        } else if (status.toLowerCase().indexOf("snow") >= 0) {
            icon.setImageResource(R.drawable.icon_snow);
        } else if (status.toLowerCase().indexOf("gray") >= 0) {
            icon.setImageResource(R.drawable.icon_cloudy);
        } else if (status.toLowerCase().indexOf("cloud") >= 0) {
            icon.setImageResource(R.drawable.icon_cloud);
        } else {
            icon.setImageResource(R.drawable.icon_sunny);
        }
    }

    /**
     * Same matching order as setWeatherDesc2, but with the first set of description strings.
     */
    public static void setWeatherDesc(Context context, TextView desc, String status) {
        if (status.toLowerCase().indexOf("rain") >= 0) {
            desc.setText(context.getResources().getString(R.string.weather_rain_desc));
        } else if (status.toLowerCase().indexOf("snow") >= 0) {
            desc.setText(context.getResources().getString(R.string.weather_snow_desc));
        } else if (status.toLowerCase().indexOf("gray") >= 0) {
            desc.setText(context.getResources().getString(R.string.weather_cloudy_desc));
        } else if (status.toLowerCase().indexOf("cloud") >= 0) {
            desc.setText(context.getResources().getString(R.string.weather_cloud_desc));
        } else {
            desc.setText(context.getResources().getString(R.string.weather_sunny_desc));
        }
    }

    /**
     * Large shape icon for the condition; gray picks the cloudy shape and cloud the cloud shape,
     * with sunny as the fallback.
     */
    public static void setWeatherIconLarge(ImageView icon, String status) {
        if (status.toLowerCase().indexOf("rain") >= 0) {
            icon.setImageResource(R.drawable.icon_shape_weather_rain_large);
        } else if (status.toLowerCase().indexOf("snow") >= 0) {
            icon.setImageResource(R.drawable.icon_shape_weather_snow_large);
        } else if (status.toLowerCase().indexOf("gray") >= 0) {
            icon.setImageResource(R.drawable.icon_shape_weather_cloudy_large);
        } else if (status.toLowerCase().indexOf("cloud") >= 0) {
            icon.setImageResource(R.drawable.icon_shape_weather_cloud_large);
        } else {
            icon.setImageResource(R.drawable.icon_shape_weather_sunny_large);
        }
    }

    /**
     * Small counterpart of setWeatherIconLarge with the same check order and mapping.
     */
    public static void setWeatherIconSmall(ImageView icon, String status) {
        if (status.toLowerCase().indexOf("rain") >= 0) {
            icon.setImageResource(R.drawable.icon_shape_weather_rain_small);
        } else if (status.toLowerCase().indexOf("snow") >= 0) {
            icon.setImageResource(R.drawable.icon_shape_weather_snow_small);
        } else if (status.toLowerCase().indexOf("gray") >= 0) {
            icon.setImageResource(R.drawable.icon_shape_weather_cloudy_small);
        } else if (status.toLowerCase().indexOf("cloud") >= 0) {
            icon.setImageResource(R.drawable.icon_shape_weather_cloud_small);
        } else {
            icon.setImageResource(R.drawable.icon_shape_weather_sunny_small);
        }
    }

    /**
     * Sets the short condition label; getWeatherLabelText returns the same strings for callers
     * that need the text rather than a view.
     */
    public static void setWeatherLabel(Context context, TextView label, String status) {
        if (status.toLowerCase().indexOf("rain") >= 0) {
            label.setText(context.getResources().getString(R.string.weather_rain));
        } else if (status.toLowerCase().indexOf("snow") >= 0) {
            label.setText(context.getResources().getString(R.string.weather_snow));
        } else if (status.toLowerCase().indexOf("gray") >= 0) {
            label.setText(context.getResources().getString(R.string.weather_cloudy));
        } else if (status.toLowerCase().indexOf("cloud") >= 0) {
            label.setText(context.getResources().getString(R.string.weather_cloud));
        } else {
            label.setText(context.getResources().getString(R.string.weather_sunny));
        }
    }

    /**
     * Updates either or both views, skipping any that is null. dir is a bearing in degrees and is
     * unboxed in each branch that runs, so a null dir throws NullPointerException whenever a view
     * is given.
     */
    public static void bindWindDirection(Context context, Float dir, TextView direction, ImageView arrow) {
        if (arrow != null) {
            // The arrow is rotated by the bearing less 225 degrees, wrapped once into range: 90
            // gives -135, then 225; 0 gives 135; 300 gives 75. Only one 360 is added, so bearings
            // below -135 still give a negative rotation.
            float angle = dir - 45f - 180f;
            if (angle < 0f) angle += 360f;
            arrow.setRotation(angle);
        }
        if (direction != null) {
            String windName = "";
            // Splits the circle into sixteen 22.5-degree sectors centred on each compass point by
            // shifting the bearing 11.25 degrees before dividing: 0 gives 0.5 and north, 45 gives
            // 2.5 and northeast, 350 gives 16.05 and index 16, north again. The cast truncates
            // toward zero; a bearing of 371.25 or more, or of -33.75 or less, gives an index with
            // no case and leaves the text empty.
            switch ((int) ((float) (dir + 11.25) / 22.5)) {
                case 0:
                    windName = context.getResources().getString(R.string.wind_n);
                    break;
                case 1:
                    windName = context.getResources().getString(R.string.wind_nne);
                    break;
                case 2:
                    windName = context.getResources().getString(R.string.wind_ne);
                    break;
                case 3:
                    windName = context.getResources().getString(R.string.wind_ene);
                    break;
                case 4:
                    windName = context.getResources().getString(R.string.wind_e);
                    break;
                case 5:
                    windName = context.getResources().getString(R.string.wind_ese);
                    break;
                case 6:
                    windName = context.getResources().getString(R.string.wind_se);
                    break;
                case 7:
                    windName = context.getResources().getString(R.string.wind_sse);
                    break;
                case 8:
                    windName = context.getResources().getString(R.string.wind_s);
                    break;
                case 9:
                    windName = context.getResources().getString(R.string.wind_ssw);
                    break;
                case 10:
                    windName = context.getResources().getString(R.string.wind_sw);
                    break;
                case 11:
                    windName = context.getResources().getString(R.string.wind_wsw);
                    break;
                case 12:
                    windName = context.getResources().getString(R.string.wind_w);
                    break;
                case 13:
                    windName = context.getResources().getString(R.string.wind_wnw);
                    break;
                case 14:
                    windName = context.getResources().getString(R.string.wind_nw);
                    break;
                case 15:
                    windName = context.getResources().getString(R.string.wind_nnw);
                    break;
                // Index 16 covers 348.75 up to 371.25 degrees, closing the north sector that index
                // 0 opens.
                case 16:
                    windName = context.getResources().getString(R.string.wind_n);
                    break;
            }
            direction.setText(windName);
        }
    }

    /**
     * Converts with F = C × 9/5 + 32 to one decimal: 21.5 gives "70.7", 0 gives "32.0" and -40
     * gives "-40.0". String.format uses the default locale, so some locales print a comma as the
     * decimal separator.
     */
    public static String toFahrenheit(float celsius) {
        return String.format("%.1f", celsius * 9f / 5f + 32f);
    }

    /**
     * Maps an air type from 1 to 6 to its display name, using the same type numbers as getAirValue
     * and getAirLevel; type 0 and any other value give an empty string.
     */
    public static String getDustName(Context context, int type) {
        switch (type) {
            case 1:
                return context.getResources().getString(R.string.weather_fine_dust);
            case 2:
                return context.getResources().getString(R.string.weather_ultra_fine_dust);
            case 3:
                return context.getResources().getString(R.string.weather_o3);
            case 4:
                return context.getResources().getString(R.string.weather_n2o);
            case 5:
                return context.getResources().getString(R.string.weather_co);
            case 6:
                return context.getResources().getString(R.string.weather_co2);
            default:
                return "";
        }
    }

    /**
     * Joins the raw reading and its unit with a space; current must not be null. The Float is
     * concatenated as it is, so 35 prints as "35.0", a null reading prints "null" and the sentinel
     * prints "-9999.0". Type 0 and unknown types give an empty string.
     */
    public static String getDustValueWithUnit(Context context, int type, WeatherModel current) {
        switch (type) {
            case 1:
                return current.air_pm10 + " " + context.getResources().getString(R.string.weather_fine_dust_unit);
            case 2:
                return current.air_pm25 + " " + context.getResources().getString(R.string.weather_ultra_fine_dust_unit);
            case 3:
                return current.air_o3 + " " + context.getResources().getString(R.string.weather_o3_unit);
            case 4:
                return current.air_no2 + " " + context.getResources().getString(R.string.weather_n2o_unit);
            case 5:
                return current.air_co + " " + context.getResources().getString(R.string.weather_co_unit);
            case 6:
                return current.air_co2 + " " + context.getResources().getString(R.string.weather_co2_unit);
            default:
                return "";
        }
    }

    /**
     * Builds a small HTML fragment: a non-breaking space, the fine dust label, then the overall PM
     * level text in bold inside a font tag whose colour comes from getColorForDescription.
     * getOverallAirText runs twice, once for the colour and once for the text; with no PM data the
     * text is empty and the colour lookup falls back to the best colour.
     */
    public static Spanned getFineDustHtml(Context context, WeatherResponse weather) {
        String html = "&nbsp;" + context.getResources().getString(R.string.weather_fine_dust)
                + "<b>&nbsp;<font color='"
                + getColorForDescription(context, getOverallAirText(context, weather.data.weather.current_fcst))
                + "'>" + getOverallAirText(context, weather.data.weather.current_fcst) + "</font></b>";
        // HtmlCompat parses the string into styled text for a TextView; the separator flag
        // concerns paragraph breaks, which this single-line fragment does not contain.
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH);
    }

    /**
     * Returns a gradient background for the level, or a transparent ColorDrawable when there is
     * none, so callers receive a Drawable to set in both cases. Levels 4 and 5 both return the
     * bg_gradation2_bad gradient.
     */
    public static Drawable getAirBackground(Context context, int type, WeatherModel current) {
        Float value = getAirValue(type, current);
        Integer level = getAirLevel(type, value);
        if (type == 0) {
            Integer pm10Level = getAirLevel(1, getAirValue(1, current));
            Integer pm25Level = getAirLevel(2, getAirValue(2, current));
            level = worseLevel(pm10Level, pm25Level);
        }
        // The transparent colour comes from another library's R class rather than this app's.
        if (level == null) return new ColorDrawable(context.getResources().getColor(com.onnuridmc.exelbid.R.color.transparent));

        switch (level) {
            case 0:
                return ContextCompat.getDrawable(context, R.drawable.bg_gradation2_best);
            case 1:
                return ContextCompat.getDrawable(context, R.drawable.bg_gradation2_sogood);
            case 2:
                return ContextCompat.getDrawable(context, R.drawable.bg_gradation2_good);
            case 3:
                return ContextCompat.getDrawable(context, R.drawable.bg_gradation2_basic);
            case 4:
                return ContextCompat.getDrawable(context, R.drawable.bg_gradation2_bad);
            case 5:
                return ContextCompat.getDrawable(context, R.drawable.bg_gradation2_bad);
            case 6:
                return ContextCompat.getDrawable(context, R.drawable.bg_gradation2_danger);
            case 7:
                return ContextCompat.getDrawable(context, R.drawable.bg_gradation2_disaster);
            default:
                return new ColorDrawable(context.getResources().getColor(com.onnuridmc.exelbid.R.color.transparent));
        }
    }

    /**
     * Recovers a colour from a label by comparing it with each localized level string in turn, so
     * it matches only text produced by getAirLevelText or getOverallAirText with the same
     * Resources. Comparison is exact; an unmatched string, including the empty string returned for
     * missing data, gives the best colour.
     */
    private static int getColorForDescription(Context ctx, String description) {
        if (description.equals(ctx.getResources().getString(R.string.weather_best))) {
            return ctx.getResources().getColor(R.color.weather_air_best);
        } else if (description.equals(ctx.getResources().getString(R.string.weather_sogood))) {
            return ctx.getResources().getColor(R.color.weather_air_sogood);
        } else if (description.equals(ctx.getResources().getString(R.string.weather_good))) {
            return ctx.getResources().getColor(R.color.weather_air_good);
        } else if (description.equals(ctx.getResources().getString(R.string.weather_normal))) {
            return ctx.getResources().getColor(R.color.weather_air_basic);
        } else if (description.equals(ctx.getResources().getString(R.string.weather_bad))) {
            return ctx.getResources().getColor(R.color.weather_air_bad);
        } else if (description.equals(ctx.getResources().getString(R.string.weather_sobad))) {
            return ctx.getResources().getColor(R.color.weather_air_sobad);
        } else if (description.equals(ctx.getResources().getString(R.string.weather_danger))) {
            return ctx.getResources().getColor(R.color.weather_air_danger);
        } else if (description.equals(ctx.getResources().getString(R.string.weather_disaster))) {
            return ctx.getResources().getColor(R.color.weather_air_disaster);
        }
        return ctx.getResources().getColor(R.color.weather_air_best);
    }

    /**
     * Returns the short level label for a type, or an empty string when no level exists; type 0
     * combines PM10 and PM2.5 as elsewhere. A PM2.5 of 22 gives level 3 and the weather_normal
     * string.
     */
    public static String getAirLevelText(Context context, int type, WeatherModel current) {
        Float value = getAirValue(type, current);
        Integer level = getAirLevel(type, value);
        if (type == 0) {
            Integer pm10Level = getAirLevel(1, getAirValue(1, current));
            Integer pm25Level = getAirLevel(2, getAirValue(2, current));
            level = worseLevel(pm10Level, pm25Level);
        }
        if (level == null || level == -9999) return "";

        switch (level) {
            case 0:
                return context.getResources().getString(R.string.weather_best);
            case 1:
                return context.getResources().getString(R.string.weather_sogood);
            case 2:
                return context.getResources().getString(R.string.weather_good);
            case 3:
                return context.getResources().getString(R.string.weather_normal);
            case 4:
                return context.getResources().getString(R.string.weather_bad);
            case 5:
                return context.getResources().getString(R.string.weather_sobad);
            case 6:
                return context.getResources().getString(R.string.weather_danger);
            case 7:
                return context.getResources().getString(R.string.weather_disaster);
            default:
                return "";
        }
    }

    /**
     * Always combines PM10 and PM2.5: with only one reading present the label comes from that one,
     * and with neither it is empty. A PM10 of 45 (level 3) and a PM2.5 of 40 (level 5) give the
     * level 5 text.
     */
    public static String getOverallAirText(Context ctx, WeatherModel current) {
        getAirLevel(0, getAirValue(0, current));
        Float pm10Value = getAirValue(1, current);
        Float pm25Value = getAirValue(2, current);
        Integer pm10Level = getAirLevel(1, pm10Value);
        Integer pm25Level = getAirLevel(2, pm25Value);
        Integer level = worseLevel(pm10Level, pm25Level);

        if (level == null || level == -9999) return "";

        switch (level) {
            case 0:
                return ctx.getResources().getString(R.string.weather_best);
            case 1:
                return ctx.getResources().getString(R.string.weather_sogood);
            case 2:
                return ctx.getResources().getString(R.string.weather_good);
            case 3:
                return ctx.getResources().getString(R.string.weather_normal);
            case 4:
                return ctx.getResources().getString(R.string.weather_bad);
            case 5:
                return ctx.getResources().getString(R.string.weather_sobad);
            case 6:
                return ctx.getResources().getString(R.string.weather_danger);
            case 7:
                return ctx.getResources().getString(R.string.weather_disaster);
            default:
                return "";
        }
    }

    /**
     * Reads the country from the current configuration's locale; the result is the region part
     * only, such as US, and is empty when the locale has no region.
     */
    public static String getCountryCode(Context context) {
        Locale current = context.getResources().getConfiguration().locale;
        return current.getCountry();
    }

    /**
     * Returns the coloured dot drawable for a level, or a transparent ColorDrawable when the level
     * is missing; type 0 uses the worse PM level, like the other level methods.
     */
    public static Drawable getDustDotIcon(Context context, int type, WeatherModel data) {
        Float value = getAirValue(type, data);
        Integer level = getAirLevel(type, value);
        if (type == 0) {
            Integer pm10Level = getAirLevel(1, getAirValue(1, data));
            Integer pm25Level = getAirLevel(2, getAirValue(2, data));
            level = worseLevel(pm10Level, pm25Level);
        }
        if (level == null || level == -9999) return new ColorDrawable(context.getResources().getColor(com.onnuridmc.exelbid.R.color.transparent));

        switch (level) {
            case 0:
                return ContextCompat.getDrawable(context, R.drawable.icon_finedust_dot_best);
            case 1:
                return ContextCompat.getDrawable(context, R.drawable.icon_finedust_dot_sogood);
            case 2:
                return ContextCompat.getDrawable(context, R.drawable.icon_finedust_dot_good);
            case 3:
                return ContextCompat.getDrawable(context, R.drawable.icon_finedust_dot_basic);
            case 4:
                return ContextCompat.getDrawable(context, R.drawable.icon_finedust_dot_bad);
            case 5:
                return ContextCompat.getDrawable(context, R.drawable.icon_finedust_dot_sobad);
            case 6:
                return ContextCompat.getDrawable(context, R.drawable.icon_finedust_dot_danger);
            case 7:
                return ContextCompat.getDrawable(context, R.drawable.icon_finedust_dot_disaster);
            default:
                return new ColorDrawable(context.getResources().getColor(com.onnuridmc.exelbid.R.color.transparent));
        }
    }

    /**
     * Returns the index of the first threshold the value does not exceed, so each threshold is an
     * inclusive upper bound: with the PM10 list, 15 gives 0, 15.1 gives 1 and 151 gives 7. Only
     * the first seven entries are read and they must ascend; a shorter list throws
     * IndexOutOfBoundsException once the value passes its last entry. NaN fails every comparison
     * and gives 7.
     */
    public static int findLevelIndex(List<Float> thresholds, float value) {
        if (value <= thresholds.get(0)) return 0;
        if (value <= thresholds.get(1)) return 1;
        if (value <= thresholds.get(2)) return 2;
        if (value <= thresholds.get(3)) return 3;
        if (value <= thresholds.get(4)) return 4;
        if (value <= thresholds.get(5)) return 5;
        if (value <= thresholds.get(6)) return 6;
        return 7;
    }

    /**
     * The worse of two levels; when one is null the other is returned.
     */
    private static Integer worseLevel(Integer pm10Level, Integer pm25Level) {
        if (pm10Level == null) return pm25Level;
        if (pm25Level == null) return pm10Level;
        // Higher numbers mean worse air throughout this class, so the larger level wins; equal
        // levels give the same value either way.
        return (pm25Level > pm10Level) ? pm25Level : pm10Level;
    }

    /**
     * Null value, the -9999 sentinel or an unknown type, including 0, gives null. Otherwise the
     * result is 0 to 7.
     */
    public static Integer getAirLevel(int type, Float value) {
        // Comparing with -9999f unboxes value, which cannot fail here because the null test runs
        // first.
        if (value == null || value == -9999f) return null;

        // A fresh list is built on every call; the seven values per type are the upper bounds of
        // levels 0 to 6, and anything above the last is level 7.
        List<Float> thresholds = new ArrayList<>();

        switch (type) {
            // PM10: 80 is above 75 and not above 100, so it is level 5.
            case 1:
                thresholds.add(15f);
                thresholds.add(30f);
                thresholds.add(40f);
                thresholds.add(50f);
                thresholds.add(75f);
                thresholds.add(100f);
                thresholds.add(150f);
                return findLevelIndex(thresholds, value);

            // PM2.5 uses lower bounds than PM10: 22 is above 20 and not above 25, giving level 3.
            case 2:
                thresholds.add(8f);
                thresholds.add(15f);
                thresholds.add(20f);
                thresholds.add(25f);
                thresholds.add(37f);
                thresholds.add(50f);
                thresholds.add(75f);
                return findLevelIndex(thresholds, value);

            // O3: 0.07 falls between 0.06 and 0.09, giving level 3.
            case 3:
                thresholds.add(0.02f);
                thresholds.add(0.03f);
                thresholds.add(0.06f);
                thresholds.add(0.09f);
                thresholds.add(0.12f);
                thresholds.add(0.15f);
                thresholds.add(0.38f);
                return findLevelIndex(thresholds, value);

            // NO2: bounds are inclusive, so exactly 0.2 is level 5 and 0.21 is level 6.
            case 4:
                thresholds.add(0.02f);
                thresholds.add(0.03f);
                thresholds.add(0.05f);
                thresholds.add(0.06f);
                thresholds.add(0.13f);
                thresholds.add(0.2f);
                thresholds.add(1.1f);
                return findLevelIndex(thresholds, value);

            // CO: 10 is above 9 and not above 12, giving level 4.
            case 5:
                thresholds.add(1f);
                thresholds.add(2f);
                thresholds.add(5.5f);
                thresholds.add(9f);
                thresholds.add(12f);
                thresholds.add(15f);
                thresholds.add(32f);
                return findLevelIndex(thresholds, value);

            // CO2, the field getAirValue reads for type 6: 0.03 falls between 0.02 and 0.04,
            // giving level 2.
            case 6:
                thresholds.add(0.01f);
                thresholds.add(0.02f);
                thresholds.add(0.04f);
                thresholds.add(0.05f);
                thresholds.add(0.1f);
                thresholds.add(0.15f);
                thresholds.add(0.6f);
                return findLevelIndex(thresholds, value);

            // Type 0 and any other unlisted type give null, which is why the level methods combine
            // the PM levels themselves for type 0.
            default:
                return null;
        }
    }

    /**
     * Chooses a condition background with a day or night variant. Night means an hour from 18
     * through 23 or from 0 through 5, or a status containing night, so 17:59 is day and 18:00 is
     * night. The checks run sunny or mist, rain, gray, cloud, snow, and an unmatched status gets
     * the default background whatever the hour.
     */
    public static int getWeatherBackground(String weather) {
        Calendar now = Calendar.getInstance();
        now.setTimeZone(TimeZone.getDefault());
        now.setTimeInMillis(System.currentTimeMillis());
        // Pattern H formats the 24-hour hour without padding, which parseInt turns back into 0 to
        // 23; the formatter uses the default time zone, the same one set on the Calendar.
        SimpleDateFormat sdf = new SimpleDateFormat("H");
        int currentHour = Integer.parseInt(sdf.format(now.getTimeInMillis()));
        boolean isNight = (18 <= currentHour || currentHour < 6) || weather.toLowerCase().contains("night");

        // Sunny and mist are checked first, so a status naming both sunny and rain picks the sunny
        // background.
        if (weather.toLowerCase().contains("sunny") || weather.toLowerCase().contains("mist")) {
            return isNight ? R.drawable.bg_weather_sunny_night : R.drawable.bg_weather_sunny_day;
        } else if (weather.toLowerCase().contains("rain")) {
            return isNight ? R.drawable.bg_weather_rain_night : R.drawable.bg_weather_rain_day;
        } else if (weather.toLowerCase().contains("gray")) {
            return isNight ? R.drawable.bg_weather_cloud_night : R.drawable.bg_weather_cloud_day;
        } else if (weather.toLowerCase().contains("cloud")) {
            return isNight ? R.drawable.bg_weather_cloudy_night : R.drawable.bg_weather_cloudy_day;
        } else if (weather.toLowerCase().contains("snow")) {
            return isNight ? R.drawable.bg_weather_snow_night : R.drawable.bg_weather_snow_day;
        } else {
            return R.drawable.bg_weather_default;
        }
    }

    /**
     * Colours the ozone icon by the O3 level alone; with no O3 level a transparent ColorDrawable
     * is returned instead of the icon.
     */
    public static Drawable getOzoneIcon(Context context, WeatherModel current) {
        Float value = getAirValue(3, current);
        Integer level = getAirLevel(3, value);
        // The icon is loaded and mutated before the level check, so its colour filter cannot reach
        // other drawables built from the same resource.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_ozone).mutate();
        if (level == null) return new ColorDrawable(context.getResources().getColor(com.onnuridmc.exelbid.R.color.transparent));

        switch (level) {
            case 0:
                drawable.setColorFilter(context.getResources().getColor(R.color.weather_air_best), PorterDuff.Mode.SRC_IN);
                break;
            case 1:
                drawable.setColorFilter(context.getResources().getColor(R.color.weather_air_sogood), PorterDuff.Mode.SRC_IN);
                break;
            case 2:
                drawable.setColorFilter(context.getResources().getColor(R.color.weather_air_good), PorterDuff.Mode.SRC_IN);
                break;
            case 3:
                drawable.setColorFilter(context.getResources().getColor(R.color.weather_air_basic), PorterDuff.Mode.SRC_IN);
                break;
            case 4:
                drawable.setColorFilter(context.getResources().getColor(R.color.weather_air_bad), PorterDuff.Mode.SRC_IN);
                break;
            case 5:
                drawable.setColorFilter(context.getResources().getColor(R.color.weather_air_sobad), PorterDuff.Mode.SRC_IN);
                break;
            case 6:
                drawable.setColorFilter(context.getResources().getColor(R.color.weather_air_danger), PorterDuff.Mode.SRC_IN);
                break;
            case 7:
                drawable.setColorFilter(context.getResources().getColor(R.color.weather_air_disaster), PorterDuff.Mode.SRC_IN);
                break;
        }
        return drawable;
    }

    /**
     * Maps the current forecast status to a plain icon resource, with gray returning icon_cloud
     * and cloud returning icon_cloudy. The sunny branch and the final fallback give the same icon,
     * so any unmatched status, including an empty one, is sunny. A null response, intermediate
     * object or status throws NullPointerException.
     */
    public static int getWeatherIconRes(WeatherResponse weather) {
        String status = weather.data.weather.current_fcst.status;
        if (status.toLowerCase().indexOf("rain") >= 0) {
            return R.drawable.icon_rain;
        } else if (status.toLowerCase().indexOf("snow") >= 0) {
            return R.drawable.icon_snow;
        } else if (status.toLowerCase().indexOf("gray") >= 0) {
            return R.drawable.icon_cloud;
        } else if (status.toLowerCase().indexOf("cloud") >= 0) {
            return R.drawable.icon_cloudy;
        } else if (status.toLowerCase().indexOf("sunny") >= 0) {
            return R.drawable.icon_sunny;
        }
        return R.drawable.icon_sunny;
    }

    /**
     * In night UI mode returns the plain icon from getWeatherIconRes; in day mode, or when the
     * mode is undefined, returns the large notification shape icon.
     */
    public static int getNotificationIcon(Context context, WeatherResponse weather) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (mode == Configuration.UI_MODE_NIGHT_YES) {
            return getWeatherIconRes(weather);
        } else {
            return getNotificationIconLarge(weather);
        }
    }

    /**
     * Large notification shape icon, checked in the same order as getWeatherIconRes, with gray
     * mapped to the cloudy shape, cloud to the cloud shape and sunny as the fallback.
     */
    public static int getNotificationIconLarge(WeatherResponse weather) {
        String status = weather.data.weather.current_fcst.status;
        if (status.toLowerCase().indexOf("rain") >= 0) {
            return R.drawable.icon_shape_weather_rain_large_noti;
        } else if (status.toLowerCase().indexOf("snow") >= 0) {
            return R.drawable.icon_shape_weather_snow_large_noti;
        } else if (status.toLowerCase().indexOf("gray") >= 0) {
            return R.drawable.icon_shape_weather_cloudy_large_noti;
        } else if (status.toLowerCase().indexOf("cloud") >= 0) {
            return R.drawable.icon_shape_weather_cloud_large_noti;
        } else if (status.toLowerCase().indexOf("sunny") >= 0) {
            return R.drawable.icon_shape_weather_sunny_large_noti;
        }
        return R.drawable.icon_shape_weather_sunny_large_noti;
    }

    /**
     * Returns the strings setWeatherLabel writes, using the same order of checks; a null status
     * throws NullPointerException.
     */
    public static String getWeatherLabelText(Context context, String weatherStatus) {
        if (weatherStatus.toLowerCase().indexOf("rain") >= 0) {
            return context.getResources().getString(R.string.weather_rain);
        } else if (weatherStatus.toLowerCase().indexOf("snow") >= 0) {
            return context.getResources().getString(R.string.weather_snow);
        } else if (weatherStatus.toLowerCase().indexOf("gray") >= 0) {
            return context.getResources().getString(R.string.weather_cloudy);
        } else if (weatherStatus.toLowerCase().indexOf("cloud") >= 0) {
            return context.getResources().getString(R.string.weather_cloud);
        } else {
            return context.getResources().getString(R.string.weather_sunny);
        }
    }

    /**
     * Any exception while reading the status, such as from a null response or null status, is
     * caught and logged, and the sunny icon is returned. No sunny branch is needed because sunny
     * is already the result for every unmatched status.
     */
    public static int getNotificationSmallIcon(WeatherResponse weather) {
        try {
            String status = weather.data.weather.current_fcst.status;
            if (status.toLowerCase().contains("rain")) {
                return R.drawable.nicon_rain;
            } else if (status.toLowerCase().contains("snow")) {
                return R.drawable.nicon_snow;
            } else if (status.toLowerCase().contains("gray")) {
                return R.drawable.nicon_cloudy;
            } else if (status.toLowerCase().contains("cloud")) {
                return R.drawable.nicon_morecloudy;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return R.drawable.nicon_sunny;
    }

    /**
     * Maps an air type to its raw Float field: 1 PM10, 2 PM2.5, 3 O3, 4 NO2, 5 CO, 6 CO2. Type 0
     * and any other type fall through to null, which getAirLevel turns into a null level. The
     * field itself may be null or hold -9999, and is returned unchanged.
     */
    public static Float getAirValue(int type, WeatherModel weather) {
        try {
            switch (type) {
                case 1:
                    return weather.air_pm10;
                case 2:
                    return weather.air_pm25;
                case 3:
                    return weather.air_o3;
                case 4:
                    return weather.air_no2;
                case 5:
                    return weather.air_co;
                case 6:
                    return weather.air_co2;
            }
        } catch (Exception e) {
            // a missing model yields no value
        }
        return null;
    }

    /**
     * Only a null response is handled; a null object further along the chain, or a null status,
     * still throws NullPointerException. For every status the result equals
     * getNotificationIconLarge, boxed as Integer so that null can stand for no response.
     */
    public static Integer getWeatherNotiIcon(WeatherResponse weather) {
        if (weather == null) {
            return null;
        }

        String status = weather.data.weather.current_fcst.status;
        if (status.toLowerCase().contains("rain")) return R.drawable.icon_shape_weather_rain_large_noti;
        else if (status.toLowerCase().contains("snow")) return R.drawable.icon_shape_weather_snow_large_noti;
        else if (status.toLowerCase().contains("gray")) return R.drawable.icon_shape_weather_cloudy_large_noti;
        else if (status.toLowerCase().contains("cloud")) return R.drawable.icon_shape_weather_cloud_large_noti;
        else if (status.toLowerCase().contains("sunny")) return R.drawable.icon_shape_weather_sunny_large_noti;
        else return R.drawable.icon_shape_weather_sunny_large_noti;
    }

    /**
     * Same sixteen-sector lookup as the text branch of bindWindDirection, returning the name
     * instead of setting it: 100 degrees gives 111.25 / 22.5 = 4.94, index 4, east. Out-of-range
     * indexes give an empty string, and a null bearing throws NullPointerException on unboxing.
     */
    public static String getWindDirectionName(Context context, Float degrees) {
        String windName = "";
        switch ((int) ((float) (degrees + 11.25) / 22.5)) {
            case 0:
                windName = context.getResources().getString(R.string.wind_n);
                break;
            case 1:
                windName = context.getResources().getString(R.string.wind_nne);
                break;
            case 2:
                windName = context.getResources().getString(R.string.wind_ne);
                break;
            case 3:
                windName = context.getResources().getString(R.string.wind_ene);
                break;
            case 4:
                windName = context.getResources().getString(R.string.wind_e);
                break;
            case 5:
                windName = context.getResources().getString(R.string.wind_ese);
                break;
            case 6:
                windName = context.getResources().getString(R.string.wind_se);
                break;
            case 7:
                windName = context.getResources().getString(R.string.wind_sse);
                break;
            case 8:
                windName = context.getResources().getString(R.string.wind_s);
                break;
            case 9:
                windName = context.getResources().getString(R.string.wind_ssw);
                break;
            case 10:
                windName = context.getResources().getString(R.string.wind_sw);
                break;
            case 11:
                windName = context.getResources().getString(R.string.wind_wsw);
                break;
            case 12:
                windName = context.getResources().getString(R.string.wind_w);
                break;
            case 13:
                windName = context.getResources().getString(R.string.wind_wnw);
                break;
            case 14:
                windName = context.getResources().getString(R.string.wind_nw);
                break;
            case 15:
                windName = context.getResources().getString(R.string.wind_nnw);
                break;
            case 16:
                windName = context.getResources().getString(R.string.wind_n);
                break;
        }
        return windName;
    }

    /**
     * True when either PM reading is present, so PM10 alone or PM2.5 alone is enough, in line with
     * how type 0 combines the two.
     */
    public static boolean hasAnyDust(WeatherModel weather) {
        return hasPm25(weather) || hasPm10(weather);
    }
    /**
     * Same null and sentinel rules as the other has* checks, applied to the CO reading.
     */
    public static boolean hasCo(WeatherModel air) {
        return air != null && air.air_co != null && air.air_co != -9999f;
    }

    /**
     * Below API 23 this returns true without checking. From 23 on, either fine or coarse location
     * is enough.
     */
    public static boolean hasLocationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
    }
}
