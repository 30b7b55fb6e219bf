/*
 * Callback for receiving a WidgetData object when it changes.
 */
package app.widget.gesture;

import com.zensatia.widgetweather.models.WidgetData;

public interface WidgetDataListener {
    void onWidgetDataChanged(WidgetData data);
}
