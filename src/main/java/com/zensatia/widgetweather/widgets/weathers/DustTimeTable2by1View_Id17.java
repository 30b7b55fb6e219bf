/*
 * Shows a 2x1 weather widget with a title, a location label and a horizontal RecyclerView time
 * table of forecast values fed by WeatherId17Adapter. findViews wires the views and fonts, and
 * adds a touch listener that turns touches on the table into the widget's own click or long click.
 * setWeatherResponse fills the location label and hands the response to the adapter, whose no-data
 * callback places a "no data" label after the last filled column through setNoDataView.
 * updateFontColor derives translucent variants of the chosen font color and pushes them to the
 * labels, icons and adapter, while setDemoData builds a fixed sample response for the preview.
 */
package com.zensatia.widgetweather.widgets.weathers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtils;
import app.util.LogUtils;
import app.util.WidgetUtils;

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
import com.zensatia.widgetweather.widgets.weathers.adapters.WeatherId17Adapter;

import androidx.core.graphics.ColorUtils;

import app.net.ItemCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class DustTimeTable2by1View_Id17 extends WeatherWidgetView implements FontColorStringList {

	private View mIconSpot;
	private TextView mTxtTitle, mTxtLocation;
	private TextView mTxtNodata;
	private WeatherId17Adapter mAdapter;
	private RecyclerView mTemperTimeTable;
	/**
	 * Event time of the last ACTION_DOWN in milliseconds; 0 means no press is pending, which stops
	 * a click or a second long click after one has already fired.
	 */
	private long mDownMillis;
	private Typeface mFontRegular;
	private Typeface mFontMidium;

	public DustTimeTable2by1View_Id17(Context context, WidgetData data) {
		super(context, data, R.layout.temperature_time_table_2x1_id17);
		mFontRegular = WidgetUtils.getTypeface(context, "Roboto-Regular.ttf");
		mFontMidium = WidgetUtils.getTypeface(context, "Roboto-Medium.ttf");
	}

	@Override
	protected void findViews() {
		mTxtTitle = (TextView) findViewById(R.id.txt_title);
		mTxtLocation = (TextView) findViewById(R.id.location);
		mIconSpot = findViewById(R.id.icon_spot);
		mTemperTimeTable = (RecyclerView) findViewById(R.id.temperature_table);
		mTxtNodata = (TextView) findViewById(R.id.no_data);

		mAdapter = new WeatherId17Adapter(mContext);
		mTemperTimeTable.setAdapter(mAdapter);

		mTxtLocation.setTypeface(mFontRegular);
		mTxtTitle.setTypeface(mFontMidium);
		mTxtTitle.setPaintFlags(mTxtTitle.getPaintFlags()
				| Paint.FAKE_BOLD_TEXT_FLAG);

		// Forward touches on the table to the widget as click / long click (500 ms)
		final View view = this;
		mTemperTimeTable.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getEventTime uses the uptimeMillis clock, so the difference from the DOWN time
				// is the press duration.
				long curTime = event.getEventTime();

				try {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mDownMillis = curTime;
						break;

					case MotionEvent.ACTION_MOVE:
						// Example: DOWN at 1000 and a MOVE at 1600 gives 600 >= 500, so the long
						// click fires while the finger is still down.
						if (0 < mDownMillis &&
								500 <= (curTime - mDownMillis)) {
							view.performLongClick();
							mDownMillis = 0;
						}
						break;


					case MotionEvent.ACTION_UP:
						// After a long click fired during MOVE, mDownMillis is 0, so UP fires
						// neither a click nor a second long click.
						if ((curTime - mDownMillis) < 500) {
							view.performClick();
						} else if (0 < mDownMillis) {
							view.performLongClick();
						}
						mDownMillis = 0;
						break;

					case MotionEvent.ACTION_CANCEL:
						mDownMillis = 0;
						break;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// Returning false leaves the event to the RecyclerView's own handling, so the
				// table still scrolls.
				return false;
			}
		});


		// Text sizes are rescaled only on screens at most 600 dp wide; wider screens keep the
		// layout's sizes.
		if (600 >= DisplayUtils.getScreenWidthDp(mContext)) {
			resizeViews();
		}
	}

	@Override
	public String getDemoTitle(Context context) {
		return mContext.getResources().getString(R.string.weather_title_17);
	}

	@Override
	public String getDemoDescription(Context context) {
		return mContext.getResources().getString(R.string.weather_desc_17);
	}

	@Override
	public List<String> getFontColorStringList() {
		// Offers opaque black and opaque white as the font color choices.
		return new ArrayList<>(Arrays.asList(
				"#FF000000",
				"#FFFFFFFF"
		));
	}

	@Override
	public List<WidgetConfig> getWidgetConfig() {
		return new ArrayList<>(Arrays.asList(
				WidgetConfig.BG_OPACITY,
				WidgetConfig.BG_COLOR,
				WidgetConfig.FONT_COLOR
		));
	}

	@Override
	public void resizeViews() {
		// Both sizes are computed from the screen by WidgetUtils.getScreenDimensionDpSafe, so they
		// follow the device rather than the layout.
		mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 25.8, 'x'));
		mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 26.7, 'x'));
	}

	@Override
	public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
		List<WidgetBackground> list = new ArrayList<>();
		// The first entry is the image-background prefix string, followed by 19 opaque colors;
		// each becomes a background at opacity 1.0.
		List<String> colors = new ArrayList<>(Arrays.asList(
				mContext.getResources().getString(R.string.bg_prefix_image),
				"#FFFFFFFF", "#FFFFF06D", "#FFEE9898", "#FFD796B9",
				"#FFC5F195", "#FF95DAAA", "#FFAADAEC", "#FF8EB8FF",
				"#FFC7AFE3", "#FF000000", "#FF8A8E9B", "#FFF69E37",
				"#FFFF7550", "#FFEF6363", "#FFA0B239", "#FF0FAB81",
				"#FF699BD9", "#FF2F8DE5", "#FF8E60F6"
		));
		for(String color : colors) {
			list.add(new WidgetBackground(context, color, 1.0F, true));
		}
		return list;
	}

	@Override
	public void setDemoData(Context context) {
		
		// The listener runs once the previewed widget is actually added: weather widgets ask for
		// location permission when location is off, and any added widget then loads real weather
		// through getWeather.
		mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
			@Override
			public void onAddedWidgetListener(WidgetData data) {
				if (data.getWidgetType().getWidgetCategory() == WidgetCategory.WEATHER) {

					if (! WidgetUtils.isLocationEnabled(mContext)) {
						requestLocationPermission();
					}
				}

				getWeather();
			}
		});

		mWeather.resetDesignData(context);

		mTxtLocation.setText(mContext.getResources().getString(R.string.str_weather_loc_in_add_dialog));
		mTxtLocation.setVisibility(View.VISIBLE);

		// Sample data: a current PM10 of 15 and six forecasts spaced 10,800,000 ms (three hours)
		// apart with PM10 rising from 30 to 150.
		WeatherResponse response = new WeatherResponse(true);
		response.data.timezone = new ArrayList<>();
		response.data.timezone.add(TimeZone.getDefault().getID());
		response.data.weather.long_fcst = new ArrayList<>();
		response.data.weather.current_fcst = new WeatherModel();
		response.data.weather.current_fcst.dt = 1617236761203L;
		response.data.weather.current_fcst.air_pm10 = 15F;
		WeatherModel weatherModel1 = new WeatherModel();
		weatherModel1.dt = 1617246000000L;
		weatherModel1.air_pm10 = 30F;
		response.data.weather.long_fcst.add(weatherModel1);
		WeatherModel weatherModel2 = new WeatherModel();
		weatherModel2.dt = 1617256800000L;
		weatherModel2.air_pm10 = 40F;
		response.data.weather.long_fcst.add(weatherModel2);
		WeatherModel weatherModel3 = new WeatherModel();
		weatherModel3.dt = 1617267600000L;
		weatherModel3.air_pm10 = 50F;
		response.data.weather.long_fcst.add(weatherModel3);
		WeatherModel weatherModel4 = new WeatherModel();
		weatherModel4.dt = 1617278400000L;
		weatherModel4.air_pm10 = 75F;
		response.data.weather.long_fcst.add(weatherModel4);
		WeatherModel weatherModel5 = new WeatherModel();
		weatherModel5.dt = 1617289200000L;
		weatherModel5.air_pm10 = 100F;
		response.data.weather.long_fcst.add(weatherModel5);
		WeatherModel weatherModel6 = new WeatherModel();
		weatherModel6.dt = 1617300000000L;
		weatherModel6.air_pm10 = 150F;
		response.data.weather.long_fcst.add(weatherModel6);

		mAdapter.setWeatherData(response, true, true);

		updateFontColor();
		updateBackground();
	}

	@Override
	protected void setNoDataView() {
		mTxtNodata.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams layoutParams = mTxtNodata.getLayoutParams();
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mTemperTimeTable.getLayoutParams();
		// Width the table can use: the widget width minus the table's left and right margins.
		final int availableWidth = (int) (getWidgetWidth() - marginLayoutParams.leftMargin - marginLayoutParams.rightMargin);
		final int itemCnt = mAdapter.getHourlyWeather().size();
		// The label starts after the columns that have data: for a width of 300 with 6 items of
		// which 2 lack data, the margin is (300 / 6) * 4 = 200. When every item lacks data,
		// including an empty list where both counts are 0, the table is hidden, the label moves to
		// the left edge below the top view, and the division by the item count is skipped.
		if (mAdapter.getNoDataCnt() != itemCnt) {
			mTemperTimeTable.setVisibility(View.VISIBLE);
			((ViewGroup.MarginLayoutParams)layoutParams).leftMargin = ((availableWidth / itemCnt) * (itemCnt - mAdapter.getNoDataCnt()));
			((ConstraintLayout.LayoutParams)layoutParams).topToTop = mTemperTimeTable.getId();
		} else {
			mTemperTimeTable.setVisibility(View.INVISIBLE);
			((ViewGroup.MarginLayoutParams)layoutParams).leftMargin = 0;
			((ConstraintLayout.LayoutParams)layoutParams).topToBottom = R.id.top;
		}

		// The label is dimmed to half opacity, black on light backgrounds and white on dark ones.
		if (mWidgetBackground.isLightBackground()) {
			mTxtNodata.setTextColor(mContext.getResources().getColor(R.color.black_trans50));
		} else {
			mTxtNodata.setTextColor(mContext.getResources().getColor(R.color.white_trans50));
		}
	}

	@Override
	public void setWeatherResponse(final WeatherResponse response) {

		removeLoadingView();
		removeNoDataView();

		// Without a stored location the label is filled later from a fresh location fetch, and a
		// null result leaves the text unchanged. Both paths prefer the locality and fall back to
		// the display name when it is empty.
		if (null == mWeather.getLocationData()) {
			LocationRepository.getInstance(mContext).fetchCurrentLocation(new ItemCallback<LocationData>(){
				@Override
				public void callback(final LocationData location) {
					if (null != location) {
						mTxtLocation.setText(
								!TextUtils.isEmpty(location.locality)
										? location.locality : location.displayName);
					}
				}
			});
		} else {
			LocationData location = mWeather.getLocationData();
			mTxtLocation.setText(
					!TextUtils.isEmpty(location.locality)
							? location.locality : location.displayName);
		}
		mTxtLocation.setVisibility(View.VISIBLE);

		mIconSpot.setVisibility(View.VISIBLE);

		if (!isFailedResponse(response)) {
			LogUtils.log("if (! isFailedResponse(res))");
			mTemperTimeTable.setVisibility(View.VISIBLE);

			// The adapter reports how many columns lack data: zero hides the no-data label, and
			// any other count shows it and places it with setNoDataView.
			mAdapter.setNoDataListener(new WeatherId17Adapter.NoDataListener() {
				@Override
				public void onNoData(int noDataCount) {
					LogUtils.log("noDataCOunt:" + noDataCount);
					if (0 == noDataCount) {
						removeNoDataView();
						mTxtNodata.setVisibility(INVISIBLE);
					} else {
						mTxtNodata.setVisibility(VISIBLE);
						setNoDataView();
					}
				}
			});

			mAdapter.setWeatherData(response, true);
		} else {
			LogUtils.log("else");
			// A failed response gets the no-data layout at once, sized from whatever counts the
			// adapter currently holds.
			setNoDataView();
		}
	}

	@Override
	public WidgetView updateBackground() {
		super.updateBackground();

		// Font color is reapplied after each background change so labels and icons are recolored
		// with it.
		updateFontColor();
		
		return this;
	}

	@Override
	public WidgetView updateFontColor() {
		super.updateFontColor();

		String fontColor = mWidget.getFontColorStr();
		// Expects a "#AARRGGBB" string and swaps its alpha: "#FF000000" becomes "#80000000" (about
		// 50% opacity) and "#B3000000" (about 70%). replaceFirst changes only the first match,
		// which is the leading "#" and alpha pair.
		String fontColor19 = fontColor.replaceFirst(fontColor.substring(0, 3), "#80");
		String fontColor70 = fontColor.replaceFirst(fontColor.substring(0, 3), "#B3");
		int colorFont60 = Color.parseColor(fontColor19);
		int colorFont70 = Color.parseColor(fontColor70);
		int colorFont = Color.parseColor(fontColor);

		mTxtTitle.setTextColor(colorFont);
		mTxtLocation.setTextColor(colorFont70);

		// Picks one of two refresh drawables depending on whether the font color is light.
		if (! WidgetUtils.isLightColor(fontColor)) {
			findViewById(R.id.refresh_location).setBackgroundResource(R.drawable.icon_widget_weather_refresh_b);
		} else {
			findViewById(R.id.refresh_location).setBackgroundResource(R.drawable.icon_widget_weather_refresh_w);
		}
		// 255 * 0.5f truncates to 127, so the no-data label is about half as opaque as the font.
		mTxtNodata.setTextColor(ColorUtils.setAlphaComponent(colorFont, (int)(255 * 0.5f)));

		// mutate keeps this tint from reaching other views that share the drawable's state.
		mIconSpot.getBackground().mutate().setColorFilter(colorFont60, PorterDuff.Mode.SRC_IN);
		// The adapter gets the original color string rather than the derived variants.
		mAdapter.setFontColor(fontColor, true);

		return this;
	}

}
