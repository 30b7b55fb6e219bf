/*
 * Builds up to five daily forecast cells from long_fcst. Each cell shows a weekday label, the
 * maximum and minimum temperature, and an untinted icon. setWeatherData replaces the list only
 * when long_fcst is present. It also fixes the calendar whose day of week labels every row after
 * the first. Holders read the list, the calendar, the day name array and mFontColorStr from the
 * outer adapter, so setFontColor must be called before any cell is bound.
 */
package com.zensatia.widgetweather.widgets.weathers.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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

public class WeatherId8Adapter extends RecyclerView.Adapter {
    private Context mContext;

    private List<WeatherModel> mDailyWeather = new ArrayList<>();

    private String mFontColorStr;
    private SimpleDateFormat mDateFormater;
    private Calendar mCalendar;
    private TimeZone mTimezone;
    private int mImgvWidth;

    private final String[] mDayOfWeekStrArr;
    private Typeface mFontRegular;
    private int mDateInfoTxtSize;
    private int mMaxValueTxtSize;
    private int mMinValueTxtSize;

    public WeatherId8Adapter(Context context) {
        this.mContext = context;
        // Day names are read once. Labels index them by (DAY_OF_WEEK + position - 1) % 7, so the
        // array needs at least seven entries.
        this.mDayOfWeekStrArr = mContext.getResources().getStringArray(R.array.day_of_week_arr);
        // Sizes are computed once here. Each holder's resizeViews applies them only on screens up
        // to 600dp wide.
        mImgvWidth = (int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext,15.14,'x'));
        mDateInfoTxtSize =  WidgetUtils.getScreenDimensionDpSafe(mContext,30.0,'x');
        mMaxValueTxtSize =  WidgetUtils.getScreenDimensionDpSafe(mContext,23.8,'x');
        mMinValueTxtSize =  WidgetUtils.getScreenDimensionDpSafe(mContext,23.8,'x');
        mFontRegular = WidgetUtils.getTypeface(context,"Roboto-Regular.ttf");
        setHasStableIds(true);
    }

    /**
     * Uses the same ordered, case-insensitive keyword match as WeatherId7Adapter: rain, snow,
     * gray, cloud, then sunny by default. It returns the small shape icons.
     */
    private int getIconByStr(String str) {
        if (str.toLowerCase().indexOf("rain") >= 0) {
            return R.drawable.icon_shape_weather_rain_small;
        } else if (str.toLowerCase().indexOf("snow") >= 0) {
            return R.drawable.icon_shape_weather_snow_small;
        } else if(str.toLowerCase().indexOf("gray") >= 0) {
            return R.drawable.icon_shape_weather_cloudy_small;
        } else if(str.toLowerCase().indexOf("cloud") >= 0) {
            return R.drawable.icon_shape_weather_cloud_small;
        } else {
            return R.drawable.icon_shape_weather_sunny_small;
        }
    }

    @Override
    public int getItemCount() {
        return mDailyWeather.size();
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
        View root = inflater.inflate(R.layout.daily_fcst_item_weather_id8, parent, false);
        return new TemperatureVH(root);
    }

    public WeatherId8Adapter setFontColor(String fontColorStr, boolean isNotify) {
        this.mFontColorStr = fontColorStr;
        if(isNotify) notifyDataSetChanged();
        return this;
    }

    public WeatherId8Adapter setWeatherData(WeatherResponse weatherResponse, boolean isNotify) {
        // When long_fcst is null, the previous list stays. Otherwise the list becomes its first
        // five entries; for example, seven forecasts give five cells.
        List<WeatherModel> fcsts = weatherResponse.data.weather.long_fcst;
        if(fcsts != null){
            int limitSize = fcsts.size();
            mDailyWeather = weatherResponse.data.weather.long_fcst.subList(0, limitSize > 5 ? 5 : limitSize) ;
        }

        List<String> timeZoneArr = weatherResponse.data.timezone;
        // The calendar follows the timezone list when one exists. Otherwise the previous calendar
        // stays, or the device timezone is used when none has been set yet.
        if(timeZoneArr != null) {
            // The calendar is created at this moment and not refreshed on bind. Labels therefore
            // keep the weekday of the last setWeatherData call.
            mTimezone = TimeZone.getTimeZone(timeZoneArr.get(0));
            mCalendar = Calendar.getInstance(mTimezone);

            mDateFormater = new SimpleDateFormat("EEE");
            mDateFormater.setTimeZone(mTimezone);
        } else if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }

        if(isNotify) notifyDataSetChanged();

        return this;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    class TemperatureVH extends RecyclerView.ViewHolder {
        private View mRootVg;
        private TextView mMinValue, mMaxValue;
        private ImageView mWeatherIcon;
        private TextView mDateInfo;
        private View mRightDivider;
        private ViewGroup mDailyLayout;

        public TemperatureVH(View itemView) {
            super(itemView);
            mRootVg = itemView;
            mDailyLayout = mRootVg.findViewById(R.id.daily_layout);
            mMinValue = mRootVg.findViewById(R.id.min_value);
            mMaxValue = mRootVg.findViewById(R.id.max_value);
            mWeatherIcon = mRootVg.findViewById(R.id.weather_icon);
            mDateInfo = mRootVg.findViewById(R.id.date_info);
            mRightDivider = mRootVg.findViewById(R.id.right_divider);
            mDateInfo.setTypeface(mFontRegular);
            mMinValue.setTypeface(mFontRegular);
            mMaxValue.setTypeface(mFontRegular);

            if (DisplayUtils.getScreenWidthDp(mContext) <= 600) {
                resizeViews();
            }
        }

        /**
         * Every row uses the same alpha variants, made by replacing the first three characters of
         * the color string. "#FF112233" becomes "#CC112233" for the date, with BF for the maximum,
         * 66 for the minimum and 26 for the divider.
         */
        private void updateColor() {
            mDateInfo.setTextColor(Color.parseColor(mFontColorStr.replaceFirst(mFontColorStr.substring(0,3),"#CC")));
            mMaxValue.setTextColor(Color.parseColor(mFontColorStr.replaceFirst(mFontColorStr.substring(0,3),"#BF")));
            mMinValue.setTextColor(Color.parseColor(mFontColorStr.replaceFirst(mFontColorStr.substring(0,3),"#66")));
            mRightDivider.setBackgroundColor(Color.parseColor(mFontColorStr.replaceFirst(mFontColorStr.substring(0,3),"#26")));
        }

        public void resizeViews() {
            mWeatherIcon.getLayoutParams().width = mImgvWidth;
            mWeatherIcon.getLayoutParams().height = mImgvWidth;
            mDateInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mDateInfoTxtSize);
            mMaxValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mMaxValueTxtSize);
            mMinValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mMinValueTxtSize);
        }

        public void setData(int position) {
            if(position == (mDailyWeather.size()-1)) {
                mRightDivider.setVisibility(View.INVISIBLE);
            } else {
                mRightDivider.setVisibility(View.VISIBLE);
            }
            updateColor();

            WeatherModel weather = mDailyWeather.get(position);
            // Any exception while building the temperature texts is only logged. The label and
            // icon are still set.
            try {
                mMaxValue.setText(WeatherUi.roundTemp(weather.getMaxTemp(mContext)) + "\u02DA");
                mMinValue.setText(WeatherUi.roundTemp(weather.getMinTemp(mContext)) + "\u02DA");
            } catch (Exception exception){
                exception.printStackTrace();
            }
            if (position == 0){
                mDateInfo.setText(mContext.getResources().getString(R.string.weather_now));
            }else {
                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting 1 gives today's
                // index, each position steps one day ahead, and % 7 wraps around. For example,
                // Saturday at position 2 gives (7 + 2 - 1) % 7 = 1.
                int currentDayPos = mCalendar.get(Calendar.DAY_OF_WEEK);
                mDateInfo.setText(mDayOfWeekStrArr[(currentDayPos + position- 1)%7]);
            }
            // No tint is applied here, and an icon is set on every bind.
            mWeatherIcon.setImageResource(getIconByStr(weather.status));
        }
    }
}
