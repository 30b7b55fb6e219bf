/*
 * Contract for a type that supplies its font colors as strings.
 */
package com.zensatia.widgetweather.widgets.deco_data;

import java.util.List;

public interface FontColorStringList {
    List<String> getFontColorStringList();
}
