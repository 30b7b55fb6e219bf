/*
 * Draws a 2x2 weather widget with a title, a location label and a scrolling forecast list, and
 * colors everything to match the widget's background and font settings. Live data arrives through
 * setWeatherResponse, which fills the location label, hands the response to the WeatherId9Adapter
 * and, on live backgrounds, switches the background to the current forecast status. setDemoData
 * feeds the same adapter a hand-made seven-day forecast for previews. Size changes flow through
 * setWidgetHeight and setResizeViewsFlag into the adapter and the text sizes, and updateBackground
 * ends by calling updateFontColor so text, icon tint and list colors stay in step. findViews must
 * have run first, because the other methods use the views and the adapter it creates.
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
import android.view.ViewGroup;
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
import com.zensatia.widgetweather.widgets.weathers.adapters.WeatherId9Adapter;

import app.net.ItemCallback;
import app.util.DisplayUtils;
import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class TemperatureTimeTable2by2View_Id9 extends WeatherWidgetView implements FontColorStringList {

    /**
     * Root container whose background updateBackground sets to the live gradient or to
     * transparent.
     */
    private View mVg;
    private TextView mTxtTitle;

    private TextView mTxtLocation;

    private View mRefreshLocation;

    private RecyclerView mTemperTimeTable;

    private WeatherId9Adapter mAdapter;

    /**
     * Decorative view whose background drawable updateFontColor tints and whose size
     * setResizeViewsFlag sets.
     */
    private View mIconSpot;

    private Typeface mFontMidium;

    /**
     * Event time of the last ACTION_DOWN on the list, or 0 when no press is being tracked; 0 also
     * marks that a long click has already fired for this press.
     */
    private long mDownMillis;

    /**
     * Inflates the 2x2 layout through the base class, then loads the medium font that findViews
     * applies to the title and location.
     */
    public TemperatureTimeTable2by2View_Id9(Context context, WidgetData widgetData) {
        super(context, widgetData, R.layout.temperature_time_table_2x2_id9);

        mFontMidium = WidgetUtils.getTypeface(context, "Roboto-Medium.ttf");
    }

    /**
     * Gives the list the widget height minus 59 dp kept for the rest of the layout; at density 2 a
     * 400 px widget leaves 400 - 118 = 282 px. Nothing happens while the adapter does not exist
     * yet. Runs from findViews and again from setWidgetHeight.
     */
    private void updateAdapterHeight() {
        int txtDateDimen = WidgetUtils.dipToPx(mContext, 59);
        if (mAdapter != null) mAdapter.setListHeight((int) getWidgetHeight() - txtDateDimen);
    }

    @Override
    protected void findViews() {
        mVg = findViewById(R.id.vg);

        mTxtTitle = (TextView) findViewById(R.id.txt_title);


        mTxtLocation = (TextView) findViewById(R.id.location);

        mRefreshLocation = findViewById(R.id.refresh_location);

        mIconSpot = (View) findViewById(R.id.icon_spot);

        mTemperTimeTable = (RecyclerView) findViewById(R.id.temperature_table);


        // The adapter is created before sizing so that updateAdapterHeight has something to pass
        // the height to.
        mAdapter = new WeatherId9Adapter(mContext);
        updateAdapterHeight();

        mTemperTimeTable.setAdapter(mAdapter);

        mTxtTitle.setTypeface(mFontMidium);
        mTxtLocation.setTypeface(mFontMidium);

        // FAKE_BOLD is OR-ed into the existing flags so the other paint flags are kept.
        mTxtTitle.setPaintFlags(mTxtTitle.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

        // Captured so the anonymous listener fires clicks on the widget rather than on the list.
        final TemperatureTimeTable2by2View_Id9 widgetView = this;

        // Forwards taps and long presses on the list to the widget itself
        mTemperTimeTable.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long currentMillis = event.getEventTime();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownMillis = currentMillis;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // While moving, a press held for 500 ms fires one long click, for example
                        // down at 1000 and move at 1600; resetting to 0 stops later moves from
                        // firing again.
                        if(0 < mDownMillis) {
                            if(500 <= (currentMillis - mDownMillis)) {
                                widgetView.performLongClick();
                                mDownMillis = 0;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release within 500ms counts as a click, and anything longer counts as
                        // a long click. A long click that already fired during movement has set
                        // mDownMillis to 0, so the difference is large and the release fires
                        // nothing more.
                        if(500 > (currentMillis - mDownMillis)) {
                            widgetView.performClick();
                        } else if(0 < mDownMillis) {
                            widgetView.performLongClick();
                        }
                        mDownMillis = 0;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mDownMillis = 0;
                        break;
                }
                // Returning false lets the RecyclerView still handle the event, so the list keeps
                // scrolling.
                return false;
            }
        });

        // Fixed-size text is applied only when the screen is 600 dp wide or less.
        if(600 >= DisplayUtils.getScreenWidthDp(mContext)) {
            resizeViews();
        }
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        List<WidgetBackground> ret = new ArrayList<>();

        // The choices start with the live prefix alone, followed by opaque #AARRGGBB colors and
        // PAT names; setWeatherResponse later extends a live entry with the current status.
        List<String> bgList =
                new ArrayList<>(Arrays.asList(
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

        // Each entry becomes one WidgetBackground in list order, and all are built with the same
        // 1f and true arguments.
        for(String bgString : bgList) {
            ret.add(new WidgetBackground(context, bgString, 1f, true));
        }

        return ret;
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.weather_desc_9);
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.weather_title_9);
    }

    @Override
    public List<String> getFontColorStringList() {
        // The two font colors offered: opaque black and opaque white.
        return new ArrayList<>(Arrays.asList(
                "#FF000000",
                "#FFFFFFFF"
        ));

    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        // Only background opacity, background color and font color are exposed as settings for
        // this widget.
        return new ArrayList<>(Arrays.asList(
                WidgetConfig.BG_OPACITY,
                WidgetConfig.BG_COLOR,
                WidgetConfig.FONT_COLOR
        ));
    }

    @Override
    public void resizeViews() {
        // Title and location sizes come from WidgetUtils.getScreenDimensionDpSafe with the 'x'
        // argument, not from the widget width; setResizeViewsFlag overwrites both from the width.
        mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 25.8, 'x'));
        mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x'));
    }

    @Override
    public void setDemoData(Context context) {
        // The listener runs once the widget is actually added. A weather widget gets the bare live
        // background, is saved, and asks for location permission when location is off; every added
        // widget then fetches weather.
        mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
            @Override
            public void onAddedWidgetListener(WidgetData widget) {
                if (widget.getWidgetType().getWidgetCategory() == WidgetCategory.WEATHER) {
                    widget.setBackgroundString(mContext.getResources().getString(R.string.bg_prefix_live));
                    ((WeatherData)widget).onSave(mContext);

                    if(!WidgetUtils.isLocationEnabled(mContext)) {
                        requestLocationPermission();
                    }
                }
                getWeather();
            }
        });

        // Restores the design's default background, alpha and font color before the preview is
        // drawn.
        mWeather.resetDesignData(context);

        mTxtTitle.setVisibility(View.VISIBLE);
        mIconSpot.setVisibility(View.VISIBLE);

        // Placeholder text for the add dialog, because the preview has no location.
        mTxtLocation.setText(mContext.getResources().getString(R.string.str_weather_loc_in_add_dialog));
        mTxtLocation.setVisibility(View.VISIBLE);

        // The preview uses the device's default time zone and seven hand-made daily forecasts, so
        // it needs no network response.
        WeatherResponse mWeatherData = new WeatherResponse(true);
        mWeatherData.data.timezone = new ArrayList<>();
        mWeatherData.data.timezone.add(TimeZone.getDefault().getID());
        mWeatherData.data.weather.long_fcst = new ArrayList<>();

        WeatherModel weatherModel1 = new WeatherModel();
        weatherModel1.max_temp = 25.8f;
        weatherModel1.min_temp = 11.8f;
        weatherModel1.status = "sunny";
        weatherModel1.rain_percent = 29f;
        mWeatherData.data.weather.long_fcst.add(weatherModel1);

        WeatherModel weatherModel2 = new WeatherModel();
        weatherModel2.max_temp = 26.5f;
        weatherModel2.min_temp = 13.8f;
        weatherModel2.status = "sunny";
        weatherModel2.rain_percent = 32f;
        mWeatherData.data.weather.long_fcst.add(weatherModel2);

        WeatherModel weatherModel3 = new WeatherModel();
        weatherModel3.max_temp = 23.7f;
        weatherModel3.min_temp = 12.3f;
        weatherModel3.status = "sunny,cloud";
        weatherModel3.rain_percent = 37f;
        mWeatherData.data.weather.long_fcst.add(weatherModel3);

        WeatherModel weatherModel4 = new WeatherModel();
        weatherModel4.max_temp = 21.1f;
        weatherModel4.min_temp = 10.4f;
        weatherModel4.status = "cloud";
        weatherModel4.rain_percent = 60f;
        mWeatherData.data.weather.long_fcst.add(weatherModel4);

        WeatherModel weatherModel5 = new WeatherModel();
        weatherModel5.max_temp = 19.8f;
        weatherModel5.min_temp = 9f;
        weatherModel5.status = "rainy";
        weatherModel5.rain_percent = 82f;
        mWeatherData.data.weather.long_fcst.add(weatherModel5);

        WeatherModel weatherModel6 = new WeatherModel();
        weatherModel6.max_temp = 20.3f;
        weatherModel6.min_temp = 11.2f;
        weatherModel6.status = "cloudy";
        weatherModel6.rain_percent = 45f;
        mWeatherData.data.weather.long_fcst.add(weatherModel6);

        WeatherModel weatherModel7 = new WeatherModel();
        weatherModel7.max_temp = 24.0f;
        weatherModel7.min_temp = 12.0f;
        weatherModel7.status = "sunny";
        weatherModel7.rain_percent = 38f;
        mWeatherData.data.weather.long_fcst.add(weatherModel7);

        mAdapter.setWeatherData(mWeatherData, true);

        // The font color is applied here, and updateBackground applies it again after it changes
        // the container background.
        updateFontColor();

        updateBackground();
    }

    @Override
    protected void setNoDataView() {
        mTxtTitle.setVisibility(View.INVISIBLE);
        mIconSpot.setVisibility(View.INVISIBLE);

        mTxtLocation.setVisibility(View.INVISIBLE);

        // The child views are hidden before the base class shows its no-data state, and the
        // message is styled afterwards.
        super.setNoDataView();

        TextView txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        txt_no_data.setVisibility(View.VISIBLE);
        // Half-transparent black text on light backgrounds and half-transparent white on dark
        // ones.
        if(mWidgetBackground.isLightBackground()) {
            txt_no_data.setTextColor(mContext.getResources().getColor(R.color.black_trans50));
        } else {
            txt_no_data.setTextColor(mContext.getResources().getColor(R.color.white_trans50));
        }
    }

    @Override
    public WidgetView setResizeViewsFlag(boolean resizeFlag) {
        super.setResizeViewsFlag(resizeFlag);

        // The adapter receives the widget width in px before the text sizes are derived from it.
        mAdapter.setWidgetSize((int) getWidgetWidth());

        float density = mContext.getResources().getDisplayMetrics().density;

        // Sizes are the widget width in dp divided by fixed factors. A 720 px widget at density 2
        // is 360 dp, which gives 360 / 24 = 15 for the location and 360 / 23.5 ≈ 15.3, truncated
        // to 15, for the title.
        int cntTextSize = (int) (getWidgetWidth() / density / 24);
        int titleTextSize = (int) (getWidgetWidth() / density / 23.5);

        mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cntTextSize);
        mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);

        // The icon spot is resized in place: 360 dp gives about 10.2 dp wide by 14.7 dp high,
        // converted back to px.
        ViewGroup.LayoutParams p = mIconSpot.getLayoutParams();
        p.width = WidgetUtils.dipToPx(mContext, (float)(getWidgetWidth() / density / 35.33));
        p.height = WidgetUtils.dipToPx(mContext, (float)(getWidgetWidth() / density / 24.46));

        return this;
    }

    @Override
    public void setWeatherResponse(WeatherResponse weather) {

        // Loading and no-data views are removed first so that only one state shows; a failed
        // response then puts the no-data view back and stops here.
        removeLoadingView();

        removeNoDataView();
        if (isFailedResponse(weather)) {
            setNoDataView();
            return;
        }

        // With no location data available, the label is filled later in the callback of the
        // current-location fetch; otherwise it is set at once. Both branches use the locality, or
        // the display name when the locality is empty.
        if (mWeather.getLocationData() == null) {
            LocationRepository.getInstance(mContext).fetchCurrentLocation(new ItemCallback<LocationData>() {
                @Override
                public void callback(LocationData locationData) {
                    if (locationData != null) {
                        mTxtLocation.setText(TextUtils.isEmpty(locationData.locality) ?
                                locationData.displayName : locationData.locality);
                    }
                }
            });
        } else {
            LocationData location = mWeather.getLocationData();
            mTxtLocation.setText(TextUtils.isEmpty(location.locality) ?
                    location.displayName : location.locality);
        }

        mTxtTitle.setVisibility(View.VISIBLE);
        mIconSpot.setVisibility(View.VISIBLE);

        mTxtLocation.setVisibility(View.VISIBLE);

        mAdapter.setWeatherData(weather, true);

        // A live background is rewritten as the prefix plus the current forecast status, for
        // example the prefix followed by "sunny", and then redrawn; chosen colors and patterns are
        // left alone.
        String p = mContext.getResources().getString(R.string.bg_prefix_live);
        if (mWidget.getBackgroundString().startsWith(p)) {
            String keyword = weather.data.weather.current_fcst.status;
            mWidget.setBackgroundString(p + keyword);
            updateBackground();
        }
    }

    /**
     * The list height is recomputed after each height change so it keeps the 59 dp reserve.
     */
    @Override
    public WidgetView setWidgetHeight(int height) {
        super.setWidgetHeight(height);
        updateAdapterHeight();
        return this;
    }

    @Override
    public WidgetView updateBackground() {

        super.updateBackground();

        // The background string is upper-cased before the prefix check. A non-live background
        // clears the container to transparent, and a live one gets the gradient drawable.
        if(!mWidget.getBackgroundString().toUpperCase().startsWith(mContext.getResources().getString(R.string.bg_prefix_live))) {
            mVg.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        } else {
            mVg.setBackgroundResource(R.drawable.bg_gradation_weather5);
        }

        // Colors are applied again because they depend on whether the background is live.
        updateFontColor();

        return this;
    }

    @Override
    public WidgetView updateFontColor() {
        super.updateFontColor();

        // White is the starting value for all three colors, and live backgrounds keep it.
        int txtTimeColor = Color.WHITE;
        int verticalLineColor = txtTimeColor;
        int textBasicColor = txtTimeColor;

        if(mWidget.getBackgroundString().startsWith(mContext.getResources().getString(R.string.bg_prefix_live))) {
            mTxtTitle.setTextColor(Color.WHITE);
            // mutate() keeps the tint from being shared with other users of the same drawable.
            mIconSpot.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.white_trans50), PorterDuff.Mode.SRC_IN);
            mTxtLocation.setTextColor(mContext.getResources().getColor(R.color.white_trans40));
            mAdapter.setFontColor("#FFFFFFFF", true);
        } else {
            // With "#FF000000", the leading "#FF" becomes "#80" for the icon tint and "#99" for
            // the location text, giving "#80000000" and "#99000000"; this relies on an #AARRGGBB
            // string. The title keeps the full color.
            String fontColor = mWidget.getFontColorStr();

            // Replace the alpha part of the font color with a fixed one
            verticalLineColor = Color.parseColor(fontColor.replaceFirst(fontColor.substring(0, 3), "#80"));
            textBasicColor = Color.parseColor(fontColor.replaceFirst(fontColor.substring(0, 3), "#99"));
            txtTimeColor = Color.parseColor(fontColor);

            mTxtTitle.setTextColor(txtTimeColor);
            mTxtLocation.setTextColor(textBasicColor);
            mIconSpot.getBackground().mutate().setColorFilter(verticalLineColor, PorterDuff.Mode.SRC_IN);

            mAdapter.setFontColor(fontColor, true);
        }

        // Uses the _b refresh drawable when the font color is not light, and the _w drawable
        // otherwise.
        if(!WidgetUtils.isLightColor(mWidget.getFontColorStr())) {
            View view = findViewById(R.id.refresh_location);
            view.setBackgroundResource(R.drawable.icon_widget_weather_refresh_b);
        } else {
            View view = findViewById(R.id.refresh_location);
            view.setBackgroundResource(R.drawable.icon_widget_weather_refresh_w);
        }

        return this;
    }
}
