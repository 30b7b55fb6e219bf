package com.zensatia.widgetweather.widgets.galleries;

import android.content.Context;

import com.zensatia.widgetweather.widgets.DefaultSet;

import app.settings.AdConfig2;

public class GalleryDefaultSet implements DefaultSet {

    /**
     * Created lazily on the first getInstance call and then shared by all callers.
     */
    private static GalleryDefaultSet s_instance;

    /**
     * The context argument is not used.
     */
    public static GalleryDefaultSet getInstance(Context context) {
        if (s_instance == null) {
            s_instance = new GalleryDefaultSet();
        }
        return s_instance;
    }

    private GalleryDefaultSet() {

    }

    @Override
    public String getBackgroundString(int i) {
        return AdConfig2.defaultBackground;

    }

    public float getBackgroundAlpha() {
        return 1f;
    }

    public String getEdgeColorString() {
        return "";
    }

    public float getEdgeWeightDp() {
        return 0;
    }
}
