/*
 * Exercises the battery, COVID-QR link and data-usage widgets, each shown through WidgetHost. The
 * battery test sends a sticky ACTION_BATTERY_CHANGED broadcast before showing the widget, so the
 * value is already there when the view reads it. The data-usage tests set the usage-stats app-op
 * for this app's uid and package. With access granted, they also make ACTION_DATA_USAGE_SETTINGS
 * resolvable, so the widget has an activity to start.
 */
package com.zensatia.widgetweather.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ToolWidgetsTest {

  /**
   * Registers a settings activity for a bare intent with only this action, so an intent with just
   * that action resolves to it.
   */
  private static void resolvable(Activity a, String action) {
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = "com.android.settings";
    info.activityInfo.name = "Settings";
    shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
  }

  @Test
  public void batteryShowsTheLevel() throws Exception {
    Activity a = WidgetHost.activity();
    a.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));
    WidgetView view = WidgetHost.show(a, WidgetHost.data(a, WidgetType.BATTERY_1X1, 3));

    // Level 42 on a scale of 100 is expected as the text 42%.
    assertEquals("42%", ((TextView) view.findViewById(R.id.txt_percent)).getText().toString());
  }

  @Test
  public void covidStoreLinkWithoutAStoreKeepsRunning() throws Exception {
    Activity a = WidgetHost.activity();
    // neither the COOV app nor any app for market: links is installed
    shadowOf(a.getApplication()).checkActivities(true);
    WidgetView view = WidgetHost.show(a, WidgetHost.data(a, WidgetType.COVID_QR_1X1, 7));

    view.performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    WidgetHost.idle();

    // No activity is recorded as started, and reaching this line shows no exception escaped the
    // taps.
    assertTrue(shadowOf(a).getNextStartedActivity() == null);
  }

  private static void usageAccess(Activity a, int mode) {
    AppOpsManager ops = (AppOpsManager) a.getSystemService(Context.APP_OPS_SERVICE);
    // Only OPSTR_GET_USAGE_STATS is set, and only for this uid and package.
    shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), a.getPackageName(), mode);
  }

  @Test
  public void dataUsageWithoutAccessAsksForIt() throws Exception {
    Activity a = WidgetHost.activity();
    usageAccess(a, AppOpsManager.MODE_IGNORED);
    WidgetView view = WidgetHost.show(a, WidgetHost.data(a, WidgetType.DATA_USAGE_1X1, 1));

    view.performClick();

    // The dialog is found by its android.R.id.message view, where the platform alert dialog puts
    // its message text.
    assertEquals(a.getString(R.string.str_need_data_usage_permission),
        ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
  }

  @Test
  public void dataUsageWithAccessOpensTheSettings() throws Exception {
    Activity a = WidgetHost.activity();
    usageAccess(a, AppOpsManager.MODE_ALLOWED);
    resolvable(a, Settings.ACTION_DATA_USAGE_SETTINGS);
    WidgetView view = WidgetHost.show(a, WidgetHost.data(a, WidgetType.DATA_USAGE_1X1, 1));

    view.performClick();

    // The started intent must carry ACTION_DATA_USAGE_SETTINGS, the action resolvable added.
    assertTrue(Settings.ACTION_DATA_USAGE_SETTINGS.equals(shadowOf(a).getNextStartedActivity().getAction()));
  }
}
