/*
 * Builds a short row of forecast cells for a weather widget. setWeatherData makes a list of at
 * most six WeatherModel entries: the current forecast first, then the upcoming day_fcst entries.
 * It also records the last index that still falls on today in the forecast's timezone. Each
 * TemperatureVH reads that list, the shared hour formatter and the font color string from the
 * outer adapter when it is bound. setFontColor must be called before any cell is bound, because
 * every bind parses mFontColorStr. getItemCount stays zero until setWeatherData runs, so no bind
 * can happen before then.
 */
package com.zensatia.widgetweather.widgets.weathers.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.information.model.WeatherModel;
import com.zensatia.information.model.WeatherResponse;
import com.zensatia.widgetweather.R;

import app.weather.ui.WeatherUi;
import app.util.DisplayUtils;
import app.util.WidgetUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class WeatherId7Adapter extends RecyclerView.Adapter {
    private Context mContext;

    private List<WeatherModel> hourlyWeather = new ArrayList<>();

    private String mFontColorStr;
    private SimpleDateFormat mHourFormater;
    private Calendar mCalendar;
    private TimeZone mTimezone;
    private int mImgvWidth;

    /**
     * -1 means no day change was found. Otherwise this is the index of the last entry dated today,
     * whose right divider gets a stronger alpha.
     */
    private int mDayDividerPos = -1;
    private Typeface mFontRegular;
    private int mTimeInfoTxtDp;
    private int mRainPercentTxtDp;
    private int mTemperatureTxtDp; // dp

    /**
     * The icon size and the three text sizes are computed once here from WidgetUtils helpers, then
     * reused by every holder's resizeViews.
     */
    public WeatherId7Adapter(Context context) {
        this.mContext = context;
        mImgvWidth = (int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext,15.14,'x'));
        mTimeInfoTxtDp =  WidgetUtils.getScreenDimensionDpSafe(mContext,31.0,'x');
        mRainPercentTxtDp =  WidgetUtils.getScreenDimensionDpSafe(mContext,31.0,'x');
        mTemperatureTxtDp =  WidgetUtils.getScreenDimensionDpSafe(mContext,22.0,'x');
        mFontRegular = WidgetUtils.getTypeface(context,"Roboto-Regular.ttf");
        setHasStableIds(true);
    }

    /**
     * Matches the status by substring, ignoring case, and tests the keywords in a fixed order, so
     * the first keyword found wins. For example, "Rain and snow" gives the rain icon, and "gray
     * cloud" gives icon_cloudy because "gray" is tested before "cloud". A status with none of the
     * keywords falls back to icon_sunny.
     */
    private int getIconByStr(String str) {
        if (str.toLowerCase().indexOf("rain") >= 0) {
            return R.drawable.icon_rain;
        } else if (str.toLowerCase().indexOf("snow") >= 0) {
            return R.drawable.icon_snow;
        } else if(str.toLowerCase().indexOf("gray") >= 0) {
            return R.drawable.icon_cloudy;
        } else if(str.toLowerCase().indexOf("cloud") >= 0) {
            return R.drawable.icon_cloud;
        } else {
            return R.drawable.icon_sunny;
        }
    }



    @Override
    public int getItemCount() {
        return hourlyWeather.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TemperatureVH vh = (TemperatureVH) holder;
        vh.setData(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.time_fcst_item_weather_id7, parent, false);
        return new TemperatureVH(root);
    }

    public WeatherId7Adapter setFontColor(String fontColorStr, boolean isNotify) {
        this.mFontColorStr = fontColorStr;
        // Without notify, the new color appears only on cells bound later.
        if(isNotify) notifyDataSetChanged();
        return this;
    }

    public WeatherId7Adapter setWeatherData(WeatherResponse weatherResponse, boolean isNotify) {
        // The current forecast always goes first, which is why position 0 is labelled "now" and
        // drawn bold. Each call replaces the existing list instead of appending to it.
        hourlyWeather = new ArrayList<>();
        mDayDividerPos = -1;
        hourlyWeather.add(weatherResponse.data.weather.current_fcst);

        // The first timezone ID in the response sets the zone for the calendar and both
        // formatters. With no list, the device zone is used.
        List<String> timeZoneArr = weatherResponse.data.timezone;
        if(timeZoneArr != null) {
            mTimezone = TimeZone.getTimeZone(timeZoneArr.get(0));
        } else {
            mTimezone = TimeZone.getDefault();
        }
        // Captures the current moment in that zone. Its day is the reference for finding the first
        // forecast of the next day.
        mCalendar = Calendar.getInstance(mTimezone);

        mHourFormater = new SimpleDateFormat("HH");
        mHourFormater.setTimeZone(mTimezone);

        SimpleDateFormat formatDay = new SimpleDateFormat("dd");
        formatDay.setTimeZone(mTimezone);

        List<WeatherModel> dayForecasts = weatherResponse.data.weather.day_fcst;

        if(dayForecasts != null) {
            for (WeatherModel model : dayForecasts) {
                // dt is compared with System.currentTimeMillis, so it is read as epoch
                // milliseconds. Entries already in the past are dropped.
                if(System.currentTimeMillis() > model.dt) continue;

                hourlyWeather.add(model);

                // to find out which is the first hour in the next day
                String currentDay = formatDay.format(mCalendar.getTime());
                String dayStr = formatDay.format(model.dt);
                if(mDayDividerPos == -1 && !currentDay.equals(dayStr)) {
                    // Index of the last item still on the current day, so its right divider is
                    // drawn stronger. Set only once per call, at the first forecast whose day
                    // differs.
                    mDayDividerPos = hourlyWeather.indexOf(model) - 1;
                }
            }
        }

        // The cap of six includes the current forecast, so at most five upcoming entries show; for
        // example, eleven collected items become six. If mDayDividerPos is six or more, no bound
        // position matches it and every divider stays faint.
        int limitSize = hourlyWeather.size();
        hourlyWeather = hourlyWeather.subList(0, limitSize > 6 ? 6: limitSize);

        if(isNotify) notifyDataSetChanged();

        return this;
    }

    /**
     * Ids equal positions, so with stable ids enabled, an id follows its slot in the row rather
     * than a particular forecast.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    class TemperatureVH extends RecyclerView.ViewHolder {


        private View mRootVg;
        private TextView mTxtRainPercent, mTxtTemperature;
        private ImageView mWeatherIcon;
        private TextView mTimeInfo;
        private View mRightDivider;
        private String mMinutesStr = ":00";

        public TemperatureVH(View itemView) {
            super(itemView);
            mRootVg = itemView;
            mTxtRainPercent = mRootVg.findViewById(R.id.txt_rain_percent);
            mTxtTemperature = mRootVg.findViewById(R.id.txt_temperature);
            mWeatherIcon = mRootVg.findViewById(R.id.weather_icon);
            mTimeInfo = mRootVg.findViewById(R.id.time_info);
            mRightDivider = mRootVg.findViewById(R.id.right_divider);
            mTimeInfo.setTypeface(mFontRegular);
            mTxtTemperature.setTypeface(mFontRegular);
            mTxtRainPercent.setTypeface(mFontRegular);

            // Cells get the computed sizes only when the screen is at most 600dp wide. Wider
            // screens keep the layout's own sizes.
            if (DisplayUtils.getScreenWidthDp(mContext) <= 600) {
                resizeViews();
            }
        }

        /**
         * Builds translucent variants by replacing the first three characters of the color string.
         * For an #AARRGGBB value such as "#FF112233", "#CC" gives "#CC112233", so only the alpha
         * changes. Position 0 uses the full color and fake bold. The bold flag is cleared on other
         * positions because a recycled holder would otherwise keep it.
         */
        private void updateColor(int position) {
            if(position == 0) {
                int fontColor = Color.parseColor(mFontColorStr);
                mTimeInfo.setTextColor(fontColor);
                mTxtTemperature.setTextColor(fontColor);
                mTimeInfo.setPaintFlags(mTimeInfo.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
            } else {
                mTimeInfo.setTextColor(Color.parseColor(mFontColorStr.replaceFirst(mFontColorStr.substring(0,3),"#CC")));
                mTxtTemperature.setTextColor(Color.parseColor(mFontColorStr.replaceFirst(mFontColorStr.substring(0,3),"#BF")));
                mTimeInfo.setPaintFlags(mTimeInfo.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
            }

            mTxtRainPercent.setTextColor(Color.parseColor(mFontColorStr.replaceFirst(mFontColorStr.substring(0,3),"#66")));
            // The divider after the last entry of today uses alpha A6. All other dividers use 26.
            if(mDayDividerPos != -1 && position == mDayDividerPos)
                mRightDivider.setBackgroundColor(Color.parseColor(mFontColorStr.replaceFirst(mFontColorStr.substring(0,3),"#A6")));
            else mRightDivider.setBackgroundColor(Color.parseColor(mFontColorStr.replaceFirst(mFontColorStr.substring(0,3),"#26")));
        }

        public void resizeViews() {
            mWeatherIcon.getLayoutParams().width = mImgvWidth;
            mWeatherIcon.getLayoutParams().height = mImgvWidth;
            mTimeInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTimeInfoTxtDp);
            mTxtRainPercent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mRainPercentTxtDp);
            mTxtTemperature.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTemperatureTxtDp);
        }

        public void setData(int position) {
            // INVISIBLE hides the last cell's divider but keeps the space it takes in the layout.
            if(position == (hourlyWeather.size()-1)) {
                mRightDivider.setVisibility(View.INVISIBLE);
            } else {
                mRightDivider.setVisibility(View.VISIBLE);
            }
            // Colors are applied before the null check, so even a null entry gets them.
            updateColor(position);
            WeatherModel weather = hourlyWeather.get(position);
            if (weather == null) return;
            // Any exception while formatting the temperature or rain text is only logged, such as
            // unboxing a null rain_percent. The time and icon are still set. The temperature is
            // followed by U+02DA.
            try {
                mTxtTemperature.setText(WeatherUi.roundTemp(weather.getTemp(mContext)) + "\u02DA");
                // When the chance of rain is zero, the text is cleared.
                if (weather.rain_percent > 0.0F) {
                    mTxtRainPercent.setText(Math.round(weather.rain_percent.floatValue()) + "%");
                } else {
                    mTxtRainPercent.setText("");
                }
            } catch (Exception exception){
                exception.printStackTrace();
            }
            if (position == 0){
                mTimeInfo.setText(mContext.getResources().getString(R.string.weather_now));

            }else {
                // Only the hour is formatted, in the response timezone, and ":00" is appended. A
                // dt at 14:37 therefore shows as "14:00".
                mTimeInfo.setText(mHourFormater.format(weather.dt) + mMinutesStr);

            }
            // With a null status, the ImageView keeps whatever drawable it showed before; on a
            // recycled holder, that is another cell's icon. The drawable is tinted with the full
            // font color at every position.
            if (null != weather.status) {
                Drawable drawable = mContext.getResources().getDrawable(getIconByStr(weather.status));
                androidx.core.graphics.drawable.DrawableCompat.setTint(drawable,
                        Color.parseColor(mFontColorStr));
                mWeatherIcon.setImageDrawable(drawable);
            }
        }
    }
}
