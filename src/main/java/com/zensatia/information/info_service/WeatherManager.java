/*
 * Loads weather for a location and keeps the latest response for the widget's text getters.
 * loadWeather wraps the caller's callback in a RetryCallback, and requestWeather and fetchWeather
 * refresh the GPS tracker and start a WeatherRequest. That request's WeatherResponseHandler
 * returns the response and, through a DataTask, stores it with applyLocation. refreshLocation
 * takes the same request path but uses applyLocation as its callback. The constructor's Handler
 * carries the delayed retries, and response, lastLocation and weatherTask are shared with helper
 * classes in this package.
 */
package com.zensatia.information.info_service;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.SpannableStringBuilder;

import app.util.WidgetUtils;
import app.weather.ui.WeatherUi;
import com.zensatia.information.model.LocationData;
import com.zensatia.information.model.WeatherCallback;
import com.zensatia.information.model.WeatherResponse;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.services.ScreenOnMonitor;
import com.zensatia.widgetweather.tasks.DataTask;

import app.net.ItemCallback;

public class WeatherManager {
    final Context context;

    /**
     * Latest response passed to applyLocation, possibly null; the text getters read it.
     */
    private WeatherResponse response;

    private static WeatherManager instance = null;
    private final LocationRepository locationManager;

    /**
     * Bound to the Looper of the thread that constructs the manager; retries and location waits
     * are posted here with 500 ms delays.
     */
    final Handler handler;

    public WeatherManager(Context context) {
        this.context = context;
        handler = new Handler();
        locationManager = LocationRepository.getInstance(context, false);

        GpsTracker tracker = locationManager.getGpsTracker();
        // Location updates are requested here only when location services are off and the tracker
        // has no cached fix.
        if(!WidgetUtils.isLocationEnabled(context) && tracker.getCachedLocation() == null) {
            tracker.requestLocationUpdates(context, true, null);
        }
    }

    /**
     * Always replaces the stored response, even with null, but binds the location and shows the
     * weather notification only when both arguments are present.
     */
    final void applyLocation(final WeatherResponse response, final LocationData loc) {
        this.response = response;

        if (response != null && loc != null) {
            response.loc = loc;
            ScreenOnMonitor.showWeatherNotification(context);
        }
    }
    /**
     * Creates one shared manager lazily; the Context from the first call is kept for the manager's
     * whole life and later contexts are ignored.
     */
    public static synchronized WeatherManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherManager(context);
        }
        return instance;
    }

    private void requestWeather(final WeatherCallback callback, final LocationData data, final boolean forceRefresh) {
            fetchWeather(callback, data, API_FETCH_TYPE, forceRefresh);
    }

    private void fetchWeather(final WeatherCallback callback, final LocationData data, final String type, final boolean forceRefresh) {
        LocationRepository locationRepository = LocationRepository.getInstance(context);
        GpsTracker gpsTracker = locationRepository.getGpsTracker();
        // forceRefresh affects only the GPS refresh; the server request below is made either way,
        // using the given data rather than the refreshed fix.
        gpsTracker.refreshLocation(context, forceRefresh);

        fetchFromServer(callback, data, type);
    }

    /**
     * Puts max before min, each followed by the unit symbol, e.g. 18 and 9 give label 18° / label
     * 9°. Needs a stored response with a current forecast, because getResponse() is dereferenced
     * without a check.
     */
    public SpannableStringBuilder getMaxMinText() {
        WeatherResponse response = getResponse();

        SpannableStringBuilder text = new SpannableStringBuilder();
        final Resources resources = context.getResources();
// 최고 18°
        text.append(resources.getString(R.string.weather_max)).append(" ").append(response.data.weather.current_fcst.getMaxTemp(context)).append(WeatherUi.getTempUnitSymbol(context)).append(" / ").append(resources.getString(R.string.weather_min)).append(" ").append(response.data.weather.current_fcst.getMinTemp(context)).append(WeatherUi.getTempUnitSymbol(context));

        return text;
    }

    /**
     * Joins the status label with the temperature rounded to a whole number plus the unit symbol;
     * like getMaxMinText, it needs a stored response.
     */
    public SpannableStringBuilder getCurrentTempText() {
        WeatherResponse response = getResponse();

        SpannableStringBuilder  text = new SpannableStringBuilder();
        text.append(WeatherUi.getWeatherLabelText(context, response.data.weather.current_fcst.status)).append(" ").append(response.data.weather.current_fcst.getTempWithoutPoint(context)+ WeatherUi.getTempUnitSymbol(context));

        return text;
    }

    /**
     * Empty text before any response is stored; otherwise the locality text of the location bound
     * by applyLocation.
     */
    public String getLocalityName() {
        if (response == null)
            return "";
        LocationData loc = response.loc;
        return loc.getLocality();
    }

    public WeatherResponse getResponse() {
        return response;
    }

    /**
     * Each failed attempt reschedules with retries-1, and a negative count ends with
     * callback(null), so retries 2 allows up to three requests. A null location uses up no retry:
     * it is checked again every 500 ms with the repository's current location while the app is in
     * the background. If the app is in the foreground, the check stops without calling the
     * callback.
     */
    public void loadWeather(WeatherCallback callback, LocationData location, boolean forceRefresh, int retries) {
        if (retries<0) {
            callback.callback(null);
            return;
        }
        if (location == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!WidgetUtils.isAppInForeground(context))
                        loadWeather(callback, locationManager.getCurrentLocation(), forceRefresh, retries);
                }
            }, 500);

            return;
        }

        // The RetryCallback carries the location and flags, so a failed response repeats this same
        // call.
        requestWeather(new RetryCallback(this, callback, location, forceRefresh, retries), location, forceRefresh);
    }

    /**
     * A null location reports null at once. If building the request throws, the error is printed
     * and the callback is never called; exceptions while starting it are caught and dropped.
     */
    public void fetchFromServer(final WeatherCallback callback, final LocationData data, final String type) {
        if(data != null) {

            WeatherRequest weatherTask = null;
            try {
                weatherTask = new WeatherRequest(context, API_HOST + API_PATH,
                        data,
                        type,
                        new WeatherResponseHandler(this, data, callback));
                weatherTask.setProgressVisible(false);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                weatherTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } catch (Exception e) {
            }
        } else {
            callback.callback(null);
        }

    }

    private static final String API_HOST = "forecast.example/api/";
    private static final String API_PATH = "";
    private static final String API_FETCH_TYPE = "total_weather";
    /**
     * Last DataTask started by WeatherResponseHandler; replaced on every response whose result is
     * not "fail".
     */
    DataTask weatherTask;
    /**
     * Written by LocationApplier and refreshLocation, and compared with new fixes to decide
     * whether the GPS refresh is forced.
     */
    LocationData lastLocation;

    /**
     * With location services off, it clears lastLocation and requests nothing. Otherwise it
     * fetches the current location and requests weather for it, forcing the GPS refresh unless the
     * fix equals lastLocation. Because LocationData.equals also matches on locality name, a move
     * within one named area counts as unchanged.
     */
    public void refreshLocation() {

        if (!WidgetUtils.isLocationEnabled(context)) {
            lastLocation = null;
            return;
        }
        LocationRepository lm = LocationRepository.getInstance(context);

        lm.fetchCurrentLocation(new ItemCallback<LocationData>() {
            @Override
            public void callback(final LocationData location) {
                boolean reload = true;

                // An unchanged location needs no forced refresh
                if (lastLocation != null && lastLocation.equals(location)) {
                    reload = false;
                    // Keeps the newer equal instance, whose coordinates may differ from the old
                    // one.
                    lastLocation = location;
                }

                requestWeather(new WeatherCallback() {
                    @Override
                    public void callback(WeatherResponse result) {
                        applyLocation(result, location);
                    }
                }, location, reload);
            }
        });
    }
}
