/*
 * Renders a one-by-one analog clock widget that also lets the location label take a chosen font
 * color and horizontal alignment. findViews must run before initViews, which wires the hand
 * drawables into the clock view and then applies background, font color and alignment in that
 * order. The second hand and center circle take the background color itself, except for two
 * palette entries that map to a fixed resource color. Editing the location replaces the stored
 * time zone and English display name and saves them, and auto-update follows the temporary flag
 * through onPause and onResume.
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
import com.zensatia.widgetweather.dialogs.LocationSearchDialog;
import com.zensatia.widgetweather.models.ClockLocation;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.views.customanalogclockview.CustomAnalogClock;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;

import app.dialog.DialogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnalogClockView_Id8 extends ClockWidgetView implements FontColorStringList{
	
    /**
     * Same object as the base widget data, cast to ClockData in the constructor; the cast throws
     * if the data is of another type.
     */
    private ClockData mClock;
    
	private CustomAnalogClock  mAnalogClock;
	private TextView mTxtLocation;
	private View mCircleView;
	
	private Drawable mHour;
	private Drawable mMinute;
	/**
	 * Loaded in findViews and tinted in updateBackground, so findViews must run first.
	 */
	private Drawable mSecond;
	private Drawable mCircle;
	
	
	public AnalogClockView_Id8(Context context, WidgetData widget) {
		super(context, widget, R.layout.analog_clock_1x1_id8);
		mClock = (ClockData) widget;
	}	
	
	@Override
	public void findViews() {
    	mAnalogClock = (CustomAnalogClock ) findViewById(R.id.analog_clock);
    	mTxtLocation   = (TextView) findViewById(R.id.txt_location);
    	mCircleView = (View) findViewById(R.id.circle);
    	
    	Resources res = mContext.getResources();
    	mHour 	= res.getDrawable(R.drawable.t8_hour_hand_resize);
    	mMinute = res.getDrawable(R.drawable.t8_minute_hand_resize);
    	mSecond = res.getDrawable(R.drawable.t8_second_hand_resize);    	
    	mCircle = mCircleView.getBackground();    	
	}
	
    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context){
    	// One opaque entry per string in array order; the eleven strings are the same as those in
    	// getFontColorStringList.
    	List<WidgetBackground> l = new ArrayList<WidgetBackground>();
    	String[] colors={
    		"#FFFFFFFF",
    		"#FF000000",
    		"#FF8A8E9B",
    		"#FFFFAC35",
    		"#FFFF8282",
    		"#FFFF7550",
    		"#FFFF4848",
    		"#FFB3C83A",
    		"#FF00AD7E",
    		"#FF0084FF",
    		"#FF8E60F6"
    		};
    	List<String> solidColors=new ArrayList(Arrays.asList(colors));
        for (String c:solidColors){
        	l.add(new WidgetBackground(context,c,1.0f,true));
        }
    	return l;
    }	
    
    @Override
    public String getDemoDescription(Context context){
		return mContext.getResources().getString(R.string.clock_desc_8);
    }
    
    @Override
    public String getDemoTitle(Context context){
		return mContext.getResources().getString(R.string.clock_title_8);
    }
    
	@Override
	public List<String> getFontColorStringList() {
		// Returns a new mutable list on each call, so callers may change it without affecting
		// later calls.
		return (new ArrayList(Arrays.asList(
				"#FFFFFFFF",
				"#FF000000",
				"#FF8A8E9B",
				"#FFFFAC35",
				"#FFFF8282",
				"#FFFF7550",
				"#FFFF4848",
				"#FFB3C83A",
				"#FF00AD7E",
				"#FF0084FF",
				"#FF8E60F6") ));
	}		
    
    @Override
	public List<WidgetConfig> getWidgetConfig(){
    	// The base list must accept additions; font color and alignment are added because this
    	// view applies both to the location label.
    	List<WidgetConfig> l=super.getWidgetConfig();
    	l.addAll(Arrays.asList(
    			WidgetConfig.BG_COLOR,
    			WidgetConfig.BG_OPACITY,
    			WidgetConfig.FONT_COLOR,
    			WidgetConfig.TEXT_H_ALIGN
    			));
    	return l;
	}    

    @Override
    public void initViews() {
        Drawable trans = mContext.getResources().getDrawable(R.color.transparent);
        mAnalogClock.init(trans, mHour, mMinute, mSecond, 0, false, false, true);
        mAnalogClock.setTimezone(mClock.getTimeZoneAtFirst());
        mAnalogClock.setAutoUpdate(!mWidget.isTemporary());

        String locationName = mClock.getLocationDisplayNameAtFirst(mContext);
        locationName = locationName == null ? "" : locationName;
        // The full name is shown with no length limit; null becomes empty text.
        mTxtLocation.setText(locationName);

        // Label text is set before the font color and gravity are applied to it.
        updateBackground();
        updateFontColor();
        updateAlign();
		// new Handler() binds to the current thread's Looper; the posted invalidate forces a
		// redraw on a later pass of its queue.
		Handler h = new Handler();
		h.post(new Runnable() {
			@Override
			public void run() {
				mAnalogClock.invalidate();
			}
		});

    }
	
	@Override
	public void onOptionItemClicked(final int notUsedWidgetId, final String title) {
		
		if(title.equalsIgnoreCase(mContext.getResources().getString(R.string.str_edit_location))) {
			
			// Read before the edit dialog is registered below, so it holds the dialog that was
			// showing when the option was chosen.
			final Dialog lastD = DialogManager.getInstance(mContext).getDialog();
			final LocationEditDialog2 locEdtDialog = new LocationEditDialog2(mContext, LocationSearchDialog.MODE_CLOCK, mClock.getLocationDisplayNameAtFirst(mContext));
			
			locEdtDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {

					ClockLocation cl = locEdtDialog.getClockLocation();
					// A null result is replaced by an empty ClockLocation so the getters below are
					// never called on null.
					if(cl==null) {
						cl = new ClockLocation();
					}
					
					if(locEdtDialog.isSelectionMade()) {
						mClock.clearTimeZoneList().clearLocationDisplayNameList();
						// Time zone and English display name are written separately as the first
						// entries after both lists are cleared.
						mClock.setTimeZoneAtFirst(cl.getTimeZone()).setLocationDisplayNameAtFirst(mContext, cl.getEnglishDisplayName());
						mClock.save(mContext);			
						
						DialogManager.getInstance(mContext).dismiss();
					}
					else if(lastD instanceof ClockSettingsDialog) {
						// A new settings dialog is built with the previous dialog's option
						// listener instead of reshowing the old instance.
						ClockSettingsDialog csDialog = new ClockSettingsDialog(mContext, mClock, ((ClockSettingsDialog)lastD).getOptionListener());
						csDialog.show();
					}
				}
			});
			locEdtDialog.show();			
			// Registered after show, so later DialogManager calls act on the edit dialog.
			DialogManager.getInstance(mContext).setDialog(locEdtDialog);
		} 
		else {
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
    	// Display language is set to the English string resource before the first entry is written
    	// from a null location, then initViews redraws from that state.
    	mClock.resetDesignData(context);
    	((ClockData) mWidget).clearTimeZoneList().clearLocationDisplayNameList().setLocationDisplayLanguage(mContext, context.getResources().getString(R.string.english)).
    									setTimeZoneAndLocationDisplayNameAtFirst(mContext, null);
    	initViews();
    	
    }    
	
	@Override
	public WidgetView updateAlign() {
		super.updateAlign();
		// getAlignType is passed straight to setGravity, so it must hold a Gravity value.
		mTxtLocation.setGravity(mClock.getAlignType());
		return this;
	}    
	
	@Override
	public WidgetView updateBackground() {
		super.updateBackground();
		
		String bg = mClock.getBackgroundString().trim().toUpperCase();
		// White and black backgrounds tint the second hand and circle with the sffff4848 resource
		// color; any other string, for example "#FF0084FF", tints them with that same parsed
		// color, and parseColor throws IllegalArgumentException on an unparseable string.
		if(bg.equalsIgnoreCase("#FFFFFFFF") || bg.equalsIgnoreCase("#FF000000")) { //  흰색,  검정색
			// mutate keeps the filter from reaching other drawables loaded from the same resource;
			// SRC_IN keeps shape and alpha while replacing color.
			mSecond.mutate().setColorFilter(mContext.getResources().getColor(R.color.sffff4848), PorterDuff.Mode.SRC_IN);
			mCircle.mutate().setColorFilter(mContext.getResources().getColor(R.color.sffff4848), PorterDuff.Mode.SRC_IN);
		}
		else {
			mSecond.mutate().setColorFilter(Color.parseColor(bg), PorterDuff.Mode.SRC_IN);
			mCircle.mutate().setColorFilter(Color.parseColor(bg), PorterDuff.Mode.SRC_IN);
		}
		return this;
	}
	
	@Override
	public WidgetView updateFontColor() {
		super.updateFontColor();
		String fontStr = mClock.getFontColorStr();
		// parseColor throws IllegalArgumentException if the stored font color string is not a
		// valid color.
		mTxtLocation.setTextColor(Color.parseColor(fontStr));
		return this;
	}	
    
}
