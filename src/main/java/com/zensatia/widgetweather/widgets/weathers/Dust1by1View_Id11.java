/*
 * Renders a 1x1 weather widget that shows a place name and a PM10 dust reading with its level
 * text, colour and icon. findViews binds the layout's views, applies the Roboto font and shrinks
 * sizes on narrow screens. setDemoData fills a preview with fixed sample values.
 * setWeatherResponse fills in live data or falls back to setNoDataView. updateBackground always
 * ends by calling updateFontColor, so the location, dust label and refresh icon follow the
 * widget's stored font colour.
 */
package com.zensatia.widgetweather.widgets.weathers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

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

public class Dust1by1View_Id11 extends WeatherWidgetView implements FontColorStringList {
    private TextView mTxtLocation;
    private TextView mTxtDust;
    private TextView mTxtDustStatus;
    private ImageView mIconDust;
    private ImageView mDustUnit;
    private TextView mDustAmount;
    private Typeface mFontRegular;

    public Dust1by1View_Id11(@NonNull Context context, @NonNull WidgetData widget) {
        super(context, widget, R.layout.dust_1x1_id11);
        mFontRegular = WidgetUtils.getTypeface(context, "Roboto-Regular.ttf");
    }

    @Override
    public void findViews() {
        mTxtLocation = findViewById(R.id.location);
        mTxtDust = findViewById(R.id.txt_dust);
        mTxtDustStatus = findViewById(R.id.txt_dust_status);
        mIconDust= findViewById(R.id.icon_dust);
        mDustAmount = findViewById(R.id.dust_amount);
        mDustUnit = findViewById(R.id.dust_unit);

        mTxtLocation.setTypeface(mFontRegular);
        mTxtDust.setTypeface(mFontRegular);
        mTxtDustStatus.setTypeface(mFontRegular);
        mDustAmount.setTypeface(mFontRegular);

        // Screens 600dp wide or less get scaled sizes from resizeViews; wider screens keep the
        // sizes set in the layout.
        if (600 >= DisplayUtils.getScreenWidthDp(mContext)) {
            resizeViews();
        }
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        List<WidgetBackground> list =  new ArrayList<>();
        // The first entry is the image-background string resource, followed by 19 opaque ARGB
        // colours, so the picker offers 20 thumbnails, each at alpha 1.0.
        List<String> bgList = new ArrayList<>(Arrays.asList(
                mContext.getResources().getString(R.string.bg_prefix_image),
                "#FFFFFFFF", "#FFFFF06D", "#FFEE9898", "#FFD796B9", "#FFC5F195",
                "#FF95DAAA", "#FFAADAEC", "#FF8EB8FF", "#FFC7AFE3", "#FF000000",
                "#FF8A8E9B", "#FFF69E37", "#FFFF7550", "#FFEF6363", "#FFA0B239",
                "#FF0FAB81", "#FF699BD9", "#FF2F8DE5", "#FF8E60F6"
        ));
        for (String bg : bgList) {
            list.add(new WidgetBackground(context, bg, 1.0f, true));
        }
        return list;
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.weather_desc_11);
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.weather_title_11);
    }

    @Override
    public List<String> getFontColorStringList() {
        // Only opaque black and opaque white are offered as font colours.
        return new ArrayList<>(Arrays.asList(
                "#FF" + "000000", // BLACK
                "#FF" + "FFFFFF"  // WHITE
        ));
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        // Only background image, background colour, opacity and font colour are editable for this
        // design.
        return new ArrayList<>(Arrays.asList(
                WidgetConfig.BG_IMG,
                WidgetConfig.BG_COLOR,
                WidgetConfig.BG_OPACITY,
                WidgetConfig.FONT_COLOR
        ));
    }

    @Override
    public void resizeViews() {
        // The icon is kept square: one dp size is converted to pixels, truncated to an int, and
        // used for both width and height.
        int px = (int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 14.51, 'x'));
        mIconDust.getLayoutParams().width = px;
        mIconDust.getLayoutParams().height = px;

        // Text sizes are given in dp and come from the same screen-based helper as the icon size.
        mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x'));

        mTxtDust.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 23.8, 'x'));
        mTxtDustStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 23.8, 'x'));
    }

    @Override
    public void setDemoData(@NonNull Context context) {
        // Runs once the widget is added. A weather widget with location turned off first asks for
        // permission, and the weather request follows in either case.
        mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
            @Override
            public void onAddedWidgetListener(WidgetData widget) {
                if(widget.getWidgetType().getWidgetCategory() == WidgetCategory.WEATHER && !WidgetUtils.isLocationEnabled(mContext)) {
                    requestLocationPermission();
                }
                getWeather();
            }
        });
        // Design data is reset first, so the colours applied below start from the defaults.
        mWeather.resetDesignData(context);

        mTxtLocation.setText(mContext.getResources().getString(R.string.str_weather_loc_in_add_dialog));
        mTxtLocation.setVisibility(View.VISIBLE);

        updateFontColor();

        // updateBackground applies the font colours again; the sample values below then override
        // the status, amount and unit colours.
        updateBackground();

        mTxtDustStatus.setText(mContext.getResources().getString(R.string.weather_sogood));
        mTxtDustStatus.setTextColor(mContext.getResources().getColor(R.color.weather_air_best));
        mDustAmount.setText("5");
        mDustAmount.setTextColor(mContext.getResources().getColor(R.color.weather_air_best_opa80));
        // mutate gives this view its own drawable state, so the tint does not spread to other uses
        // of the same image.
        mDustUnit.getDrawable().mutate().setColorFilter(
                mContext.getResources().getColor(R.color.weather_air_best), PorterDuff.Mode.SRC_IN);
        mIconDust.setImageResource(R.drawable.icon_best_50x50);
    }

    @Override
    protected void setNoDataView() {
        removeLoadingView();

        // With no stored location, the current one is fetched asynchronously and written when the
        // callback gets a non-null result; a null result leaves the text unchanged.
        if(mWeather.getLocationData() == null) {
            LocationRepository.getInstance(mContext).fetchCurrentLocation(
                    new ItemCallback<LocationData>() {
                        @Override
                        public void callback(LocationData locationData) {
                            if(locationData != null) {
                                // Locality is preferred; a null or empty locality falls back to
                                // displayName.
                                mTxtLocation.setText((!TextUtils.isEmpty(locationData.locality)) ? locationData.locality : locationData.displayName);
                            }
                        }
                    }
            );
        } else {
            LocationData locationData = mWeather.getLocationData();
            mTxtLocation.setText((!TextUtils.isEmpty(locationData.locality)) ? locationData.locality : locationData.displayName);
        }

        // Alpha 127 dims the font colour to about half opacity, so #FF000000 becomes 0x7F000000,
        // which marks the missing reading.
        int color = ColorUtils.setAlphaComponent(Color.parseColor(mWidget.getFontColorStr()), 127);

        mTxtDust.setTextColor(color);
        mTxtDustStatus.setTextColor(color);

        mTxtDustStatus.setText(mContext.getResources().getString(R.string.no_data));
    }



    @Override
    public void setWeatherResponse(@NonNull final WeatherResponse weatherResp) {
        removeLoadingView();
        removeNoDataView();
        // A failed response switches to the no-data view and skips everything below.
        if(isFailedResponse(weatherResp)) {
            setNoDataView();
            return;
        }

        LocationData locationData = mWeather.getLocationData();
        mTxtLocation.setText((!TextUtils.isEmpty(locationData.locality)) ? locationData.locality : locationData.displayName);

        // The selector 1 is passed to every WeatherUi call alongside air_pm10, so the level text,
        // colours and icon all describe the same reading.
        if(WeatherUi.hasPm10(weatherResp.data.weather.current_fcst)) {
            mTxtDust.setVisibility(View.VISIBLE);
            WeatherUi.setAirLevelText(mContext, 1, mTxtDustStatus, weatherResp.data.weather.current_fcst);
            WeatherUi.setAirTextColor(mContext, 1, mTxtDustStatus, weatherResp.data.weather.current_fcst);
            WeatherUi.setAirTextColorTranslucent(mContext, 1, mDustAmount, weatherResp.data.weather.current_fcst);
            WeatherUi.setAirIcon50(1, mIconDust, weatherResp.data.weather.current_fcst);
            // This has to run after setAirTextColorTranslucent, so the unit icon takes the
            // amount's new colour.
            mDustUnit.getDrawable().mutate().setColorFilter(mDustAmount.getTextColors().getDefaultColor(), PorterDuff.Mode.SRC_IN);
            mDustAmount.setText("" + weatherResp.data.weather.current_fcst.air_pm10);
            mTxtDust.setTextColor(Color.parseColor(mWidget.getFontColorStr()));
        } else {
            // Without a PM10 value the labels are dimmed as in setNoDataView, but the location
            // stays filled in.
            int color = ColorUtils.setAlphaComponent(Color.parseColor(mWidget.getFontColorStr()), 127);
            mTxtDust.setTextColor(color);
            mTxtDustStatus.setTextColor(color);
            mTxtDustStatus.setText(mContext.getResources().getString(R.string.no_data));
        }

        // This ends in updateFontColor, which sets the location colour and the dust label's full
        // font colour again.
        updateBackground();
    }

    @Override
    public WidgetView updateBackground() {
        // The base update runs first, and the font colours are then laid over it.
        super.updateBackground();
        updateFontColor();
        return this;
    }

    @Override
    public WidgetView updateFontColor() {
        super.updateFontColor();

        String fontColorStr = mWidget.getFontColorStr();

        // The first three characters are replaced with #BF, setting about 75% alpha, so #FFFFFFFF
        // becomes #BFFFFFFF; this expects the #AARRGGBB form.
        mTxtLocation.setTextColor(Color.parseColor(fontColorStr.replaceFirst(fontColorStr.substring(0, 3), "#BF")));
        // The refresh icon variant is chosen by whether the font colour counts as light.
        if(!WidgetUtils.isLightColor(fontColorStr)) {
            findViewById(R.id.refresh_location).setBackgroundResource(R.drawable.icon_widget_weather_refresh_b);
        } else {
            findViewById(R.id.refresh_location).setBackgroundResource(R.drawable.icon_widget_weather_refresh_w);
        }

        mTxtDust.setTextColor(Color.parseColor(fontColorStr));
        return this;
    }
}
