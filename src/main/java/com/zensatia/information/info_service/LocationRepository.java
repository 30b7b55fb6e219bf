/*
 * Turns coordinates and search text into LocationData by combining Android's Geocoder with a
 * bundled address list that initGps parses from an asset. A single shared instance holds the
 * Context, GPS tracker, parsed list and recent-location list. geocodeLocation looks in WidgetUtils
 * storage, then asks Geocoder, then falls back to findNearestLocation. Recent and selected
 * locations are kept as JSON strings in preferences. When the Context is MainActivity, a shared
 * timer asks the tracker for a new position, and release drops the instance and its timer for that
 * Activity.
 */
package com.zensatia.information.info_service;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zensatia.information.model.LocationData;
import com.zensatia.information.model.LocationDataArray;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.activities.MainActivity;
import com.zensatia.widgetweather.tasks.DataTask;

import app.net.ItemCallback;
import app.util.DelayedTask;
import app.util.WidgetUtils;
import app.weather.ui.WeatherUi;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class LocationRepository {

    private static LocationRepository instance;

    /**
     * This field is static, so each new repository overwrites the Context that every instance and
     * release see; release compares against it by reference.
     */
    private static Context appContext;
    private Geocoder geocoder;
    private GpsTracker gpsTracker;

    private LocationDataArray allLocations;
    private LocationDataArray recentLocations;

    /**
     * All instances share this timer; only scheduleGpsRefresh creates it and only
     * cancelRefreshTimer clears it.
     */
    private static DelayedTask refreshTimer;

    /**
     * Runs initGps at once, so construction reads and parses the whole address asset and may start
     * the refresh timer.
     */
    public LocationRepository(Context context) {
        this.appContext = context;
        initGps();
    }

    public static synchronized LocationRepository getInstance(Context context) {
        if (instance == null) {
            instance = new LocationRepository(context);
        }
        return instance;
    }

    /**
     * Passing true always builds a new repository, even when one exists, which reparses the asset
     * and replaces the static Context.
     */
    public static synchronized LocationRepository getInstance(Context context, boolean newInstance) {
        if (newInstance || instance == null) {
            instance = new LocationRepository(context);
        }
        return instance;
    }

    /**
     * Called when an Activity is destroyed: a repository made with it is dropped with its refresh
     * timer, so neither keeps the Activity. The next getInstance makes a new one.
     */
    public static synchronized void release(Context context) {
        // A release call from a different Activity leaves the current repository alone, because
        // the Context must be the same object.
        if (instance == null || appContext != context) {
            return;
        }
        instance.cancelRefreshTimer();
        instance = null;
        appContext = null;
    }

    /**
     * Location.distanceTo returns meters; "A" and "B" are only provider labels for the Location
     * constructor.
     */
    private double distanceBetween(LocationData from, LocationData to) {
        Location locationA = new Location("A");
        Location locationB = new Location("B");
        locationA.setLatitude(from.lat);
        locationB.setLatitude(to.lat);
        locationA.setLongitude(from.lng);
        locationB.setLongitude(to.lng);
        return locationA.distanceTo(locationB);
    }

    private LocationDataArray loadLocationsFromAssets() {
        String json;
        try {
            InputStream is = appContext.getResources().getAssets().open("addressPoint_kr.json");

            // The buffer size comes from available(), a single read fills it, and the bytes are
            // then decoded as UTF-8.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            json = "";
        }

        Gson gson = new GsonBuilder().create();
        LocationDataArray array = gson.fromJson(json, LocationDataArray.class);
        // Each displayName is split on single spaces, and its first three words become admin_area,
        // locality and sub_locality. country is set before any index is read, so every entry gets
        // it. For "A B", reading the third word throws, so sub_locality keeps its loaded value.
        for(LocationData data : array.dataArray){
            String[] spitAddress = data.displayName.split(" ");
            try{
                data.country = "대한민국";
                data.admin_area = spitAddress[0];
                data.locality = spitAddress[1];
                data.sub_locality = spitAddress[2];
            }catch (Exception e){
                // 주소 단어가 부족한 항목은 채워진 만큼만 둔다
            }
        }
        return array;
    }

    /**
     * geocodeLocation re-runs this on an empty Geocoder result, and searchLocations re-runs it on
     * an empty result or an IOException. Each run replaces the tracker and geocoder and parses the
     * asset again.
     */
    private void initGps() {

        gpsTracker = GpsTracker.getInstance(appContext);
        geocoder = new Geocoder(appContext, Locale.getDefault());
        allLocations = loadLocationsFromAssets();

        scheduleGpsRefresh();
    }

    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.stop();
        }
        refreshTimer = null;
    }

    private void scheduleGpsRefresh() {
        // Only a MainActivity context gets refreshes, because the task casts it to Activity for
        // requestLastLocation.
        if (!(appContext instanceof MainActivity)) return;
        // When a timer already exists, a repeat call, such as one from a new initGps, requests a
        // position at once instead of starting a second timer.
        if (refreshTimer != null) {
            gpsTracker.requestLastLocation(((Activity) appContext), null);
            return;
        }
        cancelRefreshTimer();
        refreshTimer = new DelayedTask();
        // 30분 뒤 위치를 다시 갱신한다
        refreshTimer.start(new Runnable() {
            @Override
            public void run() {
                // Reads the static appContext when the task fires, not the value it had when the
                // task was scheduled.
                gpsTracker.requestLastLocation(((Activity) appContext), null);
            }
        }, 60 * 30 * 1000);
    }

    /**
     * Returns the first entry within 0.01 degrees on both axes at once, even if a later entry is
     * closer. Otherwise it returns the entry closest in meters inside a 0.1-degree box, or null if
     * none lies that close. For (37.50, 127.00), an entry at (37.505, 127.004) is returned
     * immediately.
     */
    private LocationData findNearestLocation(double lat, double lng) {
        LocationData nearLocation = null;
        for (LocationData location : allLocations.dataArray) {
            if (Math.abs(lat - location.lat) < 0.01 && Math.abs(lng - location.lng) < 0.01) {
                return location;
            }

            if (Math.abs(lat - location.lat) < 0.1 && Math.abs(lng - location.lng) < 0.1) {
                if (nearLocation == null || distanceBetween(new LocationData(lat, lng), location) < distanceBetween(new LocationData(lat, lng), nearLocation)) {
                    nearLocation = location;
                }
            }
        }
        return nearLocation;
    }

    public void addRecentLocation(LocationData location) {
        // recentLocations must first be set by loadRecentLocations or saveRecentLocations. With
        // six or more entries, the one at index 4 is removed before appending, so a list that
        // reaches six stays at six and the new entry always goes last.
        if (recentLocations.dataArray.size() > 5) {
            recentLocations.dataArray.remove(4);
        }
        recentLocations.dataArray.add(location);
        saveRecentLocations(recentLocations);
    }

    public double getLatitude() {
        return gpsTracker.getLatitude();
    }

    public double getLongitude() {
        return gpsTracker.getLongitude();
    }

    /**
     * Falls back to a fixed coordinate when the GPS position resolves to nothing; that fallback
     * lookup can itself return null.
     */
    public LocationData getCurrentLocation() {
        LocationData currentLocation = getLocation(getLatitude(), getLongitude());
        if (currentLocation == null) {
            currentLocation = getLocation(37.558238, 126.977805);
        }
        return currentLocation;
    }

    public void fetchCurrentLocation(ItemCallback<LocationData> callback) {
        // The one-element array lets both anonymous Runnables share the result, since captured
        // locals must be effectively final; the second Runnable passes it to the callback.
        final LocationData[] result = {null};
        new DataTask(appContext, new Runnable() {
            @Override
            public void run() {
                result[0] = getLocation(getLatitude(), getLongitude());
                if (result[0] == null) {
                    result[0] = getLocation(37.558238, 126.977805);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.callback(result[0]);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public String toJson(LocationDataArray array) {
        final GsonBuilder builder = new GsonBuilder();
        final Gson gson = builder.create();
        return gson.toJson(array);
    }

    /**
     * tryCount starts at 0, which lets geocodeLocation retry with rounded coordinates at most
     * twice.
     */
    public LocationData getLocation(double lat, double lng) {
        return geocodeLocation(lat, lng, 0);
    }

    /* 위치값을 주소로 변환
     * 캐시 -> Geocoder -> 내장 주소목록 순으로 찾고, 찾은 결과를 캐시에 저장한다.
     */
    public LocationData geocodeLocation(double lat, double lng, int tryCount) {
        LocationData geocachedLocation = WidgetUtils.findLocationData(lat,lng);
        if(geocachedLocation != null)
            return geocachedLocation;

        List<Address> addresses = null;
        try {
            // Only one address is requested. An IOException, or an IllegalArgumentException for
            // invalid coordinates, falls back to the bundled list.
            addresses = geocoder.getFromLocation(lat, lng, 1);
        } catch (IOException ex) {
            LocationData item =  findNearestLocation(lat, lng);
            // In every fallback branch, the result, even null, is passed to saveLocationData under
            // the caller's coordinates.
            WidgetUtils.saveLocationData(lat,lng,item);
            return  item;
        } catch (IllegalArgumentException exception) {
            LocationData item =  findNearestLocation(lat, lng);
            WidgetUtils.saveLocationData(lat,lng,item);
            return  item;
        }
        // An empty result also re-runs initGps, so the asset list is parsed again before it is
        // searched.
        if (addresses == null || addresses.size() == 0) {
            initGps();
            LocationData item =  findNearestLocation(lat, lng);
            WidgetUtils.saveLocationData(lat,lng,item);
            return  item;
        } else {
            Address address = addresses.get(0);
            LocationData gmapLocation = new LocationData();
            gmapLocation.lat = lat;
            gmapLocation.lng = lng;
            gmapLocation.country = address.getCountryName();
            gmapLocation.admin_area = address.getAdminArea();
            // Geocoder's levels shift down by one: locality takes the sub-locality and
            // sub_locality takes the thoroughfare. The plain locality is used only when the
            // sub-locality is null or empty.
            gmapLocation.locality = address.getSubLocality();
            gmapLocation.sub_locality = address.getThoroughfare();

            if (gmapLocation.locality == null || gmapLocation.locality.length() == 0) {
                gmapLocation.locality = address.getLocality();
            }

            String locality = gmapLocation.locality;
            List<LocationData> localityInfo = findLocationsByName(locality).dataArray;

            // A missing admin_area is borrowed from the first bundled entry whose displayName
            // contains every word of the locality.
            if (gmapLocation.admin_area == null && gmapLocation.locality != null) {
                if (localityInfo.size() > 0) {
                    LocationData lData = findLocationsByName(gmapLocation.locality).dataArray.get(0);
                    if (lData != null) {
                        gmapLocation.admin_area = lData.admin_area;
                    }
                }
            }

            if (TextUtils.isEmpty(gmapLocation.locality) && TextUtils.isEmpty(gmapLocation.displayName)) {
                if(tryCount > 1) return null;

                // 좌표를 반올림해 다시 시도한다
                double roundedLat = Math.round(lat * 1000) / 1000d;
                double roundedLng = Math.round(lng * 1000) / 1000d;
                LocationData item = geocodeLocation(roundedLat, roundedLng,tryCount+1);
                // Whatever the rounded lookup returns, including null, is saved under the
                // original, unrounded coordinates.
                WidgetUtils.saveLocationData(lat,lng,item);

                return item;
            }
            WidgetUtils.saveLocationData(lat,lng,gmapLocation);
            return gmapLocation;
        }
    }

    /**
     * The current location, when it resolves, goes at index 0, followed by the saved list re-read
     * from preferences in stored order.
     */
    public LocationDataArray getRecentLocationsWithCurrent() {
        LocationDataArray recents = new LocationDataArray();
        LocationData currentLocation = getCurrentLocation();
        if (currentLocation != null) recents.dataArray.add(currentLocation);
        LocationDataArray saved = loadRecentLocations();
        if(saved == null) return recents;
        for (LocationData location : loadRecentLocations().dataArray) {
            recents.dataArray.add(location);
        }
        return recents;
    }

    public LocationDataArray loadRecentLocations() {
        String text = WidgetUtils.getPrefString(appContext, "RECENT_LOCATION_LIST", "");
        Gson gson = new GsonBuilder().create();
        LocationDataArray array = gson.fromJson(text, LocationDataArray.class);

        // Gson yields null for an empty string, so a missing preference becomes an empty list.
        // Storing it in recentLocations is what addRecentLocation depends on.
        if(array == null) array = new LocationDataArray();
        recentLocations = array;
        return recentLocations;
    }

    /**
     * Matches by exact double equality on lat and lng. No selection, no match and a match at the
     * first position all return 0; a selection equal to the third element returns 2.
     */
    public int indexOfSelected(LocationDataArray locations) {
        int index = 0;
        LocationData selectedLocation = loadSelectedLocation();
        if (selectedLocation == null) {
            return 0;
        }
        for (LocationData location : locations.dataArray) {
            if (selectedLocation.lat == location.lat &&
                    selectedLocation.lng == location.lng) {
                return index;
            }
            index++;
        }
        return 0;
    }

    /**
     * Without a saved selection, this geocodes the live GPS position with no fixed-coordinate
     * fallback, so it can return null.
     */
    public LocationData loadSelectedLocation() {
        String json = WidgetUtils.getPrefString(appContext, "SELECTED_LOCATION", "");
        Gson gson = new GsonBuilder().create();
        if (json.length() > 0) {
            return gson.fromJson(json, LocationData.class);
        } else {
            return getLocation(getLatitude(), getLongitude());
        }
    }

    /**
     * Calls GpsTracker.getInstance each time instead of returning the field that initGps sets.
     */
    public GpsTracker getGpsTracker(){
        return GpsTracker.getInstance(appContext);
    }

    public void saveRecentLocations(LocationDataArray locations) {
        recentLocations = locations;
        String json = toJson(locations);
        WidgetUtils.putPrefString(appContext, "RECENT_LOCATION_LIST", json);
    }

    /**
     * Returns null when Geocoder throws an IOException; otherwise it returns up to five results,
     * possibly none.
     */
    public LocationDataArray searchLocations(String keyword) {
        List<Address> addresses = null;
        LocationDataArray searchedLocations = null;

        try {
            addresses = geocoder.getFromLocationName(keyword, 5);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("test", "입출력 오류 - 서버에서 주소변환시 에러발생");
            initGps();
        }

        if (addresses != null) {
            if (addresses.size() == 0) {
                initGps();
            } else {
                Address address = addresses.get(0);
                String addressText = address.toString();
            }
            searchedLocations = new LocationDataArray();
            for (Address address : addresses) {
                LocationData newLocation = new LocationData();
                newLocation.lat = address.getLatitude();
                newLocation.lng = address.getLongitude();

                newLocation.country = address.getCountryName();
                newLocation.admin_area = address.getAdminArea();
                // Uses the same level shift as geocodeLocation: the sub-locality goes into
                // locality and the thoroughfare into sub_locality.
                newLocation.locality = address.getSubLocality();
                newLocation.sub_locality = address.getThoroughfare();

                if(newLocation.locality == null || newLocation.locality.length() == 0){
                    newLocation.locality = address.getLocality();
                }

                // Only results that isKoreaLocation accepts, and that lack admin_area but have a
                // locality, are checked against the bundled list; admin_area is then borrowed from
                // its first match.
                if(WeatherUi.isKoreaLocation(newLocation.country)){
                    if(newLocation.admin_area == null && newLocation.locality != null){
                        LocationDataArray localities = findLocationsByName(newLocation.locality);
                        // 내장 목록에 없는 지역은 결과에서 뺀다
                        if(localities.dataArray.size() <= 0){
                            continue;
                        }
                        LocationData lData = localities.dataArray.get(0);
                        if(lData != null){
                            newLocation.admin_area = lData.admin_area;
                        }
                    }
                }

                // When locality and sub_locality are both empty and isAtFixedLocation holds, the
                // fields come from the comma-separated str_dokdo string. Parts 2, 1 and 0 become
                // admin_area, locality and sub_locality, and displayName keeps the whole string.
                if(WidgetUtils.isEmpty(newLocation.locality) && WidgetUtils.isEmpty(newLocation.sub_locality)){
                    if(WidgetUtils.isAtFixedLocation(newLocation.lat,newLocation.lng)){
                        newLocation.displayName = appContext.getString(R.string.str_dokdo);
                        newLocation.admin_area = appContext.getString(R.string.str_dokdo).split(",")[2];
                        newLocation.locality = appContext.getString(R.string.str_dokdo).split(",")[1];
                        newLocation.sub_locality = appContext.getString(R.string.str_dokdo).split(",")[0];
                    }
                }
                searchedLocations.dataArray.add(newLocation);
            }
        }
        return searchedLocations;
    }

    /**
     * Never returns null: an empty or blank keyword yields an empty list.
     */
    public LocationDataArray findLocationsByName(String keyword) {

        if (WidgetUtils.isEmpty(keyword)) {
            return new LocationDataArray();
        }

        keyword = keyword.trim();

        if (WidgetUtils.isEmpty(keyword)) {
            return  new LocationDataArray();
        }

        LocationDataArray foundLocations = new LocationDataArray();
        for (int i = 0; i < allLocations.dataArray.size(); ++i) {
            // Each non-empty word must appear in the lower-cased displayName; the keyword itself
            // is not lower-cased. For "abc de", an entry named "Abc Def Gh" matches and gives
            // admin_area "Abc", locality "Def" and sub_locality "Gh".
            String[] words = keyword.split(" ");
            int matchedWordsCount = 0;
            for (String word : words) {
                if (word.length() > 0) {
                    if (allLocations.dataArray.get(i).displayName.toLowerCase().contains(word)) {
                        ++matchedWordsCount;
                    }
                }
            }

            if (matchedWordsCount >= words.length) {
                // Fields are filled in on the clone() result and its displayName is cleared, so
                // callers get the split parts rather than the full name.
                LocationData location = allLocations.dataArray.get(i).clone();
                String[] spitAddress = location.displayName.split(" ");
                location.country = "대한민국";
                location.admin_area = spitAddress[0];
                if (spitAddress.length > 1) {
                    location.locality = spitAddress[1];
                }
                if (spitAddress.length > 2) {
                    location.sub_locality = spitAddress[2];
                }

                location.displayName = "";
                foundLocations.dataArray.add(location);
            }
        }

        return foundLocations;
    }

    /**
     * Stored as JSON under the key that loadSelectedLocation reads; indexOfSelected then compares
     * its coordinates.
     */
    public void saveSelectedLocation(LocationData location) {
        String json = new GsonBuilder().create().toJson(location);
        WidgetUtils.putPrefString(appContext, "SELECTED_LOCATION", json);
    }

}
