package app.storage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zensatia.widgetweather.receivers.AlarmReceiver;

import app.util.WidgetUtils;

import w.b.a.f_2;
import w.b.a.l_2;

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
        l_2 current = new l_2(System.currentTimeMillis());
        l_2 last = new l_2(lastSaveTime);

        // A stored time of 0 means no save has happened yet, so it is due at once. Otherwise it is
        // due only when e() of now exceeds e() of the last save.
        return (lastSaveTime == 0 ? true : current.e() > last.e());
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

        l_2 nowtime = new l_2(System.currentTimeMillis(), f_2.g());
        int year = nowtime.g();
        int month = nowtime.e();
        long millis;
        // Only month 12 also passes year + 1 to p, so the date rolls into the next year.
        if (month == 12) {
            millis = nowtime.p(year + 1).o(1).m(1).k().getMillis();
        } else {
            millis = nowtime.o(month + 1).m(1).k().getMillis();
        }
        // The delay is measured from nowtime and later added to a fresh currentTimeMillis. The
        // trigger can therefore land a few milliseconds after millis.
        long delay = millis - nowtime.k().getMillis();

        new l_2(System.currentTimeMillis(), f_2.g());
        new l_2(delay, f_2.g());
        new l_2(millis, f_2.g());

        // set alarm for next month
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, alarmPendingIntent);

    }

}
