/*
 * Draws a 2x1 digital clock that shows hours, minutes, an English date and a location name for the
 * first time zone held in its ClockData. While resumed, a non-temporary clock is redrawn every
 * second by a RepeatingTimer; a temporary one is drawn once. initViews and the update methods read
 * colors, font size and alignment from ClockData and use the view fields without null checks, so
 * findViews has to run before them. Font size choices come from ClockDefaultSet's big-font array,
 * and the option menu adds location editing and location language dialogs.
 */
package com.zensatia.widgetweather.widgets.clocks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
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
import com.zensatia.widgetweather.widgets.deco_data.FontSizeList;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import app.dialog.DialogManager;
import app.util.DisplayUtils;
import app.util.RepeatingTimer;
import app.util.WidgetUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DigitalClock2by1View_Id10 extends ClockWidgetView implements FontSizeList, FontColorStringList {
    
    private Calendar mCalendar;
    
    private ImageView mClockDot;
    private TextView mHours, mMinutes, mTxtDate, mTxtLocation;
	private RelativeLayout mClockArea;
	
	private RepeatingTimer mRepeater;
    
    /**
     * Holds the widget passed to the constructor, cast to ClockData.
     */
    private ClockData mClock;
    
    public DigitalClock2by1View_Id10(Context context, WidgetData widget) {
		super(context, widget, R.layout.digital_clock_2x1_id_10);
		mClock=(ClockData)widget;
		
        mCalendar=Calendar.getInstance();
        
        // The calendar's zone is set only here, and updateClock formats every field in this zone
        // rather than the device's.
        mCalendar.setTimeZone(mClock.getTimeZoneAtFirst());
        
    }

	/**
	 * Demo constructor: a new ClockData for DIGITAL_CLOCK_2X1, whose calendar starts in the
	 * device's zone.
	 */
	public DigitalClock2by1View_Id10(Context context) {
		this(context, new ClockData(WidgetType.DIGITAL_CLOCK_2X1));
	}
	
    @Override
    public void onPause() {
    	unregisterTimeUpdater();
    }
    
    @Override
    public void onResume() {
    	// Temporary clocks skip both the superclass resume and the timer; onPause still works for
    	// them because unregisterTimeUpdater tolerates a null timer.
    	if(mClock.isTemporary())
    		return;
        super.onResume();
        registerTimeUpdater();
    }

	@Override
	public void findViews() {
		mTxtDate=(TextView)findViewById(R.id.txt_date);
		mTxtLocation=(TextView)findViewById(R.id.txt_location);
		mClockArea=(RelativeLayout)findViewById(R.id.clock_area);
		mHours=(TextView)findViewById(R.id.hours);
		mMinutes=(TextView)findViewById(R.id.minutes);
		mClockDot=(ImageView)findViewById(R.id.clock_dot);
	}

    /**
     * This task is handed to the RepeatingTimer and is also run directly when registering, so both
     * paths redraw through updateClock.
     */
    private Runnable mTimeUpdateTask = new Runnable() {

		@Override
		public void run() {
			updateClock();
		}
    };
    
    private void registerTimeUpdater() {
    	// Stopping any earlier timer first keeps repeated resumes from leaving two timers running.
    	// Running the task once at once shows the current time without waiting a second.
    	unregisterTimeUpdater();
    	mTimeUpdateTask.run();
    	mRepeater = new RepeatingTimer(getContext());
    	// repeat every second without a count limit
    	mRepeater.start(this, mTimeUpdateTask, 1000, -1);
    }
    
    private void unregisterTimeUpdater() {
    	if(mRepeater!=null)
    		mRepeater.stop();
    }
    
    private void updateClock() {
    	// Skips until views are found and the calendar exists, so a call before findViews is
    	// harmless.
    	if(mCalendar!=null && mTxtDate!=null && mHours!=null && mMinutes!=null) {
	    	// The calendar is reused and only moved to the current instant; its zone from the
	    	// constructor stays in place.
	    	mCalendar.setTimeInMillis(System.currentTimeMillis());
	    	long nowCalTime=mCalendar.getTimeInMillis();
	    	TimeZone timeZone=mCalendar.getTimeZone();
	    	// Only the date uses a fixed English locale, giving an abbreviated month and an
	    	// unpadded day. HH is 24-hour and zero-padded, so 9:05 shows as 09 and 05.
	    	SimpleDateFormat sdfT=new SimpleDateFormat("MMM d", Locale.ENGLISH);
			SimpleDateFormat sdfH=new SimpleDateFormat("HH");
			SimpleDateFormat sdfM=new SimpleDateFormat("mm");
			sdfT.setTimeZone(timeZone);
			sdfH.setTimeZone(timeZone);
			sdfM.setTimeZone(timeZone);			
			
			String dateStr=sdfT.format(nowCalTime);
			
			String hours=sdfH.format(nowCalTime);
			String minutes=sdfM.format(nowCalTime);
			
			mTxtDate.setText(dateStr);
			
			mHours.setText(hours);
			mMinutes.setText(minutes);
    	}
    }
    
    // Shrinks the date and location text on small screens
    @Override
    public void resizeViews() {
    	// Date and location get one shared dp size from the screen helper; initViews calls this
    	// only when the screen width is 600dp or less.
    	int tSize=WidgetUtils.getScreenDimensionDpSafe(mContext, 23.8, 'x');
    	mTxtDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tSize); 
		mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tSize); 
    }
    @Override
	public WidgetView updateAlign() {
		// The clock area, date and location all receive the same gravity from ClockData.
		mClockArea.setGravity(mClock.getAlignType());
		mTxtDate.setGravity(mClock.getAlignType());
		mTxtLocation.setGravity(mClock.getAlignType());
		return super.updateAlign();
	}
    
	@Override
	public WidgetView updateFontColor() {
		super.updateFontColor();
        String fontColorStr=mClock.getFontColorStr();
		mHours.setTextColor(Color.parseColor(fontColorStr));
		mMinutes.setTextColor(Color.parseColor(fontColorStr));
		
	        // mutate gives this ImageView its own drawable state, so the tint does not reach other
	        // users of the same resource. SRC_IN keeps the dot's shape and fills it with the font
	        // color.
	        Drawable d2=mClockDot.getDrawable().mutate();
	        d2.setColorFilter(Color.parseColor(fontColorStr),PorterDuff.Mode.SRC_IN);
	        mClockDot.setImageDrawable(d2);
		// This expects an eight-digit #AARRGGBB string and replaces its leading "#" and alpha pair
		// with "#80". For example, "#FFCDCDCD" becomes "#80CDCDCD", which is about half opacity.
		mTxtDate.setTextColor(Color.parseColor(fontColorStr.replaceFirst(fontColorStr.substring(0, 3), "#80"))); //semi-transparent font color
		mTxtLocation.setTextColor(Color.parseColor(fontColorStr.replaceFirst(fontColorStr.substring(0, 3), "#80"))); //semi-transparent font color
		
		return this;
	}


	@Override
	public void initViews() {
		// The dot image is set before updateFontColor, because that method tints whatever drawable
		// the dot currently holds.
		mClockDot.setImageResource(R.drawable.t_clock_1_2_dot);
		updateBackground();
        updateFontColor();
        updateFontSize();
        updateAlign();
		
        int screenSize = DisplayUtils.getScreenWidthDp(mContext);
		String locName = mClock.getLocationDisplayNameAtFirst(mContext);
		// Names are uppercased unless they are empty or the clock is flagged as using a Korean
		// display name; a null name is then shown as empty text.
		if(!WidgetUtils.isEmpty(locName) && !mClock.isKoreanDisplayName())
			locName=locName.toUpperCase();
		mTxtLocation.setText(locName!=null?locName:"");

        // Drawing once here also gives temporary clocks, which never get a timer, a current time.
        updateClock();

		if(!mWidget.isTemporary())
			registerTimeUpdater();

		if(600>=screenSize)
			resizeViews();
	}
	
	@Override
	public String getDemoDescription(Context context) {
		return mContext.getResources().getString(R.string.clock_desc_10);
	}

	@Override
	public String getDemoTitle(Context context) {
		return mContext.getResources().getString(R.string.clock_title_10);
	}
	
	@Override
	public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
		List<WidgetBackground> bgList = new ArrayList<WidgetBackground>();
    	// The first entry is a prefix string from resources, followed by ARGB color strings and
    	// PAT pattern ids, in this order; each one becomes a fully opaque background.
    	List<String> idList = new ArrayList<String>(Arrays.asList(
    			mContext.getResources().getString(R.string.bg_prefix_image),
				"#FFFFFFFF", "#FFFFF06D", "#FFFFB36F",
				"#FFDBB98D", "#FFEE9898",
				"#FFD796B9", "#FFC5F195",
				"#FF95DAAA", "#FF96CBDF",
				"#FFA9B5D8", "#FF8EAEE4", "#FFC7AFE3",
				"PAT1", "PAT2",
				"PAT3", "PAT4",
				"PAT11", "PAT12",
				"#FF000000", "#FF8A8E9B", "#FFF69E37",
				"#FFE48750", "#FFFF7550",
				"#FFEF6363", "#FFA0B239",
				"#FF0FAB81", "#FF1AA6AB",
				"#FF699BD9", "#FF2F8DE5",
				"#FF8E60F6",
				"PAT5", "PAT6",
				"PAT7", "PAT8",
				"PAT9", "PAT10", "PAT13"
		));
    	for(String bgStr : idList) {
    		bgList.add(new WidgetBackground(context, bgStr, 1.0f, true));
    	}
		return bgList;
	}
	
	@Override
	public List<WidgetConfig> getWidgetConfig() {
		List<WidgetConfig> list = super.getWidgetConfig();
		// This adds background, edge, font color, font size and horizontal alignment settings to
		// the superclass's list.
		list.addAll(Arrays.asList(WidgetConfig.BG_PATTERN, WidgetConfig.BG_COLOR, WidgetConfig.BG_OPACITY, WidgetConfig.BG_IMG
						,WidgetConfig.EDGE_WEIGHT, WidgetConfig.EDGE_COLOR, WidgetConfig.FONT_COLOR, WidgetConfig.FONT_SIZE, WidgetConfig.TEXT_H_ALIGN));
		return list;
	}
	
	@Override
	public void onOptionItemClicked(int itemId, String title) {
		Resources res=mContext.getResources();
		
		// Options are matched by localized title, compared case-insensitively, rather than by
		// itemId.
		if(title.equalsIgnoreCase(res.getString(R.string.str_edit_location))) {
			// The dialog that was current before the location editor opened is captured, so it can
			// be reopened if the user makes no selection.
			final Dialog lastD=DialogManager.getInstance(mContext).getDialog();
			
			final LocationEditDialog2 locEdtDialog=new LocationEditDialog2(mContext, LocationSearchDialog.MODE_CLOCK, mClock.getLocationDisplayNameAtFirst(mContext));
	        locEdtDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	                @Override
	                public void onDismiss(DialogInterface dialog) {
	                	ClockLocation clockLoc=locEdtDialog.getClockLocation();
	                	// On a selection, both lists are cleared, so the chosen location becomes
	                	// the only entry; the clock is then saved and the managed dialog is
	                	// dismissed.
	                	if(locEdtDialog.isSelectionMade()) {
	                		mClock.clearTimeZoneList().clearLocationDisplayNameList();
	                		mClock.setTimeZoneAndLocationDisplayNameAtFirst(mContext, clockLoc);
	            			mClock.save(mContext);
	                		
	                		DialogManager.getInstance(mContext).dismiss();
	                	} else if(lastD instanceof ClockSettingsDialog) {
							new ClockSettingsDialog(mContext, mClock, ((ClockSettingsDialog)lastD).getOptionListener()).show();
	                	}	                	
	                }
	        });
	        locEdtDialog.show();
	        
	        // The editor is registered as the current dialog after it is shown, so the dismiss
	        // call in the listener targets it.
	        DialogManager.getInstance(mContext).setDialog(locEdtDialog);
		} else if(title.equalsIgnoreCase(res.getString(R.string.str_location_language))){
			new LocationLanguageDialog(mContext, mClock).show(); 
		} else {
			// Setting BG, Size, Color, Align
			super.onOptionItemClicked(itemId, title);
		}
	}
	
	@Override
	public List<String> getFontColorStringList() {
		// A new list of twelve ARGB colors is built on each call.
		return new ArrayList<String>(Arrays.asList(
				"#FFFFFFFF", "#FF000000", "#FFCDCDCD",
                "#FF7A7A7A", "#FFFFDD75", "#FFFFAEAE",
                "#FFF69E37",
                "#FFFF7550", "#FFFF4848", "#FF00AD7E",
                "#FF0084FF", "#FF8E60F6"));
	}
	
	@Override
	public List<Integer> getFontDpSizeList() {
		List<Integer> arrList = new ArrayList<Integer>();
		// The three big sizes are copied in ascending order, for example [31, 36, 41] on a wide
		// screen. ClockDefaultSet.getFontDpSize gives type 10 the middle entry of this array.
		int[] bSizeArr=ClockDefaultSet.getInstance(mContext).getBigFontSizeArr();
		for(int size : bSizeArr)
			arrList.add(size);
		return arrList;
	}


	@Override
	public void setDemoData(Context context) {
		// Design data is reset, the zone and name lists are cleared, and the language is set to
		// the English resource string before the first entry is rebuilt from a null location;
		// initViews then re-applies everything.
		mClock.resetDesignData(context);
		((ClockData)mWidget).clearTimeZoneList().clearLocationDisplayNameList().setLocationDisplayLanguage(mContext,
				context.getResources().getString(R.string.english)).setTimeZoneAndLocationDisplayNameAtFirst(mContext, null);
		initViews();
	}
	
    @Override
	public WidgetView updateFontSize() {
		super.updateFontSize();
		
    	// The dot is 11dp shorter than the digits, so a 36dp font gives a 25dp dot, converted to
    	// pixels.
    	mClockDot.getLayoutParams().height=WidgetUtils.dipToPx(mContext, mClock.getFontDpSize()-11f);
        
        mHours.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mClock.getFontDpSize());
        mMinutes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mClock.getFontDpSize());
		return this;
	}
}
