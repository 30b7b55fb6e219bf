/*
 * Writes one widget row through WidgetDao and reads all widgets back through WidgetDataManager, so
 * the two paths must agree on columns and types. Robolectric gives each test fresh app data, and
 * resetStatics runs first, so the read sees only this test's row. The font colour is written but
 * not checked.
 */
package com.zensatia.widgetweather.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.preference.PreferenceManager;

import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.settings.AdConfig2;
import app.storage.WidgetDao;
import app.storage.WidgetDbManager;
import app.widget.manager.WidgetDataManager;

/** A widget stored through WidgetDao reads back through WidgetDataManager. */
@RunWith(RobolectricTestRunner.class)
public class WidgetStoreTest {

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.resetStatics();
    }

    @Test
    public void storedWidgetReadsBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AdConfig2 is filled from the activity's default preferences before any widget data is
        // made or stored.
        AdConfig2.loadFromPreferences(PreferenceManager.getDefaultSharedPreferences(activity), activity);
        WidgetData data = WidgetData.createFrom(WidgetType.ANALOG_CLOCK_1X1)
                .setDesignId(3).setBackgroundString("#FF112233").setFontColorStr("#FF000000");

        WidgetDao dao = WidgetDbManager.getInstance(activity).getWidgetDao();
        long rowId = dao.insertWidget(data);
        // A row id of 0 or below counts as a failed insert.
        assertTrue(rowId > 0);

        List<WidgetData> all = WidgetDataManager.getInstance(activity).loadAllWidgets();
        // Exactly one row is expected, so any widget stored during activity setup would fail this.
        assertEquals(1, all.size());
        WidgetData read = all.get(0);
        assertEquals(rowId, read.getRowId());
        assertEquals(WidgetType.ANALOG_CLOCK_1X1, read.getWidgetType());
        assertEquals(3, read.getDesignId());
        assertEquals("#FF112233", read.getBackgroundString());
    }
}
