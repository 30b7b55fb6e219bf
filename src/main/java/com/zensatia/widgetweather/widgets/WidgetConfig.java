/*
 * Lists the setting kinds a widget may expose: background, font, text alignment and edge options.
 */
package com.zensatia.widgetweather.widgets;

public enum WidgetConfig {
    BG_COLOR, BG_IMG, BG_PATTERN, BG_OPACITY,
    FONT_SIZE, TEXT_H_ALIGN, TEXT_V_ALIGN, FONT_COLOR, FONT_FAMILY, FONT_STYLE, EDGE_COLOR, EDGE_WEIGHT
}
