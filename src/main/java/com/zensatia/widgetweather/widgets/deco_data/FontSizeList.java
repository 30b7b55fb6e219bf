/*
 * Contract for a type that supplies its font sizes in dp.
 */
package com.zensatia.widgetweather.widgets.deco_data;

import java.util.List;

public interface FontSizeList {
    List<Integer> getFontDpSizeList();
}
