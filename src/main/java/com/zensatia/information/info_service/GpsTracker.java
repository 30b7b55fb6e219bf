/*
 * Keeps one shared last-known device position and tries to refresh it from the platform location
 * providers, from Google Play services, or from the station coordinates of an air-quality web
 * feed. The position lives in a static field guarded by lock and is mirrored as JSON in shared
 * preferences, so getCachedLocation can restore it later. saveLocation is the only method here
 * that writes it to preferences; the air-quality path changes only the in-memory copy. getInstance
 * builds the object once, which seeds a fixed default position and starts a refresh, and each
 * later call starts another refresh. Platform updates arrive through defaultListener on the main
 * looper and go to saveLocation, which then unregisters that listener.
 */
package com.zensatia.information.info_service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zensatia.information.model.AqiResponse;
import com.zensatia.information.model.LocationData;

import app.net.HttpFetchTask;
import app.net.ItemCallback;
import app.util.WidgetUtils;

/**
 * Declared as a Service but reached as a singleton through getInstance; onBind returns null, so it
 * cannot be bound.
 */
public class GpsTracker extends Service {

    /**
     * Shared by every instance and read or replaced under lock in getCachedLocation and
     * saveLocation; null until it is restored from preferences, seeded, or set by a fix.
     */
    private static Location cachedLocation = null;
    private static GpsTracker instance = null;

    private Context appContext = null;
    /**
     * These hold the last values returned by getLongitude and getLatitude, and keep them (0.0 at
     * first) whenever no cached location exists.
     */
    double longitude;
    double latitude;
    private Object lock = new Object();
    /**
     * Counts GPS registrations since the last fix; defaultListener resets it, and
     * requestLocationUpdates also registers the network provider once it passes 3.
     */
    private int updateCount = 0;
    private FusedLocationProviderClient fusedClient;

    /**
     * The default is seeded first so that a position exists even if the refresh fails, and refresh
     * errors are swallowed. Passing true makes refreshLocation skip its one-hour freshness check.
     */
    public GpsTracker(Context context) {
        appContext = context.getApplicationContext();
        seedDefaultLocation();
        try{
            refreshLocation(appContext, true);
        }catch (Exception e){}
        fusedClient = LocationServices.getFusedLocationProviderClient(appContext);
    }

    /**
     * The first call creates the singleton; later calls start another refresh and skip the
     * one-hour freshness check only when no cached location exists.
     */
    public static synchronized GpsTracker getInstance(final Context context) {
        if (instance == null) {
            instance = new GpsTracker(context);
        } else {
            instance.refreshLocation(context, instance.getCachedLocation() == null);
        }

        return instance;
    }

    /**
     * Returns 0 when nothing is cached. The seeded default and positions restored from preferences
     * also carry time 0, so requestLocationUpdates treats them as old.
     */
    private long getLocationTime() {
        Location location = getCachedLocation();
        if (location != null) {
            return location.getTime();
        }
        return 0;
    }

    private long lastFixTime = 0;

    /**
     * True while lastFixTime plus 2000 ms is still in the future, in which case
     * requestLocationUpdates returns early. With lastFixTime at 0 the sum lies far in the past, so
     * the result is false.
     */
    private boolean isFixStale() {
        if (lastFixTime + 2000 > WidgetUtils.now()) {
            return true;
        }
        return false;
    }

    private void seedDefaultLocation() {
        // Falls back to a fixed default position when nothing is cached yet

        if (getCachedLocation() != null) {
            // A cached or stored position takes precedence, so the default never overwrites it.
            return;
        }

        Location location = new Location("fallback");
        location.setLatitude(37.558238);
        location.setLongitude(126.977805);
        // Time 0 makes this older than any real fix, so saveLocation lets the next fix replace it.
        location.setTime(0);
        saveLocation(location);
    }
    /**
     * Non-null while an air-quality request is running, which makes canFetchAqi refuse a second
     * one; it is cleared in the callback's finally block or when starting fails.
     */
    private HttpFetchTask pendingRequest = null;
    private void fetchAqiLocation() {
        fetchAqiLocationThen(null);
    }

    /**
     * Asks the air-quality feed for the nearby station and copies that station's coordinates into
     * the shared location. onDone runs only after a successful parse, and nothing is sent while a
     * request is still pending.
     */
    private void fetchAqiLocationThen(final Runnable onDone) {
        if (!canFetchAqi()) {
            return;
        }
        pendingRequest = new HttpFetchTask("api.waqi.info/feed/here/?token=YOUR_WAQI_TOKEN", new ItemCallback<String>() {
            @Override
            public void callback(String item) {
                try {
                    Gson gson = new Gson();
                    AqiResponse response = gson.fromJson(new String(item.getBytes(), "UTF-8").trim(), AqiResponse.class);
                    if (cachedLocation == null) {
                        cachedLocation = new Location("fallback");
                    }
                    synchronized (lock) {
                        // geo is read as latitude at index 0 and longitude at index 1. The update
                        // bypasses saveLocation, so it does not reach preferences and does not
                        // change the location's time.
                        cachedLocation.setLatitude(response.data.city.geo.get(0));
                        cachedLocation.setLongitude(response.data.city.geo.get(1));
                    }
                    Log.e("@@@", "" + cachedLocation.getAltitude());
                    if (onDone != null) {
                        onDone.run();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cleared even when parsing fails, so a later call can try again.
                    pendingRequest = null;
                }
            }
        });
        try {
            pendingRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            // If the task cannot be started, clearing it lets canFetchAqi allow another attempt.
            pendingRequest = null;
        }
    }

    private LocationListener defaultListener = new LocationListener() {
        // A fix resets updateCount and is then saved. An accepted fix makes saveLocation remove
        // this listener, so a registration ends with its first accepted fix.
        public void onLocationChanged(Location location) {
            updateCount=0;
            saveLocation(location);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Requires fine or coarse permission. With permission, it asks Play services for the last
     * known location and returns true before the answer arrives: a non-null answer is saved and
     * passed on, while a null answer or a failure passes getBestLocation to the callback instead.
     * The listeners are bound to the activity, so Play services drops them if the activity stops
     * first.
     */
    public boolean requestLastLocation(Activity activity, ItemCallback<Location> callback) {
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            fusedClient.getLastLocation()
                    .addOnSuccessListener(activity, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                saveLocation(location);
                                if (callback != null) {
                                    callback.callback(location);
                                }
                            } else {
                                if (callback != null) {
                                    callback.callback(getBestLocation());
                                }
                            }
                        }
                    })
                    .addOnFailureListener(activity, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            if (callback != null) {
                                callback.callback(getBestLocation());
                            }
                        }
                    });
            return true;
        } else {
            // Without permission, this makes sure at least the default position exists, reports
            // null and returns false.
            seedDefaultLocation();
            if (callback != null) {
                callback.callback(null);
            }
            return false;
        }
    }

    public double getLatitude() {
        Location location = getCachedLocation();
        if (location != null) {
            latitude = location.getLatitude();
        }

        return latitude;
    }

    /**
     * Picks a position synchronously from the cache or from the platform's last known fixes and
     * never waits for a new fix. Every path that finds nothing ends in getCachedLocation, which
     * may return null.
     */
    public Location getBestLocation() {
        Location location = null;
        try {
            LocationManager locationManager = (LocationManager) appContext
                    .getSystemService(LOCATION_SERVICE);

            if (locationManager == null) {
                return getCachedLocation();
            }
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // Getting network status
            boolean isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled && !isNetworkEnabled) {
                // With no provider on, this starts an asynchronous air-quality lookup, and the
                // method returns the cached value before that lookup finishes.
                fetchAqiLocation();
                // No location provider is enabled
            } else {

                int fineCheck = ContextCompat.checkSelfPermission(appContext,
                        android.Manifest.permission.ACCESS_FINE_LOCATION);
                int coarseCheck = ContextCompat.checkSelfPermission(appContext,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION);

                if (fineCheck == PackageManager.PERMISSION_GRANTED
                        || coarseCheck == PackageManager.PERMISSION_GRANTED) {
                    if (isGPSEnabled && locationManager != null) {
                        // The GPS last-known fix is read only when nothing is cached and the
                        // network provider is also on; otherwise the cached position is reused.
                        // For example, GPS on, network off and an empty cache leave location null
                        // here, so the method returns null.
                        if (getCachedLocation() == null && isNetworkEnabled) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        } else {
                            location = getCachedLocation();
                        }
                        if (isGPSEnabled && location != null) {
                            saveLocation(location);
                        }
                    }

                    // Reached only when the GPS branch produced nothing; the network last-known
                    // fix is read only when the cache is empty.
                    if (isNetworkEnabled && location == null) {
                        if (locationManager != null) {
                            if (getCachedLocation() == null) {
                                location = locationManager
                                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            } else {
                                location = getCachedLocation();
                            }
                            if (location != null) {
                                saveLocation(location);
                            }
                        } else {
                            fetchAqiLocation();
                        }
                    }

                    // saveLocation ignores a fix at 0,0 or one older than the cached fix, so the
                    // value returned here can differ from what ends up cached.
                    if (location != null) {
                        saveLocation(location);
                        return location;
                    } else {
                        return getCachedLocation();
                    }
                } else {
                    return getCachedLocation();
                }
            }

        } catch (Exception e) {
        }

        // Any exception in the provider or permission calls also lands here and yields the cached
        // position.
        return getCachedLocation();
    }

    public double getLongitude() {
        Location location = getCachedLocation();
        if (location != null) {
            longitude = location.getLongitude();
        }

        return longitude;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * On first use, restores the position from preferences under lock. The restored Location keeps
     * only latitude and longitude and has time 0, so any real fix saved later replaces it. Empty
     * or unparsable JSON returns null and leaves the field unset, so the next call tries again.
     */
    public Location getCachedLocation() {
        synchronized (lock) {
            try {
                if (cachedLocation == null) {
                    String locationJson = WidgetUtils.getPrefString(appContext, "SHARED_LOCATION_V1_KEY", "");
                    if (WidgetUtils.isEmpty(locationJson)) {
                        return null;
                    }
                    Gson gson = new GsonBuilder().create();
                    LocationData data = gson.fromJson(locationJson, LocationData.class);
                    Location defaultLocation = new Location("fallback");
                    cachedLocation = defaultLocation;
                    defaultLocation.setLatitude(data.lat);
                    defaultLocation.setLongitude(data.lng);
                }
            } catch (Exception e) {
                return null;
            }

            return cachedLocation;
        }
    }

    /**
     * True when no request is pending or the pending one was cancelled.
     */
    public boolean canFetchAqi() {
        if (pendingRequest == null) {
            return true;
        }
        return pendingRequest.isCancelled();
    }

    public void refreshLocation(Context context, boolean withGooglePlay) {
        requestLocationUpdates(context, withGooglePlay, null);
    }

    /**
     * Registers for platform updates when a provider is on and permission is held, and otherwise
     * falls back to the air-quality lookup. onFix runs after a platform fix or after a successful
     * lookup. Nothing happens when withGooglePlay is false and the cached fix is less than an hour
     * old, or while isFixStale is true.
     */
    public void requestLocationUpdates(Context context, boolean withGooglePlay, final Runnable onFix) {

        if (withGooglePlay == false) {
            // For example, a fix taken 30 minutes ago is later than now minus 3,600,000 ms, so the
            // call returns here; a time of 0 never does.
            if (getLocationTime() > System.currentTimeMillis() - 1000 * 3600) {
                return;
            }
        }
        if (isFixStale()) {
            return;
        }
        context = context.getApplicationContext();
        LocationManager locationManager = (LocationManager) context
                .getSystemService(LOCATION_SERVICE);


        if (locationManager == null) {
            fetchAqiLocationThen(onFix);
            return;
        }
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!isGPSEnabled && !isNetworkEnabled) {
            fetchAqiLocationThen(onFix);
            // No location provider is enabled
        } else {

            int fineCheck = ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.ACCESS_FINE_LOCATION);
            int coarseCheck = ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION);

            if (fineCheck == PackageManager.PERMISSION_GRANTED
                    || coarseCheck == PackageManager.PERMISSION_GRANTED) {

                // When onFix is given, defaultListener is wrapped so the save happens first and
                // onFix runs after it.
                LocationListener listener = this.defaultListener;
                if (onFix != null) {
                    listener = new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            defaultListener.onLocationChanged(location);
                            onFix.run();
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                            defaultListener.onStatusChanged(provider, status, extras);
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                            defaultListener.onProviderEnabled(provider);
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                            defaultListener.onProviderDisabled(provider);
                        }
                    };
                }

                if (isGPSEnabled) {
                    // Each GPS registration raises updateCount and asks for updates at least 60000
                    // ms and 10 m apart, delivered on the main looper.
                    updateCount++;
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            60000, 10, listener, Looper.getMainLooper());
                }

                // Network updates are added once updateCount exceeds 3, that is the fourth GPS
                // request without a fix in between, or directly when GPS is disabled.
                if (isNetworkEnabled) {
                    if (updateCount > 3 || !isGPSEnabled) {
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                60000, 10, listener, Looper.getMainLooper());
                    }
                }
            } else {
                // Without location permission, the air-quality lookup is the only source.
                fetchAqiLocationThen(onFix);
            }
        }
    }

    /**
     * A fix at exactly 0,0 is ignored, and so is one older than the cached fix. For example, with
     * a cached time of 5000, a new time of 4000 is dropped and a new time of 5000 replaces it. A
     * failed preference write is only logged, and the in-memory copy is still updated.
     */
    public void saveLocation(Location location) {
        if (location.getLatitude() == 0 && location.getLongitude() == 0) {
            return;
        }
        synchronized (lock) {
            if (cachedLocation != null && cachedLocation.getTime() > location.getTime()) {
                return;
            }
            try {
                Gson gson = new GsonBuilder().create();
                String json = gson.toJson(LocationData.createFrom(location));
                WidgetUtils.putPrefString(appContext, "SHARED_LOCATION_V1_KEY", json);

            } catch (Exception e) {
                e.printStackTrace();
            }
            cachedLocation = location;
        }
        // Runs outside the lock and only for accepted fixes, so a rejected fix leaves updates
        // registered.
        stopLocationUpdates(appContext);
    }

    public void stopLocationUpdates(Context context) {
        LocationManager locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        // Only defaultListener is unregistered here.
        locationManager.removeUpdates(defaultListener);
    }
}
