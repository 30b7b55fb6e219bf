/*
 * Tests the clock widgets hosted through WidgetHost. Each test builds a ClockData for a widget
 * type and design, usually replaces its first time zone and display name, shows it, and then reads
 * the shown texts or the started intents. The tests cover the hour shown for a zone, the date
 * label of a zone ahead of the device, the tap that opens the system alarms, picking and saving a
 * location through the search dialog, and switching the name language.
 */
package com.zensatia.widgetweather.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.dialogs.LocationLanguageDialog;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.clocks.ClockData;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.storage.WidgetDbManager;

@RunWith(RobolectricTestRunner.class)
public class ClockWidgetsTest {

  /**
   * Shows a 1x1 rectangular digital clock set to tzid and returns the hour read from R.id.hours.
   * Both lists are cleared first, so the given zone and name are the first entries.
   */
  private static int shownHour(Activity a, String tzid) throws Exception {
    ClockData clock = (ClockData) WidgetHost.data(a, WidgetType.RECT_DIGITAL_CLOCK_1X1, 1);
    clock.clearTimeZoneList().clearLocationDisplayNameList();
    clock.setTimeZoneAtFirst(TimeZone.getTimeZone(tzid));
    clock.setLocationDisplayNameAtFirst(a, tzid);
    WidgetView view = WidgetHost.show(a, clock);
    return Integer.parseInt(((TextView) view.findViewById(R.id.hours)).getText().toString());
  }

  @Test
  public void showsTheTimeOfItsZone() throws Exception {
    Activity a = WidgetHost.activity();
    // Tokyo is always one hour ahead of Shanghai (neither has summer time).
    int tokyo = shownHour(a, "Asia/Tokyo");
    int shanghai = shownHour(a, "Asia/Shanghai");
    // Adding 24 before the modulo keeps the difference in 0..23 across midnight. For example,
    // Tokyo at 0 and Shanghai at 23 give (0 - 23 + 24) % 24 = 1.
    assertEquals(1, (tokyo - shanghai + 24) % 24);
  }

  @Test
  public void aZoneADayAheadReadsTomorrow() throws Exception {
    TimeZone device = TimeZone.getDefault();
    try {
      // With the device at UTC-12, a zone (12 - device hour) hours from UTC has just passed
      // midnight into the device's next day.
      TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
      // The device hour at UTC-12 is the whole UTC hours since the epoch, plus 12, modulo 24. For
      // example, at 15:xx UTC this gives (15 + 12) % 24 = 3.
      int deviceHour = (int) ((System.currentTimeMillis() / 3600000L + 12) % 24);
      // An offset of 12 - deviceHour puts the zone just past midnight of the device's next day.
      // With deviceHour 3 the zone is GMT+09:00, where 15:xx UTC reads 00:xx; with deviceHour 23
      // it is GMT-11:00. The format %+03d prints a sign and two digits, such as +09 or -11.
      TimeZone ahead = TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - deviceHour));
      Activity a = WidgetHost.activity();
      ClockData clock = (ClockData) WidgetHost.data(a, WidgetType.ANALOG_CLOCK_2X1, 12);
      clock.clearTimeZoneList().clearLocationDisplayNameList();
      clock.setTimeZoneAtFirst(ahead);
      clock.setLocationDisplayNameAtFirst(a, "Ahead");
      WidgetView view = WidgetHost.show(a, clock);

      TextView date = view.findViewById(R.id.column0).findViewById(R.id.txt_date);
      assertEquals(a.getString(R.string.str_tomorrow), date.getText().toString());
    } finally {
      // Restores the device zone, so later tests in the same process keep it.
      TimeZone.setDefault(device);
    }
  }

  @Test
  public void tapOpensTheSystemAlarms() throws Exception {
    Activity a = WidgetHost.activity();
    Intent alarms = new Intent("android.intent.action.SHOW_ALARMS");
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = "com.example.clock";
    info.activityInfo.name = "Alarms";
    // Registers an activity for SHOW_ALARMS, so the package manager resolves the intent that the
    // tap is expected to start.
    shadowOf(a.getPackageManager()).addResolveInfoForIntent(alarms, info);

    WidgetView view = WidgetHost.show(a, WidgetHost.data(a, WidgetType.ANALOG_CLOCK_1X1, 3));
    view.performClick();

    assertEquals("android.intent.action.SHOW_ALARMS", shadowOf(a).getNextStartedActivity().getAction());
  }

  @Test
  public void pickedLocationIsSavedAndShown() throws Exception {
    Activity a = WidgetHost.activity();
    WidgetView view = WidgetHost.show(a, WidgetHost.data(a, WidgetType.RECT_DIGITAL_CLOCK_1X1, 1));

    // Option 0, with the edit-location label, opens the location dialog, and its area button then
    // opens the search dialog.
    view.onOptionItemClicked(0, a.getString(R.string.str_edit_location));
    ShadowDialog.getLatestDialog().findViewById(R.id.select_loc_area).performClick();
    android.app.Dialog search = ShadowDialog.getLatestDialog();
    ((EditText) search.findViewById(R.id.keyword)).setText("Tokyo");
    // Advances the main looper by one second, so delayed work caused by the typed keyword can run
    // before the results are read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    RecyclerView results = search.findViewById(R.id.list);
    results.measure(0, 0);
    results.layout(0, 0, 1000, 2000);
    results.getChildAt(0).performClick();
    WidgetHost.idle();

    // The last row of the widget table is read as this widget's saved record.
    Cursor saved = WidgetDbManager.getInstance(a).getWidgetDao().queryAllWidgets();
    assertTrue(saved.moveToLast());
    ClockData reloaded = (ClockData) WidgetData.createFrom(saved);
    assertEquals("Asia/Tokyo", reloaded.getTimeZoneAtFirst().getID());
    view.setWidgetData(reloaded);
    view.updateView();
    // The stored name is shown in upper case, as "TOKYO".
    assertEquals("TOKYO", ((TextView) view.findViewById(R.id.txt_location)).getText().toString());
  }

  @Test
  public void languageSwitchGivesKoreanNames() throws Exception {
    Activity a = WidgetHost.activity();
    ClockData clock = (ClockData) WidgetHost.data(a, WidgetType.RECT_DIGITAL_CLOCK_1X1, 1);
    clock.clearTimeZoneList().clearLocationDisplayNameList();
    clock.setTimeZoneAtFirst(TimeZone.getTimeZone("Asia/Tokyo"));
    clock.setLocationDisplayNameAtFirst(a, "Tokyo");
    WidgetView view = WidgetHost.show(a, clock);

    view.onOptionItemClicked(0, a.getString(R.string.str_location_language));
    LocationLanguageDialog dialog = (LocationLanguageDialog) ShadowDialog.getLatestDialog();
    RecyclerView list = dialog.findViewById(R.id.album_type_list);
    list.measure(0, 0);
    list.layout(0, 0, 1000, 1000);
    list.getChildAt(0).performClick(); // R.array.language_list: Korean, English
    WidgetHost.idle();

    // Picking the first row must switch the name to its Korean form and set the Korean flag.
    assertEquals("도쿄", clock.getLocationDisplayNameAtFirst(a));
    assertTrue(clock.isKoreanDisplayName());

    // A location picked after that is stored by its English name, and the language follows it.
    clock.clearLocationDisplayNameList().setLocationDisplayNameAtFirst(a, "Tokyo");
    clock.setLocationDisplayLanguage(a, a.getString(R.string.korean));
    assertEquals("도쿄", clock.getLocationDisplayNameAtFirst(a));
  }
}
