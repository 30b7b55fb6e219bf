/*
 * A WidgetView on the empty_view layout whose find, init, demo, open and dialog hooks all do
 * nothing. Its demo title and description are empty strings, so it puts no data, dialogs or text
 * into its layout.
 */
package com.zensatia.widgetweather.widgets;

import android.content.Context;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.WidgetData;

public class EmptyView extends WidgetView {
    public EmptyView(Context context, WidgetData widget) {
        super(context, widget, R.layout.empty_view);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void setDemoData(Context context) {

    }

    @Override
    public void onOpen() {

    }

    @Override
    public void addDialog(Context context) {

    }

    @Override
    public String getDemoTitle(Context context) {
        return "";
    }

    @Override
    public String getDemoDescription(Context context) {
        return "";
    }
}
