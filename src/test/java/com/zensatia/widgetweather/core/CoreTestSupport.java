/*
 * Resets the static state the core tests depend on. It uses reflection on private fields and two
 * public setters. Call it first in every @Before.
 */
package com.zensatia.widgetweather.core;

import java.lang.reflect.Field;

import com.zensatia.widgetweather.adapters.WidgetAdapter;
import com.zensatia.widgetweather.widgets.WidgetView;

import app.storage.WidgetDbManager;
import app.widget.manager.WidgetDataManager;

/** Robolectric keeps static fields between tests: drop the singletons that hold a database. */
final class CoreTestSupport {
    private CoreTestSupport() {}

    static void resetStatics() throws Exception {
        setStatic(WidgetDataManager.class, "instance", null);
        setStatic(WidgetDataManager.class, "activity", null);
        setStatic(WidgetDbManager.class, "instance", null);
        setStatic(WidgetAdapter.class, "editMode", false);
        WidgetAdapter.setCompactMode(false);
        WidgetView.setLockScreenMode(false);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on that class and throws NoSuchFieldException
        // if a name changes, which makes setUp fail.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
