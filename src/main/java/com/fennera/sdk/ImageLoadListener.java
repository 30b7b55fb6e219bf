/*
 * Glide listener for the image that InterstitialDialog.renderAd loads for a bacon ad while the
 * dialog window is hidden. A successful load posts a PaletteCheckRunnable, which reads this
 * object's fields to decide whether to show the window. A failed load reports "No Image" once and
 * dismisses the dialog, and when appBacon is set it still records the site through BaconDB.
 */
package com.fennera.sdk;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fennera.db.BaconDB;

@SuppressWarnings("ALL")
class ImageLoadListener implements RequestListener<Drawable> {

    final InterstitialDialog dialog;
    final boolean appBacon;
    final String siteName;
    final String siteUrl;
    final ImageView imageView;

    ImageLoadListener(InterstitialDialog dialog, boolean appBacon, String siteName, String siteUrl, ImageView imageView) {
        this.dialog = dialog;
        this.appBacon = appBacon;
        this.siteName = siteName;
        this.siteUrl = siteUrl;
        this.imageView = imageView;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        try {
            // Handler() uses the current thread's looper. Posting lets Glide finish handing the
            // drawable to imageView first, because PaletteCheckRunnable reads
            // imageView.getDrawable().
            new Handler().post(new PaletteCheckRunnable(ImageLoadListener.this));
        } catch (Exception e) {
            e.printStackTrace();
            if (dialog.adCallback != null && !dialog.closed) {
                dialog.setClosed(true);
                dialog.adCallback.onLoadedAdInfo(false, "No Image");
            }
        }
        // Returning false lets Glide go on to set the drawable on the target view as usual.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        if (dialog.adCallback != null && !dialog.closed) {
            dialog.setClosed(true);
            dialog.adCallback.onLoadedAdInfo(false, "No Image");
        }
        dialog.dismiss();
        if (appBacon)
            new BaconDB(dialog.context).insertInstallIcon(siteName, siteUrl);
        return false;
    }
}
