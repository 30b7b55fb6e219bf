/*
 * Shows a one-by-one weather widget with the current temperature, the day's high and low, a
 * condition label and icon, and a place name. setWeatherResponse either switches to the no-data
 * state or fills every view, including the high/low pair. On a live background it also rebuilds
 * the stored background string from the current status. updateBackground ends by calling
 * updateFontColor, so text colours and icon tints follow the background in effect. setDemoData
 * fills sample values and registers a listener that, once the widget is added, saves a live
 * background for weather widgets and calls getWeather.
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

public class Temperature1by1View_Id2 extends WeatherWidgetView implements FontColorStringList {

    private TextView mTxtTemperature;
    private ImageView mIconTemp;
    /**
     * Container of the up and down texts; it is shown and hidden as one unit together with the
     * temperature icon.
     */
    private View mUpDownArea;
    private TextView mTxtStateUp;
    private TextView mTxtStateDown;
    private TextView mTxtSummary;
    private ImageView mWeatherIcon;
    private TextView mTxtLocation;
    private View mRefreshLocation;

    /**
     * Three typefaces are loaded in the constructor: light for the temperature, regular for the
     * high/low texts, medium for location and summary.
     */
    private Typeface mFontLight;
    private Typeface mFontRegular;
    private Typeface mFontMidium;

    public Temperature1by1View_Id2(Context context, WidgetData widgetData) {
        super(context, widgetData,  R.layout.temperature_1x1_id2);

        mFontLight = WidgetUtils.getTypeface(context, "Roboto-Light.ttf");
        mFontRegular = WidgetUtils.getTypeface(context, "Roboto-Regular.ttf");
        mFontMidium = WidgetUtils.getTypeface(context, "Roboto-Medium.ttf");

    }

    @Override
    protected void findViews() {

        mTxtTemperature = (TextView) findViewById(R.id.temperature);
        mIconTemp = (ImageView) findViewById(R.id.icon_temp);
        mUpDownArea = findViewById(R.id.up_down);
        mTxtStateUp = (TextView) findViewById(R.id.up);
        mTxtStateDown = (TextView) findViewById(R.id.down);
        mTxtSummary = (TextView) findViewById(R.id.txt_weather_summary);
        mWeatherIcon = (ImageView) findViewById(R.id.weather_icon);
        mTxtLocation = (TextView) findViewById(R.id.location);
        mRefreshLocation = findViewById(R.id.refresh_location);


        mTxtTemperature.setTypeface(mFontLight);
        mTxtLocation.setTypeface(mFontMidium);
        mTxtSummary.setTypeface(mFontMidium);
        // These lookups use the same ids as mTxtStateUp and mTxtStateDown, so the regular font
        // lands on those fields' views.
        TextView txtUp = (TextView)findViewById(R.id.up);
        txtUp.setTypeface(mFontRegular);
        TextView txtDown = (TextView)findViewById(R.id.down);
        txtDown.setTypeface(mFontRegular);
        int screenDp = DisplayUtils.getScreenWidthDp(mContext);

        // Only screens 600 dp wide or narrower get the scaled icon and text sizes; wider screens
        // keep the layout's sizes.
        if (600 >= screenDp){

            resizeViews();

        }
    }


    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {

        // Thirty-four choices in display order: the live entry, ten colours, six patterns, ten
        // more colours and seven more patterns. Each maps to one WidgetBackground at full opacity.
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
        return mContext.getResources().getString(R.string.weather_desc_2);
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.weather_title_2);
    }

    /**
     * Black and white are the only font colours offered. A new list is returned each call, so
     * callers may modify it.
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
        // Exceptions are swallowed, for example a null from findViewById. Whatever visibility was
        // set before the failure remains.
        try{
            mIconTemp.setVisibility(View.VISIBLE);
            mTxtLocation.setVisibility(View.VISIBLE);
            TextView txtData = (TextView)findViewById(R.id.txt_no_data);
            txtData.setVisibility(View.GONE);
        } catch (Exception e){
        }
    }

    /**
     * Base sizes pass through WidgetUtils.getScreenDimensionDpSafe. The icon value is converted to
     * pixels and truncated to int, while text sizes are applied in dp. The high/low texts are not
     * rescaled.
     */
    @Override
    public void resizeViews() {


        double iconWeatherSize = 14.14;
        int iconWeatherSizeInt = (int) WidgetUtils.dipToPxFloat (mContext, WidgetUtils.getScreenDimensionDpSafe (mContext, iconWeatherSize, 'x'));

        // Width and height get the same pixel value, so the icon stays square.
        mWeatherIcon.getLayoutParams().width = iconWeatherSizeInt;
        mWeatherIcon.getLayoutParams().height = iconWeatherSizeInt;

        float txtLocationSize = 30f;
        mTxtLocation.setTextSize (TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe (mContext, txtLocationSize, 'x'));

        float txtTempSize = 10.5f;
        mTxtTemperature.setTextSize (TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe (mContext, txtTempSize, 'x'));

        float txtSummarySize = 26f;
        mTxtSummary.setTextSize (TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe (mContext, txtSummarySize, 'x'));

    }

    @Override
    public void setDemoData(Context context) {

        // This listener runs when the widget is added, not now.
        mWidget.setAddedWidgetListener (new WidgetData.OnAddedWidgetListener(){
            @Override
            public void onAddedWidgetListener(WidgetData widgetData) {
                // Weather widgets are switched to the live background and saved before data is
                // requested. The cast relies on a weather-category widget being a WeatherData
                // instance, and permission is requested only when location is off.
                if (widgetData.getWidgetType ().getWidgetCategory () == WidgetCategory.WEATHER){
                    widgetData.setBackgroundString (mContext.getResources().getString(R.string.bg_prefix_live));
                    WeatherData weatherData = (WeatherData) widgetData;
                    weatherData.onSave (mContext);

                    if(!WidgetUtils.isLocationEnabled (mContext)){
                        requestLocationPermission ();
                    }
                }
                // getWeather runs for any category, including non-weather widgets.
                getWeather ();
            }
        });


        mWeather.resetDesignData(context);

        // Sample values, including a high of 15 and a low of 2, are shown in the picker until real
        // weather arrives.
        mTxtLocation.setText (mContext.getResources ().getString (R.string.str_weather_loc_in_add_dialog));
        mTxtTemperature.setText("-16");
        mTxtSummary.setText(mContext.getResources().getString(R.string.weather_cloud));
        mWeatherIcon.setImageResource(R.drawable.icon_cloud);
        mTxtStateUp.setText("15");
        mTxtStateDown.setText("2");


        mTxtLocation.setVisibility(View.VISIBLE);
        mUpDownArea.setVisibility(View.VISIBLE);
        mIconTemp.setVisibility(View.VISIBLE);
        // updateBackground calls updateFontColor again after applying the background, so the
        // colours end up matching the final background.
        updateFontColor();
        updateBackground();
    }

    @Override
    protected void setNoDataView() {

        // INVISIBLE keeps each view's space, so the layout does not jump when data comes back.
        mIconTemp.setVisibility(View.INVISIBLE);
        mUpDownArea.setVisibility(View.INVISIBLE);
        mTxtLocation.setVisibility(View.INVISIBLE);
        super.setNoDataView();
        TextView txtData = (TextView)findViewById(R.id.txt_no_data);
        txtData.setVisibility(View.VISIBLE);

        // The message colour is judged from the current background object as it stands; a live
        // background is not replaced here.
        if (mWidgetBackground.isLightBackground()){
            txtData.setTextColor(mContext.getResources().getColor(R.color.black_trans50));

        } else {
            txtData.setTextColor(mContext.getResources().getColor(R.color.white_trans50));
        }

    }

    @Override
    public void setWeatherResponse(WeatherResponse response) {

        // Clearing both overlays first gives the failure and success paths the same starting
        // state.
        removeLoadingView();
        removeNoDataView();


        // On failure the high/low and other texts keep their previous values but are hidden by
        // setNoDataView.
        if (isFailedResponse (response)) {
            setNoDataView();
            return ;
        }

        // Without a stored location, the name is fetched asynchronously and set only if the
        // callback item is non-null. Locality is preferred, and displayName is used when locality
        // is null or empty.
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
        mUpDownArea.setVisibility(View.VISIBLE);
        // The empty-string concatenation turns the rounded temperature into text.
        mTxtTemperature.setText(""+WeatherUi.roundTemp(response.data.weather.current_fcst.getTemp(mContext)));
        WeatherUi.setWeatherLabel(mContext, mTxtSummary, response.data.weather.current_fcst.status);

        String bgPrefixStr = mContext.getResources ().getString (R.string.bg_prefix_live);
        // Rebuilding from the bare prefix plus the status means repeated responses replace the
        // status part rather than stacking statuses.
        if (mWidget.getBackgroundString().startsWith(bgPrefixStr)){
            mWidget.setBackgroundString(bgPrefixStr + response.data.weather.current_fcst.status);
            updateBackground ();
        }

        WeatherUi.setWeatherIconSmallAlt (mWeatherIcon, response.data.weather.current_fcst.status);
        // mutate separates this drawable's state, so the tint does not leak to other users of the
        // same icon resource.
        Drawable icon = mWeatherIcon.getDrawable().mutate();

        if (mWidget.getBackgroundString().startsWith(bgPrefixStr)){
            DrawableCompat.setTint(icon, Color.WHITE);
        } else{
            DrawableCompat.setTint(icon, Color.parseColor(mWidget.getFontColorStr()));
        }

        // High and low come from the current forecast's max and min, each rounded by
        // WeatherUi.roundTemp. Their colours are not set in updateFontColor.
        mTxtStateUp.setText(WeatherUi.roundTemp(response.data.weather.current_fcst.getMaxTemp(mContext)));
        mTxtStateDown.setText(WeatherUi.roundTemp(response.data.weather.current_fcst.getMinTemp(mContext)));


    }


    @Override
    public WidgetView updateBackground() {
        // Font colours depend on the background string, so they are reapplied after every
        // background change; returning this allows chaining.
        super.updateBackground();

        updateFontColor ();
        return this;
    }

    @Override
    public WidgetView updateFontColor() {

        super.updateFontColor();


        // Live backgrounds force white on the location, temperature and summary texts and on both
        // icons.
        if (mWidget.getBackgroundString().startsWith(mContext.getResources ().getString(R.string.bg_prefix_live))){

            int color = mContext.getResources().getColor(R.color.white);
            mTxtLocation.setTextColor(color);
            mTxtTemperature.setTextColor(color);
            mTxtSummary.setTextColor(color);
            mIconTemp.setImageResource(R.drawable.icon_temperature_large_w);

            if (mWeatherIcon.getDrawable()!=null){
                Drawable icon = mWeatherIcon.getDrawable().mutate();
                DrawableCompat.setTint(icon, color);
            }


        } else {

            // Color.parseColor throws IllegalArgumentException if the stored font colour string
            // cannot be parsed.
            int color = Color.parseColor(mWidget.getFontColorStr());


            // A new temperature icon is mutated and filtered with SRC_IN, keeping its shape and
            // alpha while taking the font colour.
            Drawable temp = mContext.getResources().getDrawable(R.drawable.icon_temperature_large_w);
            temp.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            mIconTemp.setImageDrawable(temp);

            if (mWeatherIcon.getDrawable()!=null){
                Drawable icon = mWeatherIcon.getDrawable().mutate();
                DrawableCompat.setTint(icon, color);
            }


            mTxtLocation.setTextColor(Color.parseColor(mWidget.getFontColorStr()));
            mTxtTemperature.setTextColor(Color.parseColor(mWidget.getFontColorStr()));
            mTxtSummary.setTextColor(Color.parseColor(mWidget.getFontColorStr()));
        }


        // The refresh icon depends only on the font colour, even on live backgrounds: the _b
        // drawable when it is not light, the _w drawable otherwise.
        if(!WidgetUtils.isLightColor(mWidget.getFontColorStr())){
            findViewById(R.id.refresh_location).setBackgroundResource(R.drawable.icon_widget_weather_refresh_b);
        } else {
            findViewById(R.id.refresh_location).setBackgroundResource(R.drawable.icon_widget_weather_refresh_w);
        }
        return this;
    }

}
