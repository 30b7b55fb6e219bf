/*
 * Renders a 2x1 digital clock widget that draws hours, minutes and seconds as digit images, with
 * an AM/PM label and a location name, in the time zone held first in its ClockData. The
 * constructor binds the data and a Calendar in that zone. findViews must bind the views before
 * initViews applies background, color, size and alignment, sets the location text and draws the
 * time once. initViews then starts a one-second RepeatingTimer unless the widget is temporary;
 * onPause stops the timer and onResume restarts it. Each tick re-reads the clock, re-sizes the
 * views and swaps the digit drawables.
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
import app.util.RepeatingTimer;
import app.util.WidgetUtils;
import app.dialog.DialogManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RectDigitalClock2by1View_Id22 extends ClockWidgetView implements FontColorStringList{		
    /**
     * Reused on every tick; only its time is refreshed, and its zone, set in the constructor, is
     * passed to the formatters.
     */
    private Calendar mCalendar;         // 현재시간
    /**
     * The same object as the widget data passed to the constructor, kept under its clock type so
     * clock-specific calls need no cast.
     */
    private ClockData mClock;           // mWidget으로 시계 데이터임. 
    
	private TextView mTxtLocation;
	private TextView mAmpm;
	private ImageView mHours_l;
	private ImageView mHours_r;
	private ImageView mDot;
	private ImageView mDot2;
	private ImageView mMinutes_l;
	private ImageView mMinutes_r;
	private ImageView mSeconds_l;
	private ImageView mSeconds_r;
	private RelativeLayout mClockArea;

	/**
	 * Null until the first registerTimeUpdater call, which replaces it with a new timer each time.
	 */
	private RepeatingTimer mRepeater;
    
	public RectDigitalClock2by1View_Id22(Context context) {
		// This constructor builds a placeholder ClockData, whose calendar starts in the device's
		// zone.
		this(context, new ClockData(WidgetType.DIGITAL_CLOCK_2X1));
	}
	
	/**
	 * The cast throws ClassCastException if data is not a ClockData, so only clock data may be
	 * passed here.
	 */
	public RectDigitalClock2by1View_Id22(Context context, WidgetData data) {
		super(context, data, R.layout.widget_digital_clock_2x1_id_22);
		mClock = (ClockData) data;
        mCalendar = Calendar.getInstance();
        mCalendar.setTimeZone(mClock.getTimeZoneAtFirst());
        
	}	
	


	/** 시간을 매초 업데이트 하도록 스케줄 */
	private Runnable mTimeUpdateTask = new Runnable() {
		@Override
		public void run() {
								// 시간에 맞게 시계를 업데이트
			updateClock();
		}
	};
	
	
	/**
	 * Stops any running timer first, so a second call, for example initViews followed by onResume,
	 * does not leave two timers updating the same views.
	 */
	private void registerTimeUpdater() {
        unregisterTimeUpdater();
        
        // Draws the current time at once, so the display is right before the first timer tick.
        mTimeUpdateTask.run();
        
        mRepeater = new RepeatingTimer(getContext());
        // Repeats the task every 1000 ms.
        mRepeater.start(this, mTimeUpdateTask, 1000, -1);
	}
	
	
	private void unregisterTimeUpdater() {
    	if (mRepeater != null) mRepeater.stop();
    }		
	

	@Override
	public List<String> getFontColorStringList() {
		// A new list of ten ARGB colors on each call; the same ten colors follow the image entry
		// in getBackgroundThumbnailList.
		return new ArrayList<String> (Arrays.asList("#FFFFFFFF", "#FF000000", 
                "#FFFFDD75", "#FFFF9E56", "#FFFFB0E0", "#FFFF8282", 
                "#FF75FF8F", "#FF56FFCD", "#FF86A5FF", "#FFB986FF"));
    }


	/**
	 * Maps a units digit 0 to 9 to its drawable; any other value falls back to the 0 image.
	 */
	private int getRightDrawableInteger(int i) {
		switch (i) {
		case 0: return R.drawable.clock20_1x1_num_0;
		case 1: return R.drawable.clock20_1x1_num_1;
		case 2: return R.drawable.clock20_1x1_num_2;
		case 3: return R.drawable.clock20_1x1_num_3;
		case 4: return R.drawable.clock20_1x1_num_4;
		case 5: return R.drawable.clock20_1x1_num_5;
		case 6: return R.drawable.clock20_1x1_num_6;
		case 7: return R.drawable.clock20_1x1_num_7;
		case 8: return R.drawable.clock20_1x1_num_8;
		case 9: return R.drawable.clock20_1x1_num_9;
		}
		
		return R.drawable.clock20_1x1_num_0;
	}


	/**
	 * Maps a tens digit to its drawable. Only 0 to 5 are needed: minutes and seconds have tens
	 * digits 0 to 5, and hours in 12-hour form have 0 or 1. Any other value shows the 0 image.
	 */
	private int getLeftDrawableInteger(int i) {
		switch (i) {
		case 0: return R.drawable.clock20_1x1_num_0;
		case 1: return R.drawable.clock20_1x1_num_1;
		case 2: return R.drawable.clock20_1x1_num_2;
		case 3: return R.drawable.clock20_1x1_num_3;
		case 4: return R.drawable.clock20_1x1_num_4;
		case 5: return R.drawable.clock20_1x1_num_5;
		}
		return R.drawable.clock20_1x1_num_0;
	}


	/**
	 * Runs once per second from the repeating timer and once directly from initViews. It returns
	 * early while the calendar is unset or before findViews has bound the digit views.
	 */
	private void updateClock() {
        if(mCalendar == null || mHours_r == null)
            return;
		// Sets the calendar to the current instant; its zone stays as set in the constructor.
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		long when = mCalendar.getTimeInMillis();

		TimeZone timezone = mCalendar.getTimeZone();
		SimpleDateFormat nDateFormat = new SimpleDateFormat("MMM d", Locale.ENGLISH);
		SimpleDateFormat nHourFormat = new SimpleDateFormat("HH");							 		// HH hour in day (0-23)
		SimpleDateFormat nMinuteFormat = new SimpleDateFormat("mm");						// mm minute in hour
		SimpleDateFormat nSecondFormat = new SimpleDateFormat("ss");						// ss second in minute
		
		nDateFormat.setTimeZone(timezone);
		nHourFormat.setTimeZone(timezone);
		nMinuteFormat.setTimeZone(timezone);
		// Re-applies all sizes on every tick; resizeViews also makes the root view visible.
		resizeViews();
		String strDate = nDateFormat.format(when);
		String hours = nHourFormat.format(when);
		String minutes= nMinuteFormat.format(when);
		String seconds= nSecondFormat.format(when);
		
		// HH yields 0 to 23, so h starts in that range before the 12-hour conversion below.
		int h = Integer.parseInt(hours);
		String strAmPm= "AM";
    	// Hours 12 to 23 are PM and 0 to 11 are AM, so midnight shows 12 AM and noon shows 12 PM.
    	if(h >= 12) {
    		strAmPm= "PM";
    	}
    	
    	// Converts to 12-hour form, so 12 stays 12 and 0 becomes 12. For example, 15 becomes 3
    	// and is shown as the digits 0 and 3.
    	if(h > 12) {
			h = h%12;
    	} else if(h == 0) {
			h = 12;
    	}

    	mAmpm.setText(strAmPm);
		// After conversion h is 1 to 12, so h/10 is 0 or 1. For example, h = 10 gives the digits 1
		// and 0.
		mHours_l.setImageResource(getLeftDrawableInteger((h/10)));
		mHours_r.setImageResource(getRightDrawableInteger((h%10)));
		// Each two-digit field is split into tens and units. For example, minutes "07" give 0 and
		// 7.
		mMinutes_l.setImageResource(getLeftDrawableInteger((Integer.parseInt(minutes)/10)));
		mMinutes_r.setImageResource(getRightDrawableInteger((Integer.parseInt(minutes)%10)));
		mSeconds_l.setImageResource(getLeftDrawableInteger((Integer.parseInt(seconds)/10)));
		mSeconds_r.setImageResource(getRightDrawableInteger((Integer.parseInt(seconds)%10)));
	}


	@Override
    public void findViews() {
		// Every view used by updateClock, resizeViews and the update methods is bound here, so
		// these must not run before findViews.
		mTxtLocation = findViewById(R.id.city_txt);
		mHours_l = findViewById(R.id.hours_l);
		mHours_r = findViewById(R.id.hours_r);
		mMinutes_l = findViewById(R.id.minutes_l);
		mMinutes_r = findViewById(R.id.minutes_r);
		mSeconds_l = findViewById(R.id.seconds_l);
		mSeconds_r = findViewById(R.id.seconds_r);
		mClockArea = findViewById(R.id.clock_area);
		mAmpm = findViewById(R.id.ampm_txt);
		mDot = findViewById(R.id.dot);
		mDot2 = findViewById(R.id.dot2);
        
        // Only the two text views get the font; the digits are images.
        mTxtLocation.setTypeface(WidgetUtils.getTypeface(mContext, "Roboto-Regular.ttf"));
        mAmpm.setTypeface(WidgetUtils.getTypeface(mContext, "Roboto-Regular.ttf"));
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
    		ArrayList<WidgetBackground> list = new ArrayList<>();
    		// The first entry is the image-background prefix string, followed by the ten colors
    		// from getFontColorStringList, giving eleven thumbnails, each at opacity 1.0.
    		ArrayList<String> colorStrList = new ArrayList<>(Arrays.asList(
				mContext.getResources().getString(R.string.bg_prefix_image),
				"#FFFFFFFF", "#FF000000", "#FFFFDD75", "#FFFF9E56",
				"#FFFFB0E0", "#FFFF8282", "#FF75FF8F", "#FF56FFCD",
				"#FF86A5FF", "#FFB986FF" ));
            for(String colorStr : colorStrList) {
            		WidgetBackground bg = new WidgetBackground(context, colorStr, 1.0f, true);
            			list.add(bg);
            }
            return list;
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.clock_desc_22);
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.clock_title_22);
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
    		// Adds this widget's options to the list from the parent and returns that same list.
    		List<WidgetConfig> list = super.getWidgetConfig();
    		list.addAll(Arrays.asList(WidgetConfig.BG_COLOR, WidgetConfig.BG_OPACITY, WidgetConfig.BG_IMG, WidgetConfig.EDGE_WEIGHT, WidgetConfig.EDGE_COLOR, WidgetConfig.FONT_COLOR, WidgetConfig.TEXT_H_ALIGN));
        return list;
    }

    @Override
    public void initViews() {
        // 기타 데이터 업데이트
	 		updateBackground();
	 		updateFontColor();
	 		updateFontSize();
	 		updateAlign();
	 		
	 		// Non-empty names are shown in upper case unless the display name is Korean; a null
	 		// name is shown as empty text.
	 		String tz = mClock.getLocationDisplayNameAtFirst(mContext);
	 		if(!WidgetUtils.isEmpty(tz) && !mClock.isKoreanDisplayName()) {
	 			tz = tz.toUpperCase();
	 		}
        mTxtLocation.setText(tz == null ? "" : tz);
	 		// 시간 업데이트 스케쥴
	 		updateClock();
        // Temporary widgets get the single draw above and no repeating update.
        if(!mWidget.isTemporary()) {
            registerTimeUpdater();
        }

        // On screens 600 dp wide or narrower, the sizes are applied once more.
        if (600 >= DisplayUtils.getScreenWidthDp(mContext)) {
            resizeViews();
        }
    }

    @Override
    public void onOptionItemClicked(int viewId, String item) {
        Resources res = mContext.getResources();
        if(item.equalsIgnoreCase(res.getString(R.string.str_edit_location))) {
            // The dialog held by DialogManager is captured before it is replaced, so the dismiss
            // listener can reopen clock settings if no location is chosen.
            final Dialog lastD = DialogManager.getInstance(mContext).getDialog();
            final LocationEditDialog2 locEdtDialog = new LocationEditDialog2(mContext, LocationSearchDialog.MODE_CLOCK, mClock.getLocationDisplayNameAtFirst(mContext));
            // run on dismiss after 
            locEdtDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // On a selection, the time zone and name lists are replaced by the chosen
                    // location, saved, and the managed dialog is dismissed. Otherwise, if clock
                    // settings was open before, a new settings dialog opens with the same option
                    // listener.
                    ClockLocation loc = locEdtDialog.getClockLocation();
                    if(locEdtDialog.isSelectionMade()) {
                        mClock.clearTimeZoneList().clearLocationDisplayNameList();        
                        mClock.setTimeZoneAndLocationDisplayNameAtFirst(mContext, loc); 
                        mClock.save(mContext);                                  
                        DialogManager.getInstance(mContext).dismiss();
                    }
                    else if( lastD instanceof ClockSettingsDialog) {
                        new ClockSettingsDialog(mContext, mClock,
                                ((ClockSettingsDialog)lastD).getOptionListener()).show();
                    }
                }
            });
            locEdtDialog.show();
            // The edit dialog is registered only after show, so a later DialogManager dismiss
            // closes it.
            DialogManager.getInstance(mContext).setDialog(locEdtDialog);     
            
        }
        else if (item.equalsIgnoreCase(res.getString(R.string.str_location_language))) {
            // The language dialog receives the clock data to edit directly.
            LocationLanguageDialog dlg = new LocationLanguageDialog(mContext, mClock);        
            dlg.show();
        }
        else {
    				super.onOptionItemClicked(viewId, item);
    		}
    }
    
    
    
    @Override
    public void onPause() {
    	// Stops the repeating update so the clock is not redrawn while paused.
    	unregisterTimeUpdater();   	    	
    }

    @Override
    public void onResume() {
        // Temporary clocks return before the parent's onResume and never start the timer.
        if(mClock.isTemporary()) return;
        super.onResume();
        registerTimeUpdater();        
    }

    /** 현재 크기에 맞게 폰트 크기 조정 */
    @Override
    public void resizeViews() {
    		// The size comes from the screen-dimension helper and is applied in dip units. The
    		// location text is 1.4 times larger; for example, 20 becomes 28.
    		int fontSizeSp = WidgetUtils.getScreenDimensionDpSafe(mContext, 34.8, 'x');
    		mAmpm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeSp);
    		// Upper-cases whatever AM/PM text is currently set.
    		mAmpm.setText(mAmpm.getText().toString().toUpperCase());
    		
			mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(fontSizeSp * 1.4));
 		   RelativeLayout.LayoutParams atLp = (RelativeLayout.LayoutParams) mAmpm.getLayoutParams();
           // The AM/PM top margin and the location bottom margin both equal the location text size
           // in pixels.
           atLp.setMargins( 0, (int) WidgetUtils.dipToPxFloat(mContext, (int)(fontSizeSp * 1.4)), 0, 0);
 		   RelativeLayout.LayoutParams ttLp = (RelativeLayout.LayoutParams) mTxtLocation.getLayoutParams();
 		   ttLp.setMargins( 0, 0, 0, (int) WidgetUtils.dipToPxFloat(mContext, (int)(fontSizeSp * 1.4)));

 		   // digit and dot sizes are derived from the dot height
 		   int dotHeight = (int) ((int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 10.3, 'x')) * 1.1096);
 		   // For example, a dot height of 100 px gives a dot width of 34 px and digits 52 px wide
 		   // and 95 px tall.
 		   int dotWidth = (int) (dotHeight * 0.34 );
 		   int numWidth = (int) (dotHeight * 0.52);
 		   int numHeight = (int) (dotHeight * 0.95);
 		   int clocksMargin = (int) WidgetUtils.dipToPxFloat(mContext, 2);
    		mDot.getLayoutParams().height = dotHeight;
    		mDot.getLayoutParams().width = dotWidth;
    		mDot2.getLayoutParams().height = dotHeight;
    		mDot2.getLayoutParams().width = dotWidth;
    		mHours_l.getLayoutParams().width = numWidth;
    		mHours_l.getLayoutParams().height = numHeight;
    		mHours_r.getLayoutParams().width = numWidth;
    		mHours_r.getLayoutParams().height = numHeight;
    		mMinutes_l.getLayoutParams().width = numWidth;
    		mMinutes_l.getLayoutParams().height = numHeight;

    		mMinutes_r.getLayoutParams().width = numWidth;
    		mMinutes_r.getLayoutParams().height = numHeight;
    		mSeconds_l.getLayoutParams().width = numWidth;
    		mSeconds_l.getLayoutParams().height = numHeight;
    		mSeconds_r.getLayoutParams().width = numWidth;
    		mSeconds_r.getLayoutParams().height = numHeight;
        	// The width fits six digits, two dots and sixteen 2 dp margins. With the numbers above
        	// and a 4 px margin: 312 + 68 + 64 = 444 px.
        	mClockArea.getLayoutParams().width = (numWidth * 6) + (dotWidth * 2) + (clocksMargin * 16);

        	// The root view becomes visible only after the first sizing pass.
        	findViewById(R.id.root_vg).setVisibility(View.VISIBLE);
    	}    

    

    @Override
    public void setDemoData(Context context) {
        // Resets the design, installs a listener that does nothing, sets English as the display
        // language, sets the zone and name from a null location, and then redraws through
        // initViews.
        mClock.resetDesignData(context);

        mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
            @Override
            public void onAddedWidgetListener(WidgetData widgetData) {
            }
        });
        ((ClockData)mWidget).clearTimeZoneList().clearLocationDisplayNameList()
        		.setLocationDisplayLanguage(mContext, context.getResources().getString(R.string.english))
        		.setTimeZoneAndLocationDisplayNameAtFirst(mContext, null);
        initViews();
    }


    @Override
    public WidgetView updateAlign() {
    		// Returns without calling the parent's updateAlign when the views are not bound yet.
    		if(mAmpm == null) {
    			return this; //위젯이 아직 안만들어진 상태
    		}
    		// The text label and the AM/PM label share the clock's alignment.
    		mAmpm.setGravity(mClock.getAlignType());
    		mTxtLocation.setGravity(mClock.getAlignType());
    		
    		return super.updateAlign();
    }

    @Override
    public WidgetView updateBackground() {
    	    	// Delegates to the parent and returns this widget for chaining.
    	    	super.updateBackground();
    	    	return this;
    }
    
    @Override
    public WidgetView updateFontColor() {
            super.updateFontColor();
            
            // The color string is parsed with Color.parseColor, which throws
            // IllegalArgumentException for an unknown format. The color is applied as text color
            // to the labels and as a color filter to every digit and dot image.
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
    public boolean isDoublePaletteForce() {
        // Always false for this widget.
        return false;
    }


}
