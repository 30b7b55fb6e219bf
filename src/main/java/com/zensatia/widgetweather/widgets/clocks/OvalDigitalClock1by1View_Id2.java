/*
 * Shows a one-by-one widget with hours, minutes, a location caption and a dot, all in the clock's
 * first time zone and all in the chosen font color. initViews applies the background, font color,
 * font size and alignment, fills the caption and draws the time. Unless the widget is temporary,
 * it then starts a repeating timer that rewrites the hours and minutes every second. onPause stops
 * the timer and onResume starts it again. onLayout sets the corner radius to half the widget
 * width, and the option handler adds dialogs for editing the location and its language.
 */
package com.zensatia.widgetweather.widgets.clocks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.dialogs.LocationEditDialog2;
import com.zensatia.widgetweather.dialogs.LocationLanguageDialog;
import com.zensatia.widgetweather.dialogs.ClockSettingsDialog;
import com.zensatia.widgetweather.dialogs.LocationSearchDialog;
import com.zensatia.widgetweather.models.ClockLocation;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;
import com.zensatia.widgetweather.widgets.deco_data.FontSizeList;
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
import java.util.TimeZone;

public class OvalDigitalClock1by1View_Id2 extends ClockWidgetView implements FontSizeList, FontColorStringList {
	private ImageView mClockDot;
	private TextView mTxtLocation;
	private TextView mHours;
	private TextView mMinutes;
	private RelativeLayout mClockArea;
	/**
	 * Half the widget width, set in onLayout; setRadius ignores its argument and always passes
	 * this value instead.
	 */
	private int mRadius;

	private ClockData mClock;

	private Calendar mCalendar;
	private RepeatingTimer mRepeater;

	public OvalDigitalClock1by1View_Id2(Context baseContext, WidgetData data) {
		super(baseContext, data, R.layout.digital_clock_1x1_id_2);
		mClock = (ClockData) data;
		mCalendar = Calendar.getInstance();
		// The calendar keeps the first time zone of the clock data, and updateClock reads that
		// zone back for both formatters.
		mCalendar.setTimeZone(((ClockData) data).getTimeZoneAtFirst());
	}

	public OvalDigitalClock1by1View_Id2(Context baseContext) {
		this(baseContext, new ClockData(WidgetType.OVAL_DIGITAL_CLOCK_1X1));
	}

	private void registerTimeUpdater() {
		// Stops any earlier timer first, so calls from both initViews and onResume do not leave
		// two timers ticking.
		unregisterTimeUpdater();
		// Runs the task once at once, so the digits are current before the first tick.
		mTimeUpdateTask.run();

		mRepeater = new RepeatingTimer(getContext());
		// Ticks every 1 * 1000L = 1000 ms.
		mRepeater.start(this, mTimeUpdateTask, 1 * 1000L, -1);
	}

	private void unregisterTimeUpdater() {
		if (mRepeater != null) {
			mRepeater.stop();
		}
	}

	private Handler mHandler = new Handler();
	private Runnable mTimeUpdateTask = new Runnable() {
		@Override
		public void run() {
			updateClock();
		}
	};

	private void updateClock() {
		// The views stay null until findViews runs, so an earlier call draws nothing.
		if (mCalendar != null && mHours != null && mMinutes != null) {
			mCalendar.setTimeInMillis(System.currentTimeMillis());
			long millisTime = mCalendar.getTimeInMillis();
			TimeZone timeZone = mCalendar.getTimeZone();

			// HH gives the zero-padded 24-hour hour and mm the minutes; at 21:05 they give "21"
			// and "05".
			SimpleDateFormat formatHour = new SimpleDateFormat("HH");
			SimpleDateFormat formatMin = new SimpleDateFormat("mm");

			// Formats in the calendar's zone, not the device default; at 00:30 UTC with a UTC+9
			// zone, the hours show "09".
			formatHour.setTimeZone(timeZone);
			formatMin.setTimeZone(timeZone);

			String strHour = formatHour.format(millisTime);
			String strMin = formatMin.format(millisTime);

			mHours.setText(strHour);
			mMinutes.setText(strMin);
		}
	}

	@Override
	public void findViews() {
		mTxtLocation = (TextView) findViewById(R.id.txt_location);
		mClockArea = (RelativeLayout) findViewById(R.id.clock_area);
		mHours = (TextView) findViewById(R.id.hours);
		mMinutes = (TextView) findViewById(R.id.minutes);
		mClockDot = (ImageView) findViewById(R.id.clock_dot);
	}

	@Override
	public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
		List<WidgetBackground> bgItemList = new ArrayList<WidgetBackground>();
		// The first entry is the string resource for the image prefix, followed by ARGB color
		// strings and PAT pattern names; each entry becomes one WidgetBackground.
		List<String> imgNameList = new ArrayList<String>(Arrays.asList(mContext.getResources()
				.getString(R.string.bg_prefix_image), "#FFFFFFFF", "#FFFFF06D", "#FFFFB36F", "#FFDBB98D", "#FFEE9898",
				"#FFD796B9", "#FFC5F195", "#FF95DAAA", "#FF96CBDF", "#FFA9B5D8", "#FF8EAEE4", "#FFC7AFE3", "PAT1",
				"PAT2", "PAT3", "PAT4", "PAT11", "PAT12", "#FF000000", "#FF8A8E9B", "#FFF69E37", "#FFE48750",
				"#FFFF7550", "#FFEF6363", "#FFA0B239", "#FF0FAB81", "#FF1AA6AB", "#FF699BD9", "#FF2F8DE5", "#FF8E60F6",
				"PAT5", "PAT6", "PAT7", "PAT8", "PAT9", "PAT10", "PAT13"));

		for (String imgName : imgNameList) {
			bgItemList.add(new WidgetBackground(context, imgName, 1.0f, true));
		}
		return bgItemList;
	}

	@Override
	public String getDemoDescription(Context context) {
		return mContext.getResources().getString(R.string.clock_desc_2);
	}

	@Override
	public String getDemoTitle(Context context) {
		return mContext.getResources().getString(R.string.clock_title_2);
	}

	@Override
	public List<String> getFontColorStringList() {
		// Twelve ARGB strings; updateFontColor passes the chosen one to Color.parseColor.
		return new ArrayList<String>(Arrays.asList("#FFFFFFFF", // white
				"#FF000000", // black
				"#FFCDCDCD", // light gray
				"#FF7A7A7A", // dark gray
				"#FFFFDD75", // yellow
				"#FFFFAEAE", // pale pink
				"#FFF69E37", // orange
				"#FFFF7550", // coral
				"#FFFF4848", // red
				"#FF00AD7E", // deep green
				"#FF0084FF", // blue
				"#FF8E60F6" // indigo
		));
	}

	@Override
	public List<Integer> getFontDpSizeList() {
		List<Integer> fontDpSizeList = new ArrayList<Integer>();
		// Copies the shared ClockDefaultSet size array into a new list, so callers get a fresh
		// list on each call.
		int[] sizeArr = ClockDefaultSet.getInstance(mContext).getFontSizeArr();
		for (int size : sizeArr)
			fontDpSizeList.add(size);
		return fontDpSizeList;
	}

	@Override
	public List<WidgetConfig> getWidgetConfig() {
		// Adds background, font and horizontal alignment options to the parent's config list.
		List<WidgetConfig> configList = super.getWidgetConfig();
		configList.addAll(Arrays.asList(WidgetConfig.BG_PATTERN, WidgetConfig.BG_COLOR, WidgetConfig.BG_OPACITY,
				WidgetConfig.BG_IMG, WidgetConfig.FONT_COLOR, WidgetConfig.FONT_SIZE, WidgetConfig.TEXT_H_ALIGN));
		return configList;
	}

	@Override
	public void initViews() {
		mClockDot.setImageResource(R.drawable.t_clock_1_2_dot);
		updateBackground();
		updateFontColor();
		updateFontSize();
		updateAlign();

		String strLocation = mClock.getLocationDisplayNameAtFirst(mContext);

		// An empty caption is left alone, and a Korean display name keeps its case; any other name
		// is uppercased.
		if (!WidgetUtils.isEmpty(strLocation) && !mClock.isKoreanDisplayName()) {
			strLocation = strLocation.toUpperCase();
		}

		// A null name shows as empty text.
		mTxtLocation.setText(strLocation == null ? "" : strLocation);

		updateClock();

		// A temporary widget gets only the single draw above and no timer.
		if (!mWidget.isTemporary()) {
			registerTimeUpdater();
		}
		
		// On screens 600 dp wide or narrower, resizeViews sets the caption size from a
		// screen-based dimension.
		if (600 >= DisplayUtils.getScreenWidthDp(mContext)) {
			resizeViews();
		}
		

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The radius is computed before super.onLayout; a 300 px wide widget gets a radius of 150.
		mRadius = (int) (getWidgetWidth() / 2f);
		setRadius(mRadius);
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void onOptionItemClicked(int id, String text) {
		Resources res = mContext.getResources();
		if (text.equalsIgnoreCase(res.getString(R.string.str_edit_location))) {
			// Keeps the dialog shown so far, so a cancelled edit can reopen the settings dialog.
			Dialog lastD = DialogManager.getInstance(mContext).getDialog();
			
			final LocationEditDialog2 locEdtDialog = 
					new LocationEditDialog2(mContext, LocationSearchDialog.MODE_CLOCK,
							 mClock.getLocationDisplayNameAtFirst(mContext));
			
			
			locEdtDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					ClockLocation location = locEdtDialog.getClockLocation();
					
					// After a pick, the old zones and names are cleared, the new location becomes
					// the first one, and the data is saved. Without a pick, a new settings dialog
					// opens only if one was showing before, reusing its option listener.
					if (locEdtDialog.isSelectionMade()) {

						mClock.clearTimeZoneList()
							  .clearLocationDisplayNameList();
						mClock.setTimeZoneAndLocationDisplayNameAtFirst(mContext, location);
						mClock.save(mContext);
						DialogManager.getInstance(mContext).dismiss(); 
					}else{
						if(lastD instanceof ClockSettingsDialog){
							new ClockSettingsDialog(mContext, mClock, ((ClockSettingsDialog) lastD).getOptionListener()).show();
						}
					}
					
					
				}
			});
		
			locEdtDialog.show();
			// Registers the edit dialog with DialogManager, so the dismiss call after a pick
			// closes it.
			DialogManager.getInstance(mContext).setDialog(locEdtDialog);
		} else if (text.equalsIgnoreCase(res.getString(R.string.str_location_language))) {
			new LocationLanguageDialog(mContext, mClock).show();
		} else {
			// Any other option is handled by the parent.
			super.onOptionItemClicked(id, text);
		}
	}

	@Override
	public void onPause() {
		unregisterTimeUpdater();
	}

	@Override
	public void onResume() {
		// A temporary clock returns before the parent's onResume and never starts the timer.
		if (mClock.isTemporary()) {
			return;
		}
		super.onResume();
		
		
		registerTimeUpdater();
	}

	@Override
	public void resizeViews() {
		int dimension = WidgetUtils.getScreenDimensionDpSafe(mContext, 27.85, 'x');
		mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dimension);
		
	}

	@Override
	public void setDemoData(Context context) {
		// Resets the design, clears the zones and names, sets English as the display language and
		// sets the first location from null, then initViews redraws everything.
		mClock.resetDesignData(context);
		// change location
		((ClockData) mWidget).clearTimeZoneList().clearLocationDisplayNameList()
				.setLocationDisplayLanguage(mContext, context.getResources().getString(R.string.english))
				.setTimeZoneAndLocationDisplayNameAtFirst(mContext, null);

		initViews();
	}

	@Override
	public WidgetView setRadius(int radius) {
		// Always uses mRadius from onLayout, whatever radius was passed in.
		return super.setRadius(mRadius);
	}

	@Override
	public WidgetView updateAlign() {
		mClockArea.setGravity(mClock.getAlignType());
		mTxtLocation.setGravity(mClock.getAlignType());

		ViewGroup.MarginLayoutParams clockLpr = (ViewGroup.MarginLayoutParams) mClockArea.getLayoutParams();
		// The side the clock is aligned to gets a 13.14 dp margin, and center alignment zeroes
		// both sides. Any other gravity leaves the margins as they were.
		int margin = WidgetUtils.dipToPx(mContext, 13.14f);
		switch (mClock.getAlignType()) {
		case Gravity.LEFT:
			clockLpr.leftMargin = margin;
			clockLpr.rightMargin = 0;
			break;
		case Gravity.CENTER:
			clockLpr.leftMargin = 0;
			clockLpr.rightMargin = 0;
			break;
		case Gravity.RIGHT:
			clockLpr.leftMargin = 0;
			clockLpr.rightMargin = margin;
			break;
		default:
			break;
		}
		return super.updateAlign();
	}

	@Override
	public WidgetView updateFontColor() {
		super.updateFontColor();
		String fontColorStr = mClock.getFontColorStr();
		mHours.setTextColor(Color.parseColor(fontColorStr));
		mMinutes.setTextColor(Color.parseColor(fontColorStr));
		// mutate gives this view its own drawable state, so tinting it does not change other users
		// of the same resource. SRC_IN keeps the dot's shape and replaces its color.
		Drawable drawable = mClockDot.getDrawable().mutate();
		drawable.setColorFilter(Color.parseColor(fontColorStr), PorterDuff.Mode.SRC_IN);
		mClockDot.setImageDrawable(drawable);
		mTxtLocation.setTextColor(Color.parseColor(fontColorStr));
		return this;
	}

	@Override
	public WidgetView updateFontSize() {
		super.updateFontSize();
		// The dot's height follows the font size minus 11 dp; a 40 dp font gives a 29 dp dot.
		mClockDot.getLayoutParams().height = WidgetUtils.dipToPx(mContext, mClock.getFontDpSize() - 11f);
		mHours.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mClock.getFontDpSize());
		mMinutes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mClock.getFontDpSize());
		return this;
	}
}
