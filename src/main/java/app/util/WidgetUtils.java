/*
 * Static helpers used across the app: screen measures in dp and px, typed access to the default
 * SharedPreferences, fonts and colours, permission checks and requests, system queries, and
 * shortcuts into the weather screen and the data-usage service. Shared state is process-wide and
 * in memory only: a font cache and a bounded location cache, each locked on its own map, plus one
 * Random. The size helpers feed DisplayUtils, and getDataUsage defers to DataUsageManager.
 * Permission requests need an Activity; requestCurrentLocation needs a ComponentActivity and
 * reports through CompletionCallback.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.zensatia.information.activities.WeatherActivity;
import com.zensatia.information.model.LocationData;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.services.MobileDataUsageSaveService;
import com.zensatia.widgetweather.tasks.CompletionCallback;

import app.storage.AlarmScheduler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class WidgetUtils {
    /** The widget board is two cells wide, and cells are square. */
    private static final int GRID_COLUMNS = 2;
    private static final int STORAGE_PERMISSION_REQUEST = 200;
    /**
     * Fine and coarse are asked for together; holding either counts as having location.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Loaded fonts by asset path, fallbacks included; guarded by synchronizing on the map.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<>();
    private static final Random random = new Random();
    /** Geocoded places keyed by coordinates rounded to 3 decimals (about 100 m), newest 100 kept. */
    private static final Map<String, String> locationCache = new LinkedHashMap<String, String>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > 100;
        }
    };

    // ---- sizes --------------------------------------------------------------------------

    /**
     * The screen extent along the axis ('y' for height, anything else for width) in dp, divided
     * by divisor; e.g. 26.7 on a 360 dp wide screen gives 13.48. A divisor of 0 or less gives 0.
     */
    public static float getScaledSize(Context context, double divisor, char axis) {
        // Zero or negative divisors return early instead of giving infinity or a negative size.
        if (divisor <= 0)
            return 0;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int extentPx = axis == 'y' ? metrics.heightPixels : metrics.widthPixels;
        // E.g. a 1920 px high screen at density 3 with axis 'y' and divisor 4: 640 dp / 4 = 160.
        return (float) (extentPx / metrics.density / divisor);
    }

    public static int getScreenDimensionDpSafe(Context context, double divisor, char axis) {
        // Truncates toward zero, e.g. 13.48 becomes 13.
        return (int) getScaledSize(context, divisor, axis);
    }

    public static float dipToPxFloat(Context context, float dp) {
        // dp times density as a float, e.g. 10 dp at density 2.625 is 26.25 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dipToPx(Context context, float dp) {
        // Rounds to the nearest px, so 26.25 becomes 26 and 1.5 dp at density 3 (4.5) becomes 5.
        return Math.round(dipToPxFloat(context, dp));
    }

    public static float pxToDp(Context context, int px) {
        // Float result, e.g. 63 px at density 2.625 is 24 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** Screen width in px. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The px extent of a run of grid cells; e.g. 2 cells take the whole screen width. */
    public static int screenWidthPercent(Context context, int cells) {
        // Multiplies before dividing, so odd widths lose at most a pixel, e.g. 1 cell on 1081 px
        // is 540.
        return getScreenWidth(context) * cells / GRID_COLUMNS;
    }

    public static float getStatusBarHeightDp(Context context) {
        // 0 when the platform gives no status bar height.
        return pxToDp(context, DisplayUtils.getStatusBarHeight(context));
    }

    // ---- preferences (the default SharedPreferences, which AdConfig2 reads too) ------------

    private static SharedPreferences prefs(Context context) {
        // Every get and put below goes through this one file, so keys are shared app-wide.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getPrefInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putPrefInt(Context context, String key, int value) {
        // apply changes the in-memory value at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getPrefLong(Context context, String key, long defValue) {
        try {
            // A value stored as an int makes getLong throw ClassCastException; the fallback reads
            // it as an int and widens it to long.
            return prefs(context).getLong(key, defValue);
        } catch (ClassCastException e) {
            // CallReceiver stores LAST_PHONECALL_TIME as an int.
            return prefs(context).getInt(key, (int) defValue);
        }
    }

    public static void putPrefLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getPrefString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putPrefString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putPrefBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putData(Context context, String key, float value) {
        // Stored as a float under key; read it back with SharedPreferences.getFloat.
        prefs(context).edit().putFloat(key, value).apply();
    }

    // ---- text, colour, resources ----------------------------------------------------------

    public static boolean isEmpty(CharSequence text) {
        // Null and zero length both count as empty; a text of spaces does not.
        return text == null || text.length() == 0;
    }

    /**
     * A font from assets, loaded once. Without the file the system sans-serif of the same weight
     * is used.
     */
    public static Typeface getTypeface(Context context, String assetFile) {
        // The lock is held across the load so two threads asking for the same font load it once.
        synchronized (typefaces) {
            Typeface typeface = typefaces.get(assetFile);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), assetFile);
                } catch (RuntimeException e) {
                    String name = assetFile.toLowerCase(Locale.US);
                    // Checked in this order, e.g. "Title-Bold.ttf" gives the bold default, and
                    // "Body-LightBold.ttf" also gives bold because bold is tested first.
                    if (name.contains("bold"))
                        typeface = Typeface.DEFAULT_BOLD;
                    else if (name.contains("medium"))
                        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
                    else if (name.contains("light"))
                        typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
                    else
                        typeface = Typeface.DEFAULT;
                }
                typefaces.put(assetFile, typeface);
            }
            return typeface;
        }
    }

    /**
     * android.resource://package/type/name, e.g. .../drawable/bg_color_white; the name is kept in
     * the Uri because stored background strings are matched on it.
     */
    public static Uri getResourceUri(Context context, int resId) {
        Resources res = context.getResources();
        // The getResource...Name calls throw Resources.NotFoundException for an unknown id.
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(res.getResourcePackageName(resId))
                .appendPath(res.getResourceTypeName(resId))
                .appendPath(res.getResourceEntryName(resId))
                .build();
    }

    /** For "#RRGGBB" or "#AARRGGBB": true when the perceived brightness is at least half. */
    public static boolean isLightColor(String color) {
        // parseColor throws IllegalArgumentException for a string it cannot read; alpha plays no
        // part.
        int c = Color.parseColor(color);
        // Weighted sum of the channels scaled to 0..1, e.g. #808080 gives 128/255 = 0.502 (light)
        // and #7F7F7F gives 0.498 (dark).
        double brightness = (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255;
        return brightness >= 0.5;
    }

    public static boolean isDarkColor(String color) {
        return !isLightColor(color);
    }

    /** True when any character is not an ASCII letter, digit or space, e.g. Hangul. */
    public static boolean hasSpecialChars(String text) {
        // An empty text returns false; punctuation such as '-' or '.' counts as special.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean plain = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ';
            if (!plain)
                return true;
        }
        return false;
    }

    public static int randomInRange(int min, int maxInclusive) {
        // nextInt needs a positive bound, so maxInclusive must be at least min; e.g. (1, 6) draws
        // 0..5 and returns 1..6.
        return min + random.nextInt(maxInclusive - min + 1);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    // ---- system, permissions, files -------------------------------------------------------

    /** True when a location permission is granted. */
    public static boolean isLocationEnabled(Context context) {
        for (String permission : LOCATION_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
                return true;
        }
        return false;
    }

    private static String storagePermission() {
        // Android 13 (API 33) reads images through READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, storagePermission()) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Activity activity) {
        if (activity == null)
            return;
        // Asynchronous; the activity receives the result in onRequestPermissionsResult with
        // request code 200.
        ActivityCompat.requestPermissions(activity, new String[]{storagePermission()}, STORAGE_PERMISSION_REQUEST);
    }

    private static Activity findActivity(Context context) {
        // Unwraps wrapper contexts such as ContextThemeWrapper until an Activity is found; an
        // application context ends at a base that is no wrapper and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Reports Boolean.TRUE at once when a location permission is held. Otherwise asks for one and
     * reports whether it was granted; without an activity to ask from it reports Boolean.FALSE.
     */
    public static void requestCurrentLocation(Context context, final CompletionCallback callback) {
        if (isLocationEnabled(context)) {
            callback.onComplete(Boolean.TRUE, null);
            return;
        }
        Activity activity = findActivity(context);
        // The result registry belongs to ComponentActivity, so a plain Activity cannot be asked
        // from here.
        if (!(activity instanceof ComponentActivity)) {
            callback.onComplete(Boolean.FALSE, null);
            return;
        }
        // One-element array so the callback, built before register returns, can reach the launcher
        // to unregister it.
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        // Registering on the registry directly, rather than with registerForActivityResult, also
        // works after the activity has started; the nanoTime suffix keeps keys unique across
        // calls.
        ActivityResultLauncher<String[]> request = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "location_permission_" + System.nanoTime(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> grants) {
                        launcher[0].unregister();
                        // Either permission counts, e.g. a user choosing approximate location
                        // grants coarse only and TRUE is still reported.
                        callback.onComplete(grants.containsValue(Boolean.TRUE), null);
                    }
                });
        launcher[0] = request;
        request.launch(LOCATION_PERMISSIONS);
    }

    /** Explains that location is needed and offers the app's settings page. */
    public static void showLocationRequiredDialog(final Activity activity) {
        // A finishing activity gets no dialog, since showing a window on it can fail.
        if (activity == null || activity.isFinishing())
            return;
        new AlertDialog.Builder(activity)
                .setMessage(R.string.need_loc_permission)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings(activity);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Opens this app's page in the system settings, where permissions are granted. */
    public static void openPermissionSettings(Context context) {
        if (context == null)
            return;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openAppSettings(Activity activity) {
        openPermissionSettings(activity);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for basic info only; packages this app cannot see under package
            // visibility rules also read as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Processes are matched by name, so only the process named after the package counts, and
        // only at IMPORTANCE_FOREGROUND exactly.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && context.getPackageName().equals(process.processName))
                return true;
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            // The int versionCode, 0 if the package is not found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Battery charge 0..100, from the sticky battery broadcast; 0 when it is not known. */
    public static int getBatteryLevel(Context context) {
        // A null receiver registers nothing and just returns the last sticky battery broadcast.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null)
            return 0;
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0)
            return 0;
        // Integer division truncates, e.g. level 45 of scale 50 gives 90 and 1 of 3 gives 33.
        return level * 100 / scale;
    }

    /**
     * Degrees the image at a file path or file Uri must turn to stand upright. Other Uris cannot
     * be read without a ContentResolver and give 0.
     */
    public static int getExifRotation(String uri) {
        String path = Uri.parse(uri).getPath();
        if (path == null)
            return 0;
        try {
            // getRotationDegrees gives 0, 90, 180 or 270; a file that cannot be opened or read
            // throws IOException and yields 0.
            return new ExifInterface(path).getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * File Uris (and plain paths) are checked on disk. Content and resource Uris cannot be checked
     * without a ContentResolver, so they count as present and a failed load is handled where the
     * image is read.
     */
    public static boolean fileExists(Uri uri) {
        if (uri == null)
            return false;
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            String path = uri.getPath();
            return path != null && new File(path).exists();
        }
        return true;
    }

    // ---- app-specific ---------------------------------------------------------------------

    private static String locationKey(double lat, double lng) {
        // Locale.US keeps a dot as the separator whatever the device locale, e.g. 37.56654,
        // 126.97812 gives "37.567,126.978".
        return String.format(Locale.US, "%.3f,%.3f", lat, lng);
    }

    /** Caches a geocoded place in memory; a null place is not cached. */
    public static void saveLocationData(double lat, double lng, LocationData location) {
        if (location == null)
            return;
        synchronized (locationCache) {
            // Stored as JSON, so later changes to the passed object do not reach the cache.
            locationCache.put(locationKey(lat, lng), new Gson().toJson(location));
        }
    }

    /** A copy of the cached place near these coordinates, or null. */
    public static LocationData findLocationData(double lat, double lng) {
        String json;
        synchronized (locationCache) {
            json = locationCache.get(locationKey(lat, lng));
        }
        return json == null ? null : new Gson().fromJson(json, LocationData.class);
    }

    /** True inside the box around Dokdo (37.24 N, 131.87 E), which geocoders leave unnamed. */
    public static boolean isAtFixedLocation(double lat, double lng) {
        // Bounds are inclusive, a box of about 2.2 km north-south by 2.7 km east-west.
        return lat >= 37.23 && lat <= 37.25 && lng >= 131.85 && lng <= 131.88;
    }

    /** Opens the weather screen on the given place (passed as JSON in the "LOCATION" extra). */
    public static void startWeatherActivity(Context context, LocationData location) {
        Intent intent = new Intent(context, WeatherActivity.class);
        if (location != null)
            intent.putExtra("LOCATION", new Gson().toJson(location));
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Asks MobileDataUsageSaveService (what = 333) to save this month's usage; the service saves
     * only when a save is due.
     */
    public static void updateMobileDataUsage(Context context) {
        Intent intent = new Intent(context, MobileDataUsageSaveService.class);
        intent.putExtra("what", 333);
        try {
            // From Android 8 (API 26) the service is started as a foreground service, which must
            // then call startForeground soon; start failures, such as limits on starting from the
            // background, are logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.startForegroundService(intent);
            else
                context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Schedules the next monthly data-usage alarm through AlarmScheduler. */
    public static void rescheduleAlarm(Context context) {
        AlarmScheduler.getInstance().scheduleNextMonthAlarm(context);
    }

    /** GB of mobile data used this month. */
    public static float getDataUsage(Context context) {
        return DataUsageManager.instance.getDataUsage(context);
    }
}
