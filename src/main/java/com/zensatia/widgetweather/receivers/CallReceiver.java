/*
 * Records phone activity. On ringing or off-hook it stamps LAST_PHONECALL_TIME with the current
 * time, and on idle it writes 0 to that key. WakeupReceiver reads this key to hold off its launch
 * for five minutes after call activity.
 */
package com.zensatia.widgetweather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import app.util.WidgetUtils;

public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long now = System.currentTimeMillis();
        Bundle bundle = intent.getExtras();
        String state = bundle.getString(TelephonyManager.EXTRA_STATE);

        if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            int flag = 0;
            WidgetUtils.putPrefInt(context, "LAST_PHONECALL_TIME", flag);
        }
        else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
        {
            // Off-hook and ringing both stamp the current time, so the five-minute window counts
            // from whichever came last.
            WidgetUtils.putPrefLong(context, "LAST_PHONECALL_TIME", now);
        }
        else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING))
        {
            WidgetUtils.putPrefLong(context, "LAST_PHONECALL_TIME", now);
        }
    }

}
