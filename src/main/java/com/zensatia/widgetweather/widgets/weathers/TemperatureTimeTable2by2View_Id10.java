/*
 * Renders a 2x2 weather widget whose forecast and location text are both shown through
 * WeatherId10Adapter in a RecyclerView, rather than through a separate location TextView as in the
 * 2x1 widget. findViews creates the adapter via setWeatherAdapter and turns table touches into the
 * widget's click and long click. Size changes reach the adapter through setResizeViewsFlag for
 * width and setWidgetHeight for height. setWeatherResponse passes location and forecast data on,
 * or shows the no-data view on failure. updateBackground always ends in updateFontColor, which
 * sets the adapter font to white on a live background and to the chosen color otherwise.
 */
package com.zensatia.widgetweather.widgets.weathers;

import android.content.Context;
import android.text.TextUtils;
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
import com.zensatia.widgetweather.widgets.weathers.adapters.WeatherId10Adapter;

import app.net.ItemCallback;
import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class TemperatureTimeTable2by2View_Id10 extends WeatherWidgetView implements FontColorStringList {

    /**
     * Created in setWeatherAdapter during findViews; updateAdapterHeight tolerates a null value
     * here, but the other methods do not.
     */
    private WeatherId10Adapter mAdapter;

    public TemperatureTimeTable2by2View_Id10(Context context, WidgetData widgetData) {
        super(context, widgetData, R.layout.temperature_time_table_2x2_id10);
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        return new ArrayList<>(Arrays.asList(
                WidgetConfig.BG_OPACITY, WidgetConfig.BG_COLOR, WidgetConfig.FONT_COLOR));
    }

    @Override
    public WidgetView setResizeViewsFlag(boolean flag) {
        super.setResizeViewsFlag(flag);
        // The widget width is cast to int and handed to the adapter each time the resize flag is
        // set.
        mAdapter.setWidgetSize((int) (getWidgetWidth()));
        return this;
    }

    @Override
    protected void findViews() {
        mTemperTimeTable = (RecyclerView) findViewById(R.id.temperature_table);

        setWeatherAdapter();

        // 테이블 터치를 위젯의 클릭/롱클릭으로 전달한다.
        final TemperatureTimeTable2by2View_Id10 widgetView =
                TemperatureTimeTable2by2View_Id10.this;
        // Table touches are timed from ACTION_DOWN: down at 2000 and up at 2300 gives a click,
        // while up at 2600 gives a long click.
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
                        // A move event 500 ms or more after the press fires the long click at once
                        // and clears the tracked press.
                        if (0 < mDownMillis && 500 <= (eventMillis - mDownMillis)) {
                            widgetView.performLongClick();
                            mDownMillis = 0;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // After a long click during a move, mDownMillis is 0, so the release
                        // fires nothing more.
                        if (mDownMillis == 0) {
                            break;
                        }
                        long longClickTime = eventMillis - mDownMillis;
                        if (longClickTime < 500) {
                            widgetView.performClick();
                        } else {
                            widgetView.performLongClick();
                        }
                        mDownMillis = 0;
                        break;
                }
                // Returning false lets the RecyclerView handle the same event as well.
                return false;
            }
        });
    }

    /**
     * The list height follows the current widget height; the null check covers calls that arrive
     * before setWeatherAdapter has created the adapter.
     */
    private void updateAdapterHeight() {
        if(mAdapter != null) {
            mAdapter.setListHeight(getWidgetHeight());
        }
    }


    private void setWeatherAdapter() {
        // The adapter gets the stored location's locality. It gets an empty string when no
        // location is stored, and also when reading the location throws.
        String address = "";
        try {
            LocationData currentAddress = mWeather.getLocationData();
            address = currentAddress == null ? "" : currentAddress.locality;

            mAdapter = new WeatherId10Adapter(mContext, address, this);
        } catch (Exception e) {
            mAdapter = new WeatherId10Adapter(mContext, "", this);
        }

        // The height is set before the adapter is attached to the RecyclerView.
        updateAdapterHeight();

        mTemperTimeTable.setAdapter(mAdapter);
    }

    @Override
    public WidgetView updateBackground() {
        super.updateBackground();
        // Font color is reapplied after each background change, since it depends on whether the
        // background is live.
        updateFontColor();
        return TemperatureTimeTable2by2View_Id10.this;
    }

    @Override
    public WidgetView updateFontColor() {
        super.updateFontColor();

        // A live background overrides the chosen font color with opaque white; any other
        // background passes the stored font color string through unchanged.
        if (mWidget.getBackgroundString().startsWith(
                mContext.getResources().getString(R.string.bg_prefix_live))) {
            mAdapter.setFontColor("#FFFFFFFF", true);
        } else {
            mAdapter.setFontColor(mWidget.getFontColorStr(), true);
        }

        return TemperatureTimeTable2by2View_Id10.this;
    }

    @Override
    public List<String> getFontColorStringList() {
        // Two font choices, opaque black and opaque white.
        return new ArrayList<>(Arrays.asList("#FF000000", "#FFFFFFFF"));
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        List<WidgetBackground> list = new ArrayList<>();
        final float OPACITY = 1.0f;
        // Same background set as the 2x1 widget: the live prefix, #AARRGGBB colors and PAT names,
        // each turned into one full-opacity WidgetBackground.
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
        return mContext.getResources().getString(R.string.weather_title_10);
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.weather_desc_10);
    }

    @Override
    public void setDemoData(Context context) {
        // On add, a weather-category widget switches to the live background, is saved, and asks
        // for location permission when location is off; getWeather runs for every category.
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

        // Sample data is one current_fcst plus four day_fcst entries whose dt values are
        // 10,800,000 ms (three hours) apart, each with temp, rain_value, wind_vec and wind_value.
        WeatherResponse weatherResponse = new WeatherResponse(true);

        weatherResponse.data.timezone = new ArrayList<>();
        weatherResponse.data.timezone.add(TimeZone.getDefault().getID());
        weatherResponse.data.weather.day_fcst = new ArrayList<>();

        weatherResponse.data.weather.current_fcst = new WeatherModel();
        weatherResponse.data.weather.current_fcst.dt = 1617236761203L;
        weatherResponse.data.weather.current_fcst.temp = 24.1f;
        weatherResponse.data.weather.current_fcst.rain_value = 0.0f;
        weatherResponse.data.weather.current_fcst.wind_vec = 22.5f;
        weatherResponse.data.weather.current_fcst.wind_value = 0.7f;
        weatherResponse.data.weather.current_fcst.status = "sunny";
        WeatherModel fcst1 = new WeatherModel();
        fcst1.dt = 1617246000000L;
        fcst1.temp = 16.0f;
        fcst1.status = "sunny";
        fcst1.rain_value = 0.0f;
        fcst1.wind_vec = 112.5f;
        fcst1.wind_value = 1.3f;
        WeatherModel fcst2 = new WeatherModel();
        fcst2.dt = 1617256800000L;
        fcst2.temp = 14.2f;
        fcst2.status = "cloud";
        fcst2.rain_value = 0.0f;
        fcst2.wind_vec = 157.5f;
        fcst2.wind_value = 2.1f;
        WeatherModel fcst3 = new WeatherModel();
        fcst3.dt = 1617267600000L;
        fcst3.temp = 9.3f;
        fcst3.status = "rainy";
        fcst3.rain_value = 65.0f;
        fcst3.wind_vec = 247.5f;
        fcst3.wind_value = 3.0f;
        WeatherModel fcst4 = new WeatherModel();
        fcst4.dt = 1617278400000L;
        fcst4.temp = 20.3f;
        fcst4.status = "cloudy";
        fcst4.rain_value = 0.0f;
        fcst4.wind_vec = 337.5f;
        fcst4.wind_value = 2.6f;

        weatherResponse.data.weather.day_fcst.add(fcst1);
        weatherResponse.data.weather.day_fcst.add(fcst2);
        weatherResponse.data.weather.day_fcst.add(fcst3);
        weatherResponse.data.weather.day_fcst.add(fcst4);

        // The add-dialog location text goes to the adapter before the sample data does.
        mAdapter.setLocationString(mContext.getResources().getString(R.string.str_weather_loc_in_add_dialog));
        mAdapter.setWeatherData(weatherResponse, true);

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
        // Without a stored location, the current location is fetched and reaches the adapter in
        // the callback, which may run after setWeatherData below. Locality is preferred, with
        // displayName used when locality is null or empty.
        if (mWeather.getLocationData() == null) {
            // 위치 정보가 없으면 위치 받아오기.
            LocationRepository.getInstance(mContext).fetchCurrentLocation(new ItemCallback<LocationData>() {
                @Override
                public void callback(LocationData locationData) {
                    if (locationData != null) {
                        if (locationData != null) {
                            mAdapter.setLocationString(TextUtils.isEmpty(locationData.locality) ? locationData.displayName : locationData.locality);
                        }
                    }
                }
            });
        } else {
            LocationData locationData = mWeather.getLocationData();
            mAdapter.setLocationString(TextUtils.isEmpty(locationData.locality) ? locationData.displayName : locationData.locality);
        }


        mAdapter.setWeatherData(weatherResponse, true);

        String prefixLive = mContext.getResources().getString(R.string.bg_prefix_live);
        // On a live background the current status is appended to the prefix, for example the
        // prefix plus "sunny", and the background is redrawn. The string still starts with the
        // prefix, so later responses keep updating it.
        if (mWidget.getBackgroundString().startsWith(prefixLive)) {
            mWidget.setBackgroundString(prefixLive + weatherResponse.data.weather.current_fcst.status);
            updateBackground();
        }
    }

    @Override
    protected void setNoDataView() {
        // After the base handling, the no-data text is shown, colored from black_trans50 on a
        // light background and from white_trans50 otherwise.
        super.setNoDataView();
        final TextView txtNoData = (TextView) findViewById(R.id.txt_no_data);
        txtNoData.setVisibility(View.VISIBLE);
        if (mWidgetBackground.isLightBackground()) {
            txtNoData.setTextColor(mContext.getResources().getColor(R.color.black_trans50));
        } else {
            txtNoData.setTextColor(mContext.getResources().getColor(R.color.white_trans50));
        }
    }

    @Override
    public WidgetView setWidgetHeight(int height) {
        // Each height change is passed on to the adapter as its list height.
        super.setWidgetHeight(height);
        updateAdapterHeight();
        return this;
    }

    /**
     * Down time of the tracked press; 0 means none is tracked, and ACTION_UP then skips all
     * handling.
     */
    private long mDownMillis;

    private RecyclerView mTemperTimeTable;
}
