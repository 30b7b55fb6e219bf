/*
 * Runs a sticky service that hides, shows or dismisses the LockerView overlay around phone calls
 * and clock alarms, and keeps a weather notification in the foreground. onCreate does five things
 * in order. It registers a WakeupReceiver for screen on/off, user-present and camera-start
 * broadcasts, and listens to call state through PhoneCallListener. It registers alarmReceiver for
 * alarmActions, schedules a check through AlarmReceiverForServiceCheck, and finally calls
 * startForegroundAndSubscribe. Ringing, off-hook and alarm broadcasts store the current time under
 * LAST_PHONECALL_TIME, and idle resets it to 0. showWeatherNotification lets other code refresh
 * notification id 1.
 */
package com.zensatia.widgetweather.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.zensatia.information.info_service.WeatherManager;
import com.zensatia.information.model.WeatherResponse;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.activities.MainActivity;
import com.zensatia.widgetweather.receivers.AlarmReceiverForServiceCheck;
import com.zensatia.widgetweather.receivers.WakeupReceiver;
import com.zensatia.widgetweather.views.LockerView;

import app.util.WidgetUtils;
import app.weather.ui.WeatherUi;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ScreenOnMonitor extends Service {

    /**
     * The same id is used by both notification builders and by MobileDataUsageSaveService, so they
     * all share one channel.
     */
    private static String channelId = "widget_weather_channel";

    /**
     * Alarm broadcast actions from the stock clock, several device makers' clocks and third-party
     * alarm apps. The list both builds the receiver's filter and is checked again in onReceive.
     */
    private static final String[] alarmActions = {
			"com.android.deskclock.ALARM_ALERT" ,			// aosp
			"com.android.deskclock.ALARM_SNOOZE",			// aosp
			"com.android.deskclock.ALARM_DISMISS",			// aosp
			"com.android.deskclock.ALARM_DONE",				// aosp
			"com.android.alarmclock.ALARM_ALERT",			// aosp
			"com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT",
			"com.samsung.sec.android.clockpackage.alarm.ALARM_STARTED_IN_ALERT",
			"com.lge.clock.alarmclock",
			"com.lge.clock.ALARM_ALERT",
			"com.lge.alarm.alarmclocknew",
			"com.htc.android.worldclock.ALARM_ALERT",
			"com.htc.android.ALARM_ALERT",
			"com.sonyericsson.alarm.ALARM_ALERT" ,
			"zte.com.cn.alarmclock.ALARM_ALERT",
			"com.motorola.blur.alarmclock.ALARM_ALERT",
			"com.oppo.alarmclock.alarmclock.ALARM_ALERT",
			"com.mobitobi.android.gentlealarm.ALARM_INFO",
			"com.urbandroid.sleep.alarmclock.ALARM_ALERT",
			"com.splunchy.android.alarmclock.ALARM_ALERT",
	};

    private BroadcastReceiver wakeupReceiver = null;
	private BroadcastReceiver receiver = null;
    /**
     * Created together with the service instance and registered for call-state changes in
     * onCreate.
     */
    private PhoneCallListener phoneStateListener = new PhoneCallListener();

    /**
     * Maps each call state to a LAST_PHONECALL_TIME value and to the overlay's visibility.
     */
    private class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            long ts = 0;

            switch(state){
                // When a call ends, the time is reset to 0 and the overlay is shown again.
                case TelephonyManager.CALL_STATE_IDLE: //종료된 경우.

                    WidgetUtils.putPrefLong(getBaseContext(), "LAST_PHONECALL_TIME" , 0);

					setLockerVisibility(View.VISIBLE);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //전화 받은 경우
                    // Answered and ringing calls both store the current time and hide the overlay.
                    ts = System.currentTimeMillis();
                    WidgetUtils.putPrefLong(getBaseContext(), "LAST_PHONECALL_TIME" , ts );

					setLockerVisibility(View.GONE);

                    break;
                case TelephonyManager.CALL_STATE_RINGING: //전화벨이 울리는 경우
                    ts = System.currentTimeMillis();
                    WidgetUtils.putPrefLong(getBaseContext(), "LAST_PHONECALL_TIME" , ts );
					setLockerVisibility(View.GONE);
                    break;
            }
        }
    }
	/**
	 * Does nothing when no overlay exists. Exceptions from the view are printed rather than
	 * thrown.
	 */
	private void setLockerVisibility(int viewvisibility) {
		if (LockerView.getCurrentView() == null) return;
		try {
			LockerView.getCurrentView().setVisibility(viewvisibility);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Fallback notification that shows the app name and a fixed string, used when no weather
	 * response is cached.
	 */
	private static Notification buildServiceNotification(Context context) {

        String app_name = context.getResources().getString(R.string.app_name);

		if(Build.VERSION.SDK_INT >= 26) {

			// Low importance without a badge keeps the notification quiet.
			NotificationChannel channel = new NotificationChannel(channelId, app_name, NotificationManager.IMPORTANCE_LOW);
			channel.setShowBadge(false);
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(channel);
		}

		String description = context.getResources().getString(R.string.str_app_review_title);

		Intent notificationIntent = new Intent(context, MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

		// PRIORITY_MIN matters only below API 26. From API 26 on, the channel importance governs
		// instead.
		builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
				.setSmallIcon(R.drawable.icon_sunny)
				.setContentIntent(pendingIntent)
				.setShowWhen(false)
				.setPriority(NotificationCompat.PRIORITY_MIN)
				.setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
				.setStyle(new NotificationCompat.BigTextStyle())
				.setContentTitle(app_name)
				.setContentText(description)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
				.setOngoing(true)
				.setOnlyAlertOnce(true)
		;

		return builder.build();
	}
	/**
	 * Builds the notification from WeatherManager's cached response. The title is the locality
	 * name, the text is the temperature line plus fine dust, and the expanded view adds the
	 * max/min line.
	 */
	private static Notification buildWeatherNotification(Context context) {

        WeatherResponse response = WeatherManager.getInstance(context).getResponse();
        // Without a cached response, the generic service notification is returned instead.
        if (response == null) return buildServiceNotification(context);


        WeatherResponse weatherResponse = WeatherManager.getInstance(context).getResponse();

        Integer weatherIcon_sunny = WeatherUi.getWeatherNotiIcon(weatherResponse);
        final DateTime now = new DateTime();
        DateTime time = null;
        if (weatherResponse.data.timezone != null && weatherResponse.data.timezone.size() > 0) {
            time = new DateTime(DateTimeZone.forID(weatherResponse.data.timezone.get(0)));
        }

        Bitmap icon_sunny_bitmap;
        if (weatherIcon_sunny != null) {
            icon_sunny_bitmap = BitmapFactory.decodeResource(context.getResources(), weatherIcon_sunny);
        } else {
            icon_sunny_bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }


        String app_name = context.getResources().getString(R.string.app_name);

        SpannableStringBuilder localityName = new SpannableStringBuilder().append(WeatherManager.getInstance(context).getLocalityName());

        SpannableStringBuilder currentTempByYesterdayDiff = WeatherManager.getInstance(context).getCurrentTempText();
        // critic is the current-temperature text followed by a space and the fine-dust text. It
        // serves as both the first inbox line and the collapsed content text.
        SpannableStringBuilder critic = currentTempByYesterdayDiff.append(" ").append(WeatherUi.getFineDustHtml(context, weatherResponse));
        SpannableStringBuilder temperaturesText = WeatherManager.getInstance(context).getMaxMinText();

        if(Build.VERSION.SDK_INT >= 26) {

            NotificationChannel channel = new NotificationChannel(channelId, app_name, NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(context, MainActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder;
        builder = new NotificationCompat.Builder(context, channelId);

        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), WeatherUi.getNotificationIcon(context, response)));


        {
            // In the expanded view, the inbox style shows critic and then the max/min temperatures
            // as two lines.
            NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
            inbox.addLine(critic);
            inbox.addLine(temperaturesText);
            builder.setStyle(inbox);
        }

        builder.setContentTitle(localityName);

        builder.setContentText(critic);
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);

        if (response != null)
            builder.setSmallIcon(WeatherUi.getNotificationSmallIcon(response));
        else
            builder.setSmallIcon(R.drawable.nicon_sunny);

        return builder.build();
    }

	/**
	 * Below API 26 nothing is posted. Id 1 matches the foreground notification, so posting
	 * replaces its content.
	 */
	public static void showWeatherNotification(Context context) {
        if (Build.VERSION.SDK_INT < 26) return;
        final Notification notification = buildWeatherNotification(context);

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(1, notification);
	}

	private void registerAlarmReceiver () {
		IntentFilter filter = new IntentFilter();
		for (String action : alarmActions)
			filter.addAction(action);

		registerReceiver(alarmReceiver, filter);
	}
	/**
	 * Dismisses the overlay and records the time under the same key the call listener uses, so an
	 * alarm is treated like a call.
	 */
	private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			boolean bRegisteredAction = false;

			// Only actions found in alarmActions trigger the dismissal. Any other action is
			// ignored.
			for (String registeredAction : alarmActions) {
				if (registeredAction.equals(action)) {
					bRegisteredAction = true;

					break;
				}
			}
			if (bRegisteredAction) {

				long ts = System.currentTimeMillis();
				WidgetUtils.putPrefLong(context, "LAST_PHONECALL_TIME" , ts );
				if (LockerView.getCurrentView() != null) {
					LockerView.getCurrentView().dismiss();
				}
			}

		}
	};

    /**
     * From API 31 it subscribes to the foreground_service_revive messaging topic, and the result
     * is not acted upon. From API 26 it promotes the service with the weather notification.
     */
    private void startForegroundAndSubscribe() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // API 31
            FirebaseMessaging.getInstance().subscribeToTopic("foreground_service_revive")
                    .addOnCompleteListener(task -> task.isSuccessful());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Notification notification = buildWeatherNotification(ScreenOnMonitor.this);

            // This replaces the builder's flags with FLAG_FOREGROUND_SERVICE alone.
            notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
            try {
                // Exceptions are printed so onCreate still returns.
                startForeground(1, notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("com.sec.android.app.camera.ACTION_CAMERA_START");

        wakeupReceiver = new WakeupReceiver();
        registerReceiver(wakeupReceiver, filter);

        try {
            // A failure to get telephony or to listen is printed, and the remaining setup still
            // runs.
            TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneStateListener , PhoneStateListener.LISTEN_CALL_STATE);


        } catch (Exception ee) {
            ee.printStackTrace();
        }

        registerAlarmReceiver();
        AlarmReceiverForServiceCheck.scheduleCheck(this);

        startForegroundAndSubscribe();
	}

	@Override public void onDestroy() {

		super.onDestroy();

		// Each receiver is unregistered once and its field cleared, so the null checks skip
		// anything never set.
		if (wakeupReceiver != null) {
			unregisterReceiver(wakeupReceiver);
			wakeupReceiver = null;
		}
        
        if (alarmReceiver != null) {
			unregisterReceiver(alarmReceiver);
			alarmReceiver = null;
		}
		if (receiver != null ) {
			unregisterReceiver(receiver);
			receiver = null;
		}

	}

	/**
	 * START_STICKY asks the system to recreate the service after it is killed. Creation redoes all
	 * setup in onCreate.
	 */
	@Override public int onStartCommand(Intent intent, int flags, int startId) {

		super.onStartCommand(intent, flags, startId);

		return START_STICKY;
	}

	@Override public IBinder onBind(Intent intent) {
		return null;
	}
}
