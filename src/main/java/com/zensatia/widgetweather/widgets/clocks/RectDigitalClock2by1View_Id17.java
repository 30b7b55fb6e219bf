/*
 * Shows a 2x1 digital clock in which hours, minutes and seconds are each drawn as a pair of digit
 * images tinted with the font color, alongside an AM/PM label and a location name. The constructor
 * sets a Calendar to the clock's first stored time zone. findViews binds every view, and initViews
 * applies background, color, size and alignment before drawing the time. Unless the widget is
 * temporary, initViews then starts a one-second repeating timer that redraws the clock; onPause
 * stops it and onResume restarts it. Editing the location through the options menu replaces the
 * stored time zones and display names and saves the clock data.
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

import com.google.android.material.card.MaterialCardView;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.dialogs.ClockSettingsDialog;
import com.zensatia.widgetweather.dialogs.LocationEditDialog2;
import com.zensatia.widgetweather.dialogs.LocationLanguageDialog;
import com.zensatia.widgetweather.dialogs.LocationSearchDialog;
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

/**
 * drawable + color filter
 */
public class RectDigitalClock2by1View_Id17 extends ClockWidgetView implements FontColorStringList {
	/**
	 * Container for the three digit boxes; resizeViews makes it three boxes wide and one box high.
	 */
	private View mNumberLayout;

	/**
	 * Hour box; its card color is set to a fixed color resource in updateBackground.
	 */
	private MaterialCardView mLeftCardview;
	private View mLeftNumLayout;
	private ImageView mHours_l;
	private ImageView mHours_r;

	private MaterialCardView mMiddleCardview;
	private View mMiddleNumLayout;
	private ImageView mMinutes_l;
	private ImageView mMinutes_r;

	private MaterialCardView mRightCardview;
	private View mRightNumLayout;
	private ImageView mSeconds_l;
	private ImageView mSeconds_r;
	
	private RelativeLayout mClockArea;
	
	
	// TextView
	private TextView mTxtLocation;
	private TextView mAmpm;

	/**
	 * Lines painted with the widget background color in updateBackground.
	 */
	private View mCenterBgLine_l;
	private View mCenterBgLine_m;
	private View mCenterBgLine_r;


	// timer
	private Calendar mCalendar;
	private RepeatingTimer mRepeater;
	/**
	 * Shared by registerTimeUpdater, which runs it once directly and then hands it to the
	 * repeating timer.
	 */
	private Runnable mTimeUpdateTask = new Runnable() {
		@Override
		public void run() {
			updateClock();
		}
	};

	/**
	 * The same object as the WidgetData passed in, so the cast in the constructor fails with
	 * ClassCastException for any other WidgetData type.
	 */
	private ClockData mClock;
	
	public RectDigitalClock2by1View_Id17(Context context, WidgetData wd) {
		super(context, wd, R.layout.widget_digital_clock_2x1_id_17_18);
		mClock = (ClockData) wd;
		mCalendar = Calendar.getInstance();
		// The zone is read once here, and every later updateClock call formats the time in it.
		mCalendar.setTimeZone(mClock.getTimeZoneAtFirst());
	}
	
	public RectDigitalClock2by1View_Id17(Context context) {
		// Without clock data, builds a new ClockData of the DIGITAL_CLOCK_2X1 type.
		this(context, new ClockData(WidgetType.DIGITAL_CLOCK_2X1));
	}

	private void registerTimeUpdater(){
		// Stopping any running timer first keeps repeated onResume calls from running more than
		// one timer at a time.
		unregisterTimeUpdater();
		// initialize time task
		mTimeUpdateTask.run();
		mRepeater = new RepeatingTimer(getContext());
		mRepeater.start(this, mTimeUpdateTask, 1000L, -1);
	}
	
	private void unregisterTimeUpdater()
	{
		if(mRepeater!= null) {
			mRepeater.stop();
		}
	}

	
	/**
	 * Returns early until the constructor and findViews have run, because the digit views are null
	 * before that.
	 */
	private void updateClock() {
		if (mCalendar == null || mHours_r == null) return;
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		final long now = mCalendar.getTimeInMillis();
		TimeZone tz = mCalendar.getTimeZone();

		SimpleDateFormat sdfDate = new SimpleDateFormat("MMM d", Locale.ENGLISH);
		SimpleDateFormat sdfHour = new SimpleDateFormat("HH");
		SimpleDateFormat sdfMin = new SimpleDateFormat("mm");
		SimpleDateFormat sdfSec = new SimpleDateFormat("ss");
		sdfDate.setTimeZone(tz);
		sdfHour.setTimeZone(tz);
		sdfMin.setTimeZone(tz);

		

		// Runs on every tick, so all sizes are recomputed and the root view is made visible again
		// each second.
		resizeViews();

		String dateTimeStr = sdfDate.format(now);
		String hourStr = sdfHour.format(now);
		String minStr = sdfMin.format(now);
		String secStr = sdfSec.format(now);

		String amPmStr = null;
		// The hour is parsed from 24-hour text, so "15" gives 15 and the label PM.
		int h = Integer.parseInt(hourStr);
		if (h >= 12) amPmStr = "PM";
		else amPmStr = "AM";
		// Hours above 12 fold to the 1–12 range, so 15 becomes 3 and is drawn as the digits 0 and
		// 3. An hour of 12 is left as 12 and keeps the PM label set above; hour 0 becomes 12 AM.
		if (h > 12) h = h % 12;
		else if (h == 0) h = 12;
		mAmpm.setText(amPmStr);


		// The hour is split into tens and units; 9 gives a left 0 and a right 9, and 12 gives 1
		// and 2.
		mHours_l.setImageResource(getLeftDrawableInteger(h/10));
		mHours_r.setImageResource(getRightDrawableInteger(h%10));

		// The minute text is split the same way, so "47" gives a left 4 and a right 7.
		mMinutes_l.setImageResource(getLeftDrawableInteger(Integer.parseInt(minStr)/10));
		mMinutes_r.setImageResource(getRightDrawableInteger(Integer.parseInt(minStr)%10));

		mSeconds_l.setImageResource(getLeftDrawableInteger(Integer.parseInt(secStr)/10));
		mSeconds_r.setImageResource(getRightDrawableInteger(Integer.parseInt(secStr)%10));
	}

	/**
	 * Maps 1 to 9 to their units-digit images, and every other value, 0 included, to the zero
	 * image.
	 */
	private int getRightDrawableInteger(int num){
		switch(num){
			case 1 : return R.drawable.clock13_1x1_num_r_1_w;
			case 2 : return R.drawable.clock13_1x1_num_r_2_w;
			case 3 : return R.drawable.clock13_1x1_num_r_3_w;
			case 4 : return R.drawable.clock13_1x1_num_r_4_w;
			case 5 : return R.drawable.clock13_1x1_num_r_5_w;
			case 6 : return R.drawable.clock13_1x1_num_r_6_w;
			case 7 : return R.drawable.clock13_1x1_num_r_7_w;
			case 8 : return R.drawable.clock13_1x1_num_r_8_w;
			case 9 : return R.drawable.clock13_1x1_num_r_9_w;
			default : return R.drawable.clock13_1x1_num_r_0_w;
		}
	}

	/**
	 * Only 1 to 5 have tens-digit images, which covers minute and second tens; any other value
	 * shows the zero image.
	 */
	private int getLeftDrawableInteger(int num){
		switch(num){
			case 1 : return R.drawable.clock13_1x1_num_l_1_w;
			case 2 : return R.drawable.clock13_1x1_num_l_2_w;
			case 3 : return R.drawable.clock13_1x1_num_l_3_w;
			case 4 : return R.drawable.clock13_1x1_num_l_4_w;
			case 5 : return R.drawable.clock13_1x1_num_l_5_w;
			default : return R.drawable.clock13_1x1_num_l_0_w;
		}
	}

	/**
	 * Must run before initViews, updateBackground and updateFontColor, which dereference these
	 * fields without null checks.
	 */
	@Override
	public void findViews() {
		mTxtLocation = (TextView) findViewById(R.id.city_txt);
		mClockArea = (RelativeLayout) findViewById(R.id.clock_area);
		mHours_l = (ImageView) findViewById(R.id.hours_l);
		mHours_r = (ImageView) findViewById(R.id.hours_r);
		mMinutes_l = (ImageView) findViewById(R.id.minutes_l);
		mMinutes_r = (ImageView) findViewById(R.id.minutes_r);
		mSeconds_l = (ImageView) findViewById(R.id.seconds_l);
		mSeconds_r = (ImageView) findViewById(R.id.seconds_r);
		mAmpm = (TextView) findViewById(R.id.ampm_txt);

		mLeftCardview = (MaterialCardView) findViewById(R.id.left_cardview_bg);
		mLeftNumLayout = (View) findViewById(R.id.number_txt_left);

		mMiddleCardview = (MaterialCardView) findViewById(R.id.middle_cardview_bg);
		mMiddleNumLayout = (View) findViewById(R.id.number_txt_middle);

		mRightCardview = (MaterialCardView) findViewById(R.id.right_cardview_bg);
		mRightNumLayout = (View) findViewById(R.id.number_txt_right);

		mCenterBgLine_l = (View) findViewById(R.id.center_bg_line_l);
		mCenterBgLine_m = (View) findViewById(R.id.center_bg_line_m);
		mCenterBgLine_r = (View) findViewById(R.id.center_bg_line_r);

		mTxtLocation.setTypeface(WidgetUtils.getTypeface(mContext,
				"Roboto-Bold.ttf"));
		mAmpm.setTypeface(WidgetUtils.getTypeface(mContext,
				"Roboto-Bold.ttf"));

		mNumberLayout = (View) findViewById(R.id.number_layout);
	}

	/**
	 * The first entry is the image-background prefix string and is followed by 24 colors; each
	 * entry becomes a WidgetBackground at opacity 1.0.
	 */
	@Override
	public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
		List<WidgetBackground> bgList = new ArrayList<WidgetBackground>();
		
		List<String> colorList = new ArrayList<String>(
				Arrays.asList(
						mContext.getResources().getString(R.string.bg_prefix_image),
						"#FFFFFFFF",
						"#FFFFF06D",
						"#FFFFB36F",
						"#FFDBB98D",
						"#FFEE9898",
						"#FFD796B9",
						"#FFC5F195",
						"#FF95DAAA",
						"#FF96CBDF",
						"#FFA9B5D8",
						"#FF8EAEE4",
						"#FFC7AFE3",
						"#FF2A2A2A",
						"#FF8A8E9B",
						"#FFF69E37",
						"#FFE48750",
						"#FFFF7550",
						"#FFEF6363",
						"#FFA0B239",
						"#FF0FAB81",
						"#FF1AA6AB",
						"#FF699BD9",
						"#FF2F8DE5",
						"#FF8E60F6"
				));
		
		for (String image : colorList) {
			bgList.add(new WidgetBackground(context, image, 1.0f, true));
		}

		return bgList;
	}

	@Override
	public String getDemoDescription(Context context) {
		return mContext.getResources().getString(R.string.clock_desc_17);
	}

	@Override
	public String getDemoTitle(Context context) {
		return mContext.getResources().getString(R.string.clock_title_17);
	}

	@Override
	public boolean isDoublePaletteForce() {
		return true;
	}

	/**
	 * The same 24 colors as the background list without the image entry, returned as a new list on
	 * every call.
	 */
	@Override
	public List<String> getFontColorStringList() {
		return new ArrayList<String>(
				Arrays.asList( "#FFFFFFFF",
						"#FFFFF06D",
						"#FFFFB36F",
						"#FFDBB98D",
						"#FFEE9898",
						"#FFD796B9",
						"#FFC5F195",
						"#FF95DAAA",
						"#FF96CBDF",
						"#FFA9B5D8",
						"#FF8EAEE4",
						"#FFC7AFE3",
						"#FF2A2A2A",
						"#FF8A8E9B",
						"#FFF69E37",
						"#FFE48750",
						"#FFFF7550",
						"#FFEF6363",
						"#FFA0B239",
						"#FF0FAB81",
						"#FF1AA6AB",
						"#FF699BD9",
						"#FF2F8DE5",
						"#FF8E60F6" ));
	}
	
	/**
	 * Adds this clock's settings to the list the parent returns.
	 */
	@Override
	public List<WidgetConfig> getWidgetConfig() {
		List<WidgetConfig> configList = super.getWidgetConfig();
		configList.addAll(Arrays.asList(
				WidgetConfig.BG_COLOR,
				WidgetConfig.BG_OPACITY, 
				WidgetConfig.BG_IMG,
				WidgetConfig.EDGE_WEIGHT,
				WidgetConfig.EDGE_COLOR,
				WidgetConfig.FONT_COLOR,
				WidgetConfig.TEXT_H_ALIGN
				));
		return configList;
	}

	/**
	 * Depends on findViews having bound the views; a null location name is shown as an empty
	 * string.
	 */
	@Override
	public void initViews() {
		updateBackground();
		updateFontColor();
		updateFontSize();
		updateAlign();
		String str = mClock.getLocationDisplayNameAtFirst(mContext);
		mTxtLocation.setText(str != null ? str : "");
		updateClock();

		// Temporary widgets draw the time once and get no repeating updates.
		if(mWidget.isTemporary() == false) {
			registerTimeUpdater();
		}

		// Extra resizing happens only on screens 600dp wide or less.
		if (600 >= DisplayUtils.getScreenWidthDp(mContext)) {
			resizeViews();
		}
	}
	
	@Override
	public void onOptionItemClicked(int position, String itemName) {
		Resources rsrc = mContext.getResources();
		
		// Menu labels are compared to localized strings without regard to case.
		if (itemName.equalsIgnoreCase(rsrc.getString(R.string.str_edit_location))) {
			// Keeps the dialog open before the editor so that cancelling the editor can bring back
			// the clock settings.
			final Dialog lastD = DialogManager.getInstance(mContext).getDialog();
			final LocationEditDialog2 locEdtDialog = new LocationEditDialog2(mContext, LocationSearchDialog.MODE_CLOCK, mClock.getLocationDisplayNameAtFirst(mContext));
			locEdtDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					ClockLocation clockLoc = locEdtDialog.getClockLocation();
					// On a selection, the old time zones and names are cleared before the new
					// first one is set, the data is saved, and the managed dialog is dismissed.
					if(locEdtDialog.isSelectionMade() == true){
						mClock
							.clearTimeZoneList()
							.clearLocationDisplayNameList();
						mClock.setTimeZoneAndLocationDisplayNameAtFirst(mContext, clockLoc);
						mClock.save(mContext);
						DialogManager.getInstance(mContext).dismiss();
					}else if (lastD instanceof ClockSettingsDialog)
					{
						// Without a selection, a new settings dialog opens with the previous
						// dialog's option listener.
						new ClockSettingsDialog(mContext, mClock, ((ClockSettingsDialog)lastD).getOptionListener()).show();
					}
				}
			});
			locEdtDialog.show();
			// Makes the editor the dialog that DialogManager tracks, and the dismiss listener
			// reads the previous one from lastD.
			DialogManager.getInstance(mContext).setDialog(locEdtDialog);
			
		} else if (itemName.equalsIgnoreCase(rsrc.getString(R.string.str_location_language))) {
			new LocationLanguageDialog(mContext, mClock).show();
		}
		else {
			super.onOptionItemClicked(position, itemName);
		}		
	}
	

	@Override
	public void onPause() {
		// Stops the timer so the clock does not keep updating while paused.
		unregisterTimeUpdater();
	}
	
	@Override
	public void onResume() {
		// Temporary clocks skip both the parent resume and the timer.
		if(mClock.isTemporary()) return;
		
		super.onResume();
		registerTimeUpdater();
	}

	/**
	 * Converts the dp size to pixels and gives the view a square size.
	 */
	private void setLayoutSize(View center, int size) {
		center.getLayoutParams().width = (int) WidgetUtils.dipToPxFloat(mContext, size);
		center.getLayoutParams().height = (int) WidgetUtils.dipToPxFloat(mContext, size);
	}

	@Override
	public void resizeViews() {
		// font size
		int fontSizePacked = WidgetUtils.getScreenDimensionDpSafe(mContext, 34.8, 'x');
		mAmpm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizePacked);
		mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(fontSizePacked * 1.4));

		int widthSize = WidgetUtils.getScreenDimensionDpSafe(mContext, 6.0 - 0.2, 'x');

		// Despite the name, this value is in dp: a box of 50 gives 55 (55.48 truncated), and it is
		// converted to pixels later.
		int widthPixel = (int) (widthSize * 1.1096);
		int heightPixel = widthPixel;

		setLayoutSize(mRightCardview, widthSize); 
		setLayoutSize(mLeftCardview, widthSize); 
		setLayoutSize(mMiddleCardview, widthSize); 

		setLayoutSize(mLeftNumLayout, widthPixel); 
		setLayoutSize(mRightNumLayout, widthPixel); 
		setLayoutSize(mMiddleNumLayout, widthPixel); 

		// Three digit boxes side by side, so a box of 55dp makes this layout 165dp wide and 55dp
		// high.
		mNumberLayout.getLayoutParams().width = (int) WidgetUtils.dipToPxFloat(mContext, widthPixel * 3);
		mNumberLayout.getLayoutParams().height = (int) WidgetUtils.dipToPxFloat(mContext, heightPixel);

		findViewById(R.id.root_vg).setVisibility(View.VISIBLE);				
		
	}

	/**
	 * Resets the design, clears the zones and names, sets English as the display language and sets
	 * the first location from null before redrawing.
	 */
	@Override
	public void setDemoData(Context context) {
		mClock.resetDesignData(context);
		mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
			@Override
			public void onAddedWidgetListener(WidgetData wd) {
				
			}
		});
		((ClockData)mWidget)
			.clearTimeZoneList()
			.clearLocationDisplayNameList()
			.setLocationDisplayLanguage(mContext, context.getResources().getString(R.string.english))
			.setTimeZoneAndLocationDisplayNameAtFirst(mContext, null);

		initViews();
	}

	@Override
	public WidgetView updateAlign() {
		// A null AM/PM view means findViews has not run yet, so alignment is skipped.
		if(mAmpm == null) return this;
		mTxtLocation.setGravity(mClock.getAlignType());
		return super.updateAlign();
	}
	
	@Override
	public WidgetView updateBackground() {
		super.updateBackground();

		// The three digit cards always get the same fixed color, whatever background the user
		// chose.
		mLeftCardview.setCardBackgroundColor(mContext.getResources().getColor(R.color.sff1f1f1f));
		mRightCardview.setCardBackgroundColor(mContext.getResources().getColor(R.color.sff1f1f1f));
		mMiddleCardview.setCardBackgroundColor(mContext.getResources().getColor(R.color.sff1f1f1f));

		// The center lines follow the widget's background color.
		mCenterBgLine_l.setBackgroundColor(mWidgetBackground.getBackgroundInt(mContext)); 
		mCenterBgLine_m.setBackgroundColor(mWidgetBackground.getBackgroundInt(mContext)); 
		mCenterBgLine_r.setBackgroundColor(mWidgetBackground.getBackgroundInt(mContext)); 

		return this;
	}

	@Override
	public WidgetView updateFontColor() {
		super.updateFontColor();
		String fontColor = mClock.getFontColorStr();
		// Expects "#AARRGGBB" text, so the first three characters are "#" plus the alpha pair.
		String alpha = fontColor.substring(0, 3);

		// Swaps in alpha 80, so "#FFFFF06D" becomes "#80FFF06D" and the AM/PM label is half
		// transparent.
		mAmpm.setTextColor(Color.parseColor(fontColor.replaceFirst(alpha, "#80")));
		// The location text is always black, whatever the font color.
		mTxtLocation.setTextColor(mContext.getResources().getColor(R.color.black));

		// The digit images are tinted with the full font color, alpha included.
		mHours_l.setColorFilter(Color.parseColor(fontColor));
		mHours_r.setColorFilter(Color.parseColor(fontColor));
		mMinutes_l.setColorFilter(Color.parseColor(fontColor));
		mMinutes_r.setColorFilter(Color.parseColor(fontColor));
		mSeconds_l.setColorFilter(Color.parseColor(fontColor));
		mSeconds_r.setColorFilter(Color.parseColor(fontColor));

		return this;
	}
}
