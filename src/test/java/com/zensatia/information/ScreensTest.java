/*
 * Robolectric tests that drive the weather screen, the news screen and one air-quality formatting
 * helper against the servers started by StandIn. setUp sets the news pick count and grants fine
 * location. It also clears the static fields of WeatherManager, LocationRepository, GpsTracker and
 * NewsPickRepository, so each test builds those singletons afresh. The two screen tests poll for
 * at most 15 seconds, advancing the main looper 50 ms per round, because their data arrives from
 * background network work.
 */
package com.zensatia.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zensatia.information.activities.NewsActivity;
import com.zensatia.information.activities.WeatherActivity;
import com.zensatia.information.info_service.GpsTracker;
import com.zensatia.information.info_service.LocationRepository;
import com.zensatia.information.info_service.NewsPickRepository;
import com.zensatia.information.info_service.WeatherManager;
import com.zensatia.information.model.WeatherModel;
import com.zensatia.information.model.WeatherResponse;
import com.zensatia.widgetweather.R;

import app.weather.ui.WeatherUi;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The weather screen shows the place's weather; the news screen lists the news category and opens an article. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreensTest {
    @Before
    public void setUp() throws Exception {
        // StandIn.servers() starts the servers on first use and publishes their address before any
        // screen is built; a pick count of 4 is what leaves the news list below with 3 items.
        StandIn.servers().news.pickCount = 4;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Clearing the static instance fields makes the next getInstance call build a new object,
        // so no response, location or news pick cached by an earlier test carries over into this
        // one.
        StandIn.clearStatic(WeatherManager.class, "instance");
        StandIn.clearStatic(LocationRepository.class, "instance");
        StandIn.clearStatic(GpsTracker.class, "instance", "cachedLocation");
        StandIn.clearStatic(NewsPickRepository.class, "instance");
    }

    @Test
    public void theWeatherScreenShowsThePlacesWeather() throws Exception {
        // The place travels as Gson JSON under the LOCATION extra, the same extra that
        // WeatherWidgetsTest expects a widget tap to send.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class)
                .putExtra("LOCATION", new Gson().toJson(WeatherWidgetsTest.seoul()));
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
        String expected = null;
        List<String> temps = new ArrayList<>();
        // Each round reads the current response again, since it can change while loading. The loop
        // stops once any text_temp view holds the formatted current temperature, and the assertion
        // after it repeats the check, so a timeout reports the texts actually seen.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            StandIn.idle(50);
            WeatherResponse r = WeatherManager.getInstance(activity).getResponse();
            // No response yet, so go straight to the next wait.
            if (r == null) continue;
            expected = r.data.weather.current_fcst.getTemp(activity);
            temps.clear();
            collect(activity.getWindow().getDecorView(), R.id.text_temp, temps);
            if (String.join("|", temps).contains(expected)) break;
        }
        assertTrue("text_temp " + temps + " lacks " + expected, expected != null && String.join("|", temps).contains(expected));
    }

    @Test
    public void theNewsScreenListsTheNewsAndOpensAnArticle() throws Exception {
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // an unpaid user gets the banner
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_banner).getVisibility());
        RecyclerView list = activity.findViewById(R.id.news_recycler);
        long end = System.currentTimeMillis() + 15000;
        // Wait until the adapter exists and holds items; the exact count is asserted right after
        // the loop.
        while ((list.getAdapter() == null || list.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < end) {
            StandIn.idle(50);
        }
        // The "News" category is picked first: four items less the one disclosure notice.
        assertEquals(3, list.getAdapter().getItemCount());
        // Robolectric runs no layout pass for this list on its own, so it is measured and laid out
        // at 720x1280 px (360x640 dp at xhdpi) to create the child view that gets clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.getChildAt(0).performClick();
        StandIn.idle(50);
        // The click is expected to load an article URL into the activity's web view; the assertion
        // message shows the URL that was actually loaded.
        WebView web = activity.findViewById(R.id.content_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/news/article/"));
    }

    @Test
    public void theAirSummaryGoesByTheOneDustReadingThere() {
        Application app = RuntimeEnvironment.getApplication();
        WeatherModel now = new WeatherModel();
        now.air_pm25 = 40f;   // a station that measures PM2.5 only
        TextView summary = new TextView(app);
        // Only PM2.5 is set on the model, and both the description and the level text for index 0
        // are expected to be the "sobad" strings.
        WeatherUi.setAirDescription(app, 0, summary, now);
        assertEquals(app.getString(R.string.weather_sobad_desc), summary.getText().toString());
        assertEquals(app.getString(R.string.weather_sobad), WeatherUi.getAirLevelText(app, 0, now));
    }

    /**
     * Depth-first walk that gathers the text of every TextView with the given id, nested groups
     * included, so a match anywhere in the window counts.
     */
    static void collect(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
        }
    }
}
