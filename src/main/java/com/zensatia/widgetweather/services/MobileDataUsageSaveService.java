/*
 * Runs a foreground service that keeps an ongoing notification and stores the monthly data-usage
 * figure on request. On API 26 and later, onCreate builds the notification with buildNotification
 * and promotes the service with startForeground. buildNotification fills a custom RemoteViews
 * layout through applyNotificationContent and falls back to plain text if that throws.
 * onStartCommand reads the int extra "what": 333 saves usage when AlarmScheduler reports it due,
 * and any other value reschedules alarms. Removing the app's task stops the service.
 */
package com.zensatia.widgetweather.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.activities.MainActivity;

import app.util.WidgetUtils;
import app.storage.AlarmScheduler;

public class MobileDataUsageSaveService extends Service {

	private static Notification buildNotification(Context context) {

		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification_foreground);
		// Stays true only if the custom layout was filled without an exception. When it is false,
		// the notification uses the plain description text instead of the RemoteViews.
		boolean foregroundViewApplied = true;
		try {
            applyNotificationContent(context, rv);
        } catch (Exception e) {
		    foregroundViewApplied = false;
            e.printStackTrace();
        }

		WidgetUtils.getPrefInt(context, "USAGE_VERSION", 0);

		Intent notificationIntent = new Intent(context, MainActivity.class);
		// Request code 0 with the same target intent yields the same PendingIntent on each build.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);

		NotificationCompat.Builder builder = null;
		// Notification channels exist only from API 26. The older builder takes no channel id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String app_name = context.getResources().getString(R.string.app_name);

            // ScreenOnMonitor uses the same channel id.
            String channelid = "widget_weather_channel";

            NotificationChannel channel = new NotificationChannel(channelid, app_name+" Notification", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

            builder = new NotificationCompat.Builder(context, channelid);
		} else {
			builder = new NotificationCompat.Builder(context);
		}

        if (foregroundViewApplied) {
            builder.setContent(rv);
            builder.setOngoing(true);
            builder.setOnlyAlertOnce(true);
            builder.setContentIntent(pendingIntent);

            builder.build();
        }
        else
        {
            builder.setContentText(context.getResources().getString(R.string.str_service_noti_desc));
            builder.setTicker(context.getResources().getString(R.string.str_service_noti_desc));
            builder.setOngoing(true);
            builder.setOnlyAlertOnce(true);
            builder.setContentIntent(pendingIntent);
        }

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setSmallIcon(2131231630);
		} else {
			builder.setSmallIcon(R.mipmap.ic_launcher);
		}

		return builder.build();

	}

	/**
	 * Sets the text colour from the night-mode bits and the text from the service description
	 * string. When the night mode is undefined, the layout's own colour is kept.
	 */
	private static void applyNotificationContent(Context context, RemoteViews rv) {
        String foreground_text;
        String kr_text, en_text;

        kr_text = context.getResources().getString(R.string.str_service_noti_desc);
        en_text = context.getResources().getString(R.string.str_notification_off_desc);

        foreground_text = kr_text;

        // Masking keeps only the night bits of uiMode, so the UI-mode type bits do not affect the
        // match.
        switch (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO: // 주간 테마
                rv.setTextColor(R.id.noti_content, context.getResources().getColor(R.color.black_trans40));
                break;
            case Configuration.UI_MODE_NIGHT_YES: // 야간 테마
                rv.setTextColor(R.id.noti_content, context.getResources().getColor(R.color.light_white));
                break;
        }

        if (!WidgetUtils.isEmpty(foreground_text))
            rv.setTextViewText(R.id.noti_content, foreground_text);
    }

	/**
	 * Below API 26 nothing is shown, and the service runs without foreground status.
	 */
	private void startForegroundNotification(){

		if(Build.VERSION.SDK_INT >= 26)
		{
			final Notification notification = buildNotification(MobileDataUsageSaveService.this);
			// This assignment replaces the flags the builder set, leaving only
			// FLAG_FOREGROUND_SERVICE.
			notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
			try {
                // Id 1 is also the id ScreenOnMonitor posts its notification under. Exceptions are
                // printed so onCreate still completes.
                startForeground(1, notification);
            } catch (Exception e) {
			    e.printStackTrace();
            }

		}
	}


	@Override public void onCreate() {
		super.onCreate();

		startForegroundNotification();

	}

	@Override public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
	    super.onTaskRemoved(rootIntent);
		// Stops the service once the user removes the app's task.
		stopSelf();
	}

	@Override public int onStartCommand(Intent intent, int flags, int startId){

		try {
			// extract our message from intent
			Context context = getApplicationContext();
			// A null intent, as on a restart, skips all work and falls through to
			// START_REDELIVER_INTENT.
			if (intent != null) {

				int what = intent.getIntExtra("what", 0);

				if (what == 333) {

					// The last-save time is stamped before the usage figure is stored. The next
					// monthly alarm is scheduled only when a save was due.
					if (AlarmScheduler.getInstance().isDataUsageSaveDue(context)) {
						WidgetUtils.putPrefLong(context, "DATA_USAGE_SAVE_LAST_TIME_KEY", System.currentTimeMillis());
						WidgetUtils.putData(context, "MONTYLY_DATA_USAGE_KEY", WidgetUtils.getDataUsage(context));

						// 다음 저장 스케쥴링 필요함.
						AlarmScheduler.getInstance().scheduleNextMonthAlarm(context);
					}
				} else {
					WidgetUtils.rescheduleAlarm(context);
				}

				// A non-null intent returns the base Service result rather than
				// START_REDELIVER_INTENT.
				return super.onStartCommand(intent, flags, startId);
			}
		}
		catch (Exception ee)
		{
		}


		// Reached for a null intent or after any exception, which the empty catch swallows.
		return Service.START_REDELIVER_INTENT;
	}
	
}
