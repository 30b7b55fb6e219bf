/*
 * Declares one conversion from a font color int to a background string.
 */
package com.zensatia.widgetweather.widgets;

public interface DefaultSet {
    String getBackgroundString(int fontColor);
}
