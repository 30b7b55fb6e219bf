/*
 * Lists three text styles, maps a stored integer to a style and its localized label, and applies a
 * style to a TextView's typeface.
 */
package com.zensatia.widgetweather.models;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.zensatia.widgetweather.R;

public enum BlockFontStyle {
    NORMAL, ITALIC, ITALIC_BOLD;

    /**
     * Indexes by ordinal (NORMAL 0, ITALIC 1, ITALIC_BOLD 2); 3 or more falls back to NORMAL.
     */
    public static BlockFontStyle getFontStyle(int f) {
        if (f < BlockFontStyle.values().length)
            return BlockFontStyle.values()[f];
        return NORMAL;
    }

    public static String getFontStyleString(Context context, int f) {
        // Compares against each ordinal instead of indexing, so any value that matches none of
        // them gets the NORMAL label.
        if (f == BlockFontStyle.NORMAL.ordinal()) {
            return BlockFontStyle.NORMAL.getName(context);
        } else if (f == BlockFontStyle.ITALIC_BOLD.ordinal()) {
            return BlockFontStyle.ITALIC_BOLD.getName(context);
        } else if (f == BlockFontStyle.ITALIC.ordinal()) {
            return BlockFontStyle.ITALIC.getName(context);
        }
        return NORMAL.getName(context); // default
    }

    public String getName(Context context) {
        switch (this) {
            case NORMAL:
                return context.getResources().getString(R.string.font_style_normal);
            case ITALIC:
                return context.getResources().getString(R.string.font_style_italic);
            case ITALIC_BOLD:
                return context.getResources().getString(R.string.font_style_italic_bold);
        }
        // Every constant returns inside the switch; this line only satisfies javac, which needs a
        // return after it.
        return context.getResources().getString(R.string.font_style_normal);
    }

    public void setFontFace(TextView textView) {
        // With a null typeface, Android uses its default font family in the requested style.
        switch (this) {
            case NORMAL:
                textView.setTypeface(null, Typeface.NORMAL);
                break;
            case ITALIC:
                textView.setTypeface(null, Typeface.ITALIC);
                break;
            case ITALIC_BOLD:
                textView.setTypeface(null, Typeface.BOLD_ITALIC);
                break;
        }
    }
}
