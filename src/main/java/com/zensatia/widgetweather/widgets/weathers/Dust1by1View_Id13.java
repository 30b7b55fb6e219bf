/*
 * Renders a one-by-one widget that shows the current air level for level index 1 of WeatherUi,
 * gated on WeatherUi.hasPm10, together with a location name and a summary sentence. The base class
 * drives it: findViews binds and styles the views, setDemoData fills a preview with fixed strings,
 * and setWeatherResponse or setNoDataView switch between a data layout and a no-data layout. The
 * two layouts differ in which views are visible, where the location area is anchored and which
 * background string is stored on mWidget. Every background update ends in updateFontColor, so text
 * colors and the refresh icon follow the chosen font color.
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

public class Dust1by1View_Id13 extends WeatherWidgetView implements FontColorStringList {

    private View mDecoImg;
    /**
     * Bound once in findViews; the update and layout methods dereference them, so findViews has to
     * have run before those are called.
     */
    private TextView mTxtAirSummary, mTxtLocation, mTxtDustStatus, mTxtDust, mTxtDustType;
    private ViewGroup mLocationArea;

    /**
     * Roboto regular and medium faces looked up through WidgetUtils from the context, applied to
     * the text views in findViews.
     */
    private Typeface mFontRegular, mFontMidium;

    public Dust1by1View_Id13(Context context, WidgetData widget) {
        super(context, widget, R.layout.dust_1x1_id13);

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

        mTxtLocation.setTypeface(mFontRegular);
        mTxtDust.setTypeface(mFontRegular);
        mTxtDustStatus.setTypeface(mFontRegular);

        mTxtAirSummary.setTypeface(mFontMidium);
        // FAKE_BOLD_TEXT_FLAG is OR-ed into the current flags so the other paint flags stay set;
        // the summary is drawn bolder than the medium face alone gives.
        mTxtAirSummary.setPaintFlags(mTxtAirSummary.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

        mTxtDustType.setTypeface(mFontRegular);

        // Screens wider than 600 dp keep the layout's own text sizes; at 600 dp or less every text
        // is rescaled through resizeViews.
        int screenWidth = DisplayUtils.getScreenWidthDp(mContext);
        if (screenWidth <= 600)
            resizeViews();
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.weather_title_13);
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.weather_desc_13);
    }

    /**
     * Only background opacity and font color are offered as settings; a new mutable list is built
     * on each call.
     */
    @Override
    public List<WidgetConfig> getWidgetConfig() {
        return new ArrayList<WidgetConfig>(Arrays.asList(
                WidgetConfig.BG_OPACITY,
                WidgetConfig.FONT_COLOR
        ));
    }

    /**
     * Text sizes in dp come from WidgetUtils.getScreenDimensionDpSafe along the 'x' axis, with
     * 23.8 for the summary and 26.7 for the other texts. The type label is one below
     * defaultFontSize: if the helper returns 12 for 26.7, location, dust and status get 12 dp and
     * the type label 11 dp.
     */
    @Override
    public void resizeViews() {
        mTxtAirSummary.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                WidgetUtils.getScreenDimensionDpSafe(mContext, 23.8, 'x'));

        int defaultFontSize = WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x');
        mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultFontSize);
        mTxtDust.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                WidgetUtils.getScreenDimensionDpSafe(mContext,  26.7, 'x'));
        mTxtDustStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x'));
        mTxtDustType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) defaultFontSize - 1);
    }

    /**
     * Shows a preview with fixed texts and arms a listener for the moment the widget is really
     * added.
     */
    @Override
    public void setDemoData(Context context) {
        // On add, a weather-category widget with location turned off first calls
        // requestLocationPermission; getWeather is called in every case right after.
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

        // mWeather is reset to design data before the preview texts are written over the views.
        mWeather.resetDesignData(context);
        mTxtLocation.setText(mContext.getResources().getString(R.string.str_weather_loc_in_add_dialog));
        mTxtLocation.setVisibility(View.VISIBLE);

        updateFontColor();
        updateBackground();
        // Fixed preview texts; mTxtDust is not written here, and the decoration and type label are
        // shown as in the data layout.
        mTxtAirSummary.setText(mContext.getResources().getString(R.string.weather_best_desc));
        mTxtDustStatus.setText(mContext.getResources().getString(R.string.weather_best));
        mDecoImg.setVisibility(View.VISIBLE);
        mTxtDustType.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the no-data layout: location name only, level texts and decoration hidden, and a
     * fixed background.
     */
    @Override
    protected void setNoDataView() {
        removeLoadingView();

        // Without stored location data the name arrives through the repository callback; a null
        // result leaves the previous text, and only locality is used here, with no displayName
        // fallback.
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

        // Drops the top anchor (-1 is ConstraintLayout's UNSET) and pins the bottom to the parent
        // (0 is PARENT_ID) with a 17 dp margin, since the type label the area was centered on is
        // hidden below.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mLocationArea.getLayoutParams();
        params.topToTop = -1;
        params.bottomToBottom = 0;
        params.bottomMargin = WidgetUtils.dipToPx(mContext, 17);
        mLocationArea.setLayoutParams(params);

        mDecoImg.setVisibility(View.GONE);
        mTxtDustType.setVisibility(View.GONE);
        // A fixed ARGB string replaces the level-based gradient; updateBackground then redraws it
        // and reapplies font colors.
        mWidget.setBackgroundString("#4DFFFFFF");
        updateBackground();
    }

    /**
     * Failed responses divert to setNoDataView; otherwise the location is shown first and the
     * layout then depends on whether WeatherUi.hasPm10 finds data in current_fcst.
     */
    @Override
    protected void setWeatherResponse(WeatherResponse response) {
        removeLoadingView();
        removeNoDataView();

        if (isFailedResponse(response)) {
            setNoDataView();
            return;
        }

        if (mWeather.getLocationData() == null) {
            LocationRepository.getInstance(mContext).fetchCurrentLocation(new ItemCallback<LocationData>() {
                @Override
                public void callback(LocationData ret) {
                    if(ret != null) {

                        // An empty locality falls back to displayName, e.g. locality "" with
                        // displayName "Central District" shows "Central District".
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

        if (WeatherUi.hasPm10(response.data.weather.current_fcst)) {
            // A Korean locale writes the level text into the status view, any other locale into
            // the dust view; both are made visible either way, so the one not written keeps its
            // earlier text.
            if (Locale.getDefault().getLanguage().equals("ko")) {
                WeatherUi.setAirLevelText(mContext, 1, mTxtDustStatus, response.data.weather.current_fcst);
            } else {
                WeatherUi.setAirLevelText(mContext, 1, mTxtDust, response.data.weather.current_fcst);
            }
            WeatherUi.setAirDescription(mContext, 1, mTxtAirSummary, response.data.weather.current_fcst);
            mTxtDust.setVisibility(View.VISIBLE);
            mTxtDustStatus.setVisibility(View.VISIBLE);

            // Centers the location area vertically on the type label by tying its top and bottom
            // to it, undoing the parent-bottom anchor and 17 dp margin of the no-data layout.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mLocationArea.getLayoutParams();
            params.topToTop = mTxtDustType.getId();
            params.bottomToBottom = mTxtDustType.getId();
            params.bottomMargin = 0;
            mLocationArea.setLayoutParams(params);

            // The level text doubles as background key: it is appended to the gradation prefix, so
            // the stored background follows the same index 1 level shown in the texts.
            String state = WeatherUi.getAirLevelText(mContext, 1, response.data.weather.current_fcst);
            String gradation = mContext.getResources().getString(R.string.bg_prefix_gradation_color);
            mWidget.setBackgroundString(gradation + state);

            updateBackground();
            mDecoImg.setVisibility(View.VISIBLE);
            mTxtDustType.setVisibility(View.VISIBLE);

        } else {
            // Same layout as setNoDataView, except that the location text set above is kept.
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
     * Every background update also reapplies font colors, keeping texts and the refresh icon in
     * step with mWidget's font color.
     */
    @Override
    public WidgetView updateBackground() {
        super.updateBackground();
        updateFontColor();
        return this;
    }

    /**
     * The summary uses the full font color; the other texts use the same color with its alpha
     * swapped to CC. For "#FF000000", substring(0, 3) is "#FF" and replaceFirst gives "#CC000000".
     * This needs the #AARRGGBB form listed in getFontColorStringList; replaceFirst reads its first
     * argument as a regex, which "#" and two hex digits match literally.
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
     * The two font color choices offered for this widget, in a new list per call.
     */
    @Override
    public List<String> getFontColorStringList() {
        return new ArrayList<String>(Arrays.asList("#FF000000", "#FFFFFFFF"));
    }
}
