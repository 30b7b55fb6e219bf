/*
 * Holds app-wide settings as public static fields that loadFromPreferences fills from
 * SharedPreferences, permission checks and resources. Other code reads the fields directly, so
 * they keep their defaults until that call runs. An ad schedule is kept as one comma-joined
 * preference string, written by saveAdSchedule and read back by getAdScheduleString and
 * getAdScheduleList. The class also builds the default background URI list for the screen density,
 * and isProActive combines two loaded flags.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import com.zensatia.widgetweather.R;

import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AdConfig2 {
	public static boolean proFeature = false;
	public static boolean giftHidden = false;

	public static boolean adTest = false;
	public static boolean adScheduleNoSync = false;
	public static boolean storageGranted = false;
	public static boolean locationGranted = false;
	public static boolean dontAskLocationAgain = false;
	public static int locationPermissionCount = 0;
	/**
	 * Lock timeout in milliseconds, set from the pref_lock choice; 0 for choice "0".
	 */
	public static int lockTimeoutMillis = 0;
	public static boolean forceUnlock = false;
	/** Ads are shown. */
	public static boolean enabled = true;
	/** Consent: the agreement was shown, and personalised ads were allowed. */
	public static boolean ShowAgree = false;
	public static boolean UsePersonalized = false;

	public static int tempUnit;


	public static float defaultFontSize = 25f;

	/**
	 * Null until loadFromPreferences reads it from a string resource.
	 */
	public static String defaultBackground;

	/**
	 * Returns null when WidgetUtils.isEmpty reports the stored string empty or absent; otherwise
	 * returns the pieces split on commas, so "a,b" gives {"a","b"}.
	 */
	public static String[] getAdScheduleList(Context context) {
		String adschedule = getAdScheduleString(context);
		if (WidgetUtils.isEmpty(adschedule)) {
			return null;
		}
		return adschedule.split(",");
	}

	public static String getAdScheduleString(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString("pref_default_adschedule", null);
	}

	public static void saveAdSchedule(Context context, List<String> uuidlist) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		StringBuilder s = new StringBuilder();
		for(String item : uuidlist) {
			// Tests the builder length, not the position in the list, so leading empty items add
			// no comma; ["", "b"] is stored as "b", and an empty list stores an empty string.
			if (s.length() <= 0) {
				s.append(item);
			} else {
				s.append("," + item);
			}
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("pref_default_adschedule", s.toString());
		// commit writes synchronously on the calling thread and returns whether it succeeded; that
		// result is not checked here.
		editor.commit();
	}

	/**
	 * Ignores the context and uses the JVM default locale; getISO3Language throws
	 * MissingResourceException when no three-letter code exists.
	 */
	public static String getIso3Language(Context context) {
		return Locale.getDefault().getISO3Language();
	}

	public static String getCountryCode(Context context) {
		return Locale.getDefault().getISO3Country();
	}

	/**
	 * Returns the same fixed address whatever context is passed.
	 */
	public static String getHelpUrl(Context context) {
		return "https://link.example/page";
	}

	/**
	 * True only when the pro flag is on and test mode is off; both come from the last
	 * loadFromPreferences call.
	 */
	public static boolean isProActive() {
		return proFeature && !adTest;
	}

	/**
	 * Must run before other code relies on the static fields; it also writes some preferences back
	 * while loading.
	 */
	public static void loadFromPreferences(SharedPreferences preferences, Context context) {
		context.getResources();
		String value = preferences.getString("pref_lock", "0");
		// Maps the stored choice to milliseconds, e.g. "3" gives 30*60*1000 = 1,800,000 and "12"
		// gives 86,400,000; any unlisted value leaves lockTimeoutMillis at its previous value.
		switch (value) {
			case "0": lockTimeoutMillis = 0; break;
			case "1": lockTimeoutMillis = 10 * 60 * 1000; break;
			case "2": lockTimeoutMillis = 20 * 60 * 1000; break;
			case "3": lockTimeoutMillis = 30 * 60 * 1000; break;
			case "4": lockTimeoutMillis = 40 * 60 * 1000; break;
			case "5": lockTimeoutMillis = 50 * 60 * 1000; break;
			case "6": lockTimeoutMillis = 1 * 60 * 60 * 1000; break;
			case "7": lockTimeoutMillis = 2 * 60 * 60 * 1000; break;
			case "8": lockTimeoutMillis = 3 * 60 * 60 * 1000; break;
			case "9": lockTimeoutMillis = 4 * 60 * 60 * 1000; break;
			case "10": lockTimeoutMillis = 5 * 60 * 60 * 1000; break;
			case "11": lockTimeoutMillis = 6 * 60 * 60 * 1000; break;
			case "12": lockTimeoutMillis = 24 * 60 * 60 * 1000; break;
			// Uses the largest int value, so this choice gives the longest possible timeout.
			case "99": lockTimeoutMillis = Integer.MAX_VALUE; break;
		}

		// Any stored value other than "0" or "1" maps to unit 2.
		value = preferences.getString("pref_temp_unit", "0");
		if (value.equals("0")) {
			tempUnit = 0;
		} else if (value.equals("1")) {
			tempUnit = 1;
		} else {
			tempUnit = 2;
		}

		defaultBackground = context.getString(R.string.default_background_string);

		proFeature = preferences.getBoolean("pref_profeature", false);

		giftHidden = preferences.getBoolean("pref_gift_hide", false);

		// While EVENT_REWARD_CHANGED_KEY is unset (-1), the gift-hide flag is forced to match
		// proFeature and written back. Once that key holds another value, the pref_gift_hide value
		// read just above is kept.
		if (proFeature && WidgetUtils.getPrefInt(context, "EVENT_REWARD_CHANGED_KEY",-1) == -1 ) {
			preferences.edit().putBoolean("pref_gift_hide",true).commit();
			giftHidden = true;
		}else if (!proFeature && WidgetUtils.getPrefInt(context, "EVENT_REWARD_CHANGED_KEY",-1) == -1){
			preferences.edit().putBoolean("pref_gift_hide",false).commit();
			giftHidden = false;
		}

		preferences.getBoolean("pref_admin", false);

		adScheduleNoSync = preferences.getBoolean("pref_adschedule_nosync", false);
		adTest = preferences.getBoolean("pref_adtest", false);


		forceUnlock = WidgetUtils.getPrefBoolean(context, "FORCE_UNLOCK_KEY", false);

		// Comes from WidgetUtils.isLocationEnabled, not from stored preferences.
		locationGranted = WidgetUtils.isLocationEnabled(context);
		dontAskLocationAgain = WidgetUtils.getPrefBoolean(context, "DONT_ASK_AGAIN_LOCATION_PERMISSION_KEY", false);
		locationPermissionCount = WidgetUtils.getPrefInt(context, "LOCATION_PERMISSION_COUNT_KEY", 0);

		// When location is available but a positive ask count is stored, the stored count and
		// stored don't-ask flag are reset and the count field is zeroed; dontAskLocationAgain
		// keeps the value read just before.
		if (locationGranted && locationPermissionCount > 0) {
			WidgetUtils.putPrefInt(context, "LOCATION_PERMISSION_COUNT_KEY", 0);
			WidgetUtils.putPrefBoolean(context, "DONT_ASK_AGAIN_LOCATION_PERMISSION_KEY", false);
			locationPermissionCount = 0;
		}

		storageGranted = WidgetUtils.hasStoragePermission(context);
		int value2 = WidgetUtils.getPrefInt(context, "STORAGE_PERMISSION_COUNT_KEY", 0);

		// Same reset for storage, done in preferences only, since no static field holds the
		// storage count or its don't-ask flag.
		if (storageGranted && value2 > 0) {
			WidgetUtils.putPrefInt(context, "STORAGE_PERMISSION_COUNT_KEY", 0);
			WidgetUtils.putPrefBoolean(context, "DONT_ASK_AGAIN_STORAGE_PERMISSION_KEY", false);
		}
	}

	/**
	 * Returns a new list of 25 URIs: 13 default images followed by 12 solid colours, in a fixed
	 * order.
	 */
	public static List<Uri> getDefaultBackgroundUris(Context context) {
		List<Uri> urilist = new ArrayList<>();

		int densityDpi = context.getResources().getDisplayMetrics().densityDpi;

		// At 340 dpi and above the 482x697 images are used, below it the 323x467 ones; e.g. 320
		// dpi takes the smaller set and 480 the larger. Both sets end with the same 12 colour
		// entries.
		if (densityDpi >= 340) {
			urilist.addAll(Arrays.asList(
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_1_482x697),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_2_482x697),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_3_482x697),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_4_482x697),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_5_482x697),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_6_482x697),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_7_482x697),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_8_482x697),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_9_482x697),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_10_482x697),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_11_482x697),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_12_482x697),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_13_482x697),

					WidgetUtils.getResourceUri(context, R.drawable.bg_color_black),
					WidgetUtils.getResourceUri(context, R.drawable.bg_color_white),
					WidgetUtils.getResourceUri(context, R.drawable.bg_color_magenta_red),
					WidgetUtils.getResourceUri(context, R.drawable.bg_color_pink),
					WidgetUtils.getResourceUri(context, R.drawable.bg_color_orange1),
					WidgetUtils.getResourceUri(context, R.drawable.bg_color_orange2),
					WidgetUtils.getResourceUri(context, R.drawable.bg_color_green),
					WidgetUtils.getResourceUri(context, R.drawable.bg_color_olive),
					WidgetUtils.getResourceUri(context, R.drawable.bg_color_deep_blue),
					WidgetUtils.getResourceUri(context, R.drawable.bg_color_blue),
					WidgetUtils.getResourceUri(context, R.drawable.bg_color_navy),
					WidgetUtils.getResourceUri(context, R.drawable.bg_color_purple)
			));
		} else {
			urilist.addAll(Arrays.asList(
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_1_323x467),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_2_323x467),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_3_323x467),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_4_323x467),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_5_323x467),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_6_323x467),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_7_323x467),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_8_323x467),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_9_323x467),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_10_323x467),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_11_323x467),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_12_323x467),
					WidgetUtils.getResourceUri(context, R.drawable.bg_default_13_323x467),

					WidgetUtils.getResourceUri(context, R.drawable.bg_color_black),
					WidgetUtils.getResourceUri(context, R.drawable.bg_color_white),
					WidgetUtils.getResourceUri(context, R.drawable.bg_color_magenta_red),
					WidgetUtils.getResourceUri(context, R.drawable.bg_color_pink),
					WidgetUtils.getResourceUri(context, R.drawable.bg_color_orange1),
					WidgetUtils.getResourceUri(context, R.drawable.bg_color_orange2),
					WidgetUtils.getResourceUri(context, R.drawable.bg_color_green),
					WidgetUtils.getResourceUri(context, R.drawable.bg_color_olive),
					WidgetUtils.getResourceUri(context, R.drawable.bg_color_deep_blue),
					WidgetUtils.getResourceUri(context, R.drawable.bg_color_blue),
					WidgetUtils.getResourceUri(context, R.drawable.bg_color_navy),
					WidgetUtils.getResourceUri(context, R.drawable.bg_color_purple)
			));
		}

		return urilist;
	}
}
