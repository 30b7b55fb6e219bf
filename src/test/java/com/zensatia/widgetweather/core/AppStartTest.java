/*
 * Checks app start-up under Robolectric: the application's start leaves install preferences behind
 * and starts ScreenOnMonitor. MainActivity fills its WidgetAdapter from the widgets that
 * WidgetDataManager stores, and a prompt at start leads to the PermissionDialog. Before each test,
 * setUp calls CoreTestSupport.resetStatics.
 */
package com.zensatia.widgetweather.core;

import com.zensatia.widgetweather.Installed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.zensatia.information.info_service.LocationRepository;
import com.zensatia.widgetweather.activities.MainActivity;
import com.zensatia.widgetweather.adapters.WidgetAdapter;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.context.WApplication;
import com.zensatia.widgetweather.dialogs.PermissionDialog;
import com.zensatia.widgetweather.services.ScreenOnMonitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import app.util.WidgetUtils;
import app.widget.manager.WidgetDataManager;

/** The app starts: initApp runs, and MainActivity shows the default widgets from the database. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.resetStatics();
    }

    @Test
    public void initAppRecordsTheInstallAndStartsTheMonitor() {
        // Robolectric creates the application before the test body runs, so the preferences and
        // the started service checked here come from its start-up.
        WApplication app = (WApplication) RuntimeEnvironment.getApplication();
        // Each read passes -1 as the default, so a missing key fails these checks.
        assertEquals(1, WidgetUtils.getPrefInt(app, "FUNNEL_STEP_KEY", -1));
        assertTrue(WidgetUtils.getPrefLong(app, "FIRST_INSTALL_TS_KEY", -1) > 0);
        assertTrue(WidgetUtils.getPrefInt(app, "PROCESSED_VERSION_CODE", -1) >= 0);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(ScreenOnMonitor.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void mainActivityShowsTheDefaultWidgets() throws Exception {
        Installed.sign(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> board = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = board.get();
        // Idling the main looper runs the work posted during setup, so the adapter is filled
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        WidgetAdapter adapter = activity.getAdapter();
        // The stored widget count must be above zero, which shows the default list was written to
        // the database.
        int stored = WidgetDataManager.getInstance(activity).loadAllWidgets().size();
        assertTrue(stored > 0);
        // two spacer rows surround the widgets
        assertEquals(stored + 2, adapter.getItemCount());
        assertTrue(WidgetUtils.getPrefBoolean(activity, "INIT_WIDGET_LIST_DB", false));

        // The location repository that the weather widgets make with the board goes with it.
        LocationRepository locations = LocationRepository.getInstance(activity, true);
        // Destroying the board must release the repository it made, so a later getInstance returns
        // a different object.
        board.pause().stop().destroy();
        assertNotSame(locations, LocationRepository.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void thePermissionPromptMarksWhatIsStillToBeGrantedAsMandatory() throws Exception {
        Installed.sign(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks apply on the dialog shown at start. The dialog shown after that is the
        // PermissionDialog checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.apply_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.permission_list);
        Map<String, String> labels = new HashMap<>();
        // Maps each row's title to its Mandatory or Optional label. Only the rows the RecyclerView
        // has laid out are read.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            labels.put(((TextView) row.findViewById(R.id.title)).getText().toString(),
                    ((TextView) row.findViewById(R.id.mandatory)).getText().toString());
        }
        // location is not granted here; notifications are added as granted
        assertEquals("Mandatory", labels.get("Location"));
        assertEquals("Optional", labels.get("Notifications"));
    }
}
