/*
 * Drives a 2x1 home-screen weather widget that shows the current temperature, feels-like
 * temperature, daily high and low, a weather summary and icon, the location name and a fine-dust
 * level. The constructor loads three Roboto typefaces. findViews binds the layout and applies
 * those typefaces, then shrinks text on screens 600dp wide or narrower. setDemoData fills
 * placeholder values for the picker preview, and setWeatherResponse fills real values from the
 * response's current forecast, or shows the no-data view when the response failed. Colors depend
 * on whether the background string starts with the live prefix: updateBackground swaps the
 * gradient and the light or dark drawables, then calls updateFontColor to recolor text and tint
 * the thermometer icon.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.net.ItemCallback;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TemperatureAndDust2by1View_Id5 extends WeatherWidgetView
		implements FontColorStringList {


	private TextView mTxtFeel, mTxtFeelTemp, mTxtStateUp, mTxtStateDown;
	private TextView mTxtTemperature, mTxtSummary, mTxtDust, mTxtDustStatus;
	private ImageView mIconTemp, mWeatherIcon, mImgUp, mImgDown;
	private TextView mTxtLocation;
	/**
	 * mVg is the container whose background updateBackground switches between transparent and the
	 * live gradient; mUpDownArea and mFeelTempArea are hidden as whole groups when there is no
	 * data.
	 */
	private View mRefreshLocation, mUpDownArea, mFeelTempArea, mVg;

	/**
	 * Rounded backgrounds of the high and low pills, chosen by updateBackground from the
	 * background's lightness.
	 */
	private ViewGroup mUpArea, mDownArea;
	

	/**
	 * Loaded once in the constructor and applied to the text views in findViews.
	 */
	private Typeface mFontLight;
	private Typeface mFontRegular;
	private Typeface mFontMidium;

	public TemperatureAndDust2by1View_Id5(Context context, WidgetData weatherWidget) {
		super(context, weatherWidget, R.layout.temperature_and_dust_2x1_id5);

		mFontLight = WidgetUtils.getTypeface(context, "Roboto-Light.ttf");
		mFontRegular = WidgetUtils.getTypeface(context, "Roboto-Regular.ttf");
		mFontMidium = WidgetUtils.getTypeface(context, "Roboto-Medium.ttf");
	}
	


	@Override
	protected void findViews() {
		mVg = findViewById(R.id.vg);

		mUpDownArea = findViewById(R.id.up_down);
		mTxtStateUp = (TextView) findViewById(R.id.up);
		mTxtStateDown = (TextView) findViewById(R.id.down);
		mUpArea = (ViewGroup) findViewById(R.id.up_area);
		mDownArea = (ViewGroup) findViewById(R.id.down_area);
		mImgUp = (ImageView) findViewById(R.id.img_up);
		mImgDown = (ImageView) findViewById(R.id.img_down);

		mTxtTemperature = (TextView) findViewById(R.id.temperature);
		mIconTemp = (ImageView) findViewById(R.id.icon_temp);
		mFeelTempArea = findViewById(R.id.feel_temp_area);
		mTxtFeel = (TextView) findViewById(R.id.txt_feel);
		mTxtFeelTemp = (TextView) findViewById(R.id.feel_temp);
		mTxtSummary = (TextView) findViewById(R.id.txt_weather_summary);
		mWeatherIcon = (ImageView) findViewById(R.id.weather_icon);
		mTxtLocation = (TextView) findViewById(R.id.location);
		mRefreshLocation = findViewById(R.id.refresh_location);
		mTxtDust = (TextView) findViewById(R.id.txt_dust);
		mTxtDustStatus = (TextView) findViewById(R.id.txt_dust_status);

		// Labels, summary, dust and location use the medium weight, the big temperature uses
		// light, and the high, low and feels-like numbers use regular.
		mTxtFeel.setTypeface(mFontMidium);
		mTxtSummary.setTypeface(mFontMidium);
		mTxtDust.setTypeface(mFontMidium);

		
		mTxtDustStatus.setTypeface(mFontMidium);
		mTxtLocation.setTypeface(mFontMidium);
		mTxtTemperature.setTypeface(mFontLight);
		mTxtStateUp.setTypeface(mFontRegular);
		mTxtStateDown.setTypeface(mFontRegular);
		mTxtFeelTemp.setTypeface(mFontRegular);
		
		// Only screens 600dp wide or narrower are resized; wider screens keep the sizes from the
		// layout XML.
		if(600 >= DisplayUtils.getScreenWidthDp(mContext)){
			resizeViews();
		}

	}

	@Override
	public List<WidgetBackground> getBackgroundThumbnailList(Context c) {
		List<WidgetBackground> widgetThumbList = new ArrayList<>();
		List<String> bgIdsList = new ArrayList<>();

		// The live prefix comes first, followed by the plain color strings and the pattern ids.
		// Each id becomes one thumbnail, all built with the same 1.0f and true arguments.
		bgIdsList.addAll(Arrays.asList(mContext.getResources().getString(R.string.bg_prefix_live), "#FFFFFFFF", "#FFFFF06D",
				"#FFF0A35E", "#FFEE9898", "#FFD796B9", "#FFC5F195", "#FF95DAAA", "#FFAADAEC", "#FF8EB8FF", "#FFC7AFE3",
				"PAT1", "PAT2", "PAT3", "PAT4", "PAT11", "PAT12", "#FF000000", "#FF8A8E9B", "#FFF69E37", "#FFFF7550",
				"#FFEF6363", "#FFA0B239", "#FF0FAB81", "#FF699BD9", "#FF2F8DE5", "#FF8E60F6", "PAT5", "PAT6", "PAT7", "PAT8",
				"PAT9", "PAT10", "PAT13"));

		for (String bgId : bgIdsList) {
			WidgetBackground wBgThumb = new WidgetBackground(c, bgId, 1.0f, true);
			widgetThumbList.add(wBgThumb);
		}

		return widgetThumbList;
	}

	@Override
	public String getDemoDescription(Context c) {
		return mContext.getResources().getString(R.string.weather_desc_5);
	}

	@Override
	public String getDemoTitle(Context c) {
		return mContext.getResources().getString(R.string.weather_title_5);
	}

	@Override
	public List<String> getFontColorStringList() {
		List<String> fontColorStringList = new ArrayList<>();
		// Only these two font colors are offered for this widget.
		fontColorStringList.addAll(Arrays.asList("#FF000000", "#FFFFFFFF"));
		return fontColorStringList;
	}

	@Override
	public List<WidgetConfig> getWidgetConfig() {
		List<WidgetConfig> configList = new ArrayList<>();
		// Users may change the background color, pattern and opacity and the font color; there is
		// no other option for this design.
		configList.addAll(Arrays.asList(WidgetConfig.BG_COLOR, WidgetConfig.BG_PATTERN, WidgetConfig.BG_OPACITY,
				WidgetConfig.FONT_COLOR));
		return configList;
	}



	@Override
	public void resizeViews() {
		
		// Every size here comes from WidgetUtils.getScreenDimensionDpSafe with the 'x' axis and is
		// applied in dip units.
		mTxtFeel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 28, 'x'));
				
		mTxtFeelTemp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 23.8, 'x'));
		mTxtStateUp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 23.8, 'x'));		
		mTxtStateDown.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 23.8, 'x'));
		mTxtTemperature.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 9.7, 'x'));

		mTxtSummary.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 22, 'x'));
		mTxtDust.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 22, 'x'));
		mTxtDustStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 22, 'x'));
		mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 30, 'x'));

		
		// The icon size is computed in dp and converted to pixels, because LayoutParams width and
		// height take pixels.
		int icon_size = (int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 13.33, 'x'));

		mWeatherIcon.getLayoutParams().width = icon_size;
		mWeatherIcon.getLayoutParams().height = icon_size;

	}



	@Override
	public void setDemoData(Context context) {

		// Runs when the widget is actually added. A weather widget is reset to the live
		// background, saved, and asks for location permission if location is off. getWeather is
		// called whatever the category.
		mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {

			@Override
			public void onAddedWidgetListener(WidgetData widgetData) {

				if (widgetData.getWidgetType().getWidgetCategory() == WidgetCategory.WEATHER) {
					widgetData.setBackgroundString(mContext.getResources().getString(R.string.bg_prefix_live));
					// The cast relies on a WEATHER category widget always being a WeatherData
					// instance.
					WeatherData weatherWidget = (WeatherData) widgetData;
					weatherWidget.onSave(mContext);

					if (!WidgetUtils.isLocationEnabled(mContext)) {
						requestLocationPermission();
					}

				}

				getWeather();
			}
		});

		// Design data is reset first so the preview starts from defaults before placeholder text
		// is written.
		mWeather.resetDesignData(context);

		mTxtLocation.setText(
				mContext.getResources().getString(R.string.str_weather_loc_in_add_dialog));
		// Fixed sample values for the preview only; setWeatherResponse overwrites all of them with
		// real data.
		mTxtTemperature.setText("-16");
		mTxtFeelTemp.setText("-14");
		mTxtDust.setText(mContext.getResources().getString(R.string.fine_dust));
		mTxtSummary.setText(mContext.getResources().getString(R.string.weather_rain_desc2));
		mTxtStateUp.setText("-10");
		mTxtStateDown.setText("-18");
		mTxtDustStatus.setText(mContext.getResources().getString(R.string.weather_sogood));
		mWeatherIcon.setImageResource(R.drawable.icon_shape_weather_rain_large);

		mTxtLocation.setVisibility(View.VISIBLE);
		mIconTemp.setVisibility(View.VISIBLE);
		mFeelTempArea.setVisibility(View.VISIBLE);
	
		mUpDownArea.setVisibility(View.VISIBLE);
	
		// updateBackground calls updateFontColor again at its end. The dust status color is set
		// afterwards, and neither method changes mTxtDustStatus, so it keeps this color.
		updateFontColor();
		updateBackground();
		mTxtDustStatus.setTextColor(mContext.getResources().getColor(R.color.weather_air_best));

	}

	@Override
	protected void setNoDataView() {
		// The data groups are hidden with INVISIBLE rather than GONE, so the layout keeps its size
		// while the no-data view from super is shown.
		mIconTemp.setVisibility(View.INVISIBLE);
		mFeelTempArea.setVisibility(View.INVISIBLE);
	
		mUpDownArea.setVisibility(View.INVISIBLE);
		mTxtLocation.setVisibility(View.INVISIBLE);

		super.setNoDataView();

		TextView txtNoData = (TextView) mNoDataView.findViewById(R.id.txt_no_data);
		txtNoData.setVisibility(View.VISIBLE);

		// set text color
		if (mWidgetBackground.isLightBackground()) {
			txtNoData.setTextColor(mContext.getResources().getColor(R.color.black_trans50));
		} else {
			txtNoData.setTextColor(mContext.getResources().getColor(R.color.white_trans50));
		}

	}

	@Override
	public void setWeatherResponse(WeatherResponse mWeatherResponse) {

		// Both overlays are cleared first; a failed response then brings the no-data view back and
		// stops before any field is filled.
		removeLoadingView();
		removeNoDataView();

		if (isFailedResponse(mWeatherResponse)) {
			setNoDataView();
			return;
		}

		// Without stored location data, the current location is fetched asynchronously. The label
		// is set only in the callback and only for a non-null result, while the rest of the fields
		// are filled at once. Locality is preferred, and displayName is used when locality is
		// empty.
		if (mWeather.getLocationData() == null) {

			LocationRepository.getInstance(mContext).fetchCurrentLocation(new ItemCallback<LocationData>() {
				@Override
				public void callback(LocationData item) {
					if (item != null) {
						mTxtLocation.setText((!TextUtils.isEmpty(item.locality) ? item.locality : item.displayName));
					}
				}
			});


		} else {
			LocationData loc = mWeather.getLocationData();
			mTxtLocation.setText(!TextUtils.isEmpty(loc.locality) ? loc.locality : loc.displayName);
		}


		mIconTemp.setVisibility(View.VISIBLE);
		mFeelTempArea.setVisibility(View.VISIBLE);
	
		mUpDownArea.setVisibility(View.VISIBLE);
		mTxtLocation.setVisibility(View.VISIBLE);

		// Concatenating with an empty string turns the rounded value into text for setText.
		mTxtTemperature.setText(
				"" + WeatherUi.roundTemp(mWeatherResponse.data.weather.current_fcst.getTemp(mContext)));
		
		mTxtFeelTemp.setText(
				"" + WeatherUi.roundTemp(mWeatherResponse.data.weather.current_fcst.getFeelTemp(mContext)));
		WeatherUi.setWeatherDesc2(mContext, mTxtSummary, mWeatherResponse.data.weather.current_fcst.status);
	

		mTxtStateUp.setText(
				WeatherUi.roundTemp(mWeatherResponse.data.weather.current_fcst.getMaxTemp(mContext)));
		mTxtStateDown.setText(
				WeatherUi.roundTemp(mWeatherResponse.data.weather.current_fcst.getMinTemp(mContext)));

		WeatherUi.setWeatherIconLarge(mWeatherIcon, mWeatherResponse.data.weather.current_fcst.status);
		// air pollution
		if (!WeatherUi.hasPm10(mWeatherResponse.data.weather.current_fcst)) {
			mTxtDust.setText(
					mContext.getResources().getString(R.string.no_fine_dust_data));
			mTxtDust.setTextColor(mContext.getResources().getColor(R.color.white_trans50));
			mTxtDustStatus.setText(null);
		} else {
			mTxtDust.setText(mContext.getResources().getString(R.string.fine_dust));
			// A live background always gets white dust text; any other background uses the user's
			// font color string.
			if (mWidget.getBackgroundString()
					.startsWith(
							(mContext.getResources().getString(R.string.bg_prefix_live)))) {
				mTxtDust.setTextColor(mContext.getResources().getColor(R.color.white));
			} else {
				mTxtDust.setTextColor(Color.parseColor(mWidget.getFontColorStr()));
			}
			WeatherUi.setAirLevelText(mContext, 0, mTxtDustStatus, mWeatherResponse.data.weather.current_fcst);
			WeatherUi.setAirTextColor(mContext, 0, mTxtDustStatus, mWeatherResponse.data.weather.current_fcst);
		}

		// On a live background the current status is appended to the prefix, so the string becomes
		// the prefix followed by the status. It still starts with the prefix, so later live checks
		// keep passing. updateBackground then redraws with the new string.
		String weatherBackgroundPrefix_live = mContext.getResources().getString(R.string.bg_prefix_live);
		if (mWidget.getBackgroundString().startsWith(weatherBackgroundPrefix_live)) {
			mWidget.setBackgroundString(weatherBackgroundPrefix_live + mWeatherResponse.data.weather.current_fcst.status);
			updateBackground();
		}
	}

	@Override
	public WidgetView updateBackground() {
		super.updateBackground();
		// Non-live backgrounds make mVg transparent so the background drawn by super shows
		// through; live backgrounds get the weather gradient.
		if (!mWidget.getBackgroundString().toUpperCase().startsWith(mContext.getResources().getString(R.string.bg_prefix_live))) {
			mVg.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		} else {
			mVg.setBackgroundResource(R.drawable.bg_gradation_weather5);
		}

		// A dark background gets light-on-dark pills, colors and arrow icons; a light background
		// gets the alternate set in the else branch.
		if (!mWidgetBackground.isLightBackground()) {
			mFeelTempArea.setBackgroundResource(R.drawable.bg_rounded_white_trans75);

			mUpArea.setBackgroundResource(R.drawable.bg_rounded_warm);
			mDownArea.setBackgroundResource(R.drawable.bg_rounded_chillier);
			mTxtStateUp.setTextColor(ContextCompat.getColor(mContext, R.color.up_txt_color_light));
			mTxtStateDown.setTextColor(ContextCompat.getColor(mContext, R.color.down_txt_color_light));
			mImgUp.setImageResource(R.drawable.icon_tem_up_wt5);
			mImgDown.setImageResource(R.drawable.icon_tem_down_wt5);

			// no air data
			if (mTxtDust.getText().toString()
					.equalsIgnoreCase(mContext.getResources().getString(R.string.no_fine_dust_data))) {
				mTxtDust.setTextColor(mContext.getResources().getColor(R.color.white_trans50));
			} else {
				if (mNoDataView != null) {
					TextView txtNoData = (TextView) mNoDataView.findViewById(R.id.txt_no_data);
					if (txtNoData != null && txtNoData.getVisibility() == View.VISIBLE) {
						txtNoData.setTextColor(mContext.getResources().getColor(R.color.white_trans50));
					}
				}
			}
		} else {
			mFeelTempArea.setBackgroundResource(R.drawable.bg_rounded_black_trans90);
			mUpArea.setBackgroundResource(R.drawable.bg_rounded_warm_light);
			mDownArea.setBackgroundResource(R.drawable.bg_rounded_chillier_light);
			mTxtStateUp.setTextColor(ContextCompat.getColor(mContext, R.color.up_txt_color));
			mTxtStateDown.setTextColor(ContextCompat.getColor(mContext, R.color.down_txt_color));
			mImgUp.setImageResource(R.drawable.icon_tem_up);
			mImgDown.setImageResource(R.drawable.icon_tem_down);

			// no air data
			if (mTxtDust.getText().toString()
					.equalsIgnoreCase(mContext.getResources().getString(R.string.no_fine_dust_data))) {
				mTxtDust.setTextColor(mContext.getResources().getColor(R.color.black_trans50));
			} else {
				if (mNoDataView != null) {
					TextView txtNoData = (TextView) mNoDataView.findViewById(R.id.txt_no_data);
					if (txtNoData != null && txtNoData.getVisibility() == View.VISIBLE) {
						txtNoData.setTextColor(mContext.getResources().getColor(R.color.black_trans50));
					}
				}
			}
		}
		// Called last so text colors are recomputed against the background just chosen.
		updateFontColor();
		return this;
	}

	@Override
	public WidgetView updateFontColor() {
		super.updateFontColor();
		// mutate() gives this drawable its own state, so the color filter below does not tint
		// other uses of the same resource.
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_temperature_large_w).mutate();

		// Live backgrounds ignore the chosen font color and use white plus fixed translucent
		// whites for secondary text.
		if (mWidget.getBackgroundString()
				.startsWith(mContext.getResources().getString(R.string.bg_prefix_live))) {
			int mFontColor = mContext.getResources().getColor(R.color.white);

			mTxtLocation.setTextColor(mContext.getResources().getColor(R.color.white_trans25));
			mTxtTemperature.setTextColor(mFontColor);
			mTxtFeel.setTextColor(mContext.getResources().getColor(R.color.white_trans25));
			mTxtFeelTemp.setTextColor(mContext.getResources().getColor(R.color.white_trans30));
			mTxtSummary.setTextColor(mFontColor);
			// Skipped when the label shows the no-data placeholder, so its dimmed color set
			// elsewhere stays.
			if (!mTxtDust.getText().toString()
					.equals(mContext.getResources().getString(R.string.no_fine_dust_data))) {
				mTxtDust.setTextColor(mFontColor);
			}
			drawable.setColorFilter(mFontColor, PorterDuff.Mode.SRC_IN);
			mIconTemp.setImageDrawable(drawable);

		} else {
			String fontColorStr = mWidget.getFontColorStr();
			int mFontColor = Color.parseColor(fontColorStr);
			// The first three characters, '#' and the alpha byte, are replaced to keep the RGB but
			// lower the opacity; for example "#FF000000" becomes "#D9000000", and the location
			// color below becomes "#BF000000".
			int fontLightColor = Color.parseColor(
					fontColorStr.replaceFirst(fontColorStr.substring(0, 3), "#D9"));

			mTxtLocation.setTextColor(Color.parseColor(
					fontColorStr.replaceFirst(fontColorStr.substring(0, 3), "#BF")));
			mTxtTemperature.setTextColor(mFontColor);
			mTxtFeel.setTextColor(fontLightColor);
			mTxtFeelTemp.setTextColor(fontLightColor);
			mTxtSummary.setTextColor(mFontColor);
			if (!mTxtDust.getText().toString()
					.equals(mContext.getResources().getString(R.string.no_fine_dust_data))) {
				mTxtDust.setTextColor(mFontColor);
			}
			drawable.setColorFilter(mFontColor, PorterDuff.Mode.SRC_IN);
			mIconTemp.setImageDrawable(drawable);
		}

		// The refresh icon variant follows the lightness of the stored font color string: a dark
		// font color gets the _b icon and a light one gets the _w icon. This check reads the font
		// color even when the live branch above painted the text white.
		if (!WidgetUtils.isLightColor(mWidget.getFontColorStr())) {
			findViewById(R.id.refresh_location)
					.setBackgroundResource(R.drawable.icon_widget_weather_refresh_b);
		} else {
			findViewById(R.id.refresh_location)
					.setBackgroundResource(R.drawable.icon_widget_weather_refresh_w);
		}

		return this;
	}

}
