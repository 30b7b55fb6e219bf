/*
 * Declares a single no-argument callback that signals a data change.
 */
package com.zensatia.widgetweather.widgets;

public interface OnDataChangedListener {
    void onDataChanged();
}
