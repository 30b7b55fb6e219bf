/*
 * A plain holder built once with three references that never change; only loaded can change,
 * starting false until a task sets it.
 */
package ad.bridge;

import android.os.Handler;

import com.mmc.man.view.AdManView;

import app.callback.AdEventListener;

/**
 * Shared state of the bridge tasks: they post to handler, report to listener and mark the ad
 * view loaded.
 */
class BridgeController {
    final Handler handler;
    final AdEventListener listener;
    final AdManView adView;
    boolean loaded;

    BridgeController(Handler handler, AdEventListener listener, AdManView adView) {
        this.handler = handler;
        this.listener = listener;
        this.adView = adView;
    }
}
