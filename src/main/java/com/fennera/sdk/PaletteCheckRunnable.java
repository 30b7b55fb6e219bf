/*
 * Runs after ImageLoadListener has loaded a bacon ad image, while the window is still hidden. If
 * CommonUtils.setPalette on the image's bitmap returns a fixed value, the ad fails with 'No
 * Image'. Otherwise, when the host Activity is visible, the window is shown through
 * showDialogWindow and the site is recorded in BaconDB.
 */
package com.fennera.sdk;

import android.graphics.drawable.BitmapDrawable;

import com.fennera.db.BaconDB;

@SuppressWarnings("ALL")
class PaletteCheckRunnable implements Runnable {

    final ImageLoadListener listener;

    PaletteCheckRunnable(ImageLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.imageView.getDrawable() != null && CommonUtils.setPalette(((BitmapDrawable) listener.imageView.getDrawable()).getBitmap()) == 16777215) {
            if (listener.dialog.adCallback != null && !listener.dialog.closed) {
                listener.dialog.setClosed(true);
                listener.dialog.adCallback.onLoadedAdInfo(false, "No Image");
            }
        } else {
            if (CommonUtils.isActivityVisible(listener.dialog.context)) {
                listener.dialog.showDialogWindow();
                new BaconDB(listener.dialog.context).insertInstallIcon(listener.siteName, listener.siteUrl);
            }
        }
    }
}
