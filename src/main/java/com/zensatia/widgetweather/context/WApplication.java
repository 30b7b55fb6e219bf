/*
 * Runs one-time app startup from onCreate through initApp. initApp sets the WebView data
 * directory, creates the analytics clients and the static activity list, starts ads and billing,
 * and records first-install and version preferences. It then loads the default config and starts
 * the ScreenOnMonitor service. Static helpers let any Context send events through this application
 * instance, and trackEvent sends each one to both Google Analytics and Firebase. The activity list
 * is created in initApp, so addActivity and removeActivity need onCreate to have run first.
 */
package com.zensatia.widgetweather.context;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zensatia.widgetweather.activities.AdActivity;
import com.zensatia.widgetweather.services.ScreenOnMonitor;

import support.app.BaseApplication;

import app.billing.BillingManager;
import app.settings.DefaultConfig;
import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

public class WApplication extends BaseApplication {
	private boolean initialized = false;
	/**
	 * Created in initApp and null before it runs.
	 */
	private static List<Activity> activities;
	private Tracker tracker;
	private FirebaseAnalytics firebaseAnalytics;

	public static void addActivity(Activity activity) { activities.add(activity); }
	public static void removeActivity(Activity activity) {
		if(activities.contains(activity)) activities.remove(activity);
	}

	public static void sendEvent(Context context, String category, String action, String label) {
		try {
			// Works from any Context because the application context is this class; a failed cast
			// or tracking error is printed and swallowed.
			WApplication application = (WApplication) context.getApplicationContext();
			application.trackEvent(category, action, label);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initApp() {

		// initialized is set only at the end, so repeat calls after a full run return here.
		if(initialized) return;

		if(Build.VERSION.SDK_INT >= 28) {
			// The platform requires this suffix before any WebView is created in the process, so
			// it comes first.
			WebView.setDataDirectorySuffix("widget_weather");
		}
		initAnalytics();
		activities = new ArrayList<>();

		Context context = getApplicationContext();
		AdActivity.initAds(context);
		BillingManager.getInstance(context);

		int versionCode = WidgetUtils.getVersionCode(context);
		int versionProcessed = WidgetUtils.getPrefInt(context, "PROCESSED_VERSION_CODE", -1);

		// A first install needs both no install timestamp and no processed version, so an upgrade
		// from a build that stored PROCESSED_VERSION_CODE is not stamped as new.
		if (WidgetUtils.getPrefLong(context, "FIRST_INSTALL_TS_KEY", -1) < 0 && versionProcessed < 0) {
			WidgetUtils.putPrefLong(context, "FIRST_INSTALL_TS_KEY", System.currentTimeMillis());
			WidgetUtils.putPrefInt(context, "FUNNEL_STEP_KEY", 1);
		}


		// The stored code only moves forward: processed 12 with current 13 stores 13, while a
		// downgrade keeps the higher value.
		if (versionProcessed < versionCode) {
			WidgetUtils.putPrefInt(context, "PROCESSED_VERSION_CODE", versionCode);
		}

		try {
			DefaultConfig.init(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Intent intent = new Intent(this, ScreenOnMonitor.class);

			// From Android O the service must be started in the foreground, and the platform then
			// expects it to call startForeground; start failures are only logged.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(intent);
			} else {
				startService(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		initialized = true;
	}

	public void initAnalytics() {

		if(tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			tracker = analytics.newTracker("UA-00000000-0");
		}

		if(firebaseAnalytics == null) {
			firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		}
	}

	/**
	 * Firebase uses category as the event name and adds action and label as parameters only when
	 * they are non-empty.
	 */
	public synchronized void trackEvent(String category, String action, String label) {
		if(tracker != null)
			tracker.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.build());

		if(firebaseAnalytics == null) return;

		Bundle bundle = new Bundle();

		if(!WidgetUtils.isEmpty(action)) {
			bundle.putString("action", action);
		}

		if(!WidgetUtils.isEmpty(label)) {
			bundle.putString("label", label);
		}

		firebaseAnalytics.logEvent(category, bundle);
	}

	public synchronized void trackScreen(AppCompatActivity activity, String screen) {
		if(tracker != null) {
			tracker.setScreenName(screen);
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initApp();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static void finishWithAnimation(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public static void logExit(Activity activity) {
		// The category is the activity's simple class name, e.g. "MainActivity", with action
		// "Exit" and no label.
		sendEvent(activity, activity.getClass().getSimpleName(), "Exit", null);
	}

	// No-op hooks.
	public static void activityResumed() {}

	public static void activityPaused() {}
}
