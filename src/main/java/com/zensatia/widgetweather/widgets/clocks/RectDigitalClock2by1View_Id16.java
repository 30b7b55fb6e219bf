/*
 * Draws a 2x1 digital clock for one clock's first time zone, using six digit images, an AM/PM
 * label and a location name. The constructor binds the ClockData and a Calendar set to that zone.
 * The update and resize methods read the view fields that findViews sets. initViews applies the
 * background, colors, size and alignment, draws the time once, and then starts a repeating timer
 * that redraws the digits on each tick. onPause stops the timer and onResume restarts it unless
 * the widget is temporary. Option clicks open the location edit or language dialogs, and a chosen
 * location replaces the clock's time zone and name and is saved.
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
 * Rectangular 2x1 digital clock widget view.
 */
public class RectDigitalClock2by1View_Id16 extends ClockWidgetView implements FontColorStringList {

	/**
	 * Shared by the constructor and updateClock. Its time zone is set once from the clock's first
	 * zone, and each tick only resets its instant.
	 */
	private Calendar mCalendar;
	
	private ClockData mClock;
	private TextView mTxtLocation, mAmpm;
	private RelativeLayout mClockArea;
	private ImageView mHours_l, mHours_r, mMinutes_l, mMinutes_r, mSeconds_l, mSeconds_r;
	private MaterialCardView mLeftCardview, mMiddleCardview, mRightCardview;
	private View mLeftNumLayout, mMiddleNumLayout, mRightNumLayout, mNumberLayout, mLeftLayoutBorder, mMiddleLayoutBorder, mRightLayoutBorder;
	
	/**
	 * Stays null until the first registerTimeUpdater call, so unregisterTimeUpdater checks it
	 * before stopping.
	 */
	private RepeatingTimer mRepeater;
	
	public RectDigitalClock2by1View_Id16(Context context) {
		// Builds a fresh ClockData of the 2x1 digital type, so this view can be created without
		// saved widget data.
		this(context, new ClockData(WidgetType.DIGITAL_CLOCK_2X1));
	}
	
	public RectDigitalClock2by1View_Id16(Context context, WidgetData clock) {
		super(context, clock, R.layout.widget_digital_clock_2x1_id_16);
		
		// The passed WidgetData must be a ClockData, or this cast throws a ClassCastException.
		this.mClock = (ClockData) clock;		
		
		mCalendar = Calendar.getInstance();
		mCalendar.setTimeZone(mClock.getTimeZoneAtFirst());
	}
	
	
	@Override
	public void onPause() {
		unregisterTimeUpdater();
	}

	@Override
	public void onResume() {
		// Temporary widgets skip both the parent's resume work and the timer, so only real widgets
		// keep ticking.
		if(mClock.isTemporary()) return;
			
		super.onResume();
				
		registerTimeUpdater();
	}	

	@Override
	public void setDemoData(Context context) {
		// Resets the clock to demo state. The zone and name lists are emptied and the display
		// language is set to the English string resource before the first zone and name are set
		// with a null location. initViews then redraws with that data.
		mClock.resetDesignData(context);

		// An empty listener is installed, so adding this demo widget triggers no extra work here.
		mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
			@Override
			public void onAddedWidgetListener(WidgetData widgetData) {

			}
		});
		
		((ClockData) mWidget).clearTimeZoneList().clearLocationDisplayNameList()
		.setLocationDisplayLanguage(mContext, context.getResources().getString(R.string.english))
		.setTimeZoneAndLocationDisplayNameAtFirst(mContext, null);
		
		initViews();
	}


	
	/**
	 * Update current time
	 * 
	 */
	private Runnable mTimeUpdateTask  = new Runnable() {
		@Override
		public void run() {
			// The timer calls this each tick, and registerTimeUpdater calls it once directly.
			updateClock();
		}
	};
	private void updateClock() {
		// Nothing happens before the calendar exists and findViews has bound the digit views. This
		// guard keeps early calls harmless.
		if(mCalendar != null && mHours_r != null) {
			mCalendar.setTimeInMillis(System.currentTimeMillis());
			
			long when = mCalendar.getTimeInMillis();
			
			// All formatters take the calendar's zone, so the digits follow the clock's location
			// rather than the device zone.
			TimeZone zone = mCalendar.getTimeZone();
			final String TWENTY_FOUR_HOURS = "HH";

	        String cDateType = "MMM d";
	        
	        SimpleDateFormat sdf = new SimpleDateFormat(cDateType, Locale.ENGLISH);
	        SimpleDateFormat sdfHour = new SimpleDateFormat(TWENTY_FOUR_HOURS);
	        SimpleDateFormat sdfMin = new SimpleDateFormat("mm");
	        SimpleDateFormat sdfSec = new SimpleDateFormat("ss");
	        sdf.setTimeZone(zone);
	        sdfHour.setTimeZone(zone);
	        sdfMin.setTimeZone(zone);
	        
	        resizeViews();
	        
	        String date = sdf.format(when);
	        // The hour is read in 24-hour form first so that AM/PM can be decided before it is
	        // folded to 12-hour form. For example, 00:05 gives AM, and the hour of 0 is then shown
	        // as 12.
	        int hours = Integer.parseInt(sdfHour.format(when));
	        String ampm = "AM";
	        if(hours >= 12){
	            ampm = "PM";
	        }
	        // Hours above 12 are reduced and 0 becomes 12, so 13 becomes 1 and 23 becomes 11, while
	        // 12 stays 12.
	        if( hours > 12 ){
	            hours = hours % 12;
	        } else if( hours == 0 ){
	            hours = 12;
	        }
	        mAmpm.setText(ampm);
			
			// Each two-digit value is split into a tens image and a units image. At 9:47:03, hours
			// 9 gives tens 0 and units 9, minutes 47 gives 4 and 7, and seconds 03 gives 0 and 3.
			mHours_l.setImageResource(getLeftDrawableInteger(hours/10));
			mHours_r.setImageResource(getRightDrawableInteger(hours%10));
			mMinutes_l.setImageResource(getLeftDrawableInteger(Integer.parseInt(sdfMin.format(when))/10));
			mMinutes_r.setImageResource(getRightDrawableInteger(Integer.parseInt(sdfMin.format(when))%10));
			mSeconds_l.setImageResource(getLeftDrawableInteger(Integer.parseInt(sdfSec.format(when))/10));
			mSeconds_r.setImageResource(getRightDrawableInteger(Integer.parseInt(sdfSec.format(when))%10));
		}
	}
	
	/**
	 * Register time update Task
	 */
	private void registerTimeUpdater() {
		// Any running repeater is stopped first, so calling this from both initViews and onResume
		// leaves only one timer active.
		unregisterTimeUpdater();
		
		
		
		// Task to update clock
		mTimeUpdateTask.run();
		
		mRepeater = new RepeatingTimer(getContext());
		// Runs the update task repeatedly with 1000 as the period argument, matching the seconds
		// digits being redrawn.
		mRepeater.start(this, mTimeUpdateTask, 1000, -1);
	}
	
	/**
	 * Unregister time update task
	 */
	private void unregisterTimeUpdater() {
		if(mRepeater != null)
			mRepeater.stop();
	}
	
	@Override
	public void initViews() {
		// Set background image	
		updateBackground();
		updateFontColor();
		updateFontSize();
		updateAlign();
		
		// A null location name is shown as empty text instead of being passed to setText.
		String loc = mClock.getLocationDisplayNameAtFirst(mContext);
		mTxtLocation.setText( (loc != null) ? loc : "" );
				
		// Draws the time at once, so the digits are correct before the first timer tick.
		updateClock();
		
		if(!mWidget.isTemporary())
			registerTimeUpdater();
		
		// Screens 600dp wide or narrower get an explicit resize after the first draw.
		if(600 >= DisplayUtils.getScreenWidthDp(mContext)){
			resizeViews();
		}

	}
	
	@Override
	public void resizeViews() {
		// The AM/PM size comes from a screen-based dimension, and the location text is 1.4 times
		// that size, truncated to an int.
		int ampmSizeDp = WidgetUtils.getScreenDimensionDpSafe(mContext, 34.8, 'x');
		mAmpm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ampmSizeDp);
		mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(ampmSizeDp * 1.4));
		
		int cardviewWidth = WidgetUtils.getScreenDimensionDpSafe(mContext, 5.8, 'x');
		// The card height is derived from the width. For example, a width of 60 gives 60 × 1.1096
		// = 66.576, which becomes 66.
		int cardviewHeight = (int)(cardviewWidth * 1.1096);
		setLayoutSize(mRightCardview, cardviewWidth);
		setLayoutSize(mLeftCardview, cardviewWidth);
		setLayoutSize(mMiddleCardview, cardviewWidth);
		setLayoutSize(mLeftNumLayout, cardviewHeight);
		setLayoutSize(mRightNumLayout, cardviewHeight);
		setLayoutSize(mMiddleNumLayout, cardviewHeight);
		setLayoutSize(mRightLayoutBorder, cardviewHeight);
		setLayoutSize(mLeftLayoutBorder, cardviewHeight);
		setLayoutSize(mMiddleLayoutBorder, cardviewHeight);
		// The number row is three card heights wide and one card height tall, converted from dp to
		// pixels.
		mNumberLayout.getLayoutParams().width = (int) WidgetUtils.dipToPxFloat(mContext, cardviewHeight * 3);
		mNumberLayout.getLayoutParams().height = (int) WidgetUtils.dipToPxFloat(mContext, cardviewHeight);
		// The root group is made visible only after all sizes are set, so the clock is not shown
		// at its layout defaults.
		findViewById(R.id.root_vg).setVisibility(View.VISIBLE);
	}
	
	private void setLayoutSize(View v , int size){
		// Makes the view square, converting the dp size to pixels for both width and height.
		v.getLayoutParams().width = (int) WidgetUtils.dipToPxFloat(mContext, size);
		v.getLayoutParams().height = (int) WidgetUtils.dipToPxFloat(mContext, size);
	}
	

	@Override
	public void findViews() {
		this.mTxtLocation = (TextView)findViewById(R.id.city_txt);
		this.mClockArea = (RelativeLayout)findViewById(R.id.clock_area);
		this.mHours_l = (ImageView)findViewById(R.id.hours_l);
		this.mHours_r = (ImageView)findViewById(R.id.hours_r);
		this.mMinutes_l = (ImageView)findViewById(R.id.minutes_l);
		this.mMinutes_r = (ImageView)findViewById(R.id.minutes_r);
		this.mSeconds_l = (ImageView)findViewById(R.id.seconds_l);
		this.mSeconds_r = (ImageView)findViewById(R.id.seconds_r);
		this.mAmpm = (TextView)findViewById(R.id.ampm_txt);
		this.mLeftCardview = (MaterialCardView)findViewById(R.id.left_cardview_bg);
		this.mLeftNumLayout = (View)findViewById(R.id.number_txt_left);
		this.mLeftLayoutBorder =(View)findViewById(R.id.left_number_border);
		this.mMiddleCardview = (MaterialCardView)findViewById(R.id.middle_cardview_bg);
		this.mMiddleNumLayout = (View)findViewById(R.id.number_txt_middle);
		this.mMiddleLayoutBorder =(View)findViewById(R.id.middle_number_border);
		this.mRightCardview = (MaterialCardView)findViewById(R.id.right_cardview_bg);
		this.mRightNumLayout = (View)findViewById(R.id.number_txt_right);
		this.mRightLayoutBorder = (View)findViewById(R.id.right_number_border);
		mTxtLocation.setTypeface(WidgetUtils.getTypeface(mContext, "Roboto-Bold.ttf"));
		mAmpm.setTypeface(WidgetUtils.getTypeface(mContext, "Roboto-Bold.ttf"));
		// Both text views get the same bundled bold typeface, and the number row container is
		// bound last.
		mNumberLayout = (View)findViewById(R.id.number_layout);
	}

	@Override
	public WidgetView updateAlign() {
		// Before findViews has run, the text views are null, so alignment is left to a later call.
		if(mAmpm == null) return this;
		
		
		mAmpm.setGravity(mClock.getAlignType());
		mTxtLocation.setGravity(mClock.getAlignType());
		
		
		return super.updateAlign();
	}
	
	@Override
	public WidgetView updateFontColor() {
		super.updateFontColor();
		
		String fontColor = mClock.getFontColorStr();
		// The first three characters (the '#' and the alpha byte) are replaced with "#80". For
		// example, "#FFFFF06D" becomes "#80FFF06D", so the labels use the font color at about half
		// opacity. The digit images use the full color.
		mAmpm.setTextColor(Color.parseColor(fontColor.replaceFirst(fontColor.substring(0,3), "#80")));
		mTxtLocation.setTextColor(Color.parseColor(fontColor.replaceFirst(fontColor.substring(0,3), "#80")));
		
		mHours_l.setColorFilter(Color.parseColor(fontColor));
		mHours_r.setColorFilter(Color.parseColor(fontColor));
		mMinutes_l.setColorFilter(Color.parseColor(fontColor));
		mMinutes_r.setColorFilter(Color.parseColor(fontColor));
		mSeconds_l.setColorFilter(Color.parseColor(fontColor));
		mSeconds_r.setColorFilter(Color.parseColor(fontColor));
		return this;
	}

	@Override
	public WidgetView updateBackground() {
		// The parent updates the background first. Then each of the three digit cards gets the
		// same background color and alpha, so they match the widget background.
		super.updateBackground();

		// Set background color
		mLeftCardview.setCardBackgroundColor(mWidgetBackground.getBackgroundInt(mContext));
		mRightCardview.setCardBackgroundColor(mWidgetBackground.getBackgroundInt(mContext));
		mMiddleCardview.setCardBackgroundColor(mWidgetBackground.getBackgroundInt(mContext));
		mLeftCardview.setAlpha(mWidgetBackground.getBackgroundAlpha());
		mRightCardview.setAlpha(mWidgetBackground.getBackgroundAlpha());
		mMiddleCardview.setAlpha(mWidgetBackground.getBackgroundAlpha());

		return this;
	}
	
	@Override
	public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
		List<WidgetBackground> backgrounds = new ArrayList<WidgetBackground>();
		// The first entry is the image background prefix string, followed by 24 solid colors. Each
		// entry becomes a WidgetBackground with a factor of 1f and the flag set to true.
		List<String> bgs = new ArrayList<String>(Arrays.asList(
				mContext.getResources().getString(R.string.bg_prefix_image),
				"#FFFFFFFF", "#FFFFF06D", "#FFFFB36F", "#FFDBB98D",
				"#FFEE9898", "#FFD796B9", "#FFC5F195", "#FF95DAAA",
				"#FF96CBDF", "#FFA9B5D8", "#FF8EAEE4", "#FFC7AFE3",
				"#FF2A2A2A", "#FF8A8E9B", "#FFF69E37", "#FFE48750",
				"#FFFF7550", "#FFEF6363", "#FFA0B239", "#FF0FAB81",
				"#FF1AA6AB", "#FF699BD9", "#FF2F8DE5", "#FF8E60F6"));

		for (String bg : bgs) {
			WidgetBackground bg1 = new WidgetBackground(context, bg, 1f, true);
			backgrounds.add(bg1);
		}

		return backgrounds;
	}

	@Override
	public List<String> getFontColorStringList() {
		// The same 24 colors as the background list, without the image entry.
		return new ArrayList<String>(Arrays.asList(
				"#FFFFFFFF", "#FFFFF06D", "#FFFFB36F", "#FFDBB98D",
				"#FFEE9898", "#FFD796B9", "#FFC5F195", "#FF95DAAA",
				"#FF96CBDF", "#FFA9B5D8", "#FF8EAEE4", "#FFC7AFE3",
				"#FF2A2A2A", "#FF8A8E9B", "#FFF69E37", "#FFE48750",
				"#FFFF7550", "#FFEF6363", "#FFA0B239", "#FF0FAB81",
				"#FF1AA6AB", "#FF699BD9", "#FF2F8DE5", "#FF8E60F6"));
	}
	
	@Override
	public List<WidgetConfig> getWidgetConfig() {
		
		// Extends the parent's option list with the seven background, edge, font color and
		// horizontal alignment options this widget supports.
		List<WidgetConfig> cfgs = super.getWidgetConfig();
		cfgs.addAll(Arrays.asList(
				WidgetConfig.BG_COLOR,
				WidgetConfig.BG_OPACITY,
				WidgetConfig.BG_IMG,
				WidgetConfig.EDGE_WEIGHT,
				WidgetConfig.EDGE_COLOR,
				WidgetConfig.FONT_COLOR,
				WidgetConfig.TEXT_H_ALIGN
				));
	

		return cfgs;
	}
	

	@Override
	public String getDemoTitle(Context context) {
		return mContext.getResources().getString(R.string.clock_title_16);
	}
	@Override
	public String getDemoDescription(Context context) {
		return mContext.getResources().getString(R.string.clock_desc_16);
	}

	@Override
	public void onOptionItemClicked(int resourceId, String configString) {
		final Resources res = this.mContext.getResources();
		
		// Options are matched by comparing the clicked string, ignoring case, with the localized
		// option labels.
		if(configString.equalsIgnoreCase(
				res.getString(R.string.str_edit_location))) {
			
			// Update location
			final Dialog lastD = DialogManager.getInstance(mContext).getDialog();
			final LocationEditDialog2 locEdtDialog = 
					new LocationEditDialog2(mContext, 
							LocationSearchDialog.MODE_CLOCK, 
							mClock.getLocationDisplayNameAtFirst(mContext));
			
			
			locEdtDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					ClockLocation loc = locEdtDialog.getClockLocation();
					
					if(locEdtDialog.isSelectionMade()) {
						
						// Both lists are emptied before the chosen location is set first. The
						// clock is then saved and the managed dialog dismissed.
						mClock.clearTimeZoneList().clearLocationDisplayNameList();
						
						// Update location
						mClock.setTimeZoneAndLocationDisplayNameAtFirst(mContext, loc);

						mClock.save(mContext);
						
						DialogManager.getInstance(mContext).dismiss();
					}else {
						// Reopen the settings dialog the edit was started from
						if(lastD instanceof ClockSettingsDialog) {
							
							ClockSettingsDialog settingsDialog = 
									(ClockSettingsDialog)lastD;
							
							// A new settings dialog is built with the old one's option listener,
							// so choices made in it are still handled the same way.
							ClockSettingsDialog cd = new ClockSettingsDialog(
									mContext, 
									mClock, 
									settingsDialog.getOptionListener());
							cd.show();
						}
					}
				}
			});
			locEdtDialog.show();		
			
			// The edit dialog is registered after it is shown, so a later dismiss through the
			// manager closes this dialog.
			DialogManager.getInstance(mContext).setDialog(locEdtDialog);			
			
		}	
		else if(configString.equalsIgnoreCase(
				res.getString(R.string.str_location_language))) {

			final LocationLanguageDialog langDialog = 
					new LocationLanguageDialog(mContext, this.mClock);
			langDialog.show();
		}
		else
			super.onOptionItemClicked(resourceId, configString);
	}

	@Override
	public boolean isDoublePaletteForce() {
		return true;
	}
	
	private int getLeftDrawableInteger(int intValue) {
		// Tens digits only range from 0 to 5 here, and any value without a case keeps the 0 image.
		int drawableInt = R.drawable.clock13_2x1_num_l_0_w;

		switch (intValue) {
		case 1:
			drawableInt = R.drawable.clock13_2x1_num_l_1_w;
			break;
		case 2:
			drawableInt = R.drawable.clock13_2x1_num_l_2_w;
			break;
		case 3:
			drawableInt = R.drawable.clock13_2x1_num_l_3_w;
			break;
		case 4:
			drawableInt = R.drawable.clock13_2x1_num_l_4_w;
			break;
		case 5:
			drawableInt = R.drawable.clock13_2x1_num_l_5_w;
			break;
		}
		
		return drawableInt;
	}

	private int getRightDrawableInteger(int intValue) {
		// Maps a units digit from 0 to 9 to its image. Any other value keeps the 0 image.
		int drawableInt = R.drawable.clock13_2x1_num_r_0_w;

		switch (intValue) {
		case 0:
			drawableInt = R.drawable.clock13_2x1_num_r_0_w;
			break;
		case 1:
			drawableInt = R.drawable.clock13_2x1_num_r_1_w;
			break;
		case 2:
			drawableInt = R.drawable.clock13_2x1_num_r_2_w;
			break;
		case 3:
			drawableInt = R.drawable.clock13_2x1_num_r_3_w;
			break;
		case 4:
			drawableInt = R.drawable.clock13_2x1_num_r_4_w;
			break;
		case 5:
			drawableInt = R.drawable.clock13_2x1_num_r_5_w;
			break;
		case 6:
			drawableInt = R.drawable.clock13_2x1_num_r_6_w;
			break;
		case 7:
			drawableInt = R.drawable.clock13_2x1_num_r_7_w;
			break;
		case 8:
			drawableInt = R.drawable.clock13_2x1_num_r_8_w;
			break;
		case 9:
			drawableInt = R.drawable.clock13_2x1_num_r_9_w;
			break;
		}
		return drawableInt;
	}

}
