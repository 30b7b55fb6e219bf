/*
 * Supplies fixed design defaults for tool widgets through one lazily created shared instance.
 * Every design id gets the AdConfig2.defaultBackground background at full opacity, opaque black
 * text, an empty edge colour and zero edge weight.
 */
package com.zensatia.widgetweather.widgets.tools;

import android.content.Context;

import com.zensatia.widgetweather.widgets.DefaultSet;

import app.settings.AdConfig2;

public class ToolDefaultSet implements DefaultSet {
    private static ToolDefaultSet s_instance = null;

    private ToolDefaultSet() {}

    /**
     * The context is not used; the first call creates the instance.
     */
    public static ToolDefaultSet getInstance(Context context) {
        if(s_instance == null) {
            s_instance = new ToolDefaultSet();
        }
        return s_instance;
    }

    @Override
    public String getBackgroundString(int designId) {
        return AdConfig2.defaultBackground;
    }

    public float getBackgroundAlpha() {
        return 1.0f;
    }

    public String getFontColorString() {
        return "#FF" + "000000";
    }

    public String getEdgeColorString() {
        return "";
    }

    public float getEdgeWeightDp() {
        return 0;
    }
}
