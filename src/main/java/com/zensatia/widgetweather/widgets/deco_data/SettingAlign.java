/*
 * Contract for widget data that stores an alignment code as an int.
 */
package com.zensatia.widgetweather.widgets.deco_data;

import com.zensatia.widgetweather.models.WidgetData;

public interface SettingAlign {
    WidgetData setAlignType(int alignType);
    int getAlignType();
}
