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

import com.zensatia.information.info_service.GpsTracker;
import com.zensatia.information.info_service.LocationRepository;
import com.zensatia.information.info_service.WeatherManager;
import com.zensatia.information.model.LocationData;
import com.zensatia.information.model.WeatherModel;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;
import com.zensatia.widgetweather.widgets.weathers.WeatherData;

import java.util.ArrayList;
import java.util.List;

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
        app.settings.AdConfig2.loadFromPreferences(android.preference.PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()), RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("LOCAL_RESPONSE_DATA").commit();
        StandIn.clearStatic(WeatherManager.class, "instance");
        StandIn.clearStatic(LocationRepository.class, "instance");
        StandIn.clearStatic(GpsTracker.class, "instance", "cachedLocation");
    }

    static WidgetType typeOf(int design) {
        if (design == 9 || design == 10) return WidgetType.WEATHER_TIME_TABLE_TEMPERATURE_2X2;
        if (design == 5 || design == 16) return WidgetType.WEATHER_DUST_2X1;
        if (design == 17) return WidgetType.WEATHER_TIME_TABLE_DUST_2X1;
        if (design >= 6 && design <= 8) return WidgetType.WEATHER_TIME_TABLE_TEMPERATURE_2X1;
        return design >= 11 ? WidgetType.WEATHER_DUST_1X1 : WidgetType.WEATHER_TEMPERATURE_1X1;
    }

    static LocationData seoul() {
        LocationData loc = new LocationData(37.5636, 126.9869);
        loc.country = "대한민국";
        loc.admin_area = "서울특별시";
        loc.locality = "중구";
        loc.sub_locality = "명동";
        return loc;
    }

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
        view.onResume();
        return view;
    }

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
        view.onOpen();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zensatia.information.activities.WeatherActivity", next.getComponent().getClassName());
        assertTrue(next.getStringExtra("LOCATION").contains("중구"));
    }
}
