/*
 * Contract for widget data whose location names can be shown in a chosen language; the setter
 * returns the updated widget data.
 */
package com.zensatia.widgetweather.widgets.deco_data;

import android.content.Context;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.WidgetData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface LocationDisplayLanguageSetting {

    WidgetData setLocationDisplayLanguage(Context context, String language);
    String getLocationDisplayLanguage();

    /**
     * Each call builds a fresh modifiable list from the language_list array resource, so callers
     * may change it.
     */
    default List<String> getLocationDisplayLanguageList(Context context) {
        return new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.language_list)));
    }
}
