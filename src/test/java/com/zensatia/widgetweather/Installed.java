/*
 * Makes Robolectric's package manager look like a real install. sign reinstalls the package's
 * PackageInfo with a signature attached. createProviders instantiates every content provider the
 * manifest declares. Call each before the code that reads that state.
 */
package com.zensatia.widgetweather;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;

import org.robolectric.Robolectric;

/** The app as a device installs and starts it, where Robolectric differs: a signing certificate, the manifest's providers. */
public final class Installed {
    private Installed() {}

    /** Gives the app's package a certificate (the quiz event signs its requests with it). */
    public static void sign(Context context) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // Replaces whatever signatures the reported info carried; only the installPackage call
        // below makes later getPackageInfo calls return this info.
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Creates the manifest's content providers, as a device does before the application starts (Robolectric doesn't). */
    public static void createProviders(Context context) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            // Each provider name must resolve to a ContentProvider subclass on the test classpath,
            // or Class.forName or asSubclass throws and the calling test fails. create(provider)
            // passes the manifest's ProviderInfo to the new instance.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }
}
