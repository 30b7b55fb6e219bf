/*
 * Renders a one-by-one analog clock widget whose hands come from fixed drawables and whose second
 * hand and center circle are tinted to suit the chosen background. findViews must run before
 * initViews, because initViews passes the hand drawables to the clock view and updateBackground
 * tints the second-hand and circle drawables that findViews loaded. The clock follows the first
 * stored time zone and shows the first stored location name, which the edit-location option
 * replaces and saves. Auto-update is off for temporary widget data and is switched by onPause and
 * onResume.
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
import android.view.View;
import android.widget.TextView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.dialogs.ClockSettingsDialog;
import com.zensatia.widgetweather.dialogs.LocationEditDialog2;
import com.zensatia.widgetweather.dialogs.LocationLanguageDialog;
import com.zensatia.widgetweather.dialogs.LocationSearchDialog;
import com.zensatia.widgetweather.models.ClockLocation;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.views.customanalogclockview.CustomAnalogClock;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;

import app.dialog.DialogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnalogClockView_Id7 extends ClockWidgetView {
	
    /**
     * Same object as the base widget data, cast once in the constructor; the cast throws
     * ClassCastException if the data is not ClockData.
     */
    private ClockData mClock;
    
	private CustomAnalogClock  mAnalogClock;
	private TextView mTxtLocation;
	private View mCircleView;
	
	/**
	 * Hand drawables are loaded in findViews; mSecond is later tinted in updateBackground, so it
	 * must be assigned before that runs.
	 */
	private Drawable mHour;
	private Drawable mMinute;
	private Drawable mSecond;
	/**
	 * Background drawable of the circle view, tinted together with the second hand.
	 */
	private Drawable mCircle;
	
	public AnalogClockView_Id7(Context context, WidgetData widget) {
		super(context, widget, R.layout.analog_clock_1x1_id7);
		mClock = (ClockData) widget;
	}
	
	@Override
	public void findViews() {
    	mAnalogClock = (CustomAnalogClock ) findViewById(R.id.analog_clock);
    	mTxtLocation   = (TextView) findViewById(R.id.txt_location);
    	mCircleView = (View) findViewById(R.id.circle);
    	
    	Resources res = mContext.getResources();
    	mHour = res.getDrawable(R.drawable.t7_hour_hand);
    	mMinute = res.getDrawable(R.drawable.t7_minute_hand);
    	mSecond = res.getDrawable(R.drawable.t7_second_hand);
    	mCircle = mCircleView.getBackground();
    	
	}
	
    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context){
    	// Builds one fully opaque (1.0f) background entry per color string, in array order; every
    	// string here also has its own branch in updateBackground.
    	List<WidgetBackground> list = new ArrayList<WidgetBackground>();
		String[] colors = {
				"#FFFFFFFF",    // 흰색
				"#FF000000",   //  검정색
				"#FF8A8E9B",  // 회색 
				"#FFFF9A23", // 오렌지 
				"#FFFF8282", //  분홍색
				"#FFFF7550", //   주황 
				"#FFEF6363", //    빨간색
				"#FF96AA24",  //   초록 
				"#FF0084FF", //   블루 
				"#FF8E60F6"       //   퍼플 
		};		
		ArrayList<String> colorList = new ArrayList(Arrays.asList(colors));
		for (String aColor : colorList){
			list.add(new WidgetBackground(context, aColor, 1.0f, true));
		}
		return list;
    }	
    
    @Override
    public String getDemoDescription(Context context){
		return mContext.getResources().getString(R.string.clock_desc_7);
    }
    
    @Override
    public String getDemoTitle(Context context){
		return mContext.getResources().getString(R.string.clock_title_7);
    }
	
    @Override
	public List<WidgetConfig> getWidgetConfig(){
    	// Appends to the list from the base class, so that list must accept additions; the two
    	// background options follow whatever the base supplies.
    	List<WidgetConfig> l=super.getWidgetConfig();
    	l.addAll(Arrays.asList(
    			WidgetConfig.BG_COLOR,
    			WidgetConfig.BG_OPACITY
    			));
    	return l;
	}

    @Override
    public void initViews() {
        Drawable trans = mContext.getResources().getDrawable(R.color.transparent);
        mAnalogClock.init(trans, mHour, mMinute, mSecond, 0, false, false, true);
        // Only the first time zone and the first display name are used by this view.
        mAnalogClock.setTimezone(mClock.getTimeZoneAtFirst());
        // A temporary widget gets a clock that does not advance on its own.
        mAnalogClock.setAutoUpdate(!mWidget.isTemporary());

        String locationName = mClock.getLocationDisplayNameAtFirst(mContext);
        // A null name becomes empty, so the subSequence below yields an empty label instead of
        // throwing.
        locationName = locationName == null ? "" : locationName;
        // Example: a Korean name of five characters shows characters 0 to 2, while a non-Korean
        // name of any length is shown whole.
        StringBuilder locName = new StringBuilder(locationName);
        // Korean location names are cut to at most 3 characters
        mTxtLocation.setText(locName.subSequence(0, mClock.isKoreanDisplayName() ? locName.length() > 3 ? 3 : locName.length() : locName.length()));

        updateBackground();

		// new Handler() binds to the current thread's Looper; the posted invalidate runs on a
		// later pass of its message queue, forcing a redraw after the setup above.
		Handler h = new Handler();
		h.post(new Runnable() {
			@Override
			public void run() {
				mAnalogClock.invalidate();
			}
		});
    }
	
	@Override
	public void onOptionItemClicked(final int notUsedWidgetId, String title) {
		Resources res = mContext.getResources();
		if(title.equalsIgnoreCase(res.getString(R.string.str_edit_location))) {

			// Read before the edit dialog is registered below, so it holds the dialog that was
			// showing when the option was chosen.
			final Dialog lastD = DialogManager.getInstance(mContext).getDialog();
			final LocationEditDialog2 locEdtDialog = new LocationEditDialog2(mContext, LocationSearchDialog.MODE_CLOCK, mClock.getLocationDisplayNameAtFirst(mContext));
			
 			// On dismissal a selection replaces and saves the location, while no selection reopens
 			// the settings dialog if that is where the user came from.
 			locEdtDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					ClockLocation cl = locEdtDialog.getClockLocation();
					if(locEdtDialog.isSelectionMade()) {
						// Both lists are emptied before the chosen location is written as the
						// first entry.
						mClock.clearTimeZoneList().clearLocationDisplayNameList();
						mClock.setTimeZoneAndLocationDisplayNameAtFirst(mContext, cl);
						mClock.save(mContext);
						
						DialogManager.getInstance(mContext).dismiss();
					}
					else if(lastD instanceof ClockSettingsDialog) {
						// A new settings dialog is built with the previous dialog's option
						// listener rather than reshowing the old instance.
						ClockSettingsDialog csDialog = new ClockSettingsDialog(mContext, mClock, ((ClockSettingsDialog)lastD).getOptionListener());
						csDialog.show();
					}
				}
			});
			locEdtDialog.show();			
			// Registered after show, so later DialogManager calls act on the edit dialog.
			DialogManager.getInstance(mContext).setDialog(locEdtDialog);
			
		} else if (title.equalsIgnoreCase(res.getString(R.string.str_location_language))) {
			
            new LocationLanguageDialog(mContext, mClock).show();
 
        } else {
			// Titles other than the two handled above go to the base class handling.
			super.onOptionItemClicked(notUsedWidgetId, title);
		}
	}
	
    @Override
    public void onPause() {
        // The null check covers a pause before findViews has assigned the clock view.
        if (mAnalogClock != null) {
            mAnalogClock.setAutoUpdate(false);
        }
         
    }

    @Override
    public void onResume() {
        // Temporary data returns before the base resume runs, so neither the base class nor the
        // clock restarts.
        if (mClock.isTemporary()) {
			return;
		}
		super.onResume();
        if (mAnalogClock != null) {
            mAnalogClock.setAutoUpdate(true);
        }
    }
    
    @Override
    public void setDemoData(Context context){
    	// Resets design data and clears the location lists, then writes a first entry from a null
    	// location before initViews redraws everything from that state.
    	mClock.resetDesignData(context);
    	((ClockData) mWidget).clearTimeZoneList().clearLocationDisplayNameList().setTimeZoneAndLocationDisplayNameAtFirst(mContext, null);
    	initViews();
    }    
    
	@Override
	public WidgetView updateBackground() {
		super.updateBackground();
		
		// Trimmed and upper-cased so the comparisons below match regardless of surrounding spaces.
		String bg = mClock.getBackgroundString().trim().toUpperCase();
		int backColor;
		// Each palette color from getBackgroundThumbnailList maps to a fixed resource color; for
		// example a background of "#FF8A8E9B" gives the sfff69e37 resource. Any other string is
		// parsed directly, and Color.parseColor throws IllegalArgumentException if it is not a
		// valid color.
		if(bg.equalsIgnoreCase("#FFFFFFFF") || bg.equalsIgnoreCase("#FF000000")) { //  흰색,  검정색
			backColor = mContext.getResources().getColor(R.color.sffff4848);
		}
		else if(bg.equalsIgnoreCase("#FF8A8E9B")) { // 회색                          
			backColor = mContext.getResources().getColor(R.color.sfff69e37);
		}
		else if(bg.equalsIgnoreCase("#FFFF9A23")) { // 오렌지
			backColor = mContext.getResources().getColor(R.color.sff3b30ce);
		}
		else if(bg.equalsIgnoreCase("#FFFF8282")) { // 분홍색
			backColor = mContext.getResources().getColor(R.color.sff24ff62);
		}
		else if(bg.equalsIgnoreCase("#FFFF7550")) { //  주황
			backColor = mContext.getResources().getColor(R.color.sff00ffb3);
		}
		else if(bg.equalsIgnoreCase("#FFEF6363")) { //   빨간색
			backColor = mContext.getResources().getColor(R.color.sff00ff48);
		}
		else if(bg.equalsIgnoreCase("#FF96AA24")) { //  초록
			backColor = mContext.getResources().getColor(R.color.sff5c23ff);
		}
		else if(bg.equalsIgnoreCase("#FF0084FF")) { //  블루
			backColor = mContext.getResources().getColor(R.color.sff6cff24);
		}
	    else if(bg.equalsIgnoreCase("#FF8E60F6")) { //  퍼플
			backColor = mContext.getResources().getColor(R.color.sffffed00);
		}
		else {
			backColor = Color.parseColor(bg);
		}
		
		// mutate gives each drawable its own state so the filter does not spread to other
		// drawables loaded from the same resource; SRC_IN keeps each drawable's shape and alpha
		// and replaces its color with backColor.
		mSecond.mutate().setColorFilter(backColor, PorterDuff.Mode.SRC_IN);
		mCircle.mutate().setColorFilter(backColor, PorterDuff.Mode.SRC_IN);
		
		return this;
	}
    
}
