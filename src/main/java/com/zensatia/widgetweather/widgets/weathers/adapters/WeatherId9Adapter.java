/*
 * Shows a fixed seven-row daily forecast in a RecyclerView, each row with a weekday label, weather
 * icon, rain percentage and max/min temperature. Callers feed shared state through setWeatherData,
 * setFontColor, setListHeight and setWidgetSize, and each setter can trigger a full rebind.
 * setWeatherData keeps at most the first seven forecast days and sets the calendar used for
 * weekday labels. TemperatureVH reads the margin and size settings only when it is constructed, in
 * onCreateViewHolder. It reads the colour, forecast list and calendar on every bind through
 * setData.
 */
package com.zensatia.widgetweather.widgets.weathers.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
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

public class WeatherId9Adapter extends RecyclerView.Adapter {

    /**
     * Bottom margin in pixels for each row, worked out by setListHeight; only holders created
     * after it changes pick it up.
     */
    private int mMarginTopBottom;

    private Context mContext;

    /**
     * Colour string passed to Color.parseColor on every bind, so it must be set before the first
     * bind; its first three characters are also swapped for "#99" to make the dimmed rain colour.
     */
    private String mFontColorStr;

    /**
     * Screen-based sizes used by resizeViews; the icon width is converted to pixels here, while
     * the text sizes stay in dp units.
     */
    private int mImgvWidth;
    private int mDateInfoTxtSize;

    private int mRainPercentTxtSize;

    private int mMaxValueTxtSize;

    private int mMinValueTxtSize;

    /**
     * Calendar whose current day of week anchors the labels for every row after the first; set or
     * replaced by setWeatherData.
     */
    private Calendar mCalendar;
    private TimeZone mTimezone;
    private SimpleDateFormat mDateFormater;

    private Typeface mFontRegular;

    /**
     * Widget width in pixels; when positive, holders size themselves from it instead of from the
     * screen-based values.
     */
    private int mWidgetSize;
    /**
     * Weekday names indexed as DAY_OF_WEEK minus one, so index 0 lines up with Calendar.SUNDAY.
     */
    private final String[] mDayOfWeekStrArr;


    public WeatherId9Adapter(@NonNull Context context) {
        mContext = context;
        mDayOfWeekStrArr = mContext.getResources().getStringArray(R.array.day_of_week_arr);

        mImgvWidth = (int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 15.14, 'x'));
        mDateInfoTxtSize = WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x');
        mRainPercentTxtSize = WidgetUtils.getScreenDimensionDpSafe(mContext, 31, 'x');
        mMaxValueTxtSize = WidgetUtils.getScreenDimensionDpSafe(mContext, 22, 'x');
        mMinValueTxtSize = WidgetUtils.getScreenDimensionDpSafe(mContext, 22, 'x');

        mFontRegular = WidgetUtils.getTypeface(context, "Roboto-Regular.ttf");

        // Ids are stable because getItemId returns the row position, which never changes for this
        // fixed seven-row list.
        setHasStableIds(true);
    }

    @SuppressLint("NotifyDataSetChanged")
    public WeatherId9Adapter setFontColor(String fontColor, boolean notify) {
        mFontColorStr = fontColor;
        if (notify)
            notifyDataSetChanged();
        return this;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setListHeight(float height) {
        // (height - nDay * itemHeight) / nDay
        int nDiv = getItemCount();
        mMarginTopBottom = (int) (height - mContext.getResources().getDimensionPixelSize(R.dimen.weather_id9_item_min_height) * nDiv);
        mMarginTopBottom /= nDiv;

        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public WeatherId9Adapter setWeatherData(WeatherResponse weatherResponse, boolean notify) {
        List<WeatherModel> fcst = weatherResponse.data.weather.long_fcst;
        if (fcst != null) {
            int nSize = fcst.size();
            mDailyWeather = weatherResponse.data.weather.long_fcst
                    .subList(0, nSize > 7 ? 7 : nSize);
        }

        List<String> timezone = weatherResponse.data.timezone;
        // Only the first timezone entry is used; with none, an existing calendar is kept and the
        // device default is used only if none was set yet.
        if (timezone != null) {
            // dates are shown in the forecast's own timezone
            mTimezone = TimeZone.getTimeZone(timezone.get(0));
            // The calendar is taken when data arrives, so "today" for the weekday labels is fixed
            // at that moment until the next call.
            mCalendar = Calendar.getInstance(mTimezone);
            mDateFormater = new SimpleDateFormat("EEE");
            mDateFormater.setTimeZone(mTimezone);
        } else if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }

        if (notify)
            notifyDataSetChanged();

        return this;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setWidgetSize(int widgetSize) {
        mWidgetSize = widgetSize;
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views; sizing, typeface and margin are set once in the constructor and text
     * and colour are set on each bind.
     */
    class TemperatureVH extends RecyclerView.ViewHolder {
        private View mRootVg;
        private ViewGroup mDailyLayout;
        private TextView mMinValue;
        private TextView mMaxValue;
        private ImageView mWeatherIcon;
        private TextView mTxtRainPercent;
        private TextView mDateInfo;

        public TemperatureVH(@NonNull View itemView) {
            super(itemView);

            mRootVg = itemView;
            mDailyLayout = mRootVg.findViewById(R.id.daily_layout);
            mMinValue = mRootVg.findViewById(R.id.min_value);
            mMaxValue = mRootVg.findViewById(R.id.max_value);
            mWeatherIcon = mRootVg.findViewById(R.id.weather_icon);

            mTxtRainPercent = mRootVg.findViewById(R.id.txt_rain_percent);
            mDateInfo = mRootVg.findViewById(R.id.date_info);

            // The cast relies on onCreateViewHolder inflating with the parent, which gives the
            // root view margin layout params.
            MarginLayoutParams params = (MarginLayoutParams) mRootVg.getLayoutParams();
            params.bottomMargin = mMarginTopBottom;

            mDateInfo.setTypeface(mFontRegular);
            mTxtRainPercent.setTypeface(mFontRegular);
            mMinValue.setTypeface(mFontRegular);
            mMaxValue.setTypeface(mFontRegular);

            // A known widget size takes precedence; otherwise only screens 600 dp wide or narrower
            // get the screen-based sizes, and wider ones keep the layout's sizes.
            if (mWidgetSize > 0) {
                resizeViewFollowingWidgetSize();
            } else {
                if (600 >= DisplayUtils.getScreenWidthDp(mContext))
                    // screens no wider than 600
                    resizeViews();
            }

        }

        private void resizeViewFollowingWidgetSize() {
            // Widget width 1080 px at density 3 is 360 dp, giving rain text 12 dp, date 15 dp,
            // temperatures 18 dp and an icon of 360/14.45, about 24.9 dp, all truncated to whole
            // numbers.
            final float density = mContext.getResources().getDisplayMetrics().density;
            int txtRainPercent = (int) (mWidgetSize / density / 28.92);
            int txtDateInfo = (int) (mWidgetSize / density / 24);
            int txtValue = (int) (mWidgetSize / density / 19.17);

            mDateInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtDateInfo);
            mTxtRainPercent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtRainPercent);
            mMinValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtValue);
            mMaxValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtValue);

            int sizeIcon = WidgetUtils.dipToPx(mContext, (float) (mWidgetSize / density / 14.45));
            mWeatherIcon.getLayoutParams().width = sizeIcon;
            mWeatherIcon.getLayoutParams().height = sizeIcon;

            ((ViewGroup) mWeatherIcon.getParent()).getLayoutParams().width
                    = sizeIcon + txtRainPercent * 6 + WidgetUtils.dipToPx(mContext, 6.5f);
        }

        private void updateColor() {
            mDateInfo.setTextColor(Color.parseColor(mFontColorStr));
            // For "#FFFFFFFF" the first three characters "#FF" become "#99", giving "#99FFFFFF",
            // the same colour at lower alpha.
            mTxtRainPercent.setTextColor(Color.parseColor(mFontColorStr.replaceFirst(mFontColorStr.substring(0, 3), "#99")));

            mMaxValue.setTextColor(mContext.getResources().getColor(R.color.sffff644a));
            mMinValue.setTextColor(mContext.getResources().getColor(R.color.sff70bcf1));
        }

        public void resizeViews() {
            mWeatherIcon.getLayoutParams().width = mImgvWidth;
            mWeatherIcon.getLayoutParams().height = mImgvWidth;
            mDateInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mDateInfoTxtSize);
            mTxtRainPercent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mRainPercentTxtSize);
            mMaxValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mMaxValueTxtSize);
            mMinValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mMinValueTxtSize);
        }

        /**
         * Colour is applied even to rows with no data; those rows then return early and keep
         * whatever text and icon the recycled holder last showed.
         */
        public void setData(int position) {
            updateColor();
            if (position >= mDailyWeather.size())
                return;
            WeatherModel current = mDailyWeather.get(position);
            // A failure while formatting temperatures or rain is printed and skipped, so the date
            // and icon below are still set.
            try {
                mMaxValue.setText(WeatherUi.roundTemp(current.getMaxTemp(mContext)) + "\u02da");
                mMinValue.setText(WeatherUi.roundTemp(current.getMinTemp(mContext)) + "\u02da");
                // The rain text is only shown when above zero; otherwise it is cleared.
                if (current.rain_percent > 0)
                    mTxtRainPercent.setText(Math.round(current.rain_percent) + "%");
                else
                    mTxtRainPercent.setText("");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (position == 0) {
                mDateInfo.setText(mContext.getResources().getString(R.string.weather_today));
            } else {
                // DAY_OF_WEEK runs 1 to 7; on a Saturday (7), row 3 gives (7 + 3 - 1) % 7 = 2,
                // which is Tuesday's index.
                int current_day = mCalendar.get(Calendar.DAY_OF_WEEK);
                mDateInfo.setText(mDayOfWeekStrArr[(current_day + position - 1) % 7]);
            }
            // Morning and afternoon statuses are joined, so a keyword in either half selects the
            // icon.
            mWeatherIcon.setImageResource(getIconByStr(current.status + " " + current.status_pm));
        }
    }

    /**
     * Matching ignores case, and the first keyword found wins in the order rain, snow, gray,
     * cloud; for example "Cloudy Rain" gives the rain icon, and anything else gives the sunny
     * icon.
     */
    private int getIconByStr(String status) {
        if (status.toLowerCase().indexOf("rain") >= 0) {
            return R.drawable.icon_shape_weather_rain_small;
        } else if (status.toLowerCase().indexOf("snow") >= 0) {
            return R.drawable.icon_shape_weather_snow_small;
        } else if (status.toLowerCase().indexOf("gray") >= 0) {
            return R.drawable.icon_shape_weather_cloudy_small;
        } else if (status.toLowerCase().indexOf("cloud") >= 0) {
            return R.drawable.icon_shape_weather_cloud_small;
        } else {
            return R.drawable.icon_shape_weather_sunny_small;
        }
    }

    /**
     * Starts empty, so binds before any data arrives return early in setData.
     */
    private List<WeatherModel> mDailyWeather = new ArrayList<>();

    @Override
    public int getItemCount() {
        return 7;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TemperatureVH) holder).setData(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent without attaching gives the root its layout params, which the holder
        // constructor casts and changes.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.daily_fcst_item_weather_id9, parent, false);
        return new TemperatureVH(v);
    }
}
