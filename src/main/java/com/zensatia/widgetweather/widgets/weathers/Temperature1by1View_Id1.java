/*
 * Shows a one-by-one weather widget with the current temperature, a condition label and icon, and
 * a place name. A weather response enters through setWeatherResponse. On failure it switches to
 * the no-data state; on success it fills the views, and on a live background it rebuilds the
 * stored background string from the current status. updateBackground ends by calling
 * updateFontColor, so the text, icon tints and refresh icon follow the background in effect.
 * setDemoData fills fixed sample values for the picker and registers a listener that, once the
 * widget is added, saves a live background for weather widgets and calls getWeather.
 */
package com.zensatia.widgetweather.widgets.weathers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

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

import app.net.ItemCallback;
import app.util.DisplayUtils;
import app.util.WidgetUtils;
import app.weather.ui.WeatherUi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Temperature1by1View_Id1 extends WeatherWidgetView implements FontColorStringList {

    private TextView mTxtTemperature;
    private ImageView mIconTemp;
    private TextView mTxtSummary;
    private ImageView mWeatherIcon;
    private TextView mTxtLocation;
    private View mRefreshLocation;

    /**
     * Typefaces are loaded once in the constructor from the named font assets and applied to the
     * text views in findViews.
     */
    private Typeface mFontLight;
    private Typeface mFontMidium;

    public Temperature1by1View_Id1(Context context, WidgetData widgetData) {
        super(context, widgetData,  R.layout.temperature_1x1_id1);
        mFontLight = WidgetUtils.getTypeface(context, "Roboto-Light.ttf");
        mFontMidium = WidgetUtils.getTypeface(context, "Roboto-Medium.ttf");

    }

    @Override
    protected void findViews() {

        mTxtTemperature = (TextView) findViewById(R.id.temperature);
        mIconTemp = (ImageView) findViewById(R.id.icon_temp);
        mTxtSummary = (TextView) findViewById(R.id.txt_weather_summary);
        mWeatherIcon = (ImageView) findViewById(R.id.weather_icon);
        mTxtLocation = (TextView) findViewById(R.id.location);
        mRefreshLocation = findViewById(R.id.refresh_location);


        mTxtTemperature.setTypeface(mFontLight);
        mTxtLocation.setTypeface(mFontMidium);
        mTxtSummary.setTypeface(mFontMidium);
        int screenDp = DisplayUtils.getScreenWidthDp(mContext);

        // Only screens 600 dp wide or narrower get the scaled icon and text sizes; wider screens
        // keep the sizes from the layout.
        if (600 >= screenDp){

            resizeViews();

        }
    }


    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {

        // Thirty-four choices in display order: the live entry first, then ten colours, six
        // patterns, ten more colours and seven more patterns. Each becomes one WidgetBackground at
        // full opacity, in the same order.
        String[] data = new String[]{
                mContext.getResources().getString(R.string.bg_prefix_live),
                "#FFFFFFFF", "#FFFFF06D", "#FFF0A35E", "#FFEE9898", "#FFD796B9",
                "#FFC5F195", "#FF95DAAA", "#FFAADAEC", "#FF8EB8FF", "#FFC7AFE3",
                "PAT1", "PAT2", "PAT3", "PAT4", "PAT11", "PAT12",
                "#FF000000", "#FF8A8E9B", "#FFF69E37", "#FFFF7550", "#FFEF6363", "#FFA0B239" ,
                 "#FF0FAB81", "#FF699BD9", "#FF2F8DE5", "#FF8E60F6",
                "PAT5", "PAT6","PAT7","PAT8", "PAT9","PAT10", "PAT13"
        };

        List<WidgetBackground> widgetBackgroundList = new ArrayList<WidgetBackground>();
        List<String> colorList = new ArrayList<String>(Arrays.asList(data));
        for (String colorStr : colorList) {
            widgetBackgroundList.add(new WidgetBackground(context, colorStr, 1.0f, true));
        }

        return widgetBackgroundList;
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.weather_desc_1);
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.weather_title_1);
    }

    /**
     * Only black and white are offered as font colours. A new list is built on each call, so a
     * caller may change it without affecting later calls.
     */
    @Override
    public List<String> getFontColorStringList() {
        return new ArrayList<String>(Arrays.asList(
                new String[]{"#FF000000", "#FFFFFFFF"}));
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        return new ArrayList<WidgetConfig>(Arrays.asList(
                new WidgetConfig[]{WidgetConfig.BG_COLOR, WidgetConfig.BG_PATTERN, WidgetConfig.BG_OPACITY, WidgetConfig.FONT_COLOR}));
    }


    @Override
    public void removeNoDataView() {
        super.removeNoDataView();
        // Any exception here is swallowed, for example a null from findViewById if the no-data
        // text is absent. Visibility changes made before the failure still stand.
        try{
            mIconTemp.setVisibility(View.VISIBLE);
            mTxtLocation.setVisibility(View.VISIBLE);
            TextView txtData = (TextView)findViewById(R.id.txt_no_data);
            txtData.setVisibility(View.GONE);
        } catch (Exception e){
        }
    }


    /**
     * Scales the weather icon and three text sizes from fixed base values through
     * WidgetUtils.getScreenDimensionDpSafe. The icon result is converted to pixels and truncated
     * by the int cast, while the text sizes are applied as dp.
     */
    @Override
    public void resizeViews() {


        double iconWeatherSize = 14.14;
        int iconWeatherSizeInt = (int) WidgetUtils.dipToPxFloat (mContext, WidgetUtils.getScreenDimensionDpSafe (mContext, iconWeatherSize, 'x'));

        // Both sides get the same pixel value, so the icon stays square whatever the layout
        // declared.
        mWeatherIcon.getLayoutParams().width = iconWeatherSizeInt;
        mWeatherIcon.getLayoutParams().height = iconWeatherSizeInt;

        float txtLocationSize = 30f;
        mTxtLocation.setTextSize (TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe (mContext, txtLocationSize, 'x'));

        double txtTempSize = 8.39;
        mTxtTemperature.setTextSize (TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe (mContext, txtTempSize, 'x'));

        double txtSummarySize = 23.8;
        mTxtSummary.setTextSize (TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe (mContext, txtSummarySize, 'x'));

    }

    @Override
    public void setDemoData(Context context) {

        // The listener runs later, when the widget is actually added, not during this demo set-up.
        mWidget.setAddedWidgetListener (new WidgetData.OnAddedWidgetListener(){
            @Override
            public void onAddedWidgetListener(WidgetData widgetData) {

                // Weather widgets start on the live background and are saved before data is
                // requested. The cast relies on a weather-category widget being a WeatherData
                // instance.
                if (widgetData.getWidgetType ().getWidgetCategory () == WidgetCategory.WEATHER){
                    widgetData.setBackgroundString (mContext.getResources().getString(R.string.bg_prefix_live));
                    WeatherData weatherData = (WeatherData) widgetData;
                    weatherData.onSave (mContext);

                    if(!WidgetUtils.isLocationEnabled (mContext)){
                        requestLocationPermission ();
                    }
                }
                // Weather is requested for every added widget, whatever its category.
                getWeather ();
            }
        });


        mWeather.resetDesignData(context);

        // Fixed sample values are shown in the picker until real weather arrives.
        mTxtLocation.setText (mContext.getResources ().getString (R.string.str_weather_loc_in_add_dialog));
        mTxtTemperature.setText("-16");
        mTxtSummary.setText(mContext.getResources().getString(R.string.weather_cloud));
        mWeatherIcon.setImageResource(R.drawable.icon_cloud);

        mTxtLocation.setVisibility(View.VISIBLE);
        mIconTemp.setVisibility(View.VISIBLE);
        // updateBackground calls updateFontColor again after applying the background, so the final
        // colours match the background that ends up in effect.
        updateFontColor();
        updateBackground();
    }

    @Override
    protected void setNoDataView() {

        // INVISIBLE rather than GONE keeps the space of these views, so the layout does not shift
        // when data returns.
        mIconTemp.setVisibility(View.INVISIBLE);
        mTxtLocation.setVisibility(View.INVISIBLE);
        super.setNoDataView();
        TextView txtData = (TextView)findViewById(R.id.txt_no_data);
        txtData.setVisibility(View.VISIBLE);

        // Without weather data a live background falls back to plain white
        String bgPrefixStr = mContext.getResources ().getString (R.string.bg_prefix_live);
        // Only the background object is changed; the widget's stored background string keeps its
        // live prefix.
        if (mWidget.getBackgroundString().startsWith(bgPrefixStr)){
            mWidgetBackground.setBackgroundStr("#FFFFFFFF");
            updateBackground ();
        }

        // The no-data message uses half-transparent black on a light background and
        // half-transparent white otherwise, judged after the white fallback above.
        if (mWidgetBackground.isLightBackground()){
            txtData.setTextColor(mContext.getResources().getColor(R.color.black_trans50));

        } else {
            txtData.setTextColor(mContext.getResources().getColor(R.color.white_trans50));
        }

    }

    @Override
    public void setWeatherResponse(WeatherResponse response) {

        // Loading and no-data views are cleared first, so the failure path and the success path
        // both start from the same state.
        removeLoadingView();
        removeNoDataView();

        if (isFailedResponse (response)) {
            setNoDataView();
            return ;
        }

        // With no stored location, the name is fetched asynchronously and filled in only when the
        // callback returns a non-null item; otherwise the stored location is used at once. Either
        // way locality is preferred, and displayName is used when locality is null or empty.
        if (mWeather.getLocationData() == null) {
            LocationRepository.getInstance (mContext).fetchCurrentLocation (new ItemCallback<LocationData> () {
                @Override
                public void callback(LocationData item) {
                    if (item != null) {
                        mTxtLocation.setText (TextUtils.isEmpty (item.locality) ? item.displayName : item.locality);
                    }
                }
            });
        } else {
            LocationData locationData = mWeather.getLocationData ();
            mTxtLocation.setText (TextUtils.isEmpty (locationData.locality) ? locationData.displayName : locationData.locality);
        }

        mTxtLocation.setVisibility(View.VISIBLE);
        mIconTemp.setVisibility(View.VISIBLE);
        // Concatenating with an empty string turns the rounded temperature into text.
        mTxtTemperature.setText(""+WeatherUi.roundTemp(response.data.weather.current_fcst.getTemp(mContext)));
        WeatherUi.setWeatherLabel(mContext, mTxtSummary, response.data.weather.current_fcst.status);

        String bgPrefixStr = mContext.getResources ().getString (R.string.bg_prefix_live);
        // The string is rebuilt from the bare prefix plus the current status, so each response
        // replaces the status part instead of appending to it.
        if (mWidget.getBackgroundString().startsWith(bgPrefixStr)){
            mWidget.setBackgroundString(bgPrefixStr + response.data.weather.current_fcst.status);
            updateBackground ();
        }

        WeatherUi.setWeatherIconSmallAlt (mWeatherIcon, response.data.weather.current_fcst.status);
        // mutate gives this view its own drawable state, so the tint does not carry over to other
        // users of the same icon resource.
        Drawable icon = mWeatherIcon.getDrawable().mutate();

        // The check runs after the rewrite above; live backgrounds get a white icon, matching the
        // live branch of updateFontColor.
        if (mWidget.getBackgroundString().startsWith(bgPrefixStr)){
            DrawableCompat.setTint(icon, Color.WHITE);
        } else{
            DrawableCompat.setTint(icon, Color.parseColor(mWidget.getFontColorStr()));
        }
    }


    @Override
    public WidgetView updateBackground() {
        // Font colour depends on the background string, so it is reapplied after every background
        // update; returning this allows chained calls.
        super.updateBackground();

        updateFontColor ();
        return this;
    }

    @Override
    public WidgetView updateFontColor() {

        super.updateFontColor();


        // Live backgrounds force white text and icons regardless of the chosen font colour.
        if (mWidget.getBackgroundString().startsWith(mContext.getResources ().getString(R.string.bg_prefix_live))){

            int color = mContext.getResources().getColor(R.color.white);
            mTxtLocation.setTextColor(color);
            mTxtTemperature.setTextColor(color);
            mTxtSummary.setTextColor(color);
            mIconTemp.setImageResource(R.drawable.icon_temperature_large_w);

            if (mWeatherIcon.getDrawable()!=null){
                Drawable icon = mWeatherIcon.getDrawable();
                DrawableCompat.setTint(icon, color);
            }


        } else {

            // Color.parseColor throws IllegalArgumentException if the stored font colour string is
            // not a valid colour.
            int color = Color.parseColor(mWidget.getFontColorStr());
            

            // A new copy of the temperature icon is mutated and filtered with SRC_IN, which keeps
            // the icon's shape and alpha but replaces its colour with the font colour.
            Drawable temp = mContext.getResources().getDrawable(R.drawable.icon_temperature_large_w);
            temp.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            mIconTemp.setImageDrawable(temp);

            if (mWeatherIcon.getDrawable()!=null && !mWidget.getBackgroundString().startsWith(mContext.getResources ().getString(R.string.bg_prefix_live))){
                Drawable icon = mWeatherIcon.getDrawable().mutate();
                DrawableCompat.setTint(icon, Color.parseColor(mWidget.getFontColorStr()));
            }


            mTxtLocation.setTextColor(Color.parseColor(mWidget.getFontColorStr()));
            mTxtTemperature.setTextColor(Color.parseColor(mWidget.getFontColorStr()));
            mTxtSummary.setTextColor(Color.parseColor(mWidget.getFontColorStr()));
        }


        // The refresh icon follows the font colour even on live backgrounds: the _b drawable when
        // the font colour is not light, the _w drawable otherwise.
        if(!WidgetUtils.isLightColor(mWidget.getFontColorStr())){
            findViewById(R.id.refresh_location).setBackgroundResource(R.drawable.icon_widget_weather_refresh_b);
        } else {
            findViewById(R.id.refresh_location).setBackgroundResource(R.drawable.icon_widget_weather_refresh_w);
        }
        return this;
    }

}
