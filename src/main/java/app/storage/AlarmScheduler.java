package app.storage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zensatia.widgetweather.receivers.AlarmReceiver;

import app.util.WidgetUtils;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public class AlarmScheduler {

    private static AlarmScheduler instance;
    private AlarmManager alarmManager;
    private PendingIntent alarmPendingIntent;
    private Intent alarmIntent;


    private AlarmScheduler() {

    }

    /**
     * Created lazily on the first call. This method is not synchronized.
     */
    public static AlarmScheduler getInstance() {
        if (instance == null) {
            instance = new AlarmScheduler();
        }
        return instance;
    }

    public boolean isDataUsageSaveDue(final Context context) {
        long lastSaveTime = WidgetUtils.getPrefLong(context, "DATA_USAGE_SAVE_LAST_TIME_KEY", 0L);
        LocalDateTime current = new LocalDateTime(System.currentTimeMillis());
        LocalDateTime last = new LocalDateTime(lastSaveTime);

        // A stored time of 0 means no save has happened yet, so it is due at once. Otherwise it is
        // due only when the year and month of now come after those of the last save.
        return (lastSaveTime == 0 ? true : current.getYear() * 12 + current.getMonthOfYear() > last.getYear() * 12 + last.getMonthOfYear());
    }

    public void scheduleNextMonthAlarm(final Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Set up explicit intent for AlarmReceiver
        alarmIntent = new Intent(context, AlarmReceiver.class);
        // Request code 1111 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so a
        // new set replaces the earlier alarm instead of adding one.
        alarmIntent.putExtra("state", "ALARM_ON");

        // Create a PendingIntent
        alarmPendingIntent = PendingIntent.getBroadcast(context, 1111,
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        LocalDateTime nowtime = new LocalDateTime(System.currentTimeMillis(), DateTimeZone.getDefault());
        int year = nowtime.getYear();
        int month = nowtime.getMonthOfYear();
        long millis;
        // Only month 12 also moves to year + 1, so the date rolls into the next year.
        if (month == 12) {
            millis = nowtime.withYear(year + 1).withMonthOfYear(1).withDayOfMonth(1).toDateTime().getMillis();
        } else {
            millis = nowtime.withMonthOfYear(month + 1).withDayOfMonth(1).toDateTime().getMillis();
        }
        // The delay is measured from nowtime and later added to a fresh currentTimeMillis. The
        // trigger can therefore land a few milliseconds after millis.
        long delay = millis - nowtime.toDateTime().getMillis();

        // set alarm for next month
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, alarmPendingIntent);

    }

}
