/*
 * A 2x1 weather widget view that shows the current temperature, feels-like temperature, condition
 * label and icon, fine dust level, location name and a forecast table held in a RecyclerView.
 * findViews binds the layout, applies fonts, attaches the table adapter and a touch listener, and
 * shrinks views on narrow screens. setDemoData fills the views with sample values for the preview,
 * while setWeatherResponse fills them from a real response or switches to the no-data state.
 * updateBackground and updateFontColor both branch on whether the widget's background string
 * starts with the live prefix: if it does, they use a gradient with white text, and otherwise a
 * transparent container with the stored font color. The table's touch listener and the field
 * mDownMillis together turn raw touches into clicks and long clicks on the widget.
 */
package com.zensatia.widgetweather.widgets.weathers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.information.info_service.LocationRepository;
import com.zensatia.information.model.LocationData;
import com.zensatia.information.model.WeatherModel;
import com.zensatia.information.model.WeatherResponse;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetCategory;
import com.zensatia.widgetweather.widgets.weathers.adapters.WeatherId6Adapter;

import androidx.core.graphics.ColorUtils;

import app.net.ItemCallback;
import app.util.DisplayUtils;
import app.util.WidgetUtils;
import app.weather.ui.WeatherUi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements FontColorStringList so the widget offers black and white as its only font choices.
 */
public class TemperatureTimeTable2by1View_Id6 extends WeatherWidgetView implements FontColorStringList{
	private RecyclerView mTemperTimeTable;
	private WeatherId6Adapter mAdapter;

	private View mVg;
	private TextView mTxtTemperature;
	private ImageView mIconTemp;
	private View mSlashV;
	private TextView mTxtSensible;
	private TextView mTxtFeelTemp;
	private ImageView mIconFeelTemp;
	private TextView mTxtSummary;
	private ImageView mWeatherIcon;
	private View mDustArea;
	private TextView mTxtDust;
	private TextView mTxtDustStatus;
	private ImageView mIconDust;

	private TextView mTxtLocation;
	private View mRefreshLocation;

	/**
	 * Typefaces loaded in the constructor and applied to the text views in findViews.
	 */
	private Typeface mFontLight;
	private Typeface mFontRegular;

	public TemperatureTimeTable2by1View_Id6(Context context, WidgetData widget) {
		super(context, widget, R.layout.temperature_time_table_2x1_id6);
		mFontLight = WidgetUtils.getTypeface(context, "Roboto-Light.ttf");
		mFontRegular = WidgetUtils.getTypeface(context, "Roboto-Regular.ttf");
	}

	/**
	 * Binds every view, attaches a new WeatherId6Adapter that the demo and live paths both feed
	 * later, and sets light or regular fonts.
	 */
	@Override
	protected void findViews() {
		mVg = findViewById(R.id.vg);
		mTxtTemperature = (TextView) findViewById(R.id.temperature);
		mIconTemp = (ImageView) findViewById(R.id.icon_temp);
		mSlashV = findViewById(R.id.slash_v);
		mTxtSensible = (TextView) findViewById(R.id.txt_sensible);
		mTxtFeelTemp = (TextView) findViewById(R.id.feel_temp);
		mIconFeelTemp = (ImageView) findViewById(R.id.icon_feel_temp);
		mTxtSummary = (TextView) findViewById(R.id.txt_weather_summary);
		mWeatherIcon = (ImageView) findViewById(R.id.weather_icon);

		mTxtLocation = (TextView) findViewById(R.id.location);
		mRefreshLocation = (View) findViewById(R.id.refresh_location);


		mDustArea = findViewById(R.id.dust_area);
		mTxtDust = (TextView) findViewById(R.id.txt_dust);
		mTxtDustStatus = (TextView) findViewById(R.id.txt_dust_status);
		mIconDust = (ImageView) findViewById(R.id.icon_dust);

		mTemperTimeTable = (RecyclerView) findViewById(R.id.temperature_table);
		mAdapter = new WeatherId6Adapter(mContext);
		mTemperTimeTable.setAdapter(mAdapter);

		mTxtLocation.setTypeface(mFontRegular);
		mTxtSensible.setTypeface(mFontRegular);
		mTxtSummary.setTypeface(mFontRegular);
		mTxtDust.setTypeface(mFontRegular);
		mTxtDustStatus.setTypeface(mFontRegular);

		mTxtTemperature.setTypeface(mFontLight);
		mTxtFeelTemp.setTypeface(mFontRegular);

		// Forward taps and long presses on the time table to the widget itself
		mTemperTimeTable.setOnTouchListener(new View.OnTouchListener() {

			// A press of under 500 ms becomes performClick and a longer one becomes
			// performLongClick. For example, a down at 1000 ms and an up at 1300 ms give 300 ms,
			// which is a click. Returning false lets the RecyclerView still process the event for
			// scrolling.
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				long currentTime = event.getEventTime();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mDownMillis = currentTime;
						break;

					case MotionEvent.ACTION_UP:
						// Zero means no press is pending, because ACTION_MOVE already fired the
						// long click or the gesture was cancelled, so this up is ignored.
						if (mDownMillis == 0)
							break;
						long dateTime = currentTime - mDownMillis;
						if (dateTime < 500)
							performClick();
						else
							performLongClick();
						mDownMillis = 0;
						break;

					case MotionEvent.ACTION_MOVE:
						// The long click fires as soon as a held press passes 500 ms. Clearing
						// mDownMillis stops the later ACTION_UP from firing a second action.
						if (0 < mDownMillis && 500 <= currentTime - mDownMillis) {
							performLongClick();
							mDownMillis = 0;
						}
						break;

					case MotionEvent.ACTION_CANCEL:
						mDownMillis = 0;
						break;
				}
				return false;
			}
		});

		// Only screens 600 dp wide or narrower get the computed sizes; wider screens keep the
		// layout's own dimensions.
		if (DisplayUtils.getScreenWidthDp(mContext) <= 600) {
			resizeViews();
		}
	}


	/**
	 * The first entry is the live background prefix, followed by ARGB color strings and PAT
	 * pattern names. Each entry is wrapped in a WidgetBackground with opacity 1.0 and the true
	 * flag.
	 */
	@Override
	public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
		List<WidgetBackground> bgList = new ArrayList<WidgetBackground>();
		List<String> bgColors = new ArrayList<String>(Arrays.asList(mContext.getResources().getString(R.string.bg_prefix_live),
				"#FFFFFFFF", "#FFFFF06D", "#FFF0A35E", "#FFEE9898",
				"#FFD796B9", "#FFC5F195", "#FF95DAAA", "#FFAADAEC",
				"#FF8EB8FF", "#FFC7AFE3", "PAT1", "PAT2", "PAT3",
				"PAT4", "PAT11", "PAT12", "#FF000000", "#FF8A8E9B", "#FFF69E37",
				"#FFFF7550", "#FFEF6363",
				"#FFA0B239", "#FF0FAB81", "#FF699BD9", "#FF2F8DE5",
				"#FF8E60F6", "PAT5", "PAT6", "PAT7",
				"PAT8", "PAT9", "PAT10", "PAT13"));
		for(String bs : bgColors) {
			WidgetBackground bi = new WidgetBackground(context, bs, 1.0f, true);
			bgList.add(bi);
		}

		return bgList;
	}

	@Override
	public String getDemoDescription(Context context) {
		return mContext.getResources().getString(R.string.weather_desc_6);
	}

	@Override
	public String getDemoTitle(Context context) {
		return mContext.getResources().getString(R.string.weather_title_6);
	}

	@Override
	public List<String> getFontColorStringList() {
		return new ArrayList<String>(Arrays.asList("#FF000000", "#FFFFFFFF"));
	}

	/**
	 * Lists the settings the user may change for this widget: background color, pattern, opacity
	 * and font color.
	 */
	@Override
	public List<WidgetConfig> getWidgetConfig() {
		return new ArrayList<WidgetConfig>(Arrays.asList(WidgetConfig.BG_COLOR, WidgetConfig.BG_PATTERN,
				WidgetConfig.BG_OPACITY, WidgetConfig.FONT_COLOR));
	}

	/**
	 * Each icon size and text size comes from WidgetUtils.getScreenDimensionDpSafe with a per-view
	 * factor along 'x'. Icon sizes are converted to pixels, and text sizes are applied in dip
	 * units.
	 */
	@Override
	public void resizeViews() {
		final int widthWeatherIcon = (int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 15.14, 'x'));
		final int widthdustIcon = (int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 20.14, 'x'));
		mWeatherIcon.getLayoutParams().width = widthWeatherIcon;
		mWeatherIcon.getLayoutParams().height = widthWeatherIcon;
		mIconDust.getLayoutParams().width = widthdustIcon;
		mIconDust.getLayoutParams().height = widthdustIcon;

		mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 30.0, 'x'));

		// Kept as a dp value because the temperature icon margin below is derived from it.
		final int widthTemp = WidgetUtils.getScreenDimensionDpSafe(mContext, 11.7, 'x');
		mTxtTemperature.setTextSize(TypedValue.COMPLEX_UNIT_DIP, widthTemp);
		mTxtSensible.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 30.0, 'x'));

        final int widthFeeltemp = WidgetUtils.getScreenDimensionDpSafe(mContext, 20.2, 'x');
        mTxtFeelTemp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, widthFeeltemp);
        mTxtSummary.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x'));

		mTxtDust.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x'));
		mTxtDustStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x'));

		// Set resize marginBottom about icon
		((ViewGroup.MarginLayoutParams) mIconTemp.getLayoutParams()).bottomMargin = (int) WidgetUtils.dipToPxFloat(mContext, widthTemp) - mIconTemp.getLayoutParams().height;
		((ViewGroup.MarginLayoutParams) mIconFeelTemp.getLayoutParams()).bottomMargin = (int) WidgetUtils.dipToPxFloat(mContext, widthFeeltemp + 5) - mIconFeelTemp.getLayoutParams().height;
	}

	/**
	 * Registers a callback that, once a widget of the WEATHER category is added, switches its
	 * background to the live prefix, saves it and asks for location permission if location is off.
	 * It then fills every view with fixed sample values.
	 */
	@Override
	public void setDemoData(Context context) {
		mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
			@Override
			public void onAddedWidgetListener(WidgetData widgetData) {
				if (widgetData.getWidgetType().getWidgetCategory() == WidgetCategory.WEATHER) {
					widgetData.setBackgroundString(mContext.getResources().getString(R.string.bg_prefix_live));
					((WeatherData) widgetData).onSave(mContext);

					// check permission
					if (!WidgetUtils.isLocationEnabled(mContext)) {
						requestLocationPermission();
					}
				}
			}
		});



		mWeather.resetDesignData(context);
		mTxtLocation.setText(mContext.getResources().getString(R.string.str_weather_loc_in_add_dialog));
		mTxtTemperature.setText("-18");
		mTxtFeelTemp.setText("-16");
		mTxtSummary.setText(mContext.getResources().getString(R.string.weather_cloud));
		mTxtDust.setText(mContext.getResources().getString(R.string.weather_fine_dust_main2));
		mWeatherIcon.setImageResource(R.drawable.icon_shape_weather_cloudy_small);

		mTxtLocation.setVisibility(View.VISIBLE);
		mIconTemp.setVisibility(View.VISIBLE);
		mIconFeelTemp.setVisibility(View.VISIBLE);
		mTxtSensible.setVisibility(View.VISIBLE);
		mSlashV.setVisibility(View.VISIBLE);

		// Builds an in-memory response with the device's default time zone and six forecast
		// entries placed hours after the current time, so the table can render without any network
		// call.
		WeatherResponse weatherData = new WeatherResponse(true);
		weatherData.data.timezone = new ArrayList<String>();
		weatherData.data.timezone.add(TimeZone.getDefault().getID());
		weatherData.data.weather.day_fcst = new ArrayList<WeatherModel>();

		WeatherModel weather = new WeatherModel();
		// 1 * 60 * 60 * 1000 is 3,600,000 ms, which is one hour ahead.
		weather.dt = System.currentTimeMillis() + 1 * 60 * 60 * 1000;
		weather.temp = 22.8f;
		weather.rain_percent = 25f;
		weather.status = "sunny";
		weatherData.data.weather.day_fcst.add(weather);

		weather = new WeatherModel();
		weather.dt = System.currentTimeMillis() + 3 * 60 * 60 * 1000;
		weather.temp = 18.7f;
		weather.rain_percent = 30f;
		weather.status = "sunny";
		weatherData.data.weather.day_fcst.add(weather);

		weather = new WeatherModel();
		weather.dt = System.currentTimeMillis() + 3 * 60 * 60 * 1000;
		weather.temp = 16.0f;
		weather.rain_percent = 33f;
		weather.status = "sunny";
		weatherData.data.weather.day_fcst.add(weather);

		weather = new WeatherModel();
		weather.dt = System.currentTimeMillis() + 6 * 60 * 60 * 1000;
		weather.temp = 14.2f;
		weather.rain_percent = 50f;
		weather.status = "cloud";
		weatherData.data.weather.day_fcst.add(weather);

		weather = new WeatherModel();
		weather.dt = System.currentTimeMillis() + 9 * 60 * 60 * 1000;
		weather.temp = 10.3f;
		weather.rain_percent = 70f;
		weather.status = "rainy";
		weatherData.data.weather.day_fcst.add(weather);

		weather = new WeatherModel();
		weather.dt = System.currentTimeMillis() + 12 * 60 * 60 * 1000;
		weather.temp = 20.3f;
		weather.rain_percent = 63f;
		weather.status = "cloudy";
		weatherData.data.weather.day_fcst.add(weather);

		mAdapter.setWeatherData(weatherData, true);

		// updateBackground calls updateFontColor again at its end, so the final colors follow the
		// background that was just applied.
		updateFontColor();
		updateBackground();

		// The dust status color is set after the font update so that the air-level color stays on
		// the status text.
		mTxtDustStatus.setText(mContext.getResources().getString(R.string.weather_sogood));
		mTxtDustStatus.setTextColor(mContext.getResources().getColor(R.color.weather_air_best));
		mIconDust.setImageResource(R.drawable.icon_best_83x83);
	}

	/**
	 * Hides the temperature icons, the label, the slash and the location before the base no-data
	 * handling. It then shows txt_no_data in half-transparent black on light backgrounds or
	 * half-transparent white on dark ones.
	 */
	@Override
	protected void setNoDataView() {
		mIconTemp.setVisibility(View.INVISIBLE);
		mIconFeelTemp.setVisibility(View.INVISIBLE);
		mTxtSensible.setVisibility(View.INVISIBLE);
		mSlashV.setVisibility(View.INVISIBLE);
		mTxtLocation.setVisibility(View.INVISIBLE);

		super.setNoDataView();

		TextView txtNoData = (TextView) findViewById(R.id.txt_no_data);
		txtNoData.setVisibility(View.VISIBLE);

		if (mWidgetBackground.isLightBackground()) {
			txtNoData.setTextColor(mContext.getResources().getColor(R.color.black_trans50));
		} else {
			txtNoData.setTextColor(mContext.getResources().getColor(R.color.white_trans50));
		}
	}

	/**
	 * Clears the loading and no-data overlays first, then fills the views from
	 * res.data.weather.current_fcst and passes the whole response to the table adapter.
	 */
	@Override
	public void setWeatherResponse(final WeatherResponse res) {
		removeLoadingView();
		removeNoDataView();

		// Returns early so that none of the code below reads res.data from a failed response.
		if(isFailedResponse(res)) {
			setNoDataView();
			return;
		}

		// Uses the stored location when there is one, and otherwise fetches the current location
		// asynchronously. Both paths prefer locality and fall back to displayName when locality is
		// empty; a null fetch result leaves the text unchanged.
		if(mWeather.getLocationData() != null ) {
			LocationData locData = mWeather.getLocationData();
			mTxtLocation.setText(!TextUtils.isEmpty(locData.locality) ? locData.locality : locData.displayName);
		} else {
			LocationRepository.getInstance(mContext).fetchCurrentLocation(new ItemCallback<LocationData>() {
				@Override
				public void callback(LocationData locData) {
					if (locData != null) {
						mTxtLocation.setText(!TextUtils.isEmpty(locData.locality) ? locData.locality : locData.displayName);
					}
				}
			});
		}

		mIconTemp.setVisibility(View.VISIBLE);
		mIconFeelTemp.setVisibility(View.VISIBLE);
		mTxtSensible.setVisibility(View.VISIBLE);
		mSlashV.setVisibility(View.VISIBLE);
		mTxtLocation.setVisibility(View.VISIBLE);

		// With a live background, the current status is appended to the prefix, for example the
		// prefix plus "sunny", so the background follows the weather condition.
		String liveBg = mContext.getResources().getString(R.string.bg_prefix_live);
		if(mWidget.getBackgroundString().startsWith(liveBg)) {
			mWidget.setBackgroundString(liveBg + res.data.weather.current_fcst.status);
			updateBackground();
		}

		// The rounded temperatures are turned into strings by concatenating them with an empty
		// string.
		mTxtTemperature.setText("" + WeatherUi.roundTemp(res.data.weather.current_fcst.getTemp(mContext)));
		mTxtFeelTemp.setText("" + WeatherUi.roundTemp(res.data.weather.current_fcst.getFeelTemp(mContext)));
		WeatherUi.setWeatherLabel(mContext, mTxtSummary, res.data.weather.current_fcst.status);
		WeatherUi.setWeatherIconSmall(mWeatherIcon, res.data.weather.current_fcst.status);


		// Without PM10 data, the placeholder text is shown in half-transparent white and the
		// status and icon are cleared. updateFontColor skips mTxtDust while it holds this
		// placeholder text, so the dimmed color stays.
		if(!WeatherUi.hasPm10(res.data.weather.current_fcst)) {
			mTxtDust.setText(mContext.getResources().getString(R.string.no_fine_dust_data));
			mTxtDust.setTextColor(mContext.getResources().getColor(R.color.white_trans50));
			mTxtDustStatus.setText(null);
			mIconDust.setImageDrawable(null);
		} else {
			mTxtDust.setText(mContext.getResources().getString(R.string.weather_fine_dust_main2));
			if (mWidget.getBackgroundString().startsWith(mContext.getResources().getString(R.string.bg_prefix_live))) {
				mTxtDust.setTextColor(mContext.getResources().getColor(R.color.white));
			} else {
				mTxtDust.setTextColor(Color.parseColor(mWidget.getFontColorStr()));
			}

			WeatherUi.setAirLevelText(mContext, 1, mTxtDustStatus, res.data.weather.current_fcst);
			WeatherUi.setAirTextColor(mContext, 1, mTxtDustStatus, res.data.weather.current_fcst);
			WeatherUi.setAirIcon83(1, mIconDust, res.data.weather.current_fcst);
		}

		mAdapter.setWeatherData(res, true);

	}

	/**
	 * Compares the uppercased background string with the live prefix: a match gets the weather
	 * gradient and anything else a transparent container. Font colors are then refreshed to suit
	 * the new background.
	 */
	@Override
	public WidgetView updateBackground() {
		super.updateBackground();
		if(!mWidget.getBackgroundString().toUpperCase()
				.startsWith(mContext.getResources().getString(R.string.bg_prefix_live))) {
			mVg.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		} else {
			mVg.setBackgroundResource(R.drawable.bg_gradation_weather5);
		}

		updateFontColor();

		return this;
	}

	/**
	 * Loads the temperature, feels-like and slash drawables fresh on each call and tints mutated
	 * copies, so the shared resource drawables keep their colors.
	 */
	@Override
	public WidgetView updateFontColor() {
		super.updateFontColor();

		Drawable iconTemp = mContext.getResources().getDrawable(R.drawable.icon_temperature_large_w);
		Drawable iconFeelTemp = mContext.getResources().getDrawable(R.drawable.icon_temperature_large_w);
		Drawable slashV = mContext.getResources().getDrawable(R.drawable.icon_temperature_slash_w).mutate();

		// The live branch uses white throughout, with alpha 163 for the label and 173 for the
		// feels-like text out of 255.
		if (mWidget.getBackgroundString().startsWith(mContext.getResources().getString(R.string.bg_prefix_live))) {
			int txtColor = mContext.getResources().getColor(R.color.white);
			mTxtLocation.setTextColor(mContext.getResources().getColor(R.color.white_trans35));
			mTxtTemperature.setTextColor(txtColor);

			mTxtSensible.setTextColor(ColorUtils.setAlphaComponent(txtColor, 163));
			mTxtFeelTemp.setTextColor(ColorUtils.setAlphaComponent(txtColor, 173));

			mTxtSummary.setTextColor(txtColor);

			if(!mTxtDust.getText().toString().equals(mContext.getResources().getString(R.string.no_fine_dust_data))) {
				mTxtDust.setTextColor(txtColor);
			}

			iconTemp.mutate().setColorFilter(txtColor, PorterDuff.Mode.SRC_IN);
			mIconTemp.setImageDrawable(iconTemp);

			iconFeelTemp.mutate().setColorFilter(mContext.getResources().getColor(R.color.white_trans30), PorterDuff.Mode.SRC_IN);
			mIconFeelTemp.setImageDrawable(iconFeelTemp);

			mSlashV.setBackground(slashV);

			mAdapter.setFontColor("#FFFFFFFF", true);
		} else {
			String fontColor = mWidget.getFontColorStr();
			int fontColorInt = Color.parseColor(fontColor);

			mTxtLocation.setTextColor(fontColorInt);
			mTxtTemperature.setTextColor(fontColorInt);

			// Replaces the first three characters, the '#' and the alpha byte, with a new alpha.
			// For example, "#FF000000" becomes "#A3000000". This assumes the font color string is
			// in #AARRGGBB form, like those from getFontColorStringList.
			mTxtFeelTemp.setTextColor(Color.parseColor(fontColor.replace(fontColor.substring(0, 3), "#A3")));
			mTxtSensible.setTextColor(Color.parseColor(fontColor.replace(fontColor.substring(0, 3), "#AD")));
			mTxtSummary.setTextColor(fontColorInt);

			if(!mTxtDust.getText().toString().equals(mContext.getResources().getString(R.string.no_fine_dust_data))) {
				mTxtDust.setTextColor(fontColorInt);
			}

			iconTemp.mutate().setColorFilter(fontColorInt, PorterDuff.Mode.SRC_IN);
			mIconTemp.setImageDrawable(iconTemp);


			iconFeelTemp.mutate().setColorFilter(Color.parseColor(fontColor.replace(fontColor.substring(0, 3), "#B3")),
					PorterDuff.Mode.SRC_IN);
			mIconFeelTemp.setImageDrawable(iconFeelTemp);

			// DrawableCompat.setTint works on the mutated slash drawable, so only this view's copy
			// is tinted.
			DrawableCompat.setTint(slashV, fontColorInt);
			mSlashV.setBackground(slashV);

			mAdapter.setFontColor(fontColor, true);
		}

		// The refresh icon is chosen from the stored font color string even in the live branch:
		// the dark icon is used for a dark font color and the white icon for a light one.
		if(!WidgetUtils.isLightColor(mWidget.getFontColorStr())) {
			findViewById(R.id.refresh_location).setBackgroundResource(R.drawable.icon_widget_weather_refresh_b);
		} else {
			findViewById(R.id.refresh_location).setBackgroundResource(R.drawable.icon_widget_weather_refresh_w);
		}

		return this;
	}

	/**
	 * Event time of the pending press on the table, or 0 when no press is pending; only the touch
	 * listener reads and writes it.
	 */
	private long mDownMillis;

}
