/*
 * Drives a 1x1 home-screen widget that shows the location name, current and feels-like
 * temperature, a weather summary with icon, and the fine-dust (PM10) status. setDemoData fills the
 * view with fixed preview values and registers a listener; once the widget is added, that listener
 * switches weather widgets to the live background and calls getWeather. setWeatherResponse then
 * shows the real data, or the no-data view on failure. Whether the widget is in live mode is
 * decided everywhere by checking if the background string starts with the bg_prefix_live resource.
 * updateBackground always ends in updateFontColor, so any background change also recolors the text
 * and icons.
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

import app.util.DisplayUtils;
import app.util.WidgetUtils;
import app.weather.ui.WeatherUi;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TemperatureAndDust1by1View_Id3 extends WeatherWidgetView implements FontColorStringList {

    // Layouts
    private TextView mTxtLocation;
    private ImageView mIconTemp;
    private ImageView mIconFeelTemp;
    /**
     * Divider between the temperature and feels-like values; updateFontColor sets its background
     * to a slash drawable, left white in live mode and tinted otherwise.
     */
    private View mSlashV;
    private TextView mTxtTemperature; // 현재 날씨온도
    private TextView mTxtFeelTemp; // 체감 온도
    private ImageView mWeatherIcon;
    private TextView mTxtSummary; // 날씨 요약

    private ImageView mIconDust;
    private TextView mTxtDustStatus;

    private TextView mTxtDust;

    private View mRefreshLocation;

    /**
     * Loaded once in the constructor; findViews applies Medium to the labels and Regular to the
     * two temperature numbers.
     */
    private Typeface mFontRegular;
    private Typeface mFontMidium;

    public TemperatureAndDust1by1View_Id3(Context context, WidgetData widget) {
        super(context, widget, R.layout.temperature_and_dust_1x1_id3);
        mFontRegular = WidgetUtils.getTypeface(context, "Roboto-Regular.ttf");
        mFontMidium = WidgetUtils.getTypeface(context, "Roboto-Medium.ttf");
    }

    @Override
    protected void findViews() {
        mTxtTemperature = (TextView) findViewById(R.id.temperature);

        mIconTemp = (ImageView) findViewById(R.id.icon_temp);
        mSlashV = findViewById(R.id.slash_v);
        mTxtFeelTemp = (TextView) findViewById(R.id.feel_temp);
        mIconFeelTemp = (ImageView) findViewById(R.id.icon_feel_temp);

        mTxtSummary = (TextView) findViewById(R.id.txt_weather_summary);

        mWeatherIcon = (ImageView) findViewById(R.id.weather_icon);
        mTxtLocation = (TextView) findViewById(R.id.location);

        mRefreshLocation =  findViewById(R.id.refresh_location);

        mTxtDust = (TextView) findViewById(R.id.txt_dust);
        mTxtDustStatus = (TextView) findViewById(R.id.txt_dust_status);

        mIconDust = (ImageView) findViewById(R.id.icon_dust);

        mTxtLocation.setTypeface(mFontMidium);

        mTxtSummary.setTypeface(mFontMidium);

        mTxtDust.setTypeface(mFontMidium);
        mTxtDustStatus.setTypeface(mFontMidium);

        mTxtTemperature.setTypeface(mFontRegular);
        mTxtFeelTemp.setTypeface(mFontRegular);

        // resizeViews runs only when the screen is 600dp wide or less; wider screens keep the
        // sizes from the layout XML.
        int w = DisplayUtils.getScreenWidthDp(mContext);
        if(600 >= w) {
           resizeViews();
        }
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        // Offers background color, pattern, opacity and font color as settings, in a new mutable
        // list so the caller may change it.
        return new ArrayList<>(Arrays.asList(WidgetConfig.BG_COLOR, WidgetConfig.BG_PATTERN, WidgetConfig.BG_OPACITY, WidgetConfig.FONT_COLOR));
    }

    @Override
    public List<String> getFontColorStringList() {
         // Opaque black and opaque white in #AARRGGBB form, which Color.parseColor accepts when
         // updateFontColor applies the chosen value.
         return new ArrayList<>(Arrays.asList("#FF000000", "#FFFFFFFF"));
    }


    @Override
    public void resizeViews() {

        // Each size is a getScreenDimensionDpSafe result on the 'x' axis, converted from dp to px
        // and cut to an int; the value held in padding is used as the weather icon's width and
        // height.
        int padding = (int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 15.14, 'x'));

        int dustIconSize = (int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 20.14, 'x'));

        // icon width and height
        mWeatherIcon.getLayoutParams().width = padding;
        mWeatherIcon.getLayoutParams().height = padding;

        mIconDust.getLayoutParams().width = dustIconSize;
        mIconDust.getLayoutParams().height = dustIconSize;

        // text size
        mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 29.28, 'x'));

        mTxtTemperature.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 13, 'x'));
        mTxtFeelTemp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 20.5, 'x'));

        mTxtSummary.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x'));

        mTxtDust.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x'));
        mTxtDustStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x'));


    }

    // 위젯 등록이 되면 호출.
    // mWidget 을 등록하고 setting 할때 data를 미리 설정한다.
    @Override
    public void setDemoData(Context context) {

        // Registered before the preview data is set, and fired only when the widget is actually
        // added: weather widgets get the bare live background, are saved, and ask for location
        // permission if location is off; getWeather runs in every case.
        mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
            @Override
            public void onAddedWidgetListener(WidgetData widget) {
                // 데이터를 가져와서 뷰를 업데이트 한다.
                if (widget.getWidgetType().getWidgetCategory() == WidgetCategory.WEATHER) {
                    // Only the prefix is stored here; setWeatherResponse appends the current
                    // weather status later, and the startsWith checks keep treating the widget as
                    // live.
                    widget.setBackgroundString(mContext.getResources().getString(R.string.bg_prefix_live));
                    ((WeatherData) widget).onSave(mContext);

                    if (!WidgetUtils.isLocationEnabled(mContext)) {
                        requestLocationPermission();
                    }
                }
                getWeather();
            }
        });


        // Resets the weather design state before the fixed sample values below are written into
        // the views.
        mWeather.resetDesignData(context);

        // mWidget 을 설정한다. ... 각각의 타입마다 주어진 정적 데이터를 설정하자.

        mTxtLocation.setText(mContext.getResources().getString(R.string.str_weather_loc_in_add_dialog));

        // Fixed sample temperatures for the add-widget preview, not real data.
        mTxtTemperature.setText("-18");
        mTxtFeelTemp.setText("-16");

        mTxtSummary.setText(mContext.getResources().getString(R.string.weather_cloud)); // 구름
        mWeatherIcon.setImageResource(R.drawable.icon_shape_weather_cloudy_small);

        // Layouts
        mTxtLocation.setVisibility(View.VISIBLE);
        mIconTemp.setVisibility(View.VISIBLE);
        mIconFeelTemp.setVisibility(View.VISIBLE);
        mSlashV.setVisibility(View.VISIBLE);

        mTxtDust.setText(mContext.getResources().getString(R.string.weather_fine_dust_main2)); // 미세먼지
        // The dust label must be set before this call, because updateFontColor recolors mTxtDust
        // only when its text differs from no_fine_dust_data. updateBackground calls
        // updateFontColor again, so colors are applied twice.
        updateFontColor();
        updateBackground();

        // The dust status keeps its own air-quality color; updateFontColor never touches
        // mTxtDustStatus, so this color stays after the calls above.
        mTxtDustStatus.setText(mContext.getResources().getString(R.string.weather_sogood)); // 좋음
        mTxtDustStatus.setTextColor(mContext.getResources().getColor(R.color.weather_air_best));
        mIconDust.setImageResource(R.drawable.icon_best_83x83);
    }


    @Override
    protected void setNoDataView() {
        // Hides the temperature icons, the divider and the location before the superclass no-data
        // handling, then shows txt_no_data.
        mIconTemp.setVisibility(View.INVISIBLE);
        mIconFeelTemp.setVisibility(View.INVISIBLE);
        mSlashV.setVisibility(View.INVISIBLE);
        mTxtLocation.setVisibility(View.INVISIBLE);

        super.setNoDataView();

        TextView noDataView = (TextView) findViewById(R.id.txt_no_data);
        noDataView.setVisibility(View.VISIBLE);
        // A light background gets half-transparent black text and a dark one gets half-transparent
        // white, so the message stays readable on either.
        if(mWidgetBackground.isLightBackground()) {
            noDataView.setTextColor(mContext.getResources().getColor(R.color.black_trans50));
        } else {
            noDataView.setTextColor(mContext.getResources().getColor(R.color.white_trans50));
        }
    }

    @Override
    public void setWeatherResponse(WeatherResponse weatherResponse) {
        // Both overlays are removed first, so a failed response leaves exactly one fresh no-data
        // view and a good one leaves neither.
        removeLoadingView();
        removeNoDataView();

        if (isFailedResponse(weatherResponse)) {
            setNoDataView();
            return;
        }

        // update location string
        LocationData locationData = mWeather.getLocationData();
        // With no stored location, the current one is fetched and the label is set whenever the
        // callback arrives; a null result leaves the label unchanged. In both paths locality is
        // preferred, and displayName is used when locality is null or empty.
        if (locationData == null) {
            LocationRepository.getInstance(mContext).fetchCurrentLocation(new ItemCallback<LocationData>() {
                @Override
                public void callback(LocationData location) {
                    if(location != null) {
                        mTxtLocation.setText(!TextUtils.isEmpty(location.locality) ? location.locality : location.displayName);
                    }
                }
            });
        } else {
            mTxtLocation.setText(!TextUtils.isEmpty(locationData.locality) ? locationData.locality : locationData.displayName);
        }

        // Layouts
        mIconTemp.setVisibility(View.VISIBLE);
        mIconFeelTemp.setVisibility(View.VISIBLE);
        mSlashV.setVisibility(View.VISIBLE);
        mTxtLocation.setVisibility(View.VISIBLE);

        String bgPrefix = mContext.getResources().getString(R.string.bg_prefix_live);
        // Only in live mode, the background becomes the prefix followed by the current status, so
        // the live background follows the weather. Because the prefix is kept, this check still
        // matches on the next response.
        if (mWidget.getBackgroundString().startsWith(bgPrefix)) {
            mWidget.setBackgroundString(bgPrefix + weatherResponse.data.weather.current_fcst.status);
            updateBackground();
        }

        // Both temperatures are rounded by WeatherUi.roundTemp and turned into text by
        // concatenation with an empty string.
        mTxtTemperature.setText("" + WeatherUi.roundTemp(weatherResponse.data.weather.current_fcst.getTemp(mContext)));
        mTxtFeelTemp.setText("" + WeatherUi.roundTemp(weatherResponse.data.weather.current_fcst.getFeelTemp(mContext)));

        WeatherUi.setWeatherLabel(mContext, mTxtSummary, weatherResponse.data.weather.current_fcst.status);
        WeatherUi.setWeatherIconSmall(mWeatherIcon, weatherResponse.data.weather.current_fcst.status);

        // Without PM10 data a fixed message is shown in half-transparent white on any background,
        // and the status text and icon keep their earlier values. updateFontColor skips recoloring
        // mTxtDust while it shows this message.
        if(!WeatherUi.hasPm10(weatherResponse.data.weather.current_fcst)) {
            mTxtDust.setText(mContext.getResources().getString(R.string.no_fine_dust_data));
            mTxtDust.setTextColor(mContext.getResources().getColor(R.color.white_trans50));
        } else {
            mTxtDust.setText(mContext.getResources().getString(R.string.weather_fine_dust_main2)); // 미세먼지

            // background와 font color 변경
            if (mWidget.getBackgroundString().startsWith(mContext.getResources().getString(R.string.bg_prefix_live))) {
                // Live background인 경우에는 mTxtDust색상을 항상 흰색으로 유지한다.
                mTxtDust.setTextColor(mContext.getResources().getColor(R.color.white ));
            } else {
                // The stored font color string must be in a form Color.parseColor accepts, or that
                // call throws IllegalArgumentException.
                mTxtDust.setTextColor(Color.parseColor(mWidget.getFontColorStr()));
            }


            // dust status string
            WeatherUi.setAirLevelText(mContext, 1, mTxtDustStatus, weatherResponse.data.weather.current_fcst);
            // The status text, its color and the dust icon are all set from the same current
            // forecast, each called with the same level argument 1.
            WeatherUi.setAirTextColor(mContext, 1, mTxtDustStatus, weatherResponse.data.weather.current_fcst);
            WeatherUi.setAirIcon83(1, mIconDust, weatherResponse.data.weather.current_fcst);
        }
    }

    @Override
    public WidgetView updateBackground() {
        // The superclass background is applied first, then text and icons are recolored to match
        // it.
        super.updateBackground();

        updateFontColor();
        return this;
    }

    @Override
    public WidgetView updateFontColor() {
        super.updateFontColor();

        // mutate gives this drawable its own state, so the tint applied below does not change
        // other drawables loaded from the same resource.
        Drawable slashDrawable = mContext.getResources().getDrawable(R.drawable.icon_temperature_slash_w).mutate();

        // Live mode forces all text and the temperature icons to white, whatever font color is
        // stored.
        if (mWidget.getBackgroundString().startsWith(mContext.getResources().getString(R.string.bg_prefix_live))) {
            int whiteColor = mContext.getResources().getColor(R.color.white);
            mTxtLocation.setTextColor(whiteColor);
            mTxtTemperature.setTextColor(whiteColor);
            mTxtFeelTemp.setTextColor(whiteColor);
            mTxtSummary.setTextColor(whiteColor);

            // Compares the current text with the no-data string, so the half-transparent color set
            // in setWeatherResponse is kept.
            if(!mTxtDust.getText().toString().equals(mContext.getResources().getString(R.string.no_fine_dust_data))) {
                mTxtDust.setTextColor(whiteColor);
            }

            mIconTemp.setImageResource(R.drawable.icon_temperature_large_w);
            mIconFeelTemp.setImageResource(R.drawable.icon_temperature_large_w);
            mSlashV.setBackground(slashDrawable);

        } else {
            int fontColor = Color.parseColor(mWidget.getFontColorStr());
            // One mutated drawable with an SRC_IN filter is shared by both temperature icons:
            // every visible pixel takes fontColor and the icon shape keeps its alpha.
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_temperature_large_w).mutate();
            drawable.setColorFilter(fontColor, PorterDuff.Mode.SRC_IN);
            mIconTemp.setImageDrawable(drawable);
            mIconFeelTemp.setImageDrawable(drawable);

            mTxtLocation.setTextColor(fontColor);
            mTxtTemperature.setTextColor(fontColor);
            mTxtFeelTemp.setTextColor(fontColor);
            mTxtSummary.setTextColor(fontColor);

            if(!mTxtDust.getText().toString().equals(mContext.getResources().getString(R.string.no_fine_dust_data))) {
                mTxtDust.setTextColor(fontColor);
            }

            DrawableCompat.setTint(slashDrawable, fontColor);
            mSlashV.setBackground(slashDrawable);
        }


        // refresh icon light or white
        if(WidgetUtils.isLightColor(mWidget.getFontColorStr())) {
            // The refresh icon follows the lightness of the stored font color, not the background,
            // so in live mode it can be the dark variant even though the text is white.
            findViewById(R.id.refresh_location).setBackgroundResource(R.drawable.icon_widget_weather_refresh_w);
        } else {
            findViewById(R.id.refresh_location).setBackgroundResource(R.drawable.icon_widget_weather_refresh_b);
        }

        return this;
    }


    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        // The live background comes first, then solid colors and PAT pattern names; this order is
        // the order of the thumbnails in the picker.
        List<String> bgThumbnailList = new ArrayList<>(Arrays.asList(mContext.getResources().getString(R.string.bg_prefix_live), "#FFFFFFFF", "#FFFFF06D", "#FFF0A35E", "#FFEE9898", "#FFD796B9", "#FFC5F195", "#FF95DAAA", "#FFAADAEC", "#FF8EB8FF", "#FFC7AFE3", "PAT1", "PAT2", "PAT3", "PAT4", "PAT11", "PAT12", "#FF000000", "#FF8A8E9B", "#FFF69E37", "#FFFF7550", "#FFEF6363", "#FFA0B239", "#FF0FAB81", "#FF699BD9", "#FF2F8DE5", "#FF8E60F6", "PAT5", "PAT6", "PAT7", "PAT8", "PAT9", "PAT10", "PAT13"));
        List<WidgetBackground> widgetBackgroundList = new ArrayList<>();
        for (String bgString : bgThumbnailList) {
            // Each entry becomes a WidgetBackground built with the same fixed 1.0f and true
            // arguments.
            widgetBackgroundList.add(new WidgetBackground(context, bgString, 1.0f, true));
        }
        return widgetBackgroundList;
    }

    @Override
    public String getDemoTitle(Context context) {
        // Title and description are read through mContext; the context parameter of both methods
        // is not used.
        return mContext.getResources().getString(R.string.weather_title_3);
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.weather_desc_3);
    }
}
