/*
 * Feeds a RecyclerView of up to six air-quality cells: one for the current hour, then at most five
 * daily forecast entries. setWeatherData rebuilds the shared list mDailyWeather, sets the calendar
 * used for day labels, counts entries without PM10 data and can notify the view. setFontColor
 * stores the color string that every bind reads. onCreateViewHolder inflates a TemperatureVH, and
 * onBindViewHolder passes it the position, so TemperatureVH.setData reads the entry, label and
 * colors from the adapter's fields. Both setters must run before binding, because a bind reads
 * mFontColorStr and mCalendar.
 */
package com.zensatia.widgetweather.widgets.weathers.adapters;

import android.content.Context;
import android.content.res.Resources;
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

public class WeatherId17Adapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * setWeatherData clears and refills this list in place and never reassigns it, so the list
     * returned by getHourlyWeather stays the adapter's live backing list.
     */
    private List<WeatherModel> mDailyWeather = new ArrayList<>();
    private Calendar mCalendar;
    private Typeface mFontRegular;
    private Typeface mFontMedium;
    private String mFontColorStr;
    /**
     * Day labels from R.array.day_of_week_arr; setData picks one from Calendar.DAY_OF_WEEK plus
     * the position.
     */
    private final String[] mDayOfWeekStrArr;
    private SimpleDateFormat mDateFormater;
    private TimeZone mTimezone;

    /**
     * Set by setWeatherData to the count of entries without PM10 data when a listener is
     * registered, and to the whole list size otherwise.
     */
    private int mNoDataCnt;
    private NoDataListener mNoDataListener;

    public WeatherId17Adapter(Context c) {
        mContext = c;
        Resources res = c.getResources();
        mDayOfWeekStrArr = res.getStringArray(R.array.day_of_week_arr);
        mFontRegular = WidgetUtils.getTypeface(c, "Roboto-Regular.ttf");
        mFontMedium = WidgetUtils.getTypeface(c, "Roboto-Medium.ttf");
        // getItemId returns the position itself, so an id names a slot rather than a particular
        // forecast entry.
        setHasStableIds(true);
    }

    public List<WeatherModel> getHourlyWeather() {
        return mDailyWeather;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.time_fcst_item_weather_id17, parent, false);
        return new TemperatureVH(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final TemperatureVH vh = (TemperatureVH) holder;
        vh.setData(position);
    }

    @Override
    public int getItemCount() {
        return mDailyWeather.size();
    }

    public int getNoDataCnt() {
        return mNoDataCnt;
    }

    public interface NoDataListener {
        void onNoData(int cnt);
    }

    public void setNoDataListener(NoDataListener listener) {
        mNoDataListener = listener;
    }

    /**
     * Stores the color string that updateColor rewrites on every bind. It must be set before the
     * first bind, because updateColor calls substring on it. Returns the adapter so calls can be
     * chained.
     */
    public WeatherId17Adapter setFontColor(String selectedFontColor, boolean toRefresh) {
        mFontColorStr = selectedFontColor;
        if (toRefresh)
            notifyDataSetChanged();
        return WeatherId17Adapter.this;
    }

    public WeatherId17Adapter setWeatherData(WeatherResponse content, boolean toRefresh) {
        return this.setWeatherData(content, toRefresh, false);
    }

    /**
     * isInitLoad is not read in this method; the two-argument overload passes false.
     */
    public WeatherId17Adapter setWeatherData(WeatherResponse content, boolean toRefresh,
                                             boolean isInitLoad) {
        // clear prev data
        mDailyWeather.clear();

        // add current weather
        if (content.data.weather.current_fcst != null
                && content.data.weather.current_fcst.prev_temp != null
                && content.data.weather.current_fcst.prev_temp > -1000) {
            // When prev_temp is non-null and above -1000, a new entry replaces the current
            // forecast. It carries that temperature, the current PM10 value and a time one hour
            // before now (3600000 ms).
            WeatherModel cur = new WeatherModel();
            cur.temp = content.data.weather.current_fcst.prev_temp;
            cur.air_pm10 = content.data.weather.current_fcst.air_pm10;
            cur.dt = System.currentTimeMillis() - 3600000l;
            mDailyWeather.add(cur); // replace with prev hour data
        } else {
            // Otherwise the current forecast object itself is stored, even when it is null.
            mDailyWeather.add(content.data.weather.current_fcst);
        }

        // add daily forecast
        if (content.data.weather.long_fcst != null) {
            // Caps the daily part at five. A long_fcst of 8 adds items 0 to 4 and a list of 3 adds
            // all 3, so with the current entry the list never holds more than six items.
            int size = content.data.weather.long_fcst.size();
            mDailyWeather.addAll(
                    content.data.weather.long_fcst.subList(0, size > 5 ? 5 : size));
        }
        List<String> timezone = content.data.timezone;
        if (timezone != null) {
            // Only the first zone name is used. An empty list would throw here, and a null list
            // leaves the calendar from the previous call, or the device timezone on the first call.
            mTimezone = TimeZone.getTimeZone(timezone.get(0));
            mCalendar = Calendar.getInstance(mTimezone);
            mDateFormater = new SimpleDateFormat("EEE");
            mDateFormater.setTimeZone(mTimezone);
        } else if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }
        // With a listener registered, counts the entries for which WeatherUi.hasPm10 is false and
        // reports the count. For example, six entries with two lacking PM10 call onNoData(2).
        if (mNoDataListener != null) {
            mNoDataCnt = 0;
            if (mDailyWeather != null) {
                for (WeatherModel weather : mDailyWeather) {
                    if (!WeatherUi.hasPm10(weather)) {
                        mNoDataCnt++;
                    }
                }
            }
            mNoDataListener.onNoData(mNoDataCnt);
        } else {
            // Without a listener the count is the full size, e.g. 6 for one current entry and five
            // daily entries.
            mNoDataCnt = mDailyWeather.size();
        }
        if (toRefresh) {
            notifyDataSetChanged();
        }
        return WeatherId17Adapter.this;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds one cell: day label, air-level text, air icon and right divider. The constructor looks
     * up the views once and later binds reuse them.
     */
    class TemperatureVH extends RecyclerView.ViewHolder {
        private View mRootVg;
        private TextView mTimeInfo;
        private TextView mTxtDust;
        private ImageView mDustIcon;
        private View mRightDivider;

        private String mMinutesStr = ":00";

        public TemperatureVH(View view) {
            super(view);
            mRootVg = view;
            mDustIcon = view.findViewById(R.id.dust_icon);
            mTxtDust = view.findViewById(R.id.txt_dust);
            mTimeInfo = view.findViewById(R.id.time_info);
            mRightDivider = view.findViewById(R.id.right_divider);

            mTxtDust.setTypeface(mFontRegular);

            // Screens 600 dp wide or narrower get icon and text sizes scaled from the screen
            // dimension. Wider screens keep the sizes from the layout.
            final int minDpWidth = 600;
            if (minDpWidth >= DisplayUtils.getScreenWidthDp(mContext)) {
                resizeViews();
            }
        }

        /**
         * Replaces the first three characters of the color string, which are the '#' and the two
         * alpha digits of an #AARRGGBB value, with a fixed alpha. For example, #FF202020 becomes
         * #99202020 for labels after the first. The first cell keeps the full color for its level
         * text and uses alpha D9 for its label. The divider always gets alpha 1A.
         */
        private void updateColor(final int position) {
            if (position == 0) {
                final int rawColor = Color.parseColor(mFontColorStr);
                final int opaqueColor = Color
                        .parseColor(mFontColorStr.replace(mFontColorStr.substring(0, 3), "#D9"));
                mTimeInfo.setTextColor(opaqueColor);
                mTxtDust.setTextColor(rawColor);
            } else {
                mTimeInfo.setTextColor(
                        Color.parseColor(mFontColorStr.replaceFirst(mFontColorStr.substring(0, 3), "#99")));
                mTxtDust.setTextColor(
                        Color.parseColor(mFontColorStr.replaceFirst(mFontColorStr.substring(0, 3), "#BF")));
            }

            mRightDivider
                    .setBackgroundColor(Color.parseColor(mFontColorStr.replaceFirst(mFontColorStr.substring(0, 3), "#1A")));
        }

        /**
         * Recomputes sizes for each holder from the screen dimension in dp. The icon becomes a
         * square with equal px width and height, and both texts share one dp size.
         */
        public void resizeViews() {
            int imgvWidth = (int) WidgetUtils.dipToPxFloat(mContext,
                    WidgetUtils.getScreenDimensionDpSafe(mContext, 20.14, 'x'));
            mDustIcon.getLayoutParams().width = imgvWidth;
            mDustIcon.getLayoutParams().height = imgvWidth;
            mTimeInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    WidgetUtils.getScreenDimensionDpSafe(mContext, 29.28, 'x'));
            mTxtDust.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    WidgetUtils.getScreenDimensionDpSafe(mContext, 29.28, 'x'));
        }

        public void setData(int position) {
            final WeatherModel data = mDailyWeather.get(position);
            // Entries without PM10 clear the text and icon from the holder's earlier binding, so a
            // recycled cell shows no stale values.
            if (!WeatherUi.hasPm10(data)) {
                mTimeInfo.setText("");
                mTxtDust.setText("");
                mDustIcon.setImageDrawable(null);
                mRightDivider.setVisibility(View.INVISIBLE);
                return;
            }

            // hide divider at last item
            if (position == mDailyWeather.size() - 1) {
                mRightDivider.setVisibility(View.INVISIBLE);
            } else {
                mRightDivider.setVisibility(View.VISIBLE);
            }

            // Colors are applied before the null check, so they are set even when data is null.
            updateColor(position);

            if (data == null) {
                return;
            }
            try {
                if (position == 0) { // current weather
                    mTimeInfo.setText(mContext.getResources().getString(R.string.weather_now));
                    mTimeInfo.setTypeface(mFontMedium);
                } else {
                    // The label index is (DAY_OF_WEEK + position - 1) mod 7, where DAY_OF_WEEK
                    // runs from 1 to 7 in mCalendar's zone. With DAY_OF_WEEK 4, position 1 gives
                    // index 4 and position 4 wraps to (4+4-1)%7 = 0.
                    final int currentWeekDayInt = mCalendar.get(Calendar.DAY_OF_WEEK);
                    mTimeInfo.setText(mDayOfWeekStrArr[(currentWeekDayInt + position - 1) % 7]);
                    mTimeInfo.setTypeface(mFontRegular);
                }

                WeatherUi.setAirIcon83(1, mDustIcon,
                        data);

                // The level text is cut to at most four characters and split after the second.
                // 'ABCDEF' becomes 'AB', newline, 'CD'. A three-character text becomes two
                // characters, newline, one. Two characters or fewer stay on one line.
                StringBuilder dustText = new StringBuilder(WeatherUi.getAirLevelText(
                        mContext, 1, data));
                if (dustText.length() > 4) {
                    dustText.delete(4, dustText.length());
                }
                if (dustText.length() > 2) {
                    dustText.insert(2, "\n");
                }

                mTxtDust.setText(dustText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
