/*
 * Takes all of its behaviour from BatteryDataUsageView_Id5 and overrides only the demo title and
 * description, which it reads from the tool_title_6 and tool_desc_6 string resources.
 */
package com.zensatia.widgetweather.widgets.tools;

import android.content.Context;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.WidgetData;

/**
 * Design 6 of the 2x1 tools (utilities, battery and data usage): the battery and mobile-data gauges
 * side by side, with their taps and the max-data option.
 */
public class UtilsAndUsageView_Id6 extends BatteryDataUsageView_Id5 {

    public UtilsAndUsageView_Id6(Context context, WidgetData data) {
        super(context, data);
    }

    @Override
    public String getDemoTitle(Context context) {
        // Read through the given context's resources, so the text follows that context's locale.
        return context.getResources().getString(R.string.tool_title_6);
    }

    @Override
    public String getDemoDescription(Context context) {
        return context.getResources().getString(R.string.tool_desc_6);
    }
}
