package com.zensatia.lib.mediacontroller;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.session.MediaSession;

/**
 * A media app: its package, name and icon, and either its live session token or the component of
 * its media browser service.
 */
public class MediaAppDetails {
    public final String packageName;
    public final String appName;
    public final Bitmap icon;
    public final MediaSession.Token sessionToken;
    public final ComponentName componentName;

    public MediaAppDetails(ApplicationInfo info, PackageManager pm, Resources res, MediaSession.Token token) {
        packageName = info.packageName;
        appName = info.loadLabel(pm).toString();
        icon = toBitmap(info.loadIcon(pm));
        sessionToken = token;
        componentName = null;
    }

    public MediaAppDetails(ServiceInfo info, PackageManager pm, Resources res) {
        packageName = info.packageName;
        appName = info.applicationInfo.loadLabel(pm).toString();
        icon = toBitmap(info.applicationInfo.loadIcon(pm));
        sessionToken = null;
        componentName = new ComponentName(info.packageName, info.name);
    }

    private static Bitmap toBitmap(Drawable d) {
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            return ((BitmapDrawable) d).getBitmap();
        }
        int w = Math.max(1, d.getIntrinsicWidth()), h = Math.max(1, d.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        return bitmap;
    }
}
