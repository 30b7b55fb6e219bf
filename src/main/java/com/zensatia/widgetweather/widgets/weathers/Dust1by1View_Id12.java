/*
 * Renders a 1x1 weather widget with a place name and a PM2.5 dust reading, its level text, colour
 * and icon. findViews binds the views, gives them the Roboto font and scales sizes down on screens
 * up to 600dp wide. setDemoData shows fixed sample values. setWeatherResponse shows live data or
 * hands over to setNoDataView. updateBackground finishes by calling updateFontColor, so the
 * location, dust label and refresh icon track the stored font colour.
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

public class Dust1by1View_Id12 extends WeatherWidgetView implements FontColorStringList {
    private TextView mTxtLocation;
    private TextView mTxtDust;
    private TextView mTxtDustStatus;
    private ImageView mIconDust;
    private ImageView mDustUnit;
    private TextView mDustAmount;
    private Typeface mFontRegular;

    public Dust1by1View_Id12(@NonNull Context context, @NonNull WidgetData widget) {
        super(context, widget, R.layout.dust_1x1_id12);
        mFontRegular = WidgetUtils.getTypeface(context, "Roboto-Regular.ttf");
    }

    @Override
    protected void findViews() {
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

        // Only screens 600dp wide or less go through resizeViews; wider ones keep the layout's own
        // sizes.
        if (600 >= DisplayUtils.getScreenWidthDp(mContext)) {
            resizeViews();
        }
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        List<WidgetBackground> list =  new ArrayList<>();
        // The image-background string comes first, then 19 opaque ARGB colours, giving 20
        // thumbnails, each built with alpha 1.0.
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
        return mContext.getResources().getString(R.string.weather_desc_12);
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.weather_title_12);
    }

    @Override
    public List<String> getFontColorStringList() {
        // The font colour choice is limited to opaque black and opaque white.
        return new ArrayList<>(Arrays.asList(
                "#FF" + "000000", // BLACK
                "#FF" + "FFFFFF"  // WHITE
        ));
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        // Only background image, colour, opacity and font colour appear as settings for this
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
        // A single dp value is converted to pixels and truncated, then used as both width and
        // height so the icon stays square.
        int px = (int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 14.51, 'x'));
        mIconDust.getLayoutParams().width = px;
        mIconDust.getLayoutParams().height = px;

        // Text sizes are set in dp from the same screen-scaled helper.
        mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x'));

        mTxtDust.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 23.8, 'x'));
        mTxtDustStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 23.8, 'x'));
    }

    @Override
    public void setDemoData(@NonNull Context context) {
        // Called after the widget is added. For weather widgets, permission is requested first if
        // location is off, and the weather is fetched afterwards regardless.
        mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
            @Override
            public void onAddedWidgetListener(WidgetData widget) {
                if(widget.getWidgetType().getWidgetCategory() == WidgetCategory.WEATHER && !WidgetUtils.isLocationEnabled(mContext)) {
                    requestLocationPermission();
                }
                getWeather();
            }
        });
        // Defaults are restored before colours are applied, so the preview does not carry earlier
        // edits.
        mWeather.resetDesignData(context);

        mTxtLocation.setText(mContext.getResources().getString(R.string.str_weather_loc_in_add_dialog));
        mTxtLocation.setVisibility(View.VISIBLE);

        updateFontColor();

        // This re-applies the font colours; the fixed sample status, amount and unit below then
        // set their own colours.
        updateBackground();

        mTxtDustStatus.setText(mContext.getResources().getString(R.string.weather_sobad));
        mTxtDustStatus.setTextColor(mContext.getResources().getColor(R.color.weather_air_sobad));
        mDustAmount.setText("100");
        mDustAmount.setTextColor(mContext.getResources().getColor(R.color.weather_air_sobad_opa80));
        // mutate keeps the tint on this view's copy of the drawable instead of on the shared
        // state.
        mDustUnit.getDrawable().mutate().setColorFilter(
                mContext.getResources().getColor(R.color.weather_air_sobad), PorterDuff.Mode.SRC_IN);
        mIconDust.setImageResource(R.drawable.icon_sobad_50x50);
    }

    @Override
    protected void setNoDataView() {
        removeLoadingView();

        // If no location is stored, the current one is fetched asynchronously; the callback writes
        // the locality and ignores a null result.
        if(mWeather.getLocationData() == null) {
            LocationRepository.getInstance(mContext).fetchCurrentLocation(
                    new ItemCallback<LocationData>() {
                        @Override
                        public void callback(LocationData locationData) {
                            if(locationData != null) {
                                mTxtLocation.setText(locationData.locality);
                            }
                        }
                    }
            );
        } else {
            // Only locality is shown on this path.
            mTxtLocation.setText(mWeather.getLocationData().locality);
        }

        // Alpha 127 gives roughly half opacity: #FFFFFFFF becomes 0x7FFFFFFF, dimming the labels
        // to mark the absence of data.
        int color = ColorUtils.setAlphaComponent(Color.parseColor(mWidget.getFontColorStr()), 127);

        mTxtDust.setTextColor(color);
        mTxtDustStatus.setTextColor(color);

        mTxtDustStatus.setText(mContext.getResources().getString(R.string.no_data));
    }



    @Override
    protected void setWeatherResponse(@NonNull final WeatherResponse weatherResp) {
        removeLoadingView();
        removeNoDataView();
        // On a failed response the no-data view takes over and nothing else here runs.
        if(isFailedResponse(weatherResp)) {
            setNoDataView();
            return;
        }

        // The location is written only when PM2.5 is present; otherwise just the dust labels
        // change and the location text keeps its previous value.
        if(WeatherUi.hasPm25(weatherResp.data.weather.current_fcst)) {
            // A missing stored location starts an asynchronous fetch, so the name can appear after
            // the rest of the widget is filled.
            if(mWeather.getLocationData() == null) {
                LocationRepository.getInstance(mContext).fetchCurrentLocation(new ItemCallback<LocationData>() {
                    @Override
                    public void callback(LocationData locationData) {
                        if(locationData != null) {
                            mTxtLocation.setText((!TextUtils.isEmpty(locationData.locality)) ? locationData.locality : locationData.displayName);
                        }
                    }
                });
            } else {
                LocationData locationData = mWeather.getLocationData();
                mTxtLocation.setText((!TextUtils.isEmpty(locationData.locality)) ? locationData.locality : locationData.displayName);
            }
            mTxtDust.setVisibility(View.VISIBLE);
            // The selector 2 goes to each WeatherUi call alongside air_pm25, keeping the level
            // text, colours and icon consistent with the shown amount.
            WeatherUi.setAirLevelText(mContext, 2, mTxtDustStatus, weatherResp.data.weather.current_fcst);
            WeatherUi.setAirTextColor(mContext, 2, mTxtDustStatus, weatherResp.data.weather.current_fcst);
            WeatherUi.setAirTextColorTranslucent(mContext, 2, mDustAmount, weatherResp.data.weather.current_fcst);
            WeatherUi.setAirIcon50(2, mIconDust, weatherResp.data.weather.current_fcst);
            // This must follow setAirTextColorTranslucent so the unit icon copies the amount's
            // colour just set.
            mDustUnit.getDrawable().mutate().setColorFilter(mDustAmount.getTextColors().getDefaultColor(), PorterDuff.Mode.SRC_IN);
            mDustAmount.setText("" + weatherResp.data.weather.current_fcst.air_pm25);
            mTxtDust.setTextColor(Color.parseColor(mWidget.getFontColorStr()));
        } else {
            // Without a PM2.5 value both dust labels are dimmed to half alpha and the status reads
            // no data.
            int color = ColorUtils.setAlphaComponent(Color.parseColor(mWidget.getFontColorStr()), 127);
            mTxtDust.setTextColor(color);
            mTxtDustStatus.setTextColor(color);
            mTxtDustStatus.setText(mContext.getResources().getString(R.string.no_data));
        }
    }

    @Override
    public WidgetView updateBackground() {
        // The base background update comes first, and the font colours are applied on top.
        super.updateBackground();
        updateFontColor();
        return this;
    }

    @Override
    public WidgetView updateFontColor() {
        super.updateFontColor();

        String fontColorStr = mWidget.getFontColorStr();

        // Replacing the first three characters with #BF sets the alpha to about 75%, e.g.
        // #FF000000 becomes #BF000000; this needs the #AARRGGBB form.
        mTxtLocation.setTextColor(Color.parseColor(fontColorStr.replaceFirst(fontColorStr.substring(0, 3), "#BF")));
        // The refresh icon is swapped depending on whether the font colour is light.
        if(!WidgetUtils.isLightColor(fontColorStr)) {
            findViewById(R.id.refresh_location).setBackgroundResource(R.drawable.icon_widget_weather_refresh_b);
        } else {
            findViewById(R.id.refresh_location).setBackgroundResource(R.drawable.icon_widget_weather_refresh_w);
        }

        mTxtDust.setTextColor(Color.parseColor(fontColorStr));
        return this;
    }
}
