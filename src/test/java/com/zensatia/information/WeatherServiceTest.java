/*
 * Tests WeatherManager, LocationRepository, GpsTracker and LocationInfoService against the local
 * weather server. setUp clears the default preferences and the singletons, so the caches and the
 * kept state start empty. The load helper turns WeatherManager's callback into a blocking call:
 * the callback stores the response and sets a flag, and StandIn.await runs the main looper until
 * the flag is set or 15 s pass. The location tests feed fixes through Robolectric's
 * LocationManager shadow and read the results back from GpsTracker and the preferences.
 */
package com.zensatia.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.zensatia.information.info_service.GpsTracker;
import com.zensatia.information.info_service.LocationInfoService;
import com.zensatia.information.info_service.LocationRepository;
import com.zensatia.information.info_service.WeatherManager;
import com.zensatia.information.model.LocationData;
import com.zensatia.information.model.WeatherResponse;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The weather jobs against the weather stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Called for its side effect of publishing the server address before any manager is
        // created.
        StandIn.servers();
        app = RuntimeEnvironment.getApplication();
        // commit, not apply, so the cleared preferences are written before the test reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        StandIn.clearStatic(WeatherManager.class, "instance");
        StandIn.clearStatic(LocationRepository.class, "instance");
        StandIn.clearStatic(GpsTracker.class, "instance", "cachedLocation");
    }

    private static LocationData place(double lat, double lng, String country, String adminArea, String locality) {
        LocationData loc = new LocationData(lat, lng);
        loc.country = country;
        loc.admin_area = adminArea;
        loc.locality = locality;
        return loc;
    }

    /**
     * Passes true as the third argument in every call and hands retries through unchanged. It
     * returns null if the callback delivers null or never fires within 15 s.
     */
    private WeatherResponse load(LocationData loc, int retries) throws Exception {
        AtomicReference<WeatherResponse> ref = new AtomicReference<>();
        // A one-element array, because a lambda can only capture effectively final locals. The
        // flag, not the reference, ends the wait, so a null delivery still returns early.
        boolean[] done = {false};
        WeatherManager.getInstance(app).loadWeather(r -> { ref.set(r); done[0] = true; }, loc, true, retries);
        return StandIn.await(ref, done);
    }

    @Test
    public void loadsTheWeatherOfTwoPlaces() throws Exception {
        LocationData seoul = place(37.5636, 126.9869, "대한민국", "서울특별시", "중구");
        LocationData newYork = place(40.7128, -74.006, "United States", "New York", "Manhattan");

        // Seoul loads first; the later New York load must replace the kept response while adding
        // to the cached data.
        WeatherResponse a = load(seoul, 2);
        assertNotNull(a);
        assertEquals("success", a.result);
        assertEquals(37.5636, a.data.lat, 1e-6);
        assertEquals("Asia/Seoul", a.data.timezone.get(0));
        assertNotNull(a.data.weather.current_fcst.temp);
        assertNotNull(a.data.weather.current_fcst.sub_yesterday);
        assertTrue(a.data.weather.day_fcst.size() > 5);
        assertTrue(a.data.weather.long_fcst.size() >= 5);
        assertTrue(a.data.weather.current_fcst.air_pm10 >= 0);

        WeatherResponse b = load(newYork, 2);
        assertNotNull(b);
        assertEquals(-74.006, b.data.lng, 1e-6);
        assertEquals("Etc/GMT+5", b.data.timezone.get(0));
        // The New York reply carries -9999 in air_pm10, and it is compared with zero tolerance.
        assertEquals(-9999f, b.data.weather.current_fcst.air_pm10, 0f);
        assertNotEquals(a.data.weather.current_fcst.temp, b.data.weather.current_fcst.temp);

        // Both replies went into the cache, and the manager keeps the last one with its place.
        String cache = PreferenceManager.getDefaultSharedPreferences(app).getString("LOCAL_RESPONSE_DATA", "");
        assertTrue(cache.contains("Asia/Seoul") && cache.contains("Etc/GMT+5"));
        // getResponse returns the last reply loaded, here New York's, together with the place it
        // was loaded for.
        WeatherResponse kept = WeatherManager.getInstance(app).getResponse();
        assertEquals("Manhattan", kept.loc.locality);
        assertTrue(WeatherManager.getInstance(app).getMaxMinText().toString()
                .contains(kept.data.weather.current_fcst.getMaxTemp(app)));
    }

    @Test
    public void theNotificationShowsTheLoadedWeather() throws Exception {
        WeatherResponse r = load(place(35.1631, 129.1636, "대한민국", "부산광역시", "해운대구"), 2);
        android.app.NotificationManager nm = app.getSystemService(android.app.NotificationManager.class);
        // The notification is posted after the load completes, so poll for up to 10 s for
        // notification id 1.
        long end = System.currentTimeMillis() + 10000;
        while (org.robolectric.Shadows.shadowOf(nm).getNotification(1) == null && System.currentTimeMillis() < end) {
            StandIn.idle(50);
        }
        android.app.Notification n = org.robolectric.Shadows.shadowOf(nm).getNotification(1);
        assertNotNull(n);
        CharSequence[] lines = n.extras.getCharSequenceArray(android.app.Notification.EXTRA_TEXT_LINES);
        assertTrue(lines[0].toString().contains(r.data.weather.current_fcst.getTempWithoutPoint(app)));
        assertTrue(lines[1].toString().contains(r.data.weather.current_fcst.getMaxTemp(app)));
        assertEquals("해운대구", WeatherManager.getInstance(app).getLocalityName());
    }

    @Test
    public void aServerErrorEndsInNullAfterTheRetries() throws Exception {
        // The stand-in refuses a latitude outside -90..90 with HTTP 400.
        assertNull(load(place(100, 0, "", "", ""), 1));
        // A failed load also leaves no kept response in the manager.
        assertNull(WeatherManager.getInstance(app).getResponse());
    }

    @Test
    public void aServerErrorIsAnsweredOnce() throws Exception {
        // Counting calls instead of storing the reply shows whether the callback fires more than
        // once. With retries 0, after the first call another 2 s of looper time gives any second
        // delivery a chance to run.
        int[] calls = {0};
        boolean[] done = {false};
        WeatherManager.getInstance(app).loadWeather(r -> { calls[0]++; done[0] = true; }, place(100, 0, "", "", ""), true, 0);
        StandIn.await(new AtomicReference<WeatherResponse>(), done);
        StandIn.idle(2000);
        assertEquals(1, calls[0]);
    }

    @Test
    public void findsBundledPlacesByName() {
        LocationRepository repo = LocationRepository.getInstance(app);
        // The Korean place name is looked up in the repository's bundled data, and the first match
        // must carry all three levels of address.
        LocationData found = repo.findLocationsByName("명동").dataArray.get(0);
        assertEquals("서울특별시", found.admin_area);
        assertEquals("중구", found.locality);
        assertEquals("명동", found.sub_locality);
        // With no Geocoder result, a position takes the nearest bundled point.
        LocationData near = repo.getLocation(35.16, 129.16);
        assertTrue(near.displayName.startsWith("부산광역시 해운대구"));
    }

    @Test
    public void noLocationProviderFallsBackToTheAirQualityFeed() throws Exception {
        GpsTracker tracker = GpsTracker.getInstance(app);
        long end = System.currentTimeMillis() + 10000;
        // Polls up to 10 s, idling the looper and sleeping 20 ms each round, until the tracker's
        // latitude matches the expected fallback coordinates.
        while (Math.abs(tracker.getLatitude() - 37.5665) > 1e-6 && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(37.5665, tracker.getLatitude(), 1e-6);
        assertEquals(126.978, tracker.getLongitude(), 1e-6);
    }

    @Test
    public void followsTheGpsFix() throws Exception {
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager lm = app.getSystemService(android.location.LocationManager.class);
        // The permission and the enabled GPS provider are set before the tracker is created, so it
        // can register for GPS updates.
        org.robolectric.Shadows.shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        GpsTracker tracker = GpsTracker.getInstance(app);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.1631);
        fix.setLongitude(129.1636);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the registered listeners; one idle step lets the
        // tracker take it and store it under SHARED_LOCATION_V1_KEY.
        org.robolectric.Shadows.shadowOf(lm).simulateLocation(fix);
        StandIn.idle(50);
        assertEquals(35.1631, tracker.getLatitude(), 1e-6);
        assertEquals(129.1636, tracker.getLongitude(), 1e-6);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("SHARED_LOCATION_V1_KEY", "").contains("35.1631"));
    }

    @Test
    public void followsTheNetworkFixWhileGpsIsOff() throws Exception {
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager lm = app.getSystemService(android.location.LocationManager.class);
        // With GPS off, network on and only coarse permission, the tracker must still take the
        // network fix.
        org.robolectric.Shadows.shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        org.robolectric.Shadows.shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        GpsTracker tracker = GpsTracker.getInstance(app);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(35.1631);
        fix.setLongitude(129.1636);
        fix.setTime(System.currentTimeMillis());
        org.robolectric.Shadows.shadowOf(lm).simulateLocation(fix);
        StandIn.idle(50);
        assertEquals(35.1631, tracker.getLatitude(), 1e-6);
        assertEquals(129.1636, tracker.getLongitude(), 1e-6);
    }

    @Test
    public void aPositionWithoutAPlaceSelectsTheFirstPage() {
        // New York: no Geocoder answer and no bundled place near it, and no place was picked yet.
        android.location.Location fix = new android.location.Location("gps");
        fix.setLatitude(40.7128);
        fix.setLongitude(-74.006);
        fix.setTime(System.currentTimeMillis());
        // saveLocation stores the fix directly, and the recent list built with this current
        // position must select index 0.
        GpsTracker.getInstance(app).saveLocation(fix);
        LocationRepository repo = LocationRepository.getInstance(app);
        assertEquals(0, repo.indexOfSelected(repo.getRecentLocationsWithCurrent()));
    }

    @Test
    public void findsTimeZonesById() {
        // A lookup by IANA zone id returns an entry whose English display name is the city.
        assertEquals("Seoul", LocationInfoService.getTimeZoneDatabase(app).findByTzid("Asia/Seoul").getEnglishDisplayName());
        assertEquals("London", LocationInfoService.getTimeZoneDatabase(app).findByTzid("Europe/London").getEnglishDisplayName());
    }
}
