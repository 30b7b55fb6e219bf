/*
 * Supplies the default look of the news widget by design id. Designs 1 and 2 use the image
 * background with white text, and any other id uses the shared default background with black text;
 * alignment is left, opacity is full and the font size is the second entry of the size array. The
 * instance is a lazily created singleton whose static context is replaced by the application
 * context on every getInstance call, so getInstance must run before any getter.
 */
package com.zensatia.widgetweather.widgets.news;

import android.content.Context;
import android.view.Gravity;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.widgets.DefaultSet;

import app.settings.AdConfig2;

public class NewsDefaultSet implements DefaultSet {
    private static NewsDefaultSet s_instance;
    private static Context mContext;

    private NewsDefaultSet() {

    }

    public static NewsDefaultSet getInstance(Context c) {
        if(s_instance == null) {
            s_instance = new NewsDefaultSet();
        }
        mContext = c.getApplicationContext();
        return s_instance;
    }

    @Override
    public String getBackgroundString(int designId) {
        switch (designId) {
            case 1:
            case 2:
                return mContext.getResources().getString(R.string.bg_prefix_image);
            default:
                return AdConfig2.defaultBackground;
        }
    }

    public int getFontSize() {
        int[] defaultTextSizeArray = mContext.getResources().getIntArray(R.array.news_font_size_list);
        return defaultTextSizeArray[1];
    }

    public int getAlignType() {
        return Gravity.LEFT;
    }

    public float getBackgroundAlpha() {
        return 1.0f;
    }

    public String getFontColorString(int designId) {
        switch (designId) {
            case 1:
            case 2:
                return "#FFFFFFFF";

            default:
                return "#FF000000";
        }
    }

}
