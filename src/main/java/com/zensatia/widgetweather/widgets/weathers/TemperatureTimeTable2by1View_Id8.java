/*
 * Renders a 2x1 weather widget with a title, a location label and a spot icon above a RecyclerView
 * that WeatherId8Adapter fills with forecast data. findViews binds the views, creates the adapter
 * and turns touches on the table into the widget's own click and long click. setWeatherResponse
 * fills in the location and the adapter, or shows the no-data view when the response failed.
 * updateBackground and updateFontColor work as a pair: each background refresh ends by recoloring
 * the text, the icon and the adapter, and a live background forces white text whatever font color
 * was chosen. setDemoData fills the same views with fixed sample data and registers what runs once
 * the widget is actually added.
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
import com.zensatia.widgetweather.widgets.weathers.adapters.WeatherId8Adapter;

import app.net.ItemCallback;
import app.util.DisplayUtils;
import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class TemperatureTimeTable2by1View_Id8 extends WeatherWidgetView implements FontColorStringList {

    /**
     * Created in findViews; every later call that uses mAdapter relies on findViews having run
     * first.
     */
    private WeatherId8Adapter mAdapter;

    public TemperatureTimeTable2by1View_Id8(Context context, WidgetData widgetData) {
        super(context, widgetData, R.layout.temperature_time_table_2x1_id8);
        // Medium Roboto face that findViews applies to both the title and the location label.
        mFontMidium = WidgetUtils.getTypeface(context, "Roboto-Medium.ttf");
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        // Options offered for this widget are background opacity, background color and font color;
        // each call returns a new mutable list.
        return new ArrayList<>(Arrays.asList(
                WidgetConfig.BG_OPACITY, WidgetConfig.BG_COLOR, WidgetConfig.FONT_COLOR));
    }

    @Override
    public void resizeViews() {
        // Base text sizes before scaling; each goes through getScreenDimensionDpSafe with the 'x'
        // argument and is applied in dip units.
        final double lunardayATextSize = 25.8;
        final double SiteTextSize = 26.7;
        mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                WidgetUtils.getScreenDimensionDpSafe(mContext, lunardayATextSize, 'x'));
        mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                WidgetUtils.getScreenDimensionDpSafe(mContext, SiteTextSize, 'x'));
    }

    @Override
    protected void findViews() {
        mVg = findViewById(R.id.vg);
        mTxtTitle = (TextView) findViewById(R.id.txt_title);
        mTxtLocation = (TextView) findViewById(R.id.location);
        mRefreshLocation = (View) findViewById(R.id.refresh_location);
        mIconSpot = findViewById(R.id.icon_spot);
        mTemperTimeTable = (RecyclerView) findViewById(R.id.temperature_table);

        // The adapter must be attached before any setWeatherData or setFontColor call, since those
        // all go through mAdapter.
        mAdapter = new WeatherId8Adapter(mContext);
        mTemperTimeTable.setAdapter(mAdapter);

        mTxtTitle.setTypeface(mFontMidium);
        mTxtLocation.setTypeface(mFontMidium);
        // Adds the fake-bold paint flag on top of the medium typeface and keeps the existing flags
        // through a bitwise OR.
        mTxtTitle.setPaintFlags(mTxtTitle.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

        // Table touches are measured from the ACTION_DOWN time kept in mDownMillis, where 0 means
        // that no press is being tracked.
        mTemperTimeTable.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                long eventMillis = motionEvent.getEventTime();

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownMillis = eventMillis;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mDownMillis = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A press held 500 ms or more fires the long click as soon as a move event
                        // arrives; for example, down at 1000 and move at 1600 gives 600, so the
                        // long click fires and mDownMillis is cleared.
                        if (0 < mDownMillis && 500 <= (eventMillis - mDownMillis)) {
                            TemperatureTimeTable2by1View_Id8.this.performLongClick();
                            mDownMillis = 0;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // If the long click already fired during a move, mDownMillis is 0 here, so
                        // no second long click fires on release.
                        long longClickTime = eventMillis - mDownMillis;
                        // On release, a press shorter than 500 ms is a click (down at 1000, up at
                        // 1300 gives 300). A press of 500 ms or more that saw no qualifying move
                        // becomes a long click instead.
                        if (0 < mDownMillis && longClickTime < 500) {
                            performClick();
                        } else if (0 < mDownMillis) {
                            performLongClick();
                        }
                        mDownMillis = 0;
                        break;
                }
                // Returning false leaves the event unconsumed, so the RecyclerView still runs its
                // own touch handling, such as scrolling.
                return false;
            }
        });

        // 작은 화면에서만 글자 크기 조정
        if (600 < DisplayUtils.getScreenWidthDp(mContext)) {
            // Widths above 600 dp keep the layout's own text sizes; a width of exactly 600 dp
            // still gets resized.
            return;
        }
        resizeViews();
    }

    @Override
    public WidgetView updateBackground() {
        super.updateBackground();
        // The upper-cased background string is tested against the live prefix. Any other
        // background leaves mVg transparent, while a live one gets the gradient drawable.
        if (!mWidget.getBackgroundString().toUpperCase().startsWith(
                mContext.getResources().getString(R.string.bg_prefix_live))) {
            mVg.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        } else {
            mVg.setBackgroundResource(R.drawable.bg_gradation_weather5);
        }

        // Font colors depend on whether the background is live, so they are recomputed after every
        // background change.
        updateFontColor();
        return TemperatureTimeTable2by1View_Id8.this;
    }

    @Override
    public WidgetView updateFontColor() {
        super.updateFontColor();

        // A live background overrides the chosen font color: the title turns white, the location
        // and spot icon take white_trans30, and the adapter gets opaque white.
        if (mWidget.getBackgroundString().startsWith(
                mContext.getResources().getString(R.string.bg_prefix_live))) {
            mTxtTitle.setTextColor(Color.WHITE);

            // mutate() gives this view its own drawable state, so the color filter does not spread
            // to other users of the same drawable resource.
            mIconSpot.getBackground().mutate().setColorFilter(
                    mContext.getResources().getColor(R.color.white_trans30), PorterDuff.Mode.SRC_IN);

            mTxtLocation.setTextColor(
                    mContext.getResources().getColor(R.color.white_trans30));

            mAdapter.setFontColor("#FFFFFFFF", true);
        } else {
            String fontColor = mWidget.getFontColorStr();
            // Replaces the first three characters of an #AARRGGBB string with #B3 and keeps the
            // RGB part, so #FF000000 becomes #B3000000, an alpha of 179 out of 255.
            int fontAlpha30 = Color.parseColor(
                    fontColor.replaceFirst(fontColor.substring(0, 3), "#B3"));
            final int fontColorInt = Color.parseColor(fontColor);
            mTxtTitle.setTextColor(fontColorInt);

            mTxtLocation.setTextColor(fontAlpha30);

            mIconSpot.getBackground().mutate().setColorFilter(fontAlpha30, PorterDuff.Mode.SRC_IN);

            mAdapter.setFontColor(fontColor, true);
        }

        // The refresh icon follows the stored font color's brightness, even when a live background
        // has forced white text. A color that isLightColor rejects gets the _b drawable; otherwise
        // the _w one is used.
        if (!WidgetUtils.isLightColor(mWidget.getFontColorStr())) {
            View refreshLocationView = findViewById(R.id.refresh_location);
            refreshLocationView.setBackgroundResource(R.drawable.icon_widget_weather_refresh_b);
        } else {
            View refreshLocationView = findViewById(R.id.refresh_location);
            refreshLocationView.setBackgroundResource(R.drawable.icon_widget_weather_refresh_w);
        }
        return TemperatureTimeTable2by1View_Id8.this;
    }

    /**
     * Assigned in the constructor and applied to the title and location label in findViews.
     */
    private Typeface mFontMidium;

    @Override
    public List<String> getFontColorStringList() {
        // Exactly two font choices, opaque black and opaque white, both in the #AARRGGBB form that
        // the alpha swap in updateFontColor expects.
        return new ArrayList<>(Arrays.asList("#FF000000", "#FFFFFFFF"));
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        List<WidgetBackground> list = new ArrayList<>();
        final float OPACITY = 1.0f;
        // Entries are the live prefix, #AARRGGBB colors and PAT names; each becomes one
        // full-opacity WidgetBackground, kept in list order.
        List<String> bgList = new ArrayList<>(Arrays.asList(
                mContext.getResources().getString(R.string.bg_prefix_live), "#FFFFFFFF",
                "#FFFFF06D", "#FFF0A35E", "#FFEE9898", "#FFD796B9", "#FFC5F195",
                "#FF95DAAA", "#FFAADAEC", "#FF8EB8FF", "#FFC7AFE3", "PAT1", "PAT2", "PAT3",
                "PAT4", "PAT11", "PAT12", "#FF000000", "#FF8A8E9B", "#FFF69E37",
                "#FFFF7550", "#FFEF6363", "#FFA0B239", "#FF0FAB81", "#FF699BD9", "#FF2F8DE5",
                "#FF8E60F6", "PAT5", "PAT6", "PAT7", "PAT8", "PAT9", "PAT10",
                "PAT13"));
        for (String str : bgList) {
            list.add(new WidgetBackground(context, str, OPACITY, true));
        }
        return list;
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.weather_title_8);
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.weather_desc_8);
    }

    @Override
    public void setDemoData(Context context) {

        // Runs when the widget is added. A weather-category widget switches to the live
        // background, is saved, and asks for location permission if location is off; getWeather
        // runs for every category.
        mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
            @Override
            public void onAddedWidgetListener(WidgetData widgetData) {
                if (widgetData.getWidgetType().getWidgetCategory() == WidgetCategory.WEATHER) {

                    // 실시간 배경으로 켜주기
                    widgetData.setBackgroundString(
                            mContext.getResources().getString(R.string.bg_prefix_live));

                    // 설정 저장
                    ((WeatherData) widgetData).onSave(mContext);

                    // 위치 서비스 끄져있으면 위치 퍼미션 요구
                    if (!WidgetUtils.isLocationEnabled(mContext)) {
                        requestLocationPermission();
                    }
                }

                getWeather();
            }
        });

        mWeather.resetDesignData(context);

        mTxtTitle.setVisibility(View.VISIBLE);
        mIconSpot.setVisibility(View.VISIBLE);
        mTxtLocation.setText(mContext.getResources().getString(R.string.str_weather_loc_in_add_dialog));
        mTxtLocation.setVisibility(View.VISIBLE);

        // Five fixed long_fcst entries, each with a max and min temperature and a status, under
        // the device's default time zone ID; no current_fcst is set here.
        WeatherResponse weatherResponse = new WeatherResponse(true);

        weatherResponse.data.timezone = new ArrayList<>();
        weatherResponse.data.timezone.add(TimeZone.getDefault().getID());
        weatherResponse.data.weather.long_fcst = new ArrayList<>();
        WeatherModel weather = new WeatherModel();
        weather.max_temp = 25.8f;
        weather.min_temp = 11.8f;
        weather.status = "sunny";
        weatherResponse.data.weather.long_fcst.add(weather);
        weather = new WeatherModel();
        weather.max_temp = 26.5f;
        weather.min_temp = 13.8f;
        weather.status = "sunny";
        weatherResponse.data.weather.long_fcst.add(weather);
        weather = new WeatherModel();
        weather.max_temp = 23.7f;
        weather.min_temp = 12.3f;
        weather.status = "sunny,cloud";
        weatherResponse.data.weather.long_fcst.add(weather);
        weather = new WeatherModel();
        weather.max_temp = 21.1f;
        weather.min_temp = 10.4f;
        weather.status = "cloud";
        weatherResponse.data.weather.long_fcst.add(weather);
        weather = new WeatherModel();
        weather.max_temp = 19.8f;
        weather.min_temp = 9.0f;
        weather.status = "rainy";
        weatherResponse.data.weather.long_fcst.add(weather);

        mAdapter.setWeatherData(weatherResponse, true);

        // Font colors are applied first, then updateBackground sets the background and recolors
        // once more.
        updateFontColor();
        updateBackground();
    }

    @Override
    public void setWeatherResponse(WeatherResponse weatherResponse) {
        removeLoadingView();
        removeNoDataView();
        // 정보가 업데이트 되었다면 no data view를 제거하고 정보를 붙인다.
        if (isFailedResponse(weatherResponse)) {
            setNoDataView();
            return;
        }

        // Without a stored location, the label is filled later by the async callback, and a null
        // result leaves it unchanged. In both branches locality is preferred, with displayName
        // used when locality is null or empty.
        if (mWeather.getLocationData() == null) {
            // 위치 정보가 없으면 위치 받아오기.
            LocationRepository.getInstance(mContext).fetchCurrentLocation(new ItemCallback<LocationData>() {
                @Override
                public void callback(LocationData locationData) {
                    if (locationData != null) {
                        mTxtLocation.setText(TextUtils.isEmpty(locationData.locality) ? locationData.displayName : locationData.locality);
                    }
                }
            });
        } else {
            LocationData locationData = mWeather.getLocationData();
            mTxtLocation.setText(TextUtils.isEmpty(locationData.locality) ? locationData.displayName : locationData.locality);
        }

        mTxtTitle.setVisibility(View.VISIBLE);
        mIconSpot.setVisibility(View.VISIBLE);
        mTxtLocation.setVisibility(View.VISIBLE);
        mAdapter.setWeatherData(weatherResponse, true);

        String prefixLive = mContext.getResources().getString(R.string.bg_prefix_live);
        // A live background stores the current status after the prefix, for example the prefix
        // plus "sunny". The result still starts with the prefix, so the next response replaces the
        // status again.
        if (mWidget.getBackgroundString().startsWith(prefixLive)) {
            mWidget.setBackgroundString(prefixLive + weatherResponse.data.weather.current_fcst.status);
            updateBackground();
        }
    }

    @Override
    protected void setNoDataView() {
        // Header views are made INVISIBLE rather than GONE, so the layout keeps their space while
        // the no-data text shows.
        mTxtTitle.setVisibility(View.INVISIBLE);
        mIconSpot.setVisibility(View.INVISIBLE);
        mTxtLocation.setVisibility(View.INVISIBLE);
        super.setNoDataView();
        final TextView txtNoData = (TextView) findViewById(R.id.txt_no_data);
        txtNoData.setVisibility(View.VISIBLE);
        if (mWidgetBackground.isLightBackground()) {
            txtNoData.setTextColor(mContext.getResources().getColor(R.color.black_trans50));
        } else {
            txtNoData.setTextColor(mContext.getResources().getColor(R.color.white_trans50));
        }
    }

    /**
     * Event time of the tracked ACTION_DOWN; it is 0 when no press is tracked, which is the case
     * after a cancel, a fired long click or a release.
     */
    private long mDownMillis;

    private View mVg;

    private TextView mTxtTitle;

    private TextView mTxtLocation;

    private View mRefreshLocation;

    private View mIconSpot;

    private RecyclerView mTemperTimeTable;
}
