/*
 * Fetches weather data for one location in the background and keeps a local cache of recent
 * responses as a JSON array in shared preferences. doInBackground resolves a missing location
 * first. Unless forceNetwork is set, it then returns a cached response that is fresh, within 5 km
 * and complete for the requested path; otherwise it builds the query URL and fetches the body.
 * onPostExecute parses the result, hands it to the callback and stores network results through
 * cacheResponse. Each cache read in findCachedResponse also prunes stale and incomplete entries.
 */
package com.zensatia.information.info_service;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zensatia.information.model.LocationData;
import com.zensatia.information.model.WeatherResponse;
import com.zensatia.information.model.WeatherResponseArray;

import app.net.HttpFetchTask;
import app.net.ItemCallback;
import app.settings.DefaultConfig;
import app.util.WidgetUtils;
import app.weather.ui.WeatherUi;

import java.net.URLEncoder;

public class WeatherRequest extends HttpFetchTask{
    private String baseUrl;
    private String apiPath;
    private LocationData location;
    private ItemCallback<WeatherResponse> weatherCallback;
    private Context context;
    private boolean forceNetwork = false;
    /**
     * Created in doInBackground, and only when no location was passed in.
     */
    private LocationRepository locationProvider;

    /**
     * The URL is built in doInBackground, and results go to weatherCallback. A null location is
     * resolved in the background through LocationRepository.
     */
    public WeatherRequest(Context context, String baseUrl, LocationData location, String apiPath, ItemCallback<WeatherResponse> callback) {
        super(null, null);
        this.context = context;
        this.baseUrl = baseUrl;
        this.apiPath = apiPath;
        this.location = location;
        this.weatherCallback = callback;
    }

    /**
     * Returns the input unchanged if encoding fails.
     */
    private String urlEncode(String param) {
        try {
            param = URLEncoder.encode(param, "utf-8");
        } catch (Exception e) {
        }
        return param;
    }

    /**
     * Distance in metres from Location.distanceTo, using latitude and longitude only.
     */
    private double distanceBetween(LocationData from, LocationData to) {
        Location locationPoint = new Location("A");
        Location comparePoint = new Location("B");
        locationPoint.setLatitude(from.lat);
        comparePoint.setLatitude(to.lat);
        locationPoint.setLongitude(from.lng);
        comparePoint.setLongitude(to.lng);
        return locationPoint.distanceTo(comparePoint);
    }

    /**
     * Returns the first stored response that passes the freshness filter, lies within 5000 m of
     * location and is complete for requestType; otherwise null. While scanning, it rewrites the
     * stored array with only the entries that passed the filter, so every lookup also trims the
     * cache.
     */
    private WeatherResponse findCachedResponse(LocationData location, String requestType) {
        if (location == null) {
            return null;
        }
        String dataJson = WidgetUtils.getPrefString(context, "LOCAL_RESPONSE_DATA", "");
        Gson gson = new GsonBuilder().create();

        WeatherResponseArray data = null;
        try {
            data = gson.fromJson(dataJson, WeatherResponseArray.class);
        } catch (Exception e) {
            // Unparsable cache data is overwritten with an empty array.
            dataJson = gson.toJson(new WeatherResponseArray());
            WidgetUtils.putPrefString(context, "LOCAL_RESPONSE_DATA", dataJson);
            return null;
        }

        WeatherResponseArray newCached = new WeatherResponseArray();

        if (data == null) {
            return null;
        }
        WeatherResponse result = null;
        for (WeatherResponse item : data.data) {
            LocationData dataPoint = new LocationData();

            // Entries without data, weather, long forecast or current forecast are left out of the
            // rewritten cache.
            if(!(item == null || item.data == null || item.data.weather == null ||
                    item.data.weather.long_fcst == null || item.data.weather.current_fcst == null)) {
                dataPoint.lat = item.data.lat.floatValue();
                dataPoint.lng = item.data.lng.floatValue();

                Long dateTime = System.currentTimeMillis();
                // An entry is kept only if its dataTime is within
                // DefaultConfig.refreshIntervalMillis of now. When WeatherUi.isKoreaLocation is
                // true for the requested country, it is also dropped if WeatherUi.hasAnyDust is
                // false for its current forecast.
                if (item.data.dataTime > dateTime - DefaultConfig.refreshIntervalMillis &&
                        !(WeatherUi.isKoreaLocation(location.country) && !WeatherUi.hasAnyDust(item.data.weather.current_fcst))) {
                    newCached.data.add(item);

                    // The distance is truncated to whole metres. Once a result has been found,
                    // later entries are still filtered and kept but are no longer matched.
                    int comp = (int) distanceBetween(location, dataPoint);

                    if (result != null) {
                        continue;
                    }
                    if (!(comp < 5000)) {
                        continue;
                    }

                    // What counts as complete depends on requestType: short needs more than 5 day
                    // forecasts, long more than 5 long forecasts, current a temperature, and any
                    // other value all three, with at least 5 long forecasts. For example, an entry
                    // 3 km away with 6 day forecasts satisfies short_weather.
                    if (requestType == "short_weather") {
                        if (item.data.weather.day_fcst != null && item.data.weather.day_fcst.size() > 5) {
                            result = item;
                        }
                    } else if (requestType == "long_weather") {
                        if (item.data.weather.long_fcst.size() > 5) {
                            result = item;
                        }
                    } else if (requestType == "current_weather") {
                        if (item.data.weather.current_fcst.temp != null) {
                            result = item;
                        }
                    } else {
                        if (item.data.weather.day_fcst != null && item.data.weather.day_fcst.size() > 5
                                && item.data.weather.long_fcst.size() >= 5
                                && item.data.weather.current_fcst.temp != null) {
                            result = item;
                        }
                    }
                }
            }
        }
        // The pruned list is written back whether or not a result was found.
        dataJson = gson.toJson(newCached);
        WidgetUtils.putPrefString(context, "LOCAL_RESPONSE_DATA", dataJson);


        return result;
    }

    /**
     * Replaces stored entries near the response and appends the response last. An entry 3 m away
     * is dropped, while one 20 m away is kept; the distance is truncated, so 5.9 m counts as 5 and
     * is kept. Entries with null data are dropped.
     */
    private void cacheResponse(WeatherResponse response) {
        String dataJson = WidgetUtils.getPrefString(context, "LOCAL_RESPONSE_DATA", "");
        Gson gson = new GsonBuilder().create();
        WeatherResponseArray data = gson.fromJson(dataJson, WeatherResponseArray.class);
        WeatherResponseArray newCached = new WeatherResponseArray();
        if (data != null) {
            for (WeatherResponse item : data.data) {
                if(item == null || item.data == null) {
                    continue;
                }

                LocationData dataPoint = new LocationData();
                LocationData responsePoint = new LocationData();
                dataPoint.lat = item.data.lat.floatValue();
                dataPoint.lng = item.data.lng.floatValue();
                responsePoint.lat = response.data.lat.floatValue();
                responsePoint.lng = response.data.lng.floatValue();

                int comp = (int) distanceBetween(dataPoint, responsePoint);

                if (!(comp < 5)) {
                    newCached.data.add(item);
                }
            }
        }

        newCached.data.add(response);

        dataJson = gson.toJson(newCached);
        WidgetUtils.putPrefString(context, "LOCAL_RESPONSE_DATA", dataJson);
    }

    /**
     * Written in doInBackground and read in onPostExecute on another thread, hence volatile. When
     * true, the result came from the cache and is not stored again.
     */
    private volatile boolean servedFromCache = false;

    @Override
    protected String doInBackground(String... strings) {
        String jsonString = "";
        try {
                // Only a missing location is resolved. If it is still null, findCachedResponse
                // returns null, reading its fields below throws, and the catch turns that into an
                // empty result.
                if (location == null) {
                    if (locationProvider == null) {
                        locationProvider = LocationRepository.getInstance(context, true);
                    }
                    location = locationProvider.getCurrentLocation();
                }

                if(!forceNetwork) {
                    WeatherResponse localResponse = findCachedResponse(location, apiPath);
                    if (localResponse != null) {
                        try {
                            jsonString = new GsonBuilder().create().toJson(localResponse);
                            servedFromCache = true;
                            return jsonString;
                        } catch (Exception e) {
                        }
                    }
                }

                // Blank address parts are sent as the word empty; admin_area goes out as the
                // locality parameter and locality as sub_locality.
                String country = location.country;
                String admin_area = location.admin_area;
                String locality = location.locality;
                if (TextUtils.isEmpty(country)) {
                    country = "empty";
                }

                if (TextUtils.isEmpty(location.admin_area)) {
                    admin_area = "empty";
                }

                if (TextUtils.isEmpty(location.locality)) {
                    locality = "empty";
                }

                String parameter = "?" + "lat=" + urlEncode("" + location.lat)
                        + "&" + "lng=" + urlEncode("" + location.lng)
                        + "&" + "country=" + urlEncode(country)
                        + "&" + "locality=" + urlEncode(admin_area)
                        + "&" + "sub_locality=" + urlEncode(locality)
                        + "&" + "need_yesterday=true";

                String url = baseUrl + this.apiPath + parameter;
                jsonString = fetchBody(url);


        } catch (Exception e) {
        }
        // After an exception this is usually still empty, which onPostExecute reports to the
        // callback as null.
        return jsonString;
    }

    @Override
    protected void onPostExecute(String s) {
        // An empty body, including one from a failed fetch, reports null to the callback and skips
        // caching.
        if(WidgetUtils.isEmpty(s)){
            weatherCallback.callback(null);
            super.onPostExecute(s);
            return;
        }
        try {
            Gson gson = new GsonBuilder().create();
            WeatherResponse info = gson.fromJson(s, WeatherResponse.class);

            // A cancelled task skips the callback, but a network result is still cached.
            if(!isCancelled()) {
                if (weatherCallback != null) {
                    weatherCallback.callback(info);
                }
            }
            if(!servedFromCache) {
                if (info != null) {
                    cacheResponse(info);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPostExecute(s);
    }

    /**
     * doInBackground reads this, so it only affects a task that has not started yet. When true,
     * the cache lookup is skipped and the fresh result is cached.
     */
    public void setForceNetwork(boolean forceNetwork) {
        this.forceNetwork = forceNetwork;
    }

    /**
     * The fetch shows no progress of its own, so there is nothing to show or hide.
     */
    public void setProgressVisible(boolean visible) {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Reset before the background work starts, so onPostExecute skips caching only for a
        // result this run actually took from the cache.
        servedFromCache = false;
    }
}
