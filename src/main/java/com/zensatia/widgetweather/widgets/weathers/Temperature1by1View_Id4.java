/*
 * Drives a 1x1 weather widget that shows the current and feels-like temperature, the location and
 * the change from yesterday, with the background and font colours following that data. The
 * constructor loads two fonts. findViews binds the views and, on screens up to 600dp wide, shrinks
 * their text. setWeatherResponse fills the views from a response or switches to the no-data state
 * when the response fails; setDemoData fills fixed sample values. updateBackground rebuilds the
 * background string from the yesterday-difference text already on screen, so that text must be
 * bound before it runs. updateFontColor derives translucent variants of the chosen font colour for
 * the secondary text and the icons.
 */
package com.zensatia.widgetweather.widgets.weathers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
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

import app.weather.ui.WeatherUi;
import app.net.ItemCallback;
import app.util.DisplayUtils;
import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Temperature1by1View_Id4 extends WeatherWidgetView implements FontColorStringList {
    /**
     * mFontMidium is applied to the labels and mFontRegular to the two temperature numbers in
     * findViews.
     */
    private Typeface mFontRegular, mFontMidium;
    private TextView mTxtDiffTemp;
    private TextView mTxtDiffDesc;
    private TextView mTxtLocation;
    private TextView mTxtTemperature;
    private ImageView mIconTemp;
    private TextView mTxtSensible;
    private TextView mTxtFeelTemp;
    private ImageView mIconFeelTemp;
    private TextView mTxtYesterday;

    public Temperature1by1View_Id4(Context context, WidgetData widget) {
        super(context, widget, R.layout.temperature_1x1_id4);
        mFontRegular = WidgetUtils.getTypeface(context, "Roboto-Regular.ttf");
        mFontMidium = WidgetUtils.getTypeface(context, "Roboto-Medium.ttf");
    }

    @Override
    public void resizeViews() {
        // Each size comes from a fixed dp value passed through WidgetUtils with the 'x' flag;
        // several views share a value, for example 26.7 for the difference, location and sensible
        // label.
        float txtSize0 = WidgetUtils.getScreenDimensionDpSafe(mContext, 23.8, 'x');
        float txtSize1 = WidgetUtils.getScreenDimensionDpSafe(mContext, 23.8, 'x');
        float txtSize2 = WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x');
        float txtSize3 = WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x');
        float txtSize4 = WidgetUtils.getScreenDimensionDpSafe(mContext, 15.0, 'x');
        float txtSize5 = WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x');
        float txtSize6 = WidgetUtils.getScreenDimensionDpSafe(mContext, 22.0, 'x');

        mTxtYesterday.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize0);
        mTxtDiffDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize1);
        mTxtDiffTemp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize2);
        mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize3);
        mTxtTemperature.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize4);
        mTxtSensible.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize5);
        mTxtFeelTemp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize6);
    }

    @Override
    protected void findViews() {
        mTxtYesterday = (TextView) findViewById(R.id.txt_yesterday);
        mTxtDiffDesc = (TextView) findViewById(R.id.diff_desc);
        mTxtDiffTemp = (TextView) findViewById(R.id.diff_temp);
        mTxtLocation = (TextView) findViewById(R.id.location);
        mTxtTemperature = (TextView) findViewById(R.id.temperature);
        mIconTemp = (ImageView) findViewById(R.id.icon_temp);
        mTxtSensible = (TextView) findViewById(R.id.txt_sensible);
        mTxtFeelTemp = (TextView) findViewById(R.id.feel_temp);
        mIconFeelTemp = (ImageView) findViewById(R.id.icon_feel_temp);

        // Labels get the medium weight and the two numeric temperature texts get the regular
        // weight.
        mTxtYesterday.setTypeface(mFontMidium);
        mTxtDiffDesc.setTypeface(mFontMidium);
        mTxtDiffTemp.setTypeface(mFontMidium);
        mTxtLocation.setTypeface(mFontMidium);
        mTxtSensible.setTypeface(mFontMidium);
        mTxtTemperature.setTypeface(mFontRegular);
        mTxtFeelTemp.setTypeface(mFontRegular);

        // Only narrow screens (600dp or less) are resized; wider screens keep the text sizes from
        // the layout.
        if(DisplayUtils.getScreenWidthDp(mContext) <= 600) {
            resizeViews();
        }
    }

    @Override
    protected void setNoDataView() {
        // The icons and location are hidden before the superclass switches to its no-data state;
        // disableWeatherService then hides the rest of the weather views.
        mIconTemp.setVisibility(View.INVISIBLE);
        mIconFeelTemp.setVisibility(View.INVISIBLE);
        mTxtLocation.setVisibility(View.INVISIBLE);
        super.setNoDataView();
        final TextView txtView = (TextView) findViewById(R.id.txt_no_data);
        txtView.setVisibility(View.VISIBLE);
        // The no-data text uses a half-transparent colour that contrasts with the background:
        // black on light backgrounds, white on dark ones.
        if (mWidgetBackground.isLightBackground()) {
            txtView.setTextColor(
                    mContext.getResources().getColor(R.color.black_trans50));
        } else {
            txtView.setTextColor(
                    mContext.getResources().getColor(R.color.white_trans50));
        }
        disableWeatherService();
    }

    @Override
    public void removeNoDataView() {
        super.removeNoDataView();
        // Any exception here is swallowed, so a failure part way through leaves the remaining
        // views as they were. Location visibility is not restored here; setWeatherResponse does
        // that.
        try{
            final TextView txtView = (TextView) findViewById(R.id.txt_no_data);
            txtView.setVisibility(View.INVISIBLE);
            mIconTemp.setVisibility(View.VISIBLE);
            mIconFeelTemp.setVisibility(View.VISIBLE);
            mTxtSensible.setVisibility(View.VISIBLE);
            mTxtYesterday.setVisibility(View.VISIBLE);
            mTxtDiffTemp.setVisibility(View.VISIBLE);
        }catch (Exception e){}
    }

    /**
     * Leaves the location and the two temperature texts as they are; only the icons and the labels
     * for the difference and the feels-like value are hidden.
     */
    private void disableWeatherService() {
        mIconTemp.setVisibility(View.INVISIBLE);
        mIconFeelTemp.setVisibility(View.INVISIBLE);
        mTxtSensible.setVisibility(View.INVISIBLE);
        mTxtYesterday.setVisibility(View.INVISIBLE);
        mTxtDiffTemp.setVisibility(View.INVISIBLE);

    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        List<WidgetBackground> bgThumbnailList = new ArrayList<>();
        // Offers opaque white, opaque black and the temperature prefix; remakeBackgroundString
        // later appends the difference suffix to the prefix entry. Each background is built at
        // full opacity (1f).
        List<String> backgoundStringArray = new ArrayList<String>(
                Arrays.asList(
                        "#FFFFFFFF",
                        "#FF000000",
                        mContext.getResources().getString(R.string.bg_prefix_temperature)
                ));

        for (String bg : backgoundStringArray) {
            WidgetBackground widgetBackground = new WidgetBackground(context, bg, 1f, true);
            bgThumbnailList.add(widgetBackground);
        }

        return bgThumbnailList;
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.weather_title_4);
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.weather_desc_4);
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        return new ArrayList<WidgetConfig>(
                Arrays.asList(
                        WidgetConfig.BG_COLOR,
                        WidgetConfig.BG_PATTERN,
                        WidgetConfig.BG_OPACITY,
                        WidgetConfig.FONT_COLOR
                ));
    }

    @Override
    public void setDemoData(Context context) {
        // Runs once the widget is added. It sets the temperature background, saves it, asks for
        // location permission when location is off, then fetches real weather.
        mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
            @Override
            public void onAddedWidgetListener(WidgetData widget) {

                String defaultBackgroundStr = mContext.getResources().getString(R.string.bg_prefix_temperature);

                widget.setBackgroundString(defaultBackgroundStr);
                ((WeatherData)widget).onSave(mContext);
                if (!WidgetUtils.isLocationEnabled(mContext)) {
                    requestLocationPermission();
                }
                getWeather();
            }
        });
        // The sample description is the "yesterday high" string, so updateFontColor picks the warm
        // styling and the background suffix is built without a minus sign.
        mWeather.resetDesignData(context);
        Resources res = mContext.getResources();

        // The difference text includes the unit symbol, and remakeBackgroundString copies it into
        // the background suffix as is.
        mTxtDiffTemp.setText("4" + WeatherUi.getTempUnitSymbol(context));
        mTxtDiffDesc.setText(res.getString(R.string.weather_yesterday_high2));
        mTxtLocation.setText(mContext.getResources().getString(R.string.str_weather_loc_in_add_dialog));
        mTxtTemperature.setText("-16");
        mTxtFeelTemp.setText("-14");
        mTxtYesterday.setVisibility(View.VISIBLE);
        mTxtLocation.setVisibility(View.VISIBLE);
        mIconTemp.setVisibility(View.VISIBLE);
        mIconFeelTemp.setVisibility(View.VISIBLE);
        mTxtSensible.setVisibility(View.VISIBLE);

        // updateBackground calls updateFontColor again itself, so the font colours are applied
        // twice in this path.
        updateFontColor();
        updateBackground();

    }

    @Override
    public void setWeatherResponse(final WeatherResponse response) {
        // update weather

        removeLoadingView();
        // The loading and no-data views are cleared first, so that a failed response re-shows a
        // fresh no-data state.
        removeNoDataView();


        if (isFailedResponse(response)) {
            setNoDataView();
            return;
        }
        //set location
        if (mWeather.getLocationData() == null) {
            // The fetch is asynchronous, so the location text updates only when the callback
            // arrives. A null site leaves the previous text in place.
            LocationRepository.getInstance(mContext).fetchCurrentLocation(new ItemCallback<LocationData>() {
                @Override
                public void callback(LocationData site) {
                    if (site != null) {
                        // Prefers the locality and falls back to displayName when the locality is
                        // null or empty.
                        mTxtLocation.setText(!TextUtils.isEmpty(site.locality) ? site.locality : site.displayName);
                    }
                }
            });
        } else {
            LocationData site = mWeather.getLocationData();
            mTxtLocation.setText(!TextUtils.isEmpty(site.locality) ? site.locality : site.displayName);
        }
        mIconTemp.setVisibility(View.VISIBLE);
        mIconFeelTemp.setVisibility(View.VISIBLE);
        mTxtSensible.setVisibility(View.VISIBLE);
        mTxtLocation.setVisibility(View.VISIBLE);

        // Concatenating with "" turns the rounded temperature into its string form for setText.
        mTxtTemperature.setText("" + WeatherUi.roundTemp(response.data.weather.current_fcst.getTemp(mContext)));

        mTxtFeelTemp.setText("" + WeatherUi.roundTemp(response.data.weather.current_fcst.getFeelTemp(mContext)));

        // Fills the difference views, which remakeBackgroundString and updateFontColor read back
        // on the next lines.
        WeatherUi.bindYesterdayDiff(mContext, response, mTxtDiffTemp, mTxtDiffDesc, mTxtYesterday);

        remakeBackgroundString();
        updateBackground();
    }


    /**
     * Rewrites the background string only when it currently starts with the temperature prefix;
     * solid colour backgrounds are never touched.
     */
    private void remakeBackgroundString() {
        Resources res = mContext.getResources();
        String prefix = res.getString(R.string.bg_prefix_temperature);
        String bgSuffix = "";
        if (mWidget.getBackgroundString().startsWith(res.getString(R.string.bg_prefix_temperature))) {
            if (mTxtDiffTemp != null) {
                String temp = mTxtDiffTemp.getText().toString();
                // A hidden or empty difference gives the suffix "0".
                if (mTxtDiffTemp.getVisibility() == View.VISIBLE &&
                        !WidgetUtils.isEmpty(temp)) {

                    // Any description other than "yesterday high" is treated as colder. For
                    // example, difference text "3" gives prefix + "-3" with a low description and
                    // prefix + "3" with a high one.
                    if (!mTxtDiffDesc.getText().toString().equalsIgnoreCase(res.getString(R.string.weather_yesterday_high2))) {
                        bgSuffix = "-" + temp;
                    } else {
                        bgSuffix = temp;
                    }

                    mWidget.setBackgroundString(prefix + bgSuffix);
                } else {
                    mWidget.setBackgroundString(prefix + "0");
                }
            } else {
                mWidget.setBackgroundString(prefix + "0");
            }
        }

    }


    @Override
    public WidgetView updateBackground() {
        remakeBackgroundString();
        updateFontColor();

        return super.updateBackground();
    }

    @Override
    public WidgetView updateFontColor() {
        // The superclass runs first, and the tints below then overwrite the colours this layout
        // needs.
        super.updateFontColor();

        String fontColorStr = mWidget.getFontColorStr();
        int fontColor = Color.parseColor(fontColorStr);

        // Replaces the first three characters with "#B3", giving about 70% alpha; for example
        // "#FFFFFFFF" becomes "#B3FFFFFF". The string must be in eight-digit #AARRGGBB form, as
        // both entries of getFontColorStringList are.
        int fontColorHalf = Color.parseColor(fontColorStr.replaceFirst(fontColorStr.substring(0, 3), "#B3"));

        Resources res = mContext.getResources();
        Drawable tempIconDrawable = res.getDrawable(R.drawable.icon_temperature_large_w);
        // mutate() gives this drawable its own state, so the colour filter does not spread to
        // other users of the same resource.
        tempIconDrawable.mutate().setColorFilter(fontColor, PorterDuff.Mode.SRC_IN);
        mIconTemp.setImageDrawable(tempIconDrawable);

        // separate drawable so the feel-temperature tint does not recolor the main icon
        Drawable feelIconDrawable = res.getDrawable(R.drawable.icon_temperature_large_w);
        feelIconDrawable.mutate().setColorFilter(fontColorHalf, PorterDuff.Mode.SRC_IN);
        mIconFeelTemp.setImageDrawable(feelIconDrawable);

        // "#CC" gives the location text about 80% alpha; for example "#FF000000" becomes
        // "#CC000000".
        mTxtLocation.setTextColor(Color.parseColor(fontColorStr.replaceFirst(fontColorStr.substring(0, 3), "#CC")));

        // A dark font colour gets the _b refresh icon and a light one gets the _w icon, matching
        // the text.
        if(!WidgetUtils.isLightColor(mWidget.getFontColorStr())) {
            findViewById(R.id.refresh_location).setBackgroundResource(R.drawable.icon_widget_weather_refresh_b);
        } else {
            findViewById(R.id.refresh_location).setBackgroundResource(R.drawable.icon_widget_weather_refresh_w);
        }

        mTxtTemperature.setTextColor(fontColor);
        mTxtSensible.setTextColor(fontColorHalf);
        mTxtFeelTemp.setTextColor(fontColorHalf);
        mTxtDiffDesc.setTextColor(fontColor);
        mTxtYesterday.setTextColor(fontColor);
        // The difference pill is styled warm or chilly by matching the description text. If
        // neither string matches, its previous colour and background stay.
        if (mTxtDiffDesc.getText().toString().equalsIgnoreCase(res.getString(R.string.weather_yesterday_high2))) {
            mTxtDiffTemp.setTextColor(
                    res.getColor(R.color.more_warmer_temp_txt));
            mTxtDiffTemp.setBackgroundResource(R.drawable.bg_rounded_warm_light);
        } else if (mTxtDiffDesc.getText().toString().equalsIgnoreCase(res.getString(R.string.weather_yesterday_low2))) {
            mTxtDiffTemp.setTextColor(
                    res.getColor(R.color.more_chillier_temp_txt));
            mTxtDiffTemp.setBackgroundResource(R.drawable.bg_rounded_chillier_light);
        }
        return this;
    }

    @Override
    public List<String> getFontColorStringList() {
        // Both choices are opaque, eight-digit strings, which is the form the alpha replacement in
        // updateFontColor expects.
        return new ArrayList<String>(Arrays.asList("#FF000000", "#FFFFFFFF"));
    }



}
