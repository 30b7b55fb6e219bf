/*
 * Stamps LAST_PHONECALL_TIME with the current time on every broadcast it gets, without checking
 * the action. WakeupReceiver then waits five minutes before launching.
 */
package com.zensatia.widgetweather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.WidgetUtils;

public class OutGoingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WidgetUtils.putPrefLong(context, "LAST_PHONECALL_TIME", System.currentTimeMillis());
    }


}
