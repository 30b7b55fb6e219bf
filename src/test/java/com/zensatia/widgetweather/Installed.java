package com.zensatia.widgetweather;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

/** The app as a device installs it: Robolectric's package has no signing certificate, a real one always has. */
public final class Installed {
    private Installed() {}

    /** Gives the app's package a certificate (the quiz event signs its requests with it). */
    public static void sign(Context context) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
