/*
 * Renders a 2x1 weather widget: a title, a location label with a spot icon, a refresh control and
 * a RecyclerView of temperature entries filled by WeatherId7Adapter. findViews binds the views,
 * installs a touch listener that forwards taps on the table to the widget itself, and resizes text
 * on narrower screens. Real data arrives through setWeatherResponse and sample data through
 * setDemoData, and both hand the response to the adapter. updateBackground always ends in
 * updateFontColor, so text, icon and adapter colors follow whichever background string the widget
 * holds.
 */
package com.zensatia.widgetweather.widgets.weathers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.information.info_service.LocationRepository;
import com.zensatia.information.model.LocationData;
import com.zensatia.information.model.WeatherModel;
import com.zensatia.information.model.WeatherResponse;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetCategory;
import com.zensatia.widgetweather.widgets.weathers.adapters.WeatherId7Adapter;

import app.net.ItemCallback;
import app.util.DisplayUtils;
import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class TemperatureTimeTable2by1View_Id7 extends WeatherWidgetView implements FontColorStringList {

    private WeatherId7Adapter mAdapter;
    /**
     * Event time of the pending ACTION_DOWN on the table, or 0 when no press is pending; the touch
     * listener compares it with later events to choose between click and long click.
     */
    private long mDownMillis;
    private RecyclerView mTemperTimeTable;
    private TextView mTxtTitle;

    private TextView mTxtLocation;
    private View mRefreshLocation;
    private View mIconSpot;
    private Typeface mFontMidium;

    public TemperatureTimeTable2by1View_Id7(Context context, WidgetData widget) {
        super(context, widget, R.layout.temperature_time_table_2x1_id7);
        mFontMidium = WidgetUtils.getTypeface(context, "Roboto-Medium.ttf");
    }

    @Override
    public List<String> getFontColorStringList() {
        // Two font color choices, opaque black and opaque white, in #AARRGGBB form.
        return new ArrayList<>(Arrays.asList("#FF000000",
                "#FFFFFFFF"));
    }

    @Override
    protected void findViews() {
        mTxtTitle = this.findViewById(R.id.txt_title);
        mTxtLocation = this.findViewById(R.id.location);
        mRefreshLocation = this.findViewById(R.id.refresh_location);
        mIconSpot = this.findViewById(R.id.icon_spot);
        mTemperTimeTable = this.findViewById(R.id.temperature_table);
        mAdapter = new WeatherId7Adapter(mContext);
        mTemperTimeTable.setAdapter(mAdapter);

        mTxtTitle.setTypeface(mFontMidium);
        mTxtLocation.setTypeface(mFontMidium);
        mTxtTitle.setPaintFlags(mTxtTitle.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

        View widgetView = this;
        // The table would otherwise consume taps meant for the widget, so its touches are turned
        // into performClick or performLongClick on the whole widget view; returning false still
        // lets the RecyclerView handle the event.
        mTemperTimeTable.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long eventTime = event.getEventTime();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownMillis = eventTime;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: down at 1000, move at 1600 gives 600 >= 500, so a long click
                        // fires and mDownMillis drops to 0, which keeps further moves in the same
                        // press from firing it again.
                        if (0 < mDownMillis && 500L <= (eventTime - mDownMillis)) {
                            widgetView.performLongClick();
                            mDownMillis = 0;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release under 500 ms after the down is a click; a longer press that no
                        // move has reported yet becomes a long click here, and the 0 < mDownMillis
                        // guard stops a second long click after one already fired during a move.
                        if ((eventTime - mDownMillis) < 500L) {
                            widgetView.performClick();
                        } else if (0 < mDownMillis) {
                            widgetView.performLongClick();
                        }
                        mDownMillis = 0;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mDownMillis = 0;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });


        // Text sizes are changed only when the screen is 600 dp wide or less; wider screens keep
        // the layout's sizes.
        if (600 >= DisplayUtils.getScreenWidthDp(mContext)) {
            resizeViews();
        }
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        List<WidgetBackground> bgList = new ArrayList<>();
        // List order is the thumbnail order: the live background prefix string first, then fixed
        // ARGB colors and PAT names, each wrapped in a WidgetBackground with the same 1.0f and
        // true arguments.
        List<String> bgStrList = new ArrayList<>(Arrays.asList(
                mContext.getResources().getString(R.string.bg_prefix_live),
                "#FFFFFFFF",
                "#FFFFF06D",
                "#FFF0A35E",
                "#FFEE9898",
                "#FFD796B9",
                "#FFC5F195",
                "#FF95DAAA",
                "#FFAADAEC",
                "#FF8EB8FF",
                "#FFC7AFE3",
                "PAT1",
                "PAT2",
                "PAT3",
                "PAT4",
                "PAT11",
                "PAT12",
                "#FF000000",
                "#FF8A8E9B",
                "#FFF69E37",
                "#FFFF7550",
                "#FFEF6363",
                "#FFA0B239",
                "#FF0FAB81",
                "#FF699BD9",
                "#FF2F8DE5",
                "#FF8E60F6",
                "PAT5",
                "PAT6",
                "PAT7",
                "PAT8",
                "PAT9",
                "PAT10",
                "PAT13"
        ));
        for (String bgStr: bgStrList) {
            WidgetBackground bg = new WidgetBackground(context, bgStr, 1.0f, true);
            bgList.add(bg);
        }
        return bgList;
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.weather_desc_7);
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.weather_title_7);
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        return new ArrayList<>(Arrays.asList(
                WidgetConfig.BG_OPACITY,
                WidgetConfig.BG_COLOR,
                WidgetConfig.FONT_COLOR
        ));
    }

    @Override
    public void resizeViews() {
        // Both sizes come from getScreenDimensionDpSafe on the 'x' axis with the factors 25.8 and
        // 26.7 and are applied in dip units.
        mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe (mContext,25.8, 'x'));
        mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe (mContext,26.7, 'x'));
    }

    @Override
    public void setDemoData(Context context) {
        // Runs when the widget is added: a weather-category widget switches to the live
        // background, is saved, and asks for location permission if location is off; getWeather is
        // called whatever the category.
        mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
            @Override
            public void onAddedWidgetListener(WidgetData widget) {
                if (widget.getWidgetType().getWidgetCategory() == WidgetCategory.WEATHER) {
                    widget.setBackgroundString(mContext.getResources().getString(R.string.bg_prefix_live));
                    ((WeatherData) widget).onSave(mContext);
                    if (!WidgetUtils.isLocationEnabled(mContext))
                        requestLocationPermission();
                }
                getWeather();
            }
        });
        mWeather.resetDesignData(context);

        mTxtTitle.setVisibility(View.VISIBLE);
        mIconSpot.setVisibility(View.VISIBLE);
        mTxtLocation.setText(mContext.getResources().getString(R.string.str_weather_loc_in_add_dialog));
        mTxtLocation.setVisibility(View.VISIBLE);

        // Sample response: current reading 24.1 and sunny, then six forecast entries at +1, +3,
        // +6, +9, +12 and +15 hours; offsets are in milliseconds, so 15 * 3600 * 1000 =
        // 54,000,000, which still fits in an int.
        WeatherResponse wr = new WeatherResponse(true);
        wr.data.timezone = new ArrayList<>();
        wr.data.timezone.add(TimeZone.getDefault().getID());
        wr.data.weather.day_fcst = new ArrayList<>();
        wr.data.weather.current_fcst = new WeatherModel();
        wr.data.weather.current_fcst.dt = System.currentTimeMillis();
        wr.data.weather.current_fcst.temp = 24.1f;
        wr.data.weather.current_fcst.humidity = 22f;
        wr.data.weather.current_fcst.rain_percent = 22f;
        wr.data.weather.current_fcst.status = "sunny";
        WeatherModel wm = new WeatherModel();
        wm.dt = System.currentTimeMillis() + 3600 * 1000;
        wm.temp = (float) 22.8;
        wm.rain_percent = (float) 25.0;
        wm.status = "sunny";
        wr.data.weather.day_fcst.add(wm);
        wm = new WeatherModel();
        wm.dt = System.currentTimeMillis() + 3 * 3600 * 1000;
        wm.temp = (float) 18.7;
        wm.rain_percent = (float) 30;
        wm.status = "sunny";
        wr.data.weather.day_fcst.add(wm);
        wm = new WeatherModel();
        wm.dt = System.currentTimeMillis() + 6 * 3600 * 1000;
        wm.temp = (float) 16.0;
        wm.rain_percent = (float) 33.0;
        wm.status = "sunny";
        wr.data.weather.day_fcst.add(wm);
        wm = new WeatherModel();
        wm.dt = System.currentTimeMillis() + 9 * 3600 * 1000;
        wm.temp = (float) 14.2;
        wm.rain_percent = (float) 50.0;
        wm.status = "cloud";
        wr.data.weather.day_fcst.add(wm);
        wm = new WeatherModel();
        wm.dt = System.currentTimeMillis() + 12 * 3600 * 1000;
        wm.temp = (float) 10.3;
        wm.rain_percent = (float) 70.0;
        wm.status = "rainy";
        wr.data.weather.day_fcst.add(wm);
        wm = new WeatherModel();
        wm.dt = System.currentTimeMillis() + 15 * 3600 * 1000;
        wm.temp = (float) 20.3;
        wm.rain_percent = (float) 63.0;
        wm.status = "cloudy";
        wr.data.weather.day_fcst.add(wm);

        mAdapter.setWeatherData(wr, true);
        // updateBackground calls updateFontColor again, so colors end up matching the background
        // chosen last.
        updateFontColor();
        updateBackground();
    }


    @Override
    protected void setNoDataView() {
        // Header views are hidden but keep their space, so the no-data message replaces only the
        // content.
        mTxtTitle.setVisibility(View.INVISIBLE);
        mIconSpot.setVisibility(View.INVISIBLE);
        mTxtLocation.setVisibility(View.INVISIBLE);

        super.setNoDataView();

        TextView noData = findViewById(R.id.txt_no_data);
        noData.setVisibility(View.VISIBLE);
        // The no-data text is 50% black on light backgrounds and 50% white otherwise, so it stays
        // readable.
        if (mWidgetBackground.isLightBackground())
            noData.setTextColor(mContext.getResources().getColor(R.color.black_trans50));
        else
            noData.setTextColor(mContext.getResources().getColor(R.color.white_trans50));

    }

    @Override
    public void setWeatherResponse(WeatherResponse wr) {
        removeLoadingView();
        removeNoDataView();
        // A failed response leaves only the no-data view, and the adapter keeps its earlier data.
        if (isFailedResponse(wr)) {
            setNoDataView();
            return;
        }

        // With no stored location the label is filled asynchronously and keeps its previous text
        // until the callback brings a non-null result; locality is preferred and displayName is
        // used when locality is empty.
        if (mWeather.getLocationData() == null) {
            LocationRepository repo = LocationRepository.getInstance(mContext);
            repo.fetchCurrentLocation(new ItemCallback<LocationData>() {
                @Override
                public void callback(LocationData resultData) {
                    if (resultData != null) {
                        mTxtLocation.setText(TextUtils.isEmpty(resultData.locality)
                                ? resultData.displayName : resultData.locality);
                    }
                }
            });

        } else {
            LocationData lcd = mWeather.getLocationData();
            mTxtLocation.setText(TextUtils.isEmpty(lcd.locality) ? lcd.displayName : lcd.locality);
        }

        // no data 가 아니므로 항상 visible 인 view 들은 여기서 visible
        mTxtTitle.setVisibility(View.VISIBLE);
        mIconSpot.setVisibility(View.VISIBLE);
        mTxtLocation.setVisibility(View.VISIBLE);

        mAdapter.setWeatherData(wr, true);

        // A live background is rewritten as the prefix plus the current status, e.g. prefix +
        // "cloud"; since the check is startsWith, a string that already holds an older status is
        // replaced as well.
        String strCurrentIcon = mContext.getResources().getString(R.string.bg_prefix_live);
        if (mWidget.getBackgroundString().startsWith(strCurrentIcon)) {
            mWidget.setBackgroundString(strCurrentIcon + wr.data.weather.current_fcst.status);
            updateBackground();
        }
    }


    @Override
    public WidgetView updateBackground() {
        // The base background is drawn first so that updateFontColor can decide colors against it.
        super.updateBackground();

        // 배경색의 밝기에 따라 글자/아이콘 색상 조정
        updateFontColor();
        return this;
    }


    @Override
    public WidgetView updateFontColor() {
        super.updateFontColor();

        // Background 에 따라 font color 설정
        if (mWidget.getBackgroundString().startsWith(mContext.getResources().getString(R.string.bg_prefix_live))) {
            // Live backgrounds ignore the chosen font color: title and adapter text are white, and
            // the spot icon and location label are 30% white.
            mTxtTitle.setTextColor(Color.WHITE);
            mIconSpot.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.white_trans30), PorterDuff.Mode.SRC_IN);
            mTxtLocation.setTextColor(mContext.getResources().getColor(R.color.white_trans30));
            mAdapter.setFontColor("#FFFFFFFF", true);
        } else {
            String fontColorStr = mWidget.getFontColorStr();
            // Expects #AARRGGBB: the first three characters are replaced by "#B3", so "#FF000000"
            // becomes "#B3000000", about 70% alpha (179 of 255), for the label and icon.
            int colorLabel = Color.parseColor(fontColorStr.replaceFirst(fontColorStr.substring(0, 3), "#B3"));
            int allColor = Color.parseColor(fontColorStr);
            mTxtTitle.setTextColor(allColor);
            mTxtLocation.setTextColor(colorLabel);
            // mutate() gives this view its own copy of the drawable state, so the color filter
            // does not also tint other views that use the same drawable resource.
            mIconSpot.getBackground().mutate().setColorFilter(colorLabel, PorterDuff.Mode.SRC_IN);
            mAdapter.setFontColor(fontColorStr, true);
        }

        // The refresh icon follows the widget's stored font color, even when the live branch above
        // forced white text: a dark font color selects the _b drawable and a light one the _w
        // drawable.
        if (!WidgetUtils.isLightColor(mWidget.getFontColorStr()))
            findViewById(R.id.refresh_location).setBackgroundResource(R.drawable.icon_widget_weather_refresh_b);
        else
            findViewById(R.id.refresh_location).setBackgroundResource(R.drawable.icon_widget_weather_refresh_w);

        return this;
    }
}
