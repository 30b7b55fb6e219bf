/*
 * Holds one process-wide theme in a static field that starts as a default theme. setGlobalTheme
 * replaces it for every later reader, and it stays non-null unless null is passed in.
 */
package com.zenvitec.buzzad.benefit.presentation;

import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme;

/**
 * Look of the benefit ad views: resource ids of icons, CTA background and text colours, and the
 * primary colours (the setters come from ZenvitecTheme). One theme is installed globally and read
 * by the views that have none of their own.
 */
public class BuzzAdTheme extends ZenvitecTheme<BuzzAdTheme> {
    /** Read as a field by the Kotlin views; set through setGlobalTheme. */
    public static BuzzAdTheme globalTheme = new BuzzAdTheme();

    public static BuzzAdTheme getGlobalTheme() {
        return globalTheme;
    }

    public static void setGlobalTheme(BuzzAdTheme theme) {
        globalTheme = theme;
    }
}
