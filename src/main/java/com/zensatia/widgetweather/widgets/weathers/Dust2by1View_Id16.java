/*
 * Shows air-quality readings for three measures, each with a label, a status word, an amount, an
 * icon and a tinted unit badge, plus a location line. findViews binds the views from the layout,
 * sets fonts and a neutral ozone icon tint, and shrinks sizes on narrow screens. setDemoData fills
 * fixed sample values for the preview. setWeatherResponse fills live values from the response, or
 * falls back to setNoDataView when the response failed. updateBackground and updateFontColor
 * recolor the text from the widget's chosen font color string; any status that reads "no data"
 * gets that color at half alpha.
 */
package com.zensatia.widgetweather.widgets.weathers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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

/**
 * Supplies its own font color choices through getFontColorStringList, on top of the inherited
 * weather widget behaviour (mWidget, mWeather, mContext, loading and no-data views).
 */
public class Dust2by1View_Id16 extends WeatherWidgetView implements FontColorStringList {

    /**
     * The views form three parallel groups, one per measure (dust, ultra dust, ozone): a label, a
     * status, an amount, a unit badge and an icon. The status, amount, badge and icon of a group
     * are colored together by setDemoData and setWeatherResponse, so a change to one group should
     * be mirrored in the other two.
     */
    private TextView mTxtDust;
    private TextView mTxtUltraDust;
    private TextView mTxtOzon;
    private TextView mTxtDustStatus;
    private TextView mTxtUltraDustStatus;
    private TextView mTxtOzonStatus;
    private TextView mTxtTodayAir;
    private TextView mTxtLocation;
    private TextView mTxtDustAmount;
    private TextView mTxtUltraDustAmount;
    private TextView mTxtOzonAmount;
    private View mIconSpot;
    private View mDustUnit;
    private View mUltraDustUnit;
    private View mOzonUnit;
    private ImageView mImgvDust;
    private ImageView mImgvUltraDust;
    private ImageView mImgvOzon;

    /**
     * Loaded once in the constructor and applied in findViews: the medium face goes on the heading
     * and the regular face on every other text view.
     */
    private Typeface mFontRegular;
    private Typeface mFontMidium;


    /**
     * The layout resource given to super decides which view ids findViews can look up; the two
     * typefaces are loaded by asset file name through WidgetUtils.
     */
    public Dust2by1View_Id16(Context context, WidgetData widget) {
        super(context, widget, R.layout.dust_2x1_id16);
        mFontRegular = WidgetUtils.getTypeface(context, "Roboto-Regular.ttf");
        mFontMidium = WidgetUtils.getTypeface(context, "Roboto-Medium.ttf");
    }

    @Override
    protected void findViews() {
        mTxtTodayAir =  findViewById(R.id.today_air);
        mTxtLocation = findViewById(R.id.location);
        mIconSpot = findViewById(R.id.icon_spot);
        mImgvDust = (ImageView) findViewById(R.id.imgv_dust);
        mImgvUltraDust = (ImageView) findViewById(R.id.imgv_ultra_dust);
        mImgvOzon = (ImageView) findViewById(R.id.imgv_ozon);
        mTxtDust = (TextView) findViewById(R.id.txt_dust);
        mTxtUltraDust = (TextView) findViewById(R.id.txt_ultra_dust);
        mTxtOzon = (TextView) findViewById(R.id.txt_ozon);
        mTxtDustStatus = (TextView) findViewById(R.id.txt_dust_status);
        mTxtUltraDustStatus = (TextView) findViewById(R.id.txt_ultra_dust_status);
        mTxtOzonStatus = (TextView) findViewById(R.id.txt_ozon_status);
        mTxtDustAmount = (TextView) findViewById(R.id.txt_dust_amount);
        mTxtUltraDustAmount = (TextView) findViewById(R.id.txt_ultra_amount);
        mTxtOzonAmount = (TextView) findViewById(R.id.txt_ozon_amount);
        mDustUnit = findViewById(R.id.dust_unit);
        mUltraDustUnit = findViewById(R.id.ultra_dust_unit);
        mOzonUnit = findViewById(R.id.ozon_unit);

        // mutate() gives this drawable its own state, so the color filter below does not tint
        // other users of the same resource drawable.
        Drawable ozon = ContextCompat.getDrawable(mContext, R.drawable.icon_ozone);
        ozon = ozon.mutate();
        // A neutral starting tint; setDemoData and setWeatherResponse later replace it with a
        // level color.
        ozon.setColorFilter(mContext.getResources().getColor(R.color.sffe3e3e3), PorterDuff.Mode.SRC_IN);
        mImgvOzon.setImageDrawable(ozon);

        mTxtTodayAir.setTypeface(mFontMidium);
        mTxtLocation.setTypeface(mFontRegular);
        mTxtDust.setTypeface(mFontRegular);
        mTxtDustAmount.setTypeface(mFontRegular);
        mTxtDustStatus.setTypeface(mFontRegular);
        mTxtUltraDust.setTypeface(mFontRegular);
        mTxtUltraDustAmount.setTypeface(mFontRegular);
        mTxtUltraDustStatus.setTypeface(mFontRegular);
        mTxtOzon.setTypeface(mFontRegular);
        mTxtOzonAmount.setTypeface(mFontRegular);
        mTxtOzonStatus.setTypeface(mFontRegular);

        // Views are resized only when the screen is at most 600 dp wide; wider screens keep the
        // sizes from the layout XML.
        if (600 >= DisplayUtils.getScreenWidthDp(mContext)) {
            resizeViews();
        }
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        List<WidgetBackground> thumbnails = new ArrayList<>();
        // The first entry is the image-prefix string resource, followed by 19 opaque ARGB colors,
        // so the picker gets 20 thumbnails in this order.
        List<String> bgColorStrings = new ArrayList<>(Arrays.asList(
            mContext.getResources().getString(R.string.bg_prefix_image)
                    ,"#FFFFFFFF","#FFFFF06D","#FFEE9898","#FFD796B9","#FFC5F195","#FF95DAAA","#FFAADAEC"
                    ,"#FF8EB8FF","#FFC7AFE3","#FF000000", "#FF8A8E9B","#FFF69E37","#FFFF7550","#FFEF6363","#FFA0B239"
                    ,"#FF0FAB81","#FF699BD9","#FF2F8DE5","#FF8E60F6"
        ));
        for ( String colorString : bgColorStrings) {
            // Every thumbnail is built with the same 1f value and true flag; only the color string
            // differs.
            thumbnails.add(new WidgetBackground(context, colorString, 1f, true));
        }
        return thumbnails;
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.weather_desc_16);
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.weather_title_16);
    }

    @Override
    public List<String> getFontColorStringList() {
        // Only two choices, opaque black and opaque white. Both are in "#AARRGGBB" form, which the
        // alpha swaps in getNoDataStatusColor and updateFontColor rely on.
        return new ArrayList<>(Arrays.asList("#FF000000", "#FFFFFFFF"));
    }


    @Override
    public List<WidgetConfig> getWidgetConfig() {
        // Exactly three settings are exposed for this widget: background opacity, background color
        // and font color.
        return new ArrayList<>(Arrays.asList(
                WidgetConfig.BG_OPACITY,
                WidgetConfig.BG_COLOR,
                WidgetConfig.FONT_COLOR
        ));
    }

    /**
     * The first three characters ("#" plus the alpha byte) are replaced with "#80", so the font
     * color keeps its RGB at 50% alpha. For example, "#FFFFFFFF" becomes "#80FFFFFF". replaceFirst
     * treats its first argument as a regex, which a "#XX" prefix matches literally.
     */
    private int getNoDataStatusColor() {
        return Color.parseColor(mWidget.getFontColorStr().replaceFirst(mWidget.getFontColorStr().substring(0, 3), "#80"));
    }

    @Override
    public void resizeViews() {
        // Each dimension comes from WidgetUtils.getScreenDimensionDpSafe with a per-element factor
        // on the 'x' axis. Image sizes are converted to pixels and truncated to int, because
        // LayoutParams take whole pixels.
        int lenImgView = (int)WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 12.85, 'x'));
        int widthOzonView = (int)WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 11.25, 'x'));

        mImgvDust.getLayoutParams().width = lenImgView;
        mImgvDust.getLayoutParams().height = lenImgView;
        mImgvUltraDust.getLayoutParams().width = lenImgView;
        mImgvUltraDust.getLayoutParams().height = lenImgView;
        // The ozone icon gets its own width factor, but its height uses the same value as the two
        // dust icons, so all three icons stay level.
        mImgvOzon.getLayoutParams().width = widthOzonView;
        mImgvOzon.getLayoutParams().height = lenImgView;


        // Text sizes are passed in dp units, matching the dp values returned by
        // getScreenDimensionDpSafe. Labels, amounts and statuses each share one factor across the
        // three groups.
        mTxtTodayAir.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 25.8, 'x'));
        mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x'));
        
        mTxtDust.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 25.6, 'x'));
        mTxtDustAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 27.79, 'x'));
        mTxtDustStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x'));

        mTxtUltraDust.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 25.8, 'x'));
        mTxtUltraDustAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 27.79, 'x'));
        mTxtUltraDustStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x'));

        mTxtOzon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 25.8, 'x'));
        mTxtOzonAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 27.79, 'x'));
        mTxtOzonStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x'));
    }

    /**
     * 데모 데이터 설정
     */
    @Override
    public void setDemoData(Context context) {
        // Deferred work that runs once the widget is actually added. For a weather-category widget
        // it first asks for location permission when location is off. It then calls getWeather()
        // in every case, so real data replaces the demo values below.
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
        // Design data is reset before the sample values are written, so the preview starts from a
        // known state.
        mWeather.resetDesignData(context);

        mTxtLocation.setText(mContext.getResources().getString(R.string.str_weather_loc_in_add_dialog));
        mTxtLocation.setVisibility(View.VISIBLE);
        mIconSpot.setVisibility(View.VISIBLE);

        // Font color and background are applied first; the status and amount colors set below then
        // override the colors updateFontColor gave those views.
        updateFontColor();
        updateBackground();

        Resources res = mContext.getResources();

        mTxtDustStatus.setText(res.getString(R.string.weather_best));
        mTxtUltraDustStatus.setText(res.getString(R.string.weather_normal));
        mTxtOzonStatus.setText(res.getString(R.string.weather_good));

        // String concatenation turns the sample numbers into "5", "20.3" and "0.044"; each is
        // paired with the matching best, normal and good status and color.
        mTxtDustAmount.setText(5 + "");
        mTxtUltraDustAmount.setText(20.3 + "");
        mTxtOzonAmount.setText(0.044 + "");

        mTxtDustAmount.setTextColor(res.getColor(R.color.weather_air_best));
        mTxtUltraDustAmount.setTextColor(res.getColor(R.color.weather_air_basic));
        mTxtOzonAmount.setTextColor(res.getColor(R.color.weather_air_good));
        
        mTxtDustStatus.setTextColor(res.getColor(R.color.weather_air_best));
        mTxtUltraDustStatus.setTextColor(res.getColor(R.color.weather_air_basic));
        mTxtOzonStatus.setTextColor(res.getColor(R.color.weather_air_good));

        mImgvDust.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_finedust_dot_best));
        mImgvUltraDust.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_finedust_dot_basic));

        // A fresh drawable is mutated again here, so this good-level tint does not overwrite the
        // neutral tint from findViews on other users of the drawable.
        Drawable ozon = ContextCompat.getDrawable(mContext, R.drawable.icon_ozone);
        ozon = ozon.mutate();
        ozon.setColorFilter(mContext.getResources().getColor(R.color.weather_air_good), PorterDuff.Mode.SRC_IN);
        mImgvOzon.setImageDrawable(ozon);

        // Each badge background is mutated before tinting, so each badge holds its own color
        // filter instead of sharing one with the other badges.
        mDustUnit.getBackground().mutate().setColorFilter(res.getColor(R.color.weather_air_best), PorterDuff.Mode.SRC_IN);
        mUltraDustUnit.getBackground().mutate().setColorFilter(res.getColor(R.color.weather_air_basic), PorterDuff.Mode.SRC_IN);
        mOzonUnit.getBackground().mutate().setColorFilter(res.getColor(R.color.weather_air_good), PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void setNoDataView() {
        // Only the loading view is removed here. The callers in setWeatherResponse have already
        // cleared the no-data view.
        removeLoadingView();
        
        // Without stored location data, the current location is fetched with a callback. The
        // callback can run after the status texts below are already set.
        if ( mWeather.getLocationData() == null) {
            LocationRepository.getInstance(mContext).fetchCurrentLocation(new ItemCallback<LocationData>() {
                @Override
                public void callback(LocationData item) {
                    if (item != null) {
                        mIconSpot.setVisibility(View.VISIBLE);
                        mTxtLocation.setVisibility(View.VISIBLE);
                        mTxtLocation.setText(item.locality);
                    } else {
                        // INVISIBLE rather than GONE keeps the space of the location row, so the
                        // rest of the layout does not shift.
                        mIconSpot.setVisibility(View.INVISIBLE);
                        mTxtLocation.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
        else {
            mIconSpot.setVisibility(View.VISIBLE);
            mTxtLocation.setVisibility(View.VISIBLE);
            mTxtLocation.setText(mWeather.getLocationData().locality);
        }

        // Only the text changes here. updateFontColor recolors a status to the half-alpha font
        // color when its text equals this same string.
        mTxtDustStatus.setText(mContext.getResources().getString(R.string.no_data));
        mTxtUltraDustStatus.setText(mContext.getResources().getString(R.string.no_data));
        mTxtOzonStatus.setText(mContext.getResources().getString(R.string.no_data));
    }


    @Override
    public void setWeatherResponse(WeatherResponse response) {
        // Both overlays are cleared before any branch, so a successful response never leaves a
        // stale loading or no-data view on screen.
        removeLoadingView();
        removeNoDataView();
        
        // A failed response returns early, so the code below never reads response.data in that
        // case.
        if (isFailedResponse(response)) {
            setNoDataView();
            return;
        }

        if ( mWeather.getLocationData() == null) {
            LocationRepository.getInstance(mContext).fetchCurrentLocation(new ItemCallback<LocationData>() {
                @Override
                public void callback(LocationData item) {
                    if (item != null) {
                        mIconSpot.setVisibility(View.VISIBLE);
                        mTxtLocation.setVisibility(View.VISIBLE);
                        // TextUtils.isEmpty covers both null and "", so an empty locality falls
                        // back to displayName. setNoDataView shows locality only.
                        mTxtLocation.setText(!TextUtils.isEmpty(item.locality)?item.locality:item.displayName);
                    } else {
                        mIconSpot.setVisibility(View.INVISIBLE);
                        mTxtLocation.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
        else {
            mIconSpot.setVisibility(View.VISIBLE);
            mTxtLocation.setVisibility(View.VISIBLE);
            LocationData loc = mWeather.getLocationData();
            mTxtLocation.setText((!TextUtils.isEmpty(loc.locality))?loc.locality:loc.displayName);
        }

        // air parameter kinds: 1 = PM10, 2 = PM2.5, 3 = ozone
        if (WeatherUi.hasPm10(response.data.weather.current_fcst)) {
            // When the value is present, the status text, amount, icon, text colors and badge tint
            // all come from WeatherUi with the same kind number, so the whole group shows one
            // level.
            WeatherUi.setAirLevelText(mContext, 1, mTxtDustStatus, response.data.weather.current_fcst);
            mTxtDustAmount.setText(response.data.weather.current_fcst.air_pm10 + "");
            mImgvDust.setImageDrawable(WeatherUi.getDustDotIcon(mContext, 1, response.data.weather.current_fcst));
            WeatherUi.setAirTextColor(mContext, 1, mTxtDustStatus, response.data.weather.current_fcst);
            WeatherUi.setAirTextColor(mContext, 1, mTxtDustAmount, response.data.weather.current_fcst);
            WeatherUi.tintByAirLevel(mContext, 1, mDustUnit.getBackground(), response.data.weather.current_fcst);
        } else {
            // When the value is missing, the status reads "no data" in the half-alpha font color
            // and the amount is blanked. The icon is not touched, so it keeps whatever drawable it
            // had before.
            mTxtDustStatus.setText(mContext.getResources().getString(R.string.no_data));
            mTxtDustStatus.setTextColor(getNoDataStatusColor());
            mTxtDustAmount.setText("");
            // A transparent tint with SRC_IN paints the badge background fully transparent, so the
            // badge shows no level color.
            mDustUnit.getBackground().mutate().setColorFilter(ContextCompat.getColor(mContext, R.color.transparent), PorterDuff.Mode.SRC_IN);
        }

        if (WeatherUi.hasPm25(response.data.weather.current_fcst)) {
            WeatherUi.setAirLevelText(mContext, 2, mTxtUltraDustStatus, response.data.weather.current_fcst);
            mTxtUltraDustAmount.setText(response.data.weather.current_fcst.air_pm25 + "");
            mImgvUltraDust.setImageDrawable(WeatherUi.getDustDotIcon(mContext, 2, response.data.weather.current_fcst));
            WeatherUi.setAirTextColor(mContext, 2, mTxtUltraDustStatus, response.data.weather.current_fcst);
            WeatherUi.setAirTextColor(mContext, 2, mTxtUltraDustAmount, response.data.weather.current_fcst);
            WeatherUi.tintByAirLevel(mContext, 2, mUltraDustUnit.getBackground(), response.data.weather.current_fcst);
        } else {
            mTxtUltraDustStatus.setText(mContext.getResources().getString(R.string.no_data));
            mTxtUltraDustStatus.setTextColor(getNoDataStatusColor());
            mTxtUltraDustAmount.setText("");
            mUltraDustUnit.getBackground().mutate().setColorFilter(ContextCompat.getColor(mContext, R.color.transparent), PorterDuff.Mode.SRC_IN);
        }

        if (WeatherUi.hasO3(response.data.weather.current_fcst)) {
            WeatherUi.setAirLevelText(mContext, 3, mTxtOzonStatus, response.data.weather.current_fcst);
            mTxtOzonAmount.setText(response.data.weather.current_fcst.air_o3 + "");
            // Ozone takes its icon from getOzoneIcon, which has no kind argument, unlike the dust
            // dot icons.
            mImgvOzon.setImageDrawable(WeatherUi.getOzoneIcon(mContext, response.data.weather.current_fcst));
            WeatherUi.setAirTextColor(mContext, 3, mTxtOzonStatus, response.data.weather.current_fcst);
            WeatherUi.setAirTextColor(mContext, 3, mTxtOzonAmount, response.data.weather.current_fcst);
            WeatherUi.tintByAirLevel(mContext, 3, mOzonUnit.getBackground(), response.data.weather.current_fcst);
        } else {
            mTxtOzonStatus.setText(mContext.getResources().getString(R.string.no_data));
            mTxtOzonStatus.setTextColor(getNoDataStatusColor());
            mTxtOzonAmount.setText("");
            mOzonUnit.getBackground().mutate().setColorFilter(ContextCompat.getColor(mContext, R.color.transparent), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public WidgetView updateBackground() {
        // The font color is reapplied after the parent updates the background, so text colors
        // follow every background change. Returning this allows calls to be chained.
        super.updateBackground();
        updateFontColor();
        return this;
    }

    @Override
    public WidgetView updateFontColor() {
        super.updateFontColor();
        String color = mWidget.getFontColorStr();

        // The alpha is swapped the same way as in getNoDataStatusColor: 0xB3 is 179/255, about
        // 70%, and 0x80 is 128/255, about 50%. For example, "#FF000000" gives "#B3000000" and
        // "#80000000".
        int colorB = Color.parseColor(color.replaceFirst(color.substring(0, 3), "#B3"));// 70%
        int colorC = Color.parseColor(color.replaceFirst(color.substring(0, 3), "#80"));// 50%
        int colorA = Color.parseColor(color);

        mTxtTodayAir.setTextColor(colorA);
        // The fake-bold bit is OR-ed into the existing flags, so other paint flags survive and
        // repeated calls change nothing further.
        mTxtTodayAir.setPaintFlags(mTxtTodayAir.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG); // bold
        mTxtDust.setTextColor(colorA);
        mTxtUltraDust.setTextColor(colorA);
        mTxtOzon.setTextColor(colorA);
        mTxtLocation.setTextColor(colorB);

        // The refresh icon variant is chosen from the brightness of the font color string: one
        // drawable when it is not light, the other when it is.
        if (!WidgetUtils.isLightColor(color)) { // black
            findViewById(R.id.refresh_location).setBackgroundResource(R.drawable.icon_widget_weather_refresh_b);
        }
        else {
            findViewById(R.id.refresh_location).setBackgroundResource(R.drawable.icon_widget_weather_refresh_w);
        }
        // The location spot icon background is mutated before tinting, so only this view's copy
        // takes the 50% color.
        mIconSpot.getBackground().mutate().setColorFilter(colorC, PorterDuff.Mode.SRC_IN);

        // Statuses are matched by their displayed text, so any status showing the no_data string
        // follows the new font color. Statuses showing a level keep their level color.
        String noData = mContext.getResources().getString(R.string.no_data);
        if (mTxtDustStatus.getText().toString().equals(noData)) {
            mTxtDustStatus.setTextColor(getNoDataStatusColor());
        }
        if (mTxtUltraDustStatus.getText().toString().equals(noData)) {
            mTxtUltraDustStatus.setTextColor(getNoDataStatusColor());
        }
        if (mTxtOzonStatus.getText().toString().equals(noData)) {
            mTxtOzonStatus.setTextColor(getNoDataStatusColor());
        }
        return this;
    }
}
