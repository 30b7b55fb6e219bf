/*
 * Renders a 2x1 digital clock whose hours, minutes and seconds are drawn as digit images, with an
 * AM/PM label and a location label, all sized from the screen dimension. The constructor fixes the
 * calendar to the clock's first time zone. After findViews binds the views, initViews applies the
 * styling, draws the time once and, unless the widget is temporary, starts a RepeatingTimer that
 * reruns updateClock. onPause stops that timer and onResume starts it again, while
 * onOptionItemClicked opens the location-edit and location-language dialogs.
 */
package com.zensatia.widgetweather.widgets.clocks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.dialogs.ClockSettingsDialog;
import com.zensatia.widgetweather.dialogs.LocationEditDialog2;
import com.zensatia.widgetweather.dialogs.LocationLanguageDialog;
import com.zensatia.widgetweather.dialogs.LocationSearchDialog;
import com.zensatia.widgetweather.models.BlockFontStyle;
import com.zensatia.widgetweather.models.ClockLocation;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import app.util.DisplayUtils;
import app.util.WidgetUtils;
import app.util.RepeatingTimer;
import app.dialog.DialogManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RectDigitalClock2by1View_Id21 extends ClockWidgetView implements FontColorStringList {

	/**
	 * Same object as the WidgetData passed to the constructor, cast to ClockData; the constructor
	 * throws ClassCastException for any other WidgetData subtype.
	 */
	private ClockData		mClock;
	/**
	 * Reused on every tick; its time zone is set once in the constructor from the first stored
	 * zone, and updateClock formats in that zone.
	 */
	private Calendar 		mCalendar;

	private ImageView		mSeconds_r;
	private ImageView		mSeconds_l;
	private ImageView		mMinutes_r;
	private ImageView		mMinutes_l;
	private ImageView		mHours_r;
	private ImageView		mHours_l;
	private ImageView		mDot;
	private ImageView		mDot2;
	private RelativeLayout	mClockArea;

	private TextView		mTxtLocation;
	private TextView		mAmpm;

	private RepeatingTimer 	mRepeater;

	/**
	 * Handed to the RepeatingTimer so each tick redraws the digits through updateClock.
	 */
	private Runnable 		mTimeUpdateTask = new Runnable() {

		@Override
		public void run() {
			updateClock();
		}
	};

	public RectDigitalClock2by1View_Id21(Context context) {
		this(context, new ClockData(WidgetType.DIGITAL_CLOCK_2X1));
	}

	public RectDigitalClock2by1View_Id21(Context context, WidgetData widgetData) {
		super(context, widgetData, R.layout.widget_digital_clock_2x1_id_21);
		mClock = (ClockData) widgetData;

		mCalendar = Calendar.getInstance();
		mCalendar.setTimeZone(mClock.getTimeZoneAtFirst());
	}

	/**
	 * Stopping any earlier repeater first keeps repeated onResume/initViews calls from stacking
	 * several timers, and running the task once at once fills the digits before the first tick.
	 */
	private void registerTimeUpdater() {
		unregisterTimeUpdater();
		mTimeUpdateTask.run();
		mRepeater = new RepeatingTimer(getContext());
		mRepeater.start(this, mTimeUpdateTask, 1000, -1);
	}

	private void unregisterTimeUpdater() {
		if (mRepeater != null) mRepeater.stop();
	}

	/**
	 * Maps a tens digit to its drawable; only 0 to 5 are covered because tens of minutes and
	 * seconds never exceed 5 and 12-hour tens are 0 or 1, and anything else falls back to the zero
	 * image.
	 */
	private int getLeftDrawableInteger(int number) {
		int res;
		switch(number) {

		case 1:
			res = R.drawable.clock19_1x1_num_1;
			break;
		case 2:
			res = R.drawable.clock19_1x1_num_2;
			break;
		case 3:
			res = R.drawable.clock19_1x1_num_3;
			break;
		case 4:
			res = R.drawable.clock19_1x1_num_4;
			break;
		case 5:
			res = R.drawable.clock19_1x1_num_5;
			break;
		case 0:
		default:
			res = R.drawable.clock19_1x1_num_0;
			break;
		}
		return res;
	}

	/**
	 * Maps a ones digit 0 to 9 to its drawable; values outside that range show the zero image.
	 */
	private int getRightDrawableInteger(int number) {
		int res;
		switch(number) {

		case 1:
			res = R.drawable.clock19_1x1_num_1;
			break;
		case 2:
			res = R.drawable.clock19_1x1_num_2;
			break;
		case 3:
			res = R.drawable.clock19_1x1_num_3;
			break;
		case 4:
			res = R.drawable.clock19_1x1_num_4;
			break;
		case 5:
			res = R.drawable.clock19_1x1_num_5;
			break;
		case 6:
			res = R.drawable.clock19_1x1_num_6;
			break;
		case 7:
			res = R.drawable.clock19_1x1_num_7;
			break;
		case 8:
			res = R.drawable.clock19_1x1_num_8;
			break;
		case 9:
			res = R.drawable.clock19_1x1_num_9;
			break;
		case 0:
		default:
			res = R.drawable.clock19_1x1_num_0;
			break;
		}
		return res;
	}

	private void updateClock() {
		// Returns early when called before findViews has bound the digit views.
		if (mCalendar == null || mHours_r == null) return;

		mCalendar.setTimeInMillis(System.currentTimeMillis());

		long now = mCalendar.getTimeInMillis();
		TimeZone tz = mCalendar.getTimeZone();

		SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM d", Locale.ENGLISH);
		SimpleDateFormat hourFormatter = new SimpleDateFormat("HH");
		SimpleDateFormat minuteFormatter = new SimpleDateFormat("mm");
		SimpleDateFormat secondFormatter = new SimpleDateFormat("ss");

		dateFormatter.setTimeZone(tz);
		hourFormatter.setTimeZone(tz);
		minuteFormatter.setTimeZone(tz);

		// Layout is recomputed on every tick, not only on size changes.
		resizeViews();

		String dateString = dateFormatter.format(now);
		String hoursString = hourFormatter.format(now);
		String minutesString = minuteFormatter.format(now);
		String secondsString = secondFormatter.format(now);
		String amPmString;
		// "HH" gives 0 to 23, which decides AM/PM before the 12-hour conversion below.
		int hours = Integer.parseInt(hoursString);

		if (hours >= 12)
			amPmString = "PM";
		else
			amPmString = "AM";

		// Converts 24-hour to 12-hour: 13..23 become 1..11, 12 stays 12, and 0 (midnight)
		// becomes 12, so midnight shows as 12 with "AM".
		if (hours > 12) hours %= 12;
		else if (hours == 0) hours = 12;
		mAmpm.setText(amPmString);


		// Example: at 21:07:45, hours becomes 9 giving digits 0 and 9, minutes 07 give 0 and 7,
		// seconds 45 give 4 and 5.
		mHours_l.setImageResource(getLeftDrawableInteger(hours / 10));
		mHours_r.setImageResource(getRightDrawableInteger(hours % 10));

		mMinutes_l.setImageResource(getLeftDrawableInteger(Integer.parseInt(minutesString) / 10));
		mMinutes_r.setImageResource(getRightDrawableInteger(Integer.parseInt(minutesString) % 10));

		mSeconds_l.setImageResource(getLeftDrawableInteger(Integer.parseInt(secondsString) / 10));
		mSeconds_r.setImageResource(getRightDrawableInteger(Integer.parseInt(secondsString) % 10));
	}

	@Override
	public void findViews() {

		mTxtLocation = (TextView) findViewById(R.id.city_txt);
		mHours_l = (ImageView) findViewById(R.id.hours_l);
		mHours_r = (ImageView) findViewById(R.id.hours_r);
		mMinutes_l = (ImageView) findViewById(R.id.minutes_l);
		mMinutes_r = (ImageView) findViewById(R.id.minutes_r);
		mSeconds_l = (ImageView) findViewById(R.id.seconds_l);
		mSeconds_r = (ImageView) findViewById(R.id.seconds_r);
		mAmpm = (TextView) findViewById(R.id.ampm_txt);
		mDot = (ImageView) findViewById(R.id.dot);
		mDot2 = (ImageView) findViewById(R.id.dot2);
		mClockArea = (RelativeLayout) findViewById(R.id.clock_area);

		// Sets Roboto-Regular on both labels; initViews later calls updateFontStyle, which applies
		// the chosen style's font face to the same two labels.
		mTxtLocation.setTypeface(WidgetUtils.getTypeface(mContext, "Roboto-Regular.ttf"));
		mAmpm.setTypeface(WidgetUtils.getTypeface(mContext, "Roboto-Regular.ttf"));
	}

	@Override
	public List<WidgetBackground> getBackgroundThumbnailList(Context cxt) {
		// The first entry is the resource image-prefix string, followed by ten ARGB colors; each
		// is wrapped in a WidgetBackground with 1.0f and true, and list order is the thumbnail
		// order.
		List<WidgetBackground> ret = new ArrayList<WidgetBackground>();
		List<String> sampleList = new ArrayList<String>(Arrays.asList(
				mContext.getResources().getString(R.string.bg_prefix_image),
				"#FFFFFFFF",
				"#FF000000",
				"#FFFFDD75",
				"#FFFF9E56",
				"#FFFFB0E0",
				"#FFFF8282",
				"#FF75FF8F",
				"#FF56FFCD",
				"#FF86A5FF",
				"#FFB986FF"
		));

		for(String initStr : sampleList) {
			WidgetBackground widgetBackground = new WidgetBackground(cxt, initStr, 1.0f, true);
			ret.add(widgetBackground);
		}

		return ret;
	}

	@Override
	public String getDemoDescription(Context cxt) {
		return mContext.getResources().getString(R.string.clock_desc_21);
	}

	@Override
	public String getDemoTitle(Context cxt) {
		return mContext.getResources().getString(R.string.clock_title_21);
	}

	@Override
	public List<String> getFontColorStringList() {
		// Returns a new list on each call, holding the same ten colors as the background list
		// without the image entry.
		return new ArrayList<String>(Arrays.asList(
				"#FFFFFFFF",
				"#FF000000",
				"#FFFFDD75",
				"#FFFF9E56",
				"#FFFFB0E0",
				"#FFFF8282",
				"#FF75FF8F",
				"#FF56FFCD",
				"#FF86A5FF",
				"#FFB986FF"
				));
	}

	@Override
	public List<WidgetConfig> getWidgetConfig() {
		// Extends the parent's option list rather than replacing it, so the parent's options come
		// first.
		List<WidgetConfig> ret = super.getWidgetConfig();
		ret.addAll(Arrays.asList(
				WidgetConfig.BG_COLOR,
				WidgetConfig.BG_OPACITY,
				WidgetConfig.BG_IMG,
				WidgetConfig.EDGE_WEIGHT,
				WidgetConfig.EDGE_COLOR,
				WidgetConfig.FONT_COLOR,
				WidgetConfig.FONT_STYLE,
				WidgetConfig.TEXT_H_ALIGN

				));
		return ret;
	}

	@Override
	public void initViews() {
		// Styling is applied before the label text and time are set.
		updateBackground();
		updateFontColor();
		updateFontSize();
		updateFontStyle();
		updateAlign();

		// A missing location name shows as an empty label instead of null.
		String initLoc = mClock.getLocationDisplayNameAtFirst(mContext);
		if (initLoc == null) {
			initLoc = "";
		}
		mTxtLocation.setText(initLoc);

		if (mWidget.getFontStyle() == BlockFontStyle.ITALIC || mWidget.getFontStyle() == BlockFontStyle.ITALIC_BOLD) {
			initLoc += " "; // italic style: pad the label with a trailing space
			mTxtLocation.setText(initLoc);
		}

		updateClock();

		// For a temporary widget the time is drawn once here and never ticks.
		if (mWidget.isTemporary() == false) {
			registerTimeUpdater();
		}

		// rearrange views for the default size
		if (600 >= DisplayUtils.getScreenWidthDp(mContext)) {
			resizeViews();
		}
	}

	@Override
	public void onOptionItemClicked(int id, String title) {
		Resources resources = mContext.getResources();
		if (title.equalsIgnoreCase(resources.getString(R.string.str_edit_location))) {
			// Captures the dialog that was current before the edit dialog replaces it, so
			// cancelling can return to clock settings.
			Dialog lastD = DialogManager.getInstance(mContext).getDialog();

			final LocationEditDialog2 locEdtDialog = new LocationEditDialog2(mContext, LocationSearchDialog.MODE_CLOCK, mClock.getLocationDisplayNameAtFirst(mContext));
			locEdtDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					ClockLocation cl = locEdtDialog.getClockLocation();
					// A confirmed choice replaces the whole zone and name lists with the single
					// picked location, saves it and closes the managed dialog; a cancel from
					// settings reopens a fresh ClockSettingsDialog with the old option listener.
					if (locEdtDialog.isSelectionMade()) {
						mClock.clearTimeZoneList().clearLocationDisplayNameList();
						mClock.setTimeZoneAndLocationDisplayNameAtFirst(mContext, cl);
						mClock.save(mContext);
						DialogManager.getInstance(mContext).dismiss();
					}

					else if (lastD instanceof ClockSettingsDialog) {
						ClockSettingsDialog csd = new ClockSettingsDialog(mContext, mClock, ((ClockSettingsDialog)lastD).getOptionListener());
						csd.show();
					}

				}
			});
			locEdtDialog.show();

			// Registered after show so the DialogManager's current dialog is the edit dialog.
			DialogManager.getInstance(mContext).setDialog(locEdtDialog);

		} else if (title.equalsIgnoreCase(resources.getString(R.string.str_location_language))) {
			LocationLanguageDialog ldd = new LocationLanguageDialog(mContext, mClock);
			ldd.show();

		} else {
			super.onOptionItemClicked(id, title);
		}
	}


	@Override
	public void onPause() {
		unregisterTimeUpdater();
	}

	@Override
	public void onResume() {
		// Temporary widgets skip both the parent's resume handling and the timer.
		if (mClock.isTemporary()) return;
		super.onResume();
		registerTimeUpdater();
	}

	@Override
	public void resizeViews() {
		// Both the AM/PM text size and, after scaling, the location text size derive from this one
		// dp value, so the labels keep a fixed ratio.
		int w = WidgetUtils.getScreenDimensionDpSafe(mContext, 34.8, 'x');
		mAmpm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, w);

		// Compound assignment truncates back to int, e.g. 11 becomes 15, not 15.4; the same value
		// in px is also the bottom margin of both labels.
		w *= 1.4;
		mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, w);

		((RelativeLayout.LayoutParams)mAmpm.getLayoutParams()).setMargins(0, 0, 0,
				(int)WidgetUtils.dipToPxFloat(mContext, w));
		((RelativeLayout.LayoutParams)mTxtLocation.getLayoutParams()).setMargins(0, 0, 0,
				(int)WidgetUtils.dipToPxFloat(mContext, w));

		// w is now reused as a pixel value for the digit row; every digit and dot size below is a
		// fixed fraction of it.
		w = (int)WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 10.3, 'x'));
		w = (int)(w * 1.1096);

		int h_w = (int)(0.52 * w);

		int d_w = (int)(0.34 * w);
		int margin = (int) WidgetUtils.dipToPxFloat(mContext, 2);

		mDot.getLayoutParams().height = w;
		mDot.getLayoutParams().width = d_w;

		mDot2.getLayoutParams().height = w;
		mDot2.getLayoutParams().width = d_w;

		mHours_l.getLayoutParams().width = h_w;
		mHours_l.getLayoutParams().height = (int) (w * 0.95);

		mHours_r.getLayoutParams().width = h_w;
		mHours_r.getLayoutParams().height = (int) (w * 0.95);

		mMinutes_l.getLayoutParams().width = h_w;
		mMinutes_l.getLayoutParams().height = (int) (w * 0.95);

		mMinutes_r.getLayoutParams().width = h_w;
		mMinutes_r.getLayoutParams().height = (int) (w * 0.95);

		mSeconds_l.getLayoutParams().width = h_w;
		mSeconds_l.getLayoutParams().height = (int) (w * 0.95);

		mSeconds_r.getLayoutParams().width = h_w;
		mSeconds_r.getLayoutParams().height = (int) (w * 0.95);

		// Row width is six digits, two dots and sixteen 2 dp margins; with w = 100 px and density
		// 1 that is 6*52 + 2*34 + 16*2 = 412 px.
		mClockArea.getLayoutParams().width = (h_w * 6) + (d_w * 2) + (margin * 16);

		findViewById(R.id.root_vg).setVisibility(View.VISIBLE);
		findViewById(R.id.root_vg).setVisibility(View.VISIBLE);
	}

	@Override
	public void setDemoData(Context context) {
		// Restores design defaults, fixes the location language to the English string and resets
		// the first zone/name from a null location before redrawing through initViews.
		mClock.resetDesignData(context);

		mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
			@Override
			public void onAddedWidgetListener(WidgetData widget) {
				// nothing to do
			}
		});

		mClock.clearTimeZoneList().clearLocationDisplayNameList().setLocationDisplayLanguage(mContext, context.getResources().getString(R.string.english))
				.setTimeZoneAndLocationDisplayNameAtFirst(mContext, null);

		initViews();
	}

	@Override
	public WidgetView updateAlign() {
		// Returns before findViews has run, when the labels are still null.
		if (mAmpm == null) return this;
		mTxtLocation.setGravity(mClock.getAlignType());
		return super.updateAlign();
	}

	@Override
	public WidgetView updateBackground() {
		// Adds nothing to the parent's background update.
		super.updateBackground();

		return this;
	}

	@Override
	public WidgetView updateFontColor() {
		super.updateFontColor();

		// One color string tints both labels and, as a color filter, every digit and dot image;
		// Color.parseColor throws IllegalArgumentException for an unparsable string.
		String fontColor = mClock.getFontColorStr();

		mAmpm.setTextColor(Color.parseColor(fontColor));
		mTxtLocation.setTextColor(Color.parseColor(fontColor));

		mHours_l.setColorFilter(Color.parseColor(fontColor));
		mHours_r.setColorFilter(Color.parseColor(fontColor));
		mDot.setColorFilter(Color.parseColor(fontColor));
		mDot2.setColorFilter(Color.parseColor(fontColor));
		mMinutes_l.setColorFilter(Color.parseColor(fontColor));
		mMinutes_r.setColorFilter(Color.parseColor(fontColor));
		mSeconds_l.setColorFilter(Color.parseColor(fontColor));
		mSeconds_r.setColorFilter(Color.parseColor(fontColor));

		return this;
	}

	@Override
	public WidgetView updateFontStyle() {
		((ClockData)mWidget).getFontStyle().setFontFace(mTxtLocation);
		((ClockData)mWidget).getFontStyle().setFontFace(mAmpm);

		// Resetting the label here lets a style change add or drop the italic padding at once.
		String initLoc = mClock.getLocationDisplayNameAtFirst(mContext);
		if (initLoc == null) {
			initLoc = "";
		}
		mTxtLocation.setText(initLoc);

		if (mWidget.getFontStyle() == BlockFontStyle.ITALIC || mWidget.getFontStyle() == BlockFontStyle.ITALIC_BOLD) {
			initLoc += " "; // italic style: pad the label with a trailing space
			mTxtLocation.setText(initLoc);
		}

		return this;
	}

	@Override
	public boolean isDoublePaletteForce() {
		return false;
	}

}
