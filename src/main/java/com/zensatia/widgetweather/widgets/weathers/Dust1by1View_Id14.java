/*
 * Renders a one-by-one widget showing the current air level for level index 2 of WeatherUi, gated
 * on WeatherUi.hasPm25, with a location name and a summary sentence. The base class calls
 * findViews to bind and style views, setDemoData for a preview with fixed texts, and
 * setWeatherResponse or setNoDataView to switch between a data layout and a no-data layout. The
 * two layouts differ in visible views, in how the location area is anchored, and in the background
 * string stored on mWidget. Each background update ends in updateFontColor, so texts and the
 * refresh icon track the font color.
 */
package com.zensatia.widgetweather.widgets.weathers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zensatia.information.info_service.LocationRepository;
import com.zensatia.information.model.LocationData;
import com.zensatia.information.model.WeatherResponse;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetCategory;

import app.weather.ui.WeatherUi;
import app.net.ItemCallback;
import app.util.DisplayUtils;
import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Dust1by1View_Id14 extends WeatherWidgetView implements FontColorStringList {

    private View mDecoImg;
    /**
     * Bound once in findViews; the update and layout methods dereference them, so findViews has to
     * have run first.
     */
    private TextView mTxtAirSummary, mTxtLocation, mTxtDustStatus, mTxtDust, mTxtDustType;
    private ViewGroup mLocationArea;

    /**
     * Roboto regular and medium faces looked up through WidgetUtils from the context, applied in
     * findViews.
     */
    private Typeface mFontRegular, mFontMidium;

    public Dust1by1View_Id14(Context context, WidgetData widget) {
        super(context, widget, R.layout.dust_1x1_id14);

        mFontRegular = WidgetUtils.getTypeface(context, "Roboto-Regular.ttf");
        mFontMidium = WidgetUtils.getTypeface(context, "Roboto-Medium.ttf");

    }

    @Override
    protected void findViews() {
        mTxtAirSummary = (TextView) findViewById(R.id.air_summary);
        mLocationArea = (ViewGroup) findViewById(R.id.location_area);
        mTxtLocation = (TextView) findViewById(R.id.location);
        mTxtDust = (TextView) findViewById(R.id.txt_dust);
        mTxtDustStatus = (TextView) findViewById(R.id.txt_dust_status);
        mTxtDustType = (TextView) findViewById(R.id.txt_dust_type);
        mDecoImg = findViewById(R.id.img);

        mTxtAirSummary.setTypeface(mFontMidium);
        mTxtLocation.setTypeface(mFontRegular);
        mTxtDust.setTypeface(mFontRegular);
        mTxtDustStatus.setTypeface(mFontRegular);

        // FAKE_BOLD_TEXT_FLAG is OR-ed into the existing flags, keeping the others set, so the
        // summary is drawn bolder than the medium face alone.
        mTxtAirSummary.setPaintFlags(mTxtAirSummary.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

        mTxtDustType.setTypeface(mFontRegular);

        // At 600 dp width or less every text is rescaled through resizeViews; wider screens keep
        // the layout's sizes.
        int screenWidth = DisplayUtils.getScreenWidthDp(mContext);
        if (screenWidth <= 600)
            resizeViews();
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.weather_title_14);
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.weather_desc_14);
    }

    /**
     * Background opacity and font color are the only settings offered; a new mutable list is
     * returned each call.
     */
    @Override
    public List<WidgetConfig> getWidgetConfig() {
        return new ArrayList<WidgetConfig>(Arrays.asList(
                WidgetConfig.BG_OPACITY,
                WidgetConfig.FONT_COLOR
        ));
    }

    /**
     * Sizes in dp come from WidgetUtils.getScreenDimensionDpSafe along 'x', 23.8 for the summary
     * and 26.7 for the others. The type label is one below defaultFontSize: a helper result of 14
     * gives 14 dp for location, dust and status and 13 dp for the type label.
     */
    @Override
    public void resizeViews() {
        mTxtAirSummary.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                WidgetUtils.getScreenDimensionDpSafe(mContext, 23.8, 'x'));

        int defaultFontSize = WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x');
        mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultFontSize);
        mTxtDust.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x'));
        mTxtDustStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x'));
        mTxtDustType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) defaultFontSize - 1);
    }

    /**
     * Fills a preview with fixed texts and registers what to do when the widget is really added.
     */
    @Override
    public void setDemoData(Context context) {
        // On add, a weather-category widget with location off first calls
        // requestLocationPermission; getWeather follows in every case.
        mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
            @Override
            public void onAddedWidgetListener(WidgetData widget) {

                if (widget.getWidgetType().getWidgetCategory() == WidgetCategory.WEATHER) {
                    if (!WidgetUtils.isLocationEnabled(mContext)) {
                        requestLocationPermission();
                    }
                }
                getWeather();
            }
        });

        // mWeather is reset to design data before the preview texts overwrite the views.
        mWeather.resetDesignData(context);
        mTxtLocation.setText(mContext.getResources().getString(R.string.str_weather_loc_in_add_dialog));
        mTxtLocation.setVisibility(View.VISIBLE);

        updateFontColor();
        updateBackground();
        // Fixed preview texts; mTxtDust is left unwritten, and the decoration and type label are
        // shown as in the data layout.
        mTxtAirSummary.setText(mContext.getResources().getString(R.string.weather_disaster_desc));
        mTxtDustStatus.setText(mContext.getResources().getString(R.string.weather_disaster));
        mDecoImg.setVisibility(View.VISIBLE);
        mTxtDustType.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the no-data layout: only the location name stays, level texts and decoration are
     * hidden, and the background is fixed.
     */
    @Override
    protected void setNoDataView() {
        removeLoadingView();

        // Without stored location data the name arrives through the repository callback; a null
        // result keeps the old text, and only locality is used, with no displayName fallback.
        if (mWeather.getLocationData() == null) {
            LocationRepository.getInstance(mContext).fetchCurrentLocation(new ItemCallback<LocationData>() {
                @Override
                public void callback(LocationData ret) {
                    if(ret != null) {
                        mTxtLocation.setText(ret.locality);
                    }
                }
            });
        } else {
            mTxtLocation.setText(mWeather.getLocationData().locality);
        }

        mTxtAirSummary.setText(mContext.getResources().getString(R.string.no_air_data2));
        mTxtDust.setVisibility(View.GONE);
        mTxtDustStatus.setVisibility(View.GONE);

        // Clears the top anchor (-1 is ConstraintLayout's UNSET) and pins the bottom to the parent
        // (0 is PARENT_ID) 17 dp above the edge, because the type label the area was centered on
        // is hidden below.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mLocationArea.getLayoutParams();
        params.topToTop = -1;
        params.bottomToBottom = 0;
        params.bottomMargin = WidgetUtils.dipToPx(mContext, 17);
        mLocationArea.setLayoutParams(params);

        mDecoImg.setVisibility(View.GONE);
        mTxtDustType.setVisibility(View.GONE);
        // A fixed ARGB string stands in for the level-based gradient; updateBackground redraws it
        // and reapplies font colors.
        mWidget.setBackgroundString("#4DFFFFFF");
        updateBackground();
    }

    /**
     * Failed responses go to setNoDataView; otherwise the layout depends on whether
     * WeatherUi.hasPm25 finds data in current_fcst.
     */
    @Override
    public void setWeatherResponse(WeatherResponse response) {
        removeLoadingView();
        removeNoDataView();

        if (isFailedResponse(response)) {
            setNoDataView();
            return;
        }

        // The location text is refreshed only inside this branch; when no data is found the view
        // keeps whatever location text it already shows.
        if (WeatherUi.hasPm25(response.data.weather.current_fcst)) {
            if (mWeather.getLocationData() == null) {
                LocationRepository.getInstance(mContext).fetchCurrentLocation(new ItemCallback<LocationData>() {
                    @Override
                    public void callback(LocationData ret) {
                        if(ret != null) {
                            // An empty locality falls back to displayName, e.g. locality "" with
                            // displayName "Harbor Ward" shows "Harbor Ward".
                            String locationStr = (!TextUtils.isEmpty(ret.locality)) ? ret.locality : ret.displayName;
                            mTxtLocation.setText(locationStr);
                        }
                    }
                });

            } else {

                LocationData locationData = mWeather.getLocationData();
                String locationStr = (!TextUtils.isEmpty(locationData.locality)) ? locationData.locality : locationData.displayName;
                mTxtLocation.setText(locationStr);

            }

            // A Korean locale writes the level text into the status view, other locales into the
            // dust view; both are then made visible, so the unwritten one keeps its earlier text.
            if (Locale.getDefault().getLanguage().equals("ko")) {
                WeatherUi.setAirLevelText(mContext, 2, mTxtDustStatus, response.data.weather.current_fcst);
            } else {
                WeatherUi.setAirLevelText(mContext, 2, mTxtDust, response.data.weather.current_fcst);
            }
            WeatherUi.setAirDescription(mContext, 2, mTxtAirSummary, response.data.weather.current_fcst);
            mTxtDust.setVisibility(View.VISIBLE);
            mTxtDustStatus.setVisibility(View.VISIBLE);

            // Centers the location area vertically on the type label by tying top and bottom to
            // it, undoing the parent-bottom anchor and 17 dp margin of the no-data layout.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mLocationArea.getLayoutParams();
            params.topToTop = mTxtDustType.getId();
            params.bottomToBottom = mTxtDustType.getId();
            params.bottomMargin = 0;
            mLocationArea.setLayoutParams(params);

            // The level text for index 2 is appended to the gradation prefix, so the stored
            // background follows the same level the texts show.
            String state = WeatherUi.getAirLevelText(mContext, 2, response.data.weather.current_fcst);
            String gradation = mContext.getResources().getString(R.string.bg_prefix_gradation_color);
            mWidget.setBackgroundString(gradation + state);

            updateBackground();
            mDecoImg.setVisibility(View.VISIBLE);
            mTxtDustType.setVisibility(View.VISIBLE);

        } else {
            // Same layout as setNoDataView, except that no location lookup is made and the
            // location text is left as it was.
            mTxtAirSummary.setText(mContext.getResources().getString(R.string.no_air_data2));
            mTxtDust.setVisibility(View.GONE);
            mTxtDustStatus.setVisibility(View.GONE);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mLocationArea.getLayoutParams();
            params.topToTop = -1;
            params.bottomToBottom = 0;
            params.bottomMargin = WidgetUtils.dipToPx(mContext, 17);
            mLocationArea.setLayoutParams(params);

            mDecoImg.setVisibility(View.GONE);
            mTxtDustType.setVisibility(View.GONE);
            mWidget.setBackgroundString("#4DFFFFFF");
            updateBackground();
        }

    }

    /**
     * Every background update also reapplies font colors so texts and the refresh icon stay in
     * step with mWidget's font color.
     */
    @Override
    public WidgetView updateBackground() {
        super.updateBackground();
        updateFontColor();
        return this;
    }

    /**
     * The summary uses the full font color; the other texts the same color with alpha set to CC.
     * For "#FFFFFFFF", substring(0, 3) is "#FF" and replaceFirst gives "#CCFFFFFF". This needs the
     * #AARRGGBB form listed in getFontColorStringList; replaceFirst treats its first argument as a
     * regex, which "#" and two hex digits match literally.
     */
    @Override
    public WidgetView updateFontColor() {
        super.updateFontColor();
        String fontColorStr = mWidget.getFontColorStr();
        String subFontColorStr = fontColorStr.replaceFirst(fontColorStr.substring(0, 3), "#CC");

        int colorTypeA = Color.parseColor(subFontColorStr);

        mTxtAirSummary.setTextColor(Color.parseColor(fontColorStr));
        mTxtLocation.setTextColor(colorTypeA);

        // isLightColor picks the refresh icon: the _b drawable for a font color that is not light,
        // the _w drawable for a light one.
        if (!WidgetUtils.isLightColor(fontColorStr)) {
            findViewById(R.id.refresh_location).setBackgroundResource(R.drawable.icon_widget_weather_refresh_b);
        } else {
            findViewById(R.id.refresh_location).setBackgroundResource(R.drawable.icon_widget_weather_refresh_w);
        }
        mTxtDustStatus.setTextColor(colorTypeA);
        mTxtDust.setTextColor(colorTypeA);
        mTxtDustType.setTextColor(colorTypeA);
        return this;
    }

    /**
     * The two font color choices for this widget, built as a new list each call.
     */
    @Override
    public List<String> getFontColorStringList() {
        return new ArrayList<String>(Arrays.asList("#FF000000", "#FFFFFFFF"));
    }
}
