/*
 * A no-argument callback registered on an ad's hide queue; each invoke requests every stored URL
 * once through the shared TrackingRequestSender, which is built from the stored context on first
 * use.
 */
package com.kakao.adfit.tracking;

import android.content.Context;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class HideTrackerSender extends Lambda<Unit> implements Function0<Unit> {
    final ArrayList<String> urls;
    final Context context;

    HideTrackerSender(Context context, ArrayList<String> urls) {
        super(0);
        this.context = context;
        this.urls = urls;
    }

    @Override
    public Unit invoke() {
        send();
        return Unit.INSTANCE;
    }

    public final void send() {
        TrackingRequestSender.getInstance(this.context).sendUrls(this.urls);
    }
}
