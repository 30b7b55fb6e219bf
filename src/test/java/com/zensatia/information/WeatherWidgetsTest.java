/*
 * Tests the weather widget designs 1 to 17 and three of their list adapters. show builds the
 * WidgetData for a design's type, saves it with the Seoul location, and then creates the
 * WidgetView inside a plain AppCompatActivity and resumes it. The polling test reads every visible
 * text in the widget until one of them matches a value derived from WeatherManager's current
 * response. The adapter tests skip the network and bind hand-built WeatherResponse objects, made
 * by forecast and model, directly into view holders.
 */
package com.zensatia.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.information.info_service.GpsTracker;
import com.zensatia.information.info_service.LocationRepository;
import com.zensatia.information.info_service.WeatherManager;
import com.zensatia.information.model.LocationData;
import com.zensatia.information.model.WeatherModel;
import com.zensatia.information.model.WeatherResponse;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;
import com.zensatia.widgetweather.widgets.weathers.WeatherData;
import com.zensatia.widgetweather.widgets.weathers.adapters.WeatherId6Adapter;
import com.zensatia.widgetweather.widgets.weathers.adapters.WeatherId7Adapter;
import com.zensatia.widgetweather.widgets.weathers.adapters.WeatherId9Adapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The 17 weather and dust designs show the stand-in server's weather; a tap opens the weather screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WeatherWidgetsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.servers();
        // Loads the app settings from the default preferences before any widget is built.
        app.settings.AdConfig2.loadFromPreferences(android.preference.PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()), RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Removing the cached response makes each widget fetch from the server instead of showing
        // a reply left by an earlier test.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("LOCAL_RESPONSE_DATA").commit();
        StandIn.clearStatic(WeatherManager.class, "instance");
        StandIn.clearStatic(LocationRepository.class, "instance");
        StandIn.clearStatic(GpsTracker.class, "instance", "cachedLocation");
    }

    /**
     * Maps a design number to its widget type: 9 and 10 are the 2x2 time table, 5 and 16 dust 2x1,
     * 17 the dust time table 2x1, 6 to 8 the 2x1 time table, 11 to 15 dust 1x1, and 1 to 4
     * temperature 1x1. The checks run in order, so 16 is caught before the >= 11 rule; design 12,
     * for example, passes every check and ends at WEATHER_DUST_1X1.
     */
    static WidgetType typeOf(int design) {
        if (design == 9 || design == 10) return WidgetType.WEATHER_TIME_TABLE_TEMPERATURE_2X2;
        if (design == 5 || design == 16) return WidgetType.WEATHER_DUST_2X1;
        if (design == 17) return WidgetType.WEATHER_TIME_TABLE_DUST_2X1;
        if (design >= 6 && design <= 8) return WidgetType.WEATHER_TIME_TABLE_TEMPERATURE_2X1;
        return design >= 11 ? WidgetType.WEATHER_DUST_1X1 : WidgetType.WEATHER_TEMPERATURE_1X1;
    }

    /**
     * Also used by ScreensTest, which sends this same place to WeatherActivity.
     */
    static LocationData seoul() {
        LocationData loc = new LocationData(37.5636, 126.9869);
        loc.country = "대한민국";
        loc.admin_area = "서울특별시";
        loc.locality = "중구";
        loc.sub_locality = "명동";
        return loc;
    }

    /**
     * Each call replaces the activity's content with a new board, so only one widget is attached
     * at a time. The cast relies on createFrom returning WeatherData for every weather type.
     */
    private WidgetView show(int design) throws Exception {
        WeatherData data = (WeatherData) WidgetData.createFrom(typeOf(design));
        data.setDesignId(design);
        data.setLocation(seoul());
        data.save(activity);
        WidgetView view = WidgetView.create(activity, data);
        FrameLayout board = new FrameLayout(activity);
        activity.setContentView(board);
        board.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // The widget is resumed only after it is attached to the board.
        view.onResume();
        return view;
    }

    /**
     * Collects only visible TextViews, so hidden placeholder texts cannot produce a match.
     */
    static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void everyDesignShowsTheServersWeather() throws Exception {
        for (int design = 1; design <= 17; design++) {
            WidgetView view = show(design);
            long end = System.currentTimeMillis() + 15000;
            WeatherModel now = null;
            List<String> shown = new ArrayList<>();
            // Allows up to 15 s per design; each round idles 50 ms and then collects the texts
            // again from scratch.
            while (System.currentTimeMillis() < end) {
                StandIn.idle(50);
                if (WeatherManager.getInstance(activity).getResponse() != null) {
                    now = WeatherManager.getInstance(activity).getResponse().data.weather.current_fcst;
                    shown.clear();
                    texts(view, shown);
                    if (shows(shown, now, activity)) break;
                }
            }
            assertNotNull("design " + design + " got no weather", now);
            assertTrue("design " + design + " shows " + shown, shows(shown, now, activity));
        }
    }

    /**
     * Any single value counts as a match, because the designs show different things: the rounded
     * temperature, the rounded high, the "now" label, the air level texts for indexes 1 and 2, or
     * PM10 and PM2.5, raw or rounded. For example, a temperature of "23.6" becomes "24", and a
     * PM10 of 35f is tried as both "35.0" and "35".
     */
    private static boolean shows(List<String> shown, WeatherModel now, Activity activity) {
        String temp = Math.round(Float.parseFloat(now.getTemp(activity))) + "";
        String joined = String.join("|", shown);
        // The daily list shows today's high instead of the temperature now; the dust time table
        // shows the hours' levels as icons under a "now" column.
        String high = Math.round(Float.parseFloat(now.getMaxTemp(activity))) + "";
        return joined.contains(temp) || joined.contains(high) || joined.contains(activity.getString(com.zensatia.widgetweather.R.string.weather_now)) || joined.contains(app.weather.ui.WeatherUi.getAirLevelText(activity, 1, now))
                || joined.contains(app.weather.ui.WeatherUi.getAirLevelText(activity, 2, now)) || joined.contains("" + now.air_pm10) || joined.contains("" + Math.round(now.air_pm10))
                || joined.contains("" + now.air_pm25) || joined.contains("" + Math.round(now.air_pm25));
    }

    @Test
    public void aTapOpensTheWeatherScreenForThePlace() throws Exception {
        WidgetView view = show(1);
        StandIn.idle(50);
        // onOpen is the widget's tap action; shadowOf(activity) records the intent it starts
        // instead of launching the screen.
        view.onOpen();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zensatia.information.activities.WeatherActivity", next.getComponent().getClassName());
        assertTrue(next.getStringExtra("LOCATION").contains("중구"));
    }

    @Test
    public void theHourlyTablesOfDesigns6And7ShowTheRefreshedForecast() {
        // Each design gets two responses in a row, and the bound cell must show the second one's
        // 20 degrees, not the first one's 10.
        WeatherId6Adapter design6 = new WeatherId6Adapter(activity).setFontColor("#FFFFFFFF", false);
        WeatherId7Adapter design7 = new WeatherId7Adapter(activity).setFontColor("#FFFFFFFF", false);
        design6.setWeatherData(forecast(10f, true), false).setWeatherData(forecast(20f, true), false);
        design7.setWeatherData(forecast(10f, true), false).setWeatherData(forecast(20f, true), false);
        // startsWith allows a unit suffix after the rounded value.
        String expected = app.weather.ui.WeatherUi.roundTemp(model(20f, 0).getTemp(activity));
        String shown6 = bound(design6, 0, R.id.txt_temperature);
        String shown7 = bound(design7, 1, R.id.txt_temperature);
        assertTrue(shown6, shown6.startsWith(expected));
        assertTrue(shown7, shown7.startsWith(expected));
    }

    @Test
    public void theDailyListOfDesign9ShowsWeekdaysWithoutATimezone() {
        WeatherId9Adapter adapter = new WeatherId9Adapter(activity).setFontColor("#FFFFFFFF", false);
        // This response has no timezone, yet the date cell at position 1 must still be one of the
        // day_of_week_arr names.
        adapter.setWeatherData(forecast(20f, false), false);
        assertTrue(Arrays.asList(activity.getResources().getStringArray(R.array.day_of_week_arr))
                .contains(bound(adapter, 1, R.id.date_info)));
    }

    /** A response of the given temperature: now, seven coming hours and seven coming days. */
    private static WeatherResponse forecast(float temp, boolean withTimezone) {
        // timezone stays unset when withTimezone is false. Hourly entries fall 1 to 7 hours ahead
        // (3,600,000 ms apart) and daily entries 1 to 7 days ahead (86,400,000 ms apart).
        WeatherResponse rsp = new WeatherResponse(true);
        if (withTimezone) {
            rsp.data.timezone = new ArrayList<>();
            rsp.data.timezone.add(TimeZone.getDefault().getID());
        }
        long now = System.currentTimeMillis();
        rsp.data.weather.current_fcst = model(temp, now);
        rsp.data.weather.day_fcst = new ArrayList<>();
        rsp.data.weather.long_fcst = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            rsp.data.weather.day_fcst.add(model(temp, now + i * 3600000L));
            rsp.data.weather.long_fcst.add(model(temp, now + i * 86400000L));
        }
        return rsp;
    }

    /**
     * The high equals temp and the low is 5 below it, so temp 20 gives a low of 15.
     */
    private static WeatherModel model(float temp, long dt) {
        WeatherModel m = new WeatherModel();
        m.dt = dt;
        m.temp = temp;
        m.max_temp = temp;
        m.min_temp = temp - 5;
        m.rain_percent = 0f;
        m.status = "sunny";
        return m;
    }

    @SuppressWarnings("unchecked")
    private String bound(RecyclerView.Adapter adapter, int position, int viewId) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(viewId)).getText().toString();
    }
}
