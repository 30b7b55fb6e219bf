/*
 * Feeds a RecyclerView of up to five hourly forecast cells, each showing an hour, a temperature
 * and a weather icon. setWeatherData resolves the response's timezone and keeps only day_fcst
 * entries that are not in the past. It then trims the result to five and can notify the view.
 * setFontColor stores the color string whose alpha each bind rewrites. onBindViewHolder passes the
 * position to TemperatureVH.setData, which reads the entry, the hour formatter and the divider
 * position from the adapter's fields, so both setters must run before binding.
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

public class WeatherId6Adapter extends RecyclerView.Adapter {
    /**
     * The position whose right divider updateColor paints with white_trans35 instead of
     * s202020_opa10; -1 means no position is marked.
     */
    private int mDayDividerPos = -1;

    private Context mContext;
    /**
     * setWeatherData refills this list from a new empty list, then replaces it with a subList
     * view. Later calls do not build on the earlier entries.
     */
    private List<WeatherModel> mHourlyWeathers = new ArrayList<>();
    private Calendar mCalendar;
    private Typeface mFontRegular;
    private String mFontColorStr;
    private TimeZone mTimezone;
    private SimpleDateFormat mHourFormater;

    /**
     * The constructor derives these sizes once from the screen dimension, and resizeViews applies
     * them to every holder on narrow screens.
     */
    private int mImgvWidth;
    private int mTimeInfoTxtDp;
    private int mTemperatureTxtDp;

    public WeatherId6Adapter(Context context) {
        mContext = context;
        mImgvWidth = (int) WidgetUtils.dipToPxFloat(mContext,
                WidgetUtils.getScreenDimensionDpSafe(mContext, 15.14, 'x'));
        mTimeInfoTxtDp = WidgetUtils.getScreenDimensionDpSafe(mContext, 29.28, 'x');
        mTemperatureTxtDp = WidgetUtils.getScreenDimensionDpSafe(mContext, 23.8, 'x');
        mFontRegular = WidgetUtils.getTypeface(context, "Roboto-Regular.ttf");
        setHasStableIds(true);
    }

    /**
     * Picks a small icon by case-insensitive substring tests in a fixed order, so the first match
     * wins. 'Rain and Snow' gives the rain icon, 'Gray clouds' gives the cloudy icon, and text
     * that matches none gives sunny. A null status would throw here, so callers check for null
     * first.
     */
    private int getIconByStr(String status) {
        status = status.toLowerCase();
        if (status.indexOf("rain") >= 0) {
            return R.drawable.icon_shape_weather_rain_small;
        } else if (status.indexOf("snow") >= 0) {
            return R.drawable.icon_shape_weather_snow_small;
        } else if (status.indexOf("gray") >= 0) {
            return R.drawable.icon_shape_weather_cloudy_small;
        } else if (status.indexOf("cloud") >= 0) {
            return R.drawable.icon_shape_weather_cloud_small;
        } else {
            return R.drawable.icon_shape_weather_sunny_small;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.time_fcst_item_weather_id6, parent, false);
        return new TemperatureVH(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final TemperatureVH vh = (TemperatureVH) holder;
        vh.setData(position);
    }

    @Override
    public int getItemCount() {
        return mHourlyWeathers.size();
    }

    public WeatherId6Adapter setFontColor(String selectedFontColor, boolean toRefresh) {
        mFontColorStr = selectedFontColor;
        if (toRefresh)
            notifyDataSetChanged();
        return WeatherId6Adapter.this;
    }

    public WeatherId6Adapter setWeatherData(WeatherResponse content, boolean toRefresh) {
        // setup calendar with timezone
        List<String> timezone = content.data.timezone;
        // Only the first zone name is read. A null list falls back to the device timezone, and an
        // empty list throws here.
        if (timezone != null) {
            mTimezone = TimeZone.getTimeZone(timezone.get(0));
        } else {
            mTimezone = TimeZone.getDefault();
        }
        // Each call rebuilds the calendar and both formatters in the chosen zone, so the hours
        // shown by setData are local to the response's timezone.
        mCalendar = Calendar.getInstance(mTimezone);
        mHourFormater = new SimpleDateFormat("HH");
        mHourFormater.setTimeZone(mTimezone);
        SimpleDateFormat dayFormater = new SimpleDateFormat("dd");
        dayFormater.setTimeZone(mTimezone);

        mHourlyWeathers = new ArrayList<>();
        if (content.data.weather.day_fcst != null) {
            for (WeatherModel model : content.data.weather.day_fcst) {
                // Entries whose dt in ms is earlier than now are dropped, so past hours never
                // appear. An entry exactly at now is kept.
                if (System.currentTimeMillis() > model.dt) {
                    continue;
                }
                final String now = dayFormater.format(mCalendar.getTime());
                if (mDayDividerPos == -1 && !now.equals(now)) {
                    WeatherModel dummy = new WeatherModel();
                    dummy.datetime = "-1";
                    dummy.dt = -1L;
                    mHourlyWeathers.add(dummy);
                    mDayDividerPos = mHourlyWeathers.indexOf(dummy) - 1;
                }
                mHourlyWeathers.add(model);
            }
        }

        int size = mHourlyWeathers.size();
        // For example, 12 future entries leave positions 0 to 4, and 3 entries leave all 3.
        mHourlyWeathers = mHourlyWeathers.subList(0, size > 5 ? 5 : size);

        if (toRefresh) {
            notifyDataSetChanged();
        }
        return WeatherId6Adapter.this;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class TemperatureVH extends RecyclerView.ViewHolder {
        private View mRootVg;
        private TextView mTimeInfo;
        private ImageView mWeatherIcon;
        private TextView mTxtTemperature;
        private View mRightDivider;

        private String mMinutesStr = ":00";

        public TemperatureVH(View view) {
            super(view);
            mRootVg = view;
            mTxtTemperature = view.findViewById(R.id.txt_temperature);
            mWeatherIcon = view.findViewById(R.id.weather_icon);
            mTimeInfo = view.findViewById(R.id.time_info);
            mRightDivider = view.findViewById(R.id.right_divider);

            mTxtTemperature.setTypeface(mFontRegular);
            mTimeInfo.setTypeface(mFontRegular);

            final int minDpWidth = 600;
            if (minDpWidth >= DisplayUtils.getScreenWidthDp(mContext)) {
                resizeViews();
            }
        }

        /**
         * The first three characters of the color string are swapped for a fixed alpha, e.g.
         * #FF202020 becomes #CC202020 for the hour label and #BF202020 for the temperature.
         */
        private void updateColor(final int position) {
            mTimeInfo.setTextColor(
                    Color.parseColor(mFontColorStr.replaceFirst(mFontColorStr.substring(0, 3), "#CC")));
            mTxtTemperature.setTextColor(
                    Color.parseColor(mFontColorStr.replaceFirst(mFontColorStr.substring(0, 3), "#BF")));

            if (mDayDividerPos != -1 && position == mDayDividerPos) {
                mRightDivider
                        .setBackgroundColor(mContext.getResources().getColor(R.color.white_trans35));
            } else {
                mRightDivider
                        .setBackgroundColor(mContext.getResources().getColor(R.color.s202020_opa10));
            }
        }

        public void resizeViews() {
            mWeatherIcon.getLayoutParams().width = mImgvWidth;
            mWeatherIcon.getLayoutParams().height = mImgvWidth;
            mTimeInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTimeInfoTxtDp);
            mTxtTemperature.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTemperatureTxtDp);
        }

        /**
         * Hides the divider on the last cell and shows it on the rest. A recycled holder may
         * arrive in either state, so both branches are needed.
         */
        public void setData(int position) {
            // hide divider at last item
            if (position == mHourlyWeathers.size() - 1) {
                mRightDivider.setVisibility(View.INVISIBLE);
            } else {
                mRightDivider.setVisibility(View.VISIBLE);
            }

            updateColor(position);

            final WeatherModel data = mHourlyWeathers.get(position);
            if (data == null) {
                return;
            }
            try {
                // The temperature is rounded by WeatherUi. The hour label is the dt hour in
                // mTimezone with ':00' appended, so an entry at 14:30 local time reads '14:00'.
                mTxtTemperature.setText(WeatherUi.roundTemp(data.getTemp(mContext)) + "˚");
                mTimeInfo.setText(mHourFormater.format(data.dt) + mMinutesStr);
                String status = data.status;
                // When status is null, this bind does not set the icon.
                if (status != null) {
                    mWeatherIcon.setImageResource(getIconByStr(status));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
