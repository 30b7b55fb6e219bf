/*
 * Abstract base for clock widget views: it leaves initViews empty, forwards onResume to the
 * superclass, and opens the system alarm screen when a clock is opened. Subclasses must provide
 * demo data and view lookup.
 */
package com.zensatia.widgetweather.widgets.clocks;

import android.content.Context;
import android.content.Intent;

import com.zensatia.widgetweather.context.WApplication;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetView;

public abstract class ClockWidgetView extends WidgetView {

	public ClockWidgetView(Context context, WidgetData widget, int resId) {
		super(context, widget, resId);
	}
	
	public ClockData mClock;
	
	
	@Override
	public void initViews() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onOpen() {
		// Open the system alarm clock if one is available
        Intent intent =  new Intent("android.intent.action.SHOW_ALARMS");
        // Checking resolveActivity first avoids starting an intent that nothing can handle, and
        // the usage event is sent only after a launch.
        if(getActivity().getPackageManager().resolveActivity(intent, 0) != null) {
        	getActivity().startActivity(intent);
        	WApplication.sendEvent(mContext, "LWW_USE_BLOCK_CLOCK", "Intent", "Lock:"+isLockScreenMode());
        }
        
	}
	
	@Override
	public abstract void setDemoData(Context context);
	@Override
	public abstract void findViews();
}
