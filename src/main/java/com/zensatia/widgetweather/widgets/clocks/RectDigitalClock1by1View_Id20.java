/*
 * Shows the current time of the clock's first location as a 1x1 widget: four digit images for a
 * 12-hour hour and minute, an AM/PM label and an uppercase location name. The constructor fixes
 * the calendar's time zone from the first stored zone, findViews must run before initViews, and
 * initViews styles the views, draws the time and, for non-temporary widgets, starts a one-second
 * timer that redraws through updateClock. onPause stops that timer and onResume starts it again.
 * The option menu opens a location edit dialog, which replaces the stored zone and name lists and
 * saves them, or a location language dialog.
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

public class RectDigitalClock1by1View_Id20 extends ClockWidgetView implements FontColorStringList
{

	/**
	 * Its zone is set once in the constructor, and updateClock reads the zone back from it on
	 * every tick.
	 */
	private Calendar mCalendar;
	/**
	 * Null until the first registerTimeUpdater, and replaced by a new timer on each registration.
	 */
	private RepeatingTimer mRepeater;

	private TextView mTxtLocation;
	private ImageView mHours_l;
	private ImageView mHours_r;
	private ImageView mMinutes_l;
	private ImageView mMinutes_r;
	private ImageView mDot;
	private TextView mAmpm;
	/**
	 * The same object as mWidget, kept already cast to ClockData.
	 */
	private ClockData mClock;


	public RectDigitalClock1by1View_Id20(Context context)
	{
		// Builds a fresh ClockData of the RECT_DIGITAL_CLOCK_1X1 type for this view.
		this(context, new ClockData(WidgetType.RECT_DIGITAL_CLOCK_1X1));
	}

	public RectDigitalClock1by1View_Id20(Context context, WidgetData widget)
	{
		super(context, widget, R.layout.widget_digital_clock_1x1_id_20);
		// The widget passed in must be a ClockData, or this cast throws ClassCastException.
		mClock = (ClockData) widget;
		mCalendar = Calendar.getInstance();
		mCalendar.setTimeZone(mClock.getTimeZoneAtFirst());

	}


	@Override
	public void findViews()
	{
		mTxtLocation = (TextView) findViewById(R.id.city_txt);
		mHours_l = (ImageView) findViewById(R.id.hours_l);
		mHours_r = (ImageView) findViewById(R.id.hours_r);
		mMinutes_l = (ImageView) findViewById(R.id.minutes_l);
		mMinutes_r = (ImageView) findViewById(R.id.minutes_r);
		mAmpm = (TextView)findViewById(R.id.ampm_txt);
		mDot = (ImageView)findViewById(R.id.dot);

		mTxtLocation.setTypeface(WidgetUtils.getTypeface(mContext, "Roboto-Regular.ttf"));
		mAmpm.setTypeface(WidgetUtils.getTypeface(mContext, "Roboto-Regular.ttf"));

	}

	@Override
	public List<WidgetBackground> getBackgroundThumbnailList(Context context)
	{
		List<WidgetBackground> items = new ArrayList<WidgetBackground>();
		// The first entry is the image-background prefix string, followed by white, black and
		// eight colours, and each entry becomes a thumbnail at opacity 1.0.
		List<String> list = new ArrayList<String>(Arrays.asList( mContext.getResources().getString(R.string.bg_prefix_image),
				"#FFFFFFFF", "#FF000000",
				"#FFFFDD75", "#FFFF9E56", "#FFFFB0E0", "#FFFF8282", "#FF75FF8F", "#FF56FFCD", "#FF86A5FF", "#FFB986FF")
		);
		for (String item : list)
		{
			items.add(new WidgetBackground(context, item, 1.0f, true));
		}
		return items;
	}

	@Override
	public String getDemoDescription(Context context)
	{

		return mContext.getResources().getString(R.string.clock_desc_20);

	}

	@Override
	public String getDemoTitle(Context context)
	{

		return mContext.getResources().getString(R.string.clock_title_20);
	}

	@Override
	public List<String> getFontColorStringList()
	{

		// These are the same ten colours as the background list, without the image entry.
		return new ArrayList<String>(Arrays.asList(
				"#FFFFFFFF", "#FF000000", "#FFFFDD75", "#FFFF9E56", "#FFFFB0E0", "#FFFF8282", "#FF75FF8F", "#FF56FFCD", "#FF86A5FF", "#FFB986FF")
		);

	}

	@Override
	public List<WidgetConfig> getWidgetConfig()
	{
		// The types are appended to the list the parent returns, so that list must be mutable.
		List<WidgetConfig> configlist = super.getWidgetConfig();
		configlist.addAll(Arrays.asList(WidgetConfig.BG_COLOR, WidgetConfig.BG_OPACITY, WidgetConfig.BG_IMG, WidgetConfig.EDGE_WEIGHT,
				WidgetConfig.EDGE_COLOR, WidgetConfig.FONT_COLOR, WidgetConfig.TEXT_H_ALIGN));
		return configlist;
	}

	@Override
	public void initViews()
	{
		updateBackground();
		updateFontColor();
		updateFontSize();
		updateAlign();

		String loc =  mClock.getLocationDisplayNameAtFirst(mContext);

		// An empty name and a Korean display name are left as they are, and a null name is shown
		// as empty text.
		if(!WidgetUtils.isEmpty( loc ) && ! mClock.isKoreanDisplayName() ) {
			loc = loc.toUpperCase();
		}
		mTxtLocation.setText( (loc != null) ? loc : "" );

		updateClock();
		// A temporary widget is drawn once here but gets no repeating timer.
		if(!mWidget.isTemporary()) {
			registerTimeUpdater();
		}

		// resizeViews already ran inside updateClock, and it runs once more here only when the
		// screen is 600dp wide or less.
		int digWidth = DisplayUtils.getScreenWidthDp(mContext);
		if( 600 >= digWidth) {
			resizeViews();
		}
	}

	@Override
	public void onOptionItemClicked(int viewId, String title)
	{
		Resources res = mContext.getResources();

		if (title.equalsIgnoreCase(res.getString(R.string.str_edit_location))) {
			// The current dialog is read before the edit dialog is registered, so a dismiss
			// without a selection can reopen a ClockSettingsDialog with the same option listener.
			Dialog lastD = DialogManager.getInstance( mContext ).getDialog();
			final LocationEditDialog2 locEdtDialog = new LocationEditDialog2(mContext, LocationSearchDialog.MODE_CLOCK, mClock.getLocationDisplayNameAtFirst(mContext));
			locEdtDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{

				@Override
				public void onDismiss(DialogInterface dialog)
				{
					ClockLocation clockLocation = locEdtDialog.getClockLocation();
					if (locEdtDialog.isSelectionMade()) {
						// Both lists are cleared first, so the chosen location becomes the clock's
						// only zone and display name.
						mClock.clearTimeZoneList()
								.clearLocationDisplayNameList();
						mClock.setTimeZoneAndLocationDisplayNameAtFirst(mContext, clockLocation);
						mClock.save(mContext);

						// This dismisses whatever dialog the manager holds at this point.
						DialogManager.getInstance( mContext ).dismiss( );

					}
					else if(lastD instanceof ClockSettingsDialog ) {
						ClockSettingsDialog setd = new ClockSettingsDialog(mContext, mClock, ((ClockSettingsDialog) lastD).getOptionListener());
						setd.show();
					}
				}

			});
			locEdtDialog.show();
			// The edit dialog is registered after show, so later getDialog calls return it.
			DialogManager.getInstance( mContext ).setDialog( locEdtDialog );
		}
		else if (title.equalsIgnoreCase(res.getString(R.string.str_location_language))) {
			LocationLanguageDialog langDialog = new LocationLanguageDialog(mContext, mClock);
			langDialog.show();
			return;
		}

		else
			super.onOptionItemClicked(viewId, title);
	}

	@Override
	public void onPause()
	{
		// This only stops the timer, and the parent's onPause is not called.
		unregisterTimeUpdater();
	}

	@Override
	public void onResume()
	{
		// A temporary clock returns before super.onResume, so neither the parent's resume nor the
		// timer runs.
		if(mClock.isTemporary()) return;

		super.onResume();
		registerTimeUpdater();
	}


	@Override
	public void resizeViews() {
		// tsize is a dp size that WidgetUtils derives from this value and the screen, and the
		// location text and both margins use 1.4 times it, so a tsize of 10 gives 14dp text and
		// 14dp margins converted to pixels.
		double hour_fs = 34.8;

		int tsize = WidgetUtils.getScreenDimensionDpSafe( mContext, hour_fs, 'x');
		mAmpm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tsize);
		// This uppercases whatever label is present, and updateClock sets the label only after
		// calling this method.
		mAmpm.setText( mAmpm.getText().toString().toUpperCase() );

		mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (tsize * 1.4));

		RelativeLayout.LayoutParams lparam = (RelativeLayout.LayoutParams) mAmpm.getLayoutParams();
		int pixels = (int) WidgetUtils.dipToPxFloat( mContext, (int) (tsize * 1.4) );
		lparam.setMargins(0, pixels, 0, 0);

		lparam = (RelativeLayout.LayoutParams) mTxtLocation.getLayoutParams();
		pixels = (int) WidgetUtils.dipToPxFloat( mContext, (int) (tsize * 1.4) );
		lparam.setMargins(0, 0, 0, pixels);

		// A dp width is converted to pixels and scaled by 1.1096, so 100px gives a height of 110,
		// a dot 37 wide and digits 57 wide by 104 high.
		int width = WidgetUtils.getScreenDimensionDpSafe(mContext, 10.3, 'x' );
		int height = (int) WidgetUtils.dipToPxFloat( mContext, width );
		height = (int) (height * 1.1096);

		mDot.getLayoutParams().height = height;
		mDot.getLayoutParams().width = (int) (height * 0.34);

		mHours_l.getLayoutParams().width = (int) (height * 0.52);
		mHours_l.getLayoutParams().height = (int) (height * 0.95);

		mHours_r.getLayoutParams().width = (int) (height * 0.52);
		mHours_r.getLayoutParams().height = (int) (height * 0.95);

		mMinutes_l.getLayoutParams().width = (int) (height * 0.52);
		mMinutes_l.getLayoutParams().height = (int)( height * 0.95);

		mMinutes_r.getLayoutParams().width = (int) (height * 0.52);
		mMinutes_r.getLayoutParams().height = (int) (height * 0.95);

		// The root group is made visible once the views are sized.
		View root = findViewById(R.id.root_vg);
		root.setVisibility(View.VISIBLE);


	}

	@Override
	public void setDemoData(Context context)
	{
		mClock.resetDesignData(context);

		// This replaces any earlier added-widget listener with one that does nothing.
		mWidget.setAddedWidgetListener( new WidgetData.OnAddedWidgetListener()
		{
			@Override
			public void onAddedWidgetListener( WidgetData widget )
			{

			}
		});

		( (ClockData)mWidget )
				.clearTimeZoneList()
				.clearLocationDisplayNameList()
				.setLocationDisplayLanguage( mContext, context.getResources().getString(R.string.english) )
				.setTimeZoneAndLocationDisplayNameAtFirst( mContext, null );


		// initViews then draws the demo data and may start the timer.
		initViews();
	}

	@Override
	public WidgetView updateAlign() {
		// Before findViews the views are null, so alignment is skipped and the parent is not
		// called.
		if(mAmpm == null) return this;

		mAmpm.setGravity(mClock.getAlignType());
		mTxtLocation.setGravity(mClock.getAlignType());


		return super.updateAlign();
	}


	@Override
	public WidgetView updateBackground() {

		super.updateBackground();
		return this;
	}

	@Override
	public WidgetView updateFontColor() {
		super.updateFontColor();

		// Color.parseColor throws IllegalArgumentException on a string it cannot parse, and the
		// colour tints both the text and the digit images.
		String fontColorStr = mClock.getFontColorStr();

		mAmpm.setTextColor(Color.parseColor( fontColorStr ));
		mTxtLocation.setTextColor(Color.parseColor( fontColorStr ));

		mHours_l.setColorFilter( Color.parseColor( fontColorStr ) );
		mHours_r.setColorFilter( Color.parseColor( fontColorStr ) );

		mDot.setColorFilter( Color.parseColor( fontColorStr ) );

		mMinutes_l.setColorFilter( Color.parseColor( fontColorStr ) );
		mMinutes_r.setColorFilter( Color.parseColor( fontColorStr ) );

		// The label and location are dimmed after colouring, so the chosen colour applies at 40%
		// alpha.
		mAmpm.setAlpha(0.4f);
		mTxtLocation.setAlpha(0.4f);

		return this;
	}

	/**
	 * Each run of the repeating timer calls updateClock.
	 */
	private Runnable mTimeUpdateTask = new Runnable()
	{
		@Override
		public void run()
		{
			updateClock();
		}
	};


	private void registerTimeUpdater()
	{
		// Stopping any running timer first keeps repeated registration from leaving two timers
		// running.
		unregisterTimeUpdater();

		// Running the task once at once updates the display before the first one-second tick.
		mTimeUpdateTask.run();
		mRepeater = new RepeatingTimer(getContext());
		mRepeater.start(RectDigitalClock1by1View_Id20.this, mTimeUpdateTask, 1000L, -1);

	}

	private void unregisterTimeUpdater()
	{
		if (mRepeater != null)
		{
			mRepeater.stop();
		}
	}

	private void updateClock()
	{

		// The views exist only after findViews, so a tick arriving before that is ignored rather
		// than failing.
		if(mCalendar == null || mHours_r == null) return;

		// Formatting uses the calendar's zone and not the device default, so the time follows the
		// first location.
		mCalendar.setTimeInMillis( System.currentTimeMillis() );
		long now = mCalendar.getTimeInMillis();
		TimeZone tz = mCalendar.getTimeZone();

		SimpleDateFormat sFormatMonDay = new SimpleDateFormat("MMM d", Locale.ENGLISH);
		// HH gives 00 to 23 in the location's zone, so at 17:07 the parse yields 17, PM, hour 5
		// drawn as digits 0 and 5, and minutes "07" drawn as 0 and 7.
		SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
		SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");

		sFormatMonDay.setTimeZone( tz );
		hourFormat.setTimeZone( tz );
		minuteFormat.setTimeZone( tz );
		// The view sizes are recomputed on every tick before the images change.
		resizeViews();

		sFormatMonDay.format(now);
		String RHour = hourFormat.format(now);
		String RMins = minuteFormat.format(now);

		int iHour = Integer.parseInt( RHour );

		String ampm;
		if(iHour >= 12) {
			ampm = "PM";
		}
		else {
			ampm = "AM";

		}
		// Hours 13 to 23 become 1 to 11, 0 becomes 12 and 12 stays 12, so midnight shows as 12 AM
		// and noon as 12 PM.
		if(iHour > 12) {
			iHour = iHour % 12;
		} else if(iHour == 0) {
			iHour = 12;
		}

		mAmpm.setText( ampm );


		// After the 12-hour conversion the hour's tens digit is only 0 or 1, and a minute's tens
		// digit is at most 5.
		mHours_l.setImageResource( getLeftDrawableInteger( iHour / 10 ) );
		mHours_r.setImageResource( getRightDrawableInteger( iHour % 10 ) );

		mMinutes_l.setImageResource( getLeftDrawableInteger( Integer.parseInt( RMins ) / 10 )  );
		mMinutes_r.setImageResource( getRightDrawableInteger( Integer.parseInt( RMins ) % 10 ) );

	}

	/**
	 * Returns the digit drawable for a tens place (0 to 5).
	 */

	private int getLeftDrawableInteger( int keyCount )
	{
		// Any value outside 1 to 5 falls through to the zero drawable.
		switch ( keyCount )
		{


			case 1:
				return R.drawable.clock20_1x1_num_1;

			case 2:
				return R.drawable.clock20_1x1_num_2;

			case 3:
				return R.drawable.clock20_1x1_num_3;

			case 4:
				return R.drawable.clock20_1x1_num_4;

			case 5:
				return R.drawable.clock20_1x1_num_5;

			case 0:
			default:
				return R.drawable.clock20_1x1_num_0;
		}
	}
	/**
	 * Returns the digit drawable for a ones place (0 to 9).
	 */

	private int getRightDrawableInteger( int numberInput )
	{
		// Any value outside 1 to 9 falls through to the zero drawable.
		switch (numberInput)
		{
			case 1:
				return R.drawable.clock20_1x1_num_1;
			case 2:
				return R.drawable.clock20_1x1_num_2;
			case 3:
				return R.drawable.clock20_1x1_num_3;
			case 4:
				return R.drawable.clock20_1x1_num_4;
			case 5:
				return R.drawable.clock20_1x1_num_5;
			case 6:
				return R.drawable.clock20_1x1_num_6;
			case 7:
				return R.drawable.clock20_1x1_num_7;
			case 8:
				return R.drawable.clock20_1x1_num_8;
			case 9:
				return R.drawable.clock20_1x1_num_9;

			case 0:
			default:
				return R.drawable.clock20_1x1_num_0;
		}
	}


	@Override
	public boolean isDoublePaletteForce()
	{

		// This clock always reports false for the double palette.
		return false;
	}
}
