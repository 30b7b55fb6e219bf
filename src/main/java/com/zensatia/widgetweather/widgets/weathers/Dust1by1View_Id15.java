/*
 * Shows a one-by-one weather widget with two air-quality rows, fine dust and ultra-fine dust, each
 * with a status label, a tinted background and a location line above them. findViews binds and
 * styles the child views, and shrinks them on narrow screens. setDemoData fills in preview values.
 * setWeatherResponse fills in live values or falls back to setNoDataView. updateFontColor derives
 * translucent variants of the chosen font color for the location text and its pin icon.
 */
package com.zensatia.widgetweather.widgets.weathers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensatia.information.info_service.LocationRepository;
import com.zensatia.information.model.LocationData;
import com.zensatia.information.model.WeatherResponse;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.WidgetBackground;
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

public class Dust1by1View_Id15 extends WeatherWidgetView implements FontColorStringList {

    private TextView mTxtLocation;
    private View mIconSpot;
    private TextView mTxtDustStatus;
    private TextView mTxtUltraDustStatus;
    private View mDustBg;
    private View mUltraBg;
    private TextView mUltraDust;
    private TextView mFineDust;
    /**
     * Both typefaces are loaded in the constructor and applied to the views in findViews.
     */
    private Typeface mFontRegular;
    private Typeface mFontMidium;

    public Dust1by1View_Id15(Context context, WidgetData widgetData) {
        super(context, widgetData, R.layout.dust_1x1_id15);
        mFontRegular = WidgetUtils.getTypeface(context, "Roboto-Regular.ttf");
        mFontMidium = WidgetUtils.getTypeface(context, "Roboto-Medium.ttf");
    }

    @Override
    protected void findViews() {
        mTxtLocation = findViewById(R.id.location);
        mIconSpot = findViewById(R.id.icon_spot);
        mTxtUltraDustStatus = findViewById(R.id.txt_ultra_dust_status);
        mTxtDustStatus = findViewById(R.id.txt_dust_status);
        mUltraBg = findViewById(R.id.ultra_dust_bg);
        mDustBg = findViewById(R.id.dust_bg);
        mFineDust = findViewById(R.id.txt_fine_dust);
        mUltraDust = findViewById(R.id.txt_ultra_dust);

        mFineDust.setTypeface(mFontMidium);
        mTxtDustStatus.setTypeface(mFontMidium);
        mUltraDust.setTypeface(mFontMidium);
        mTxtUltraDustStatus.setTypeface(mFontMidium);
        mTxtLocation.setTypeface(mFontRegular);
        mFineDust.setPaintFlags(mFineDust.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        mUltraDust.setPaintFlags(mUltraDust.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        // Shrink the layout on small screens
        if(600 >= DisplayUtils.getScreenWidthDp(mContext)) {
            resizeViews();
        }
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        // A new mutable list is returned on each call, so callers can change it without affecting
        // later calls.
        return new ArrayList<>(Arrays.asList(WidgetConfig.BG_OPACITY, WidgetConfig.BG_COLOR, WidgetConfig.FONT_COLOR));
    }

    @Override
    public void setDemoData(Context context) {
        // The preview is only a mock-up; when the widget is actually added, this listener asks for
        // location permission if a weather widget finds location disabled, then loads real weather
        // for every category.
        mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
            @Override
            public void onAddedWidgetListener(WidgetData widgetData) {
                if (widgetData.getWidgetType().getWidgetCategory() == WidgetCategory.WEATHER) {
                    if (!WidgetUtils.isLocationEnabled(mContext)) {
                        requestLocationPermission();
                    }
                }

                getWeather();
            }
        });

        mWeather.resetDesignData(context);
        mTxtLocation.setText(mContext.getResources().getString(R.string.str_weather_loc_in_add_dialog));
        mTxtLocation.setVisibility(View.VISIBLE);
        mIconSpot.setVisibility(View.VISIBLE);

        updateFontColor();
        updateBackground();

        String bestTxt = mContext.getResources().getString(R.string.weather_best);
        String bad = mContext.getResources().getString(R.string.weather_sobad);
        mTxtDustStatus.setText(bestTxt);
        mTxtUltraDustStatus.setText(bad);
        // The two rows are set to opposite ends of the scale (best and very bad) so the preview
        // shows both gradient styles.
        mDustBg.setBackgroundResource(R.drawable.bg_gradation2_best);
        mUltraBg.setBackgroundResource(R.drawable.bg_gradation2_bad);
    }

    @Override
    public List<String> getFontColorStringList() {
        // Eight-digit #AARRGGBB strings; updateFontColor relies on this form when it swaps the
        // alpha byte.
        return new ArrayList<>(Arrays.asList("#FF000000", "#FFFFFFFF"));
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        List<WidgetBackground> result = new ArrayList<>();
        List<String> colorPalette = new ArrayList<>(Arrays.asList("#FFFFFFFF", "#FF000000"));
        for (String color : colorPalette) {
            // Each preview background is fully opaque (alpha 1.f), one white and one black.
            result.add(new WidgetBackground(context, color, 1.f, true));
        }
        return result;
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.weather_desc_15);
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.weather_title_15);
    }

    @Override
    protected void setNoDataView() {
        removeLoadingView();
        // With no saved location the location text and pin are hidden rather than left blank, so
        // the row takes no visible space but keeps its layout slot.
        if (mWeather.getLocationData() == null) {
            mTxtLocation.setVisibility(View.INVISIBLE);
            mIconSpot.setVisibility(View.INVISIBLE);
        } else {
            mTxtLocation.setVisibility(View.VISIBLE);
            mIconSpot.setVisibility(View.VISIBLE);
            mTxtLocation.setText(mWeather.getLocationData().locality);
        }
        Resources res = mContext.getResources();
        mFineDust.setText(res.getString(R.string.no_data));
        // Both rows use the same pair of muted text and background colors as the no-value branches
        // in setWeatherResponse.
        mFineDust.setTextColor(res.getColor(R.color.s7316161a));
        mDustBg.setBackgroundColor(res.getColor(R.color.s3316161a));

        mUltraDust.setText(res.getString(R.string.no_data));
        mUltraDust.setTextColor(res.getColor(R.color.s7316161a));
        mUltraBg.setBackgroundColor(res.getColor(R.color.s3316161a));
    }

    @Override
    public void setWeatherResponse(WeatherResponse weatherResponse) {
        // Both overlays are cleared before the check, because the failure path rebuilds the
        // no-data state itself.
        removeLoadingView();
        removeNoDataView();

        if (isFailedResponse(weatherResponse)) {
            setNoDataView();
            return;
        }

        Resources resources = mContext.getResources();
        mIconSpot.setVisibility(View.VISIBLE);
        mTxtLocation.setVisibility(View.VISIBLE);
        if (mWeather.getLocationData() == null) {
            // The lookup is asynchronous, so the location text changes only when the callback
            // runs; a null result leaves whatever text was there before.
            LocationRepository.getInstance(mContext).fetchCurrentLocation(new ItemCallback<LocationData>() {
                @Override
                public void callback(LocationData locationData) {
                    if (locationData != null) {
                        // TextUtils.isEmpty is true for both null and "", so displayName is used
                        // whenever locality is missing.
                        mTxtLocation.setText(TextUtils.isEmpty(locationData.locality) ? locationData.displayName : locationData.locality);
                    }
                }
            });
        } else {
            LocationData locationData = mWeather.getLocationData();
            mTxtLocation.setText(TextUtils.isEmpty(locationData.locality) ? locationData.displayName : locationData.locality);
        }

        // The two rows are handled independently, so one can show a level while the other shows no
        // data. The int passed to WeatherUi (1 here, 2 below) selects which reading a call works
        // on.
        if (WeatherUi.hasPm10(weatherResponse.data.weather.current_fcst)) {
            WeatherUi.setAirLevelText(mContext, 1, mTxtDustStatus, weatherResponse.data.weather.current_fcst);
            mFineDust.setText(resources.getString(R.string.fine_dust2));
            mFineDust.setTextColor(resources.getColor(R.color.white));
            mDustBg.setBackground(WeatherUi.getAirBackground(mContext, 1, weatherResponse.data.weather.current_fcst));

        } else {
            mFineDust.setText(resources.getString(R.string.no_data));
            mFineDust.setTextColor(resources.getColor(R.color.s7316161a));
            // The status text is cleared so no level from an earlier response stays next to the
            // no-data label.
            mTxtDustStatus.setText(null);
            mDustBg.setBackgroundColor(resources.getColor(R.color.s3316161a));
        }
        if (WeatherUi.hasPm25(weatherResponse.data.weather.current_fcst)) {
            WeatherUi.setAirLevelText(mContext, 2, mTxtUltraDustStatus, weatherResponse.data.weather.current_fcst);
            mUltraDust.setText(resources.getString(R.string.ultra_fine_dust2));
            mUltraDust.setTextColor(resources.getColor(R.color.white));
            mUltraBg.setBackground(WeatherUi.getAirBackground(mContext, 2, weatherResponse.data.weather.current_fcst));
        } else {
            mUltraDust.setText(resources.getString(R.string.no_data));
            mUltraDust.setTextColor(resources.getColor(R.color.s7316161a));
            mTxtUltraDustStatus.setText(null);
            mUltraBg.setBackgroundColor(resources.getColor(R.color.s3316161a));
        }
    }

    @Override
    public WidgetView updateFontColor() {
        super.updateFontColor();
        String fontColor = mWidget.getFontColorStr();
        // substring(0, 3) takes '#' plus the two alpha digits, which are then replaced. For
        // example "#FF000000" becomes "#B3000000" (alpha 179 of 255) and, on the next line,
        // "#80000000" (alpha 128 of 255). This only works on #AARRGGBB strings, and replaceFirst
        // treats its pattern as a regular expression.
        String alphaHex60 = fontColor.replaceFirst(fontColor.substring(0, 3), "#B3");
        String alphaHex50 = fontColor.replaceFirst(fontColor.substring(0, 3), "#80");
        int fontColor60 = Color.parseColor(alphaHex60);
        int fontColor50 = Color.parseColor(alphaHex50);
        mTxtLocation.setTextColor(fontColor60);
        // The refresh icon always gets the same drawable, whatever the font color.
        findViewById(R.id.refresh_location).setBackgroundResource(R.drawable.icon_widget_weather_refresh_b);
        // mutate() gives this view its own copy of the drawable state, so the tint does not spread
        // to other users of the same icon resource.
        mIconSpot.getBackground().mutate().setColorFilter(fontColor50, PorterDuff.Mode.SRC_IN);
        return this;
    }

    @Override
    public void resizeViews() {

        ViewGroup.LayoutParams lp = findViewById(R.id.fine_dust_area).getLayoutParams();
        // Heights come from WidgetUtils.getScreenDimensionDpSafe with the 'x' axis and are
        // converted from dip to pixels. Both dust areas get the same height.
        lp.height = (int) WidgetUtils.dipToPxFloat(mContext,  WidgetUtils.getScreenDimensionDpSafe(mContext, 8.78, 'x'));
        lp = findViewById(R.id.ultra_dust_area).getLayoutParams();
        lp.height = (int) WidgetUtils.dipToPxFloat(mContext,  WidgetUtils.getScreenDimensionDpSafe(mContext, 8.78, 'x'));

        // This fetches the same params object as above. The cast assumes the parent layout gives
        // fine_dust_area margin-capable params, and would throw ClassCastException otherwise.
        lp = findViewById(R.id.fine_dust_area).getLayoutParams();
        ((ViewGroup.MarginLayoutParams) lp).bottomMargin = (int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 31.3, 'x'));

        // Unlike the heights above, text sizes are passed as dip values directly, because
        // setTextSize does the unit conversion. The two labels share one size and the two status
        // texts share another.
        mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x'));
        mFineDust.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 27.79, 'x'));
        mTxtDustStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 29.78, 'x'));
        mUltraDust.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 27.79, 'x'));
        mTxtUltraDustStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 29.78, 'x'));
    }
}
