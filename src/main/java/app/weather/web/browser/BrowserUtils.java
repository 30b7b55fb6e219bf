/*
 * Finds every installed activity that can view the URL, then starts the first one whose package
 * matches a hint. Hints are tried in priority order, so an earlier hint wins even when its browser
 * comes later in the resolver list.
 */
package app.weather.web.browser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Opens links in an installed browser app.
 */
public class BrowserUtils {

    /**
     * Opens url in the first installed browser whose package name contains one of pkgHints, in the
     * order of the hints. Returns false when no such browser is installed or it cannot start.
     */
    public static boolean openInExternalBrowser(Context context, String url, String[] pkgHints) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        List<ResolveInfo> browsers = context.getPackageManager().queryIntentActivities(intent, 0);
        for (String hint : pkgHints) {
            for (ResolveInfo info : browsers) {
                String pkg = info.activityInfo.packageName;
                // The app's own package is skipped, so a link is never sent back to this app even
                // when it also handles ACTION_VIEW for the URL.
                if (pkg.contains(hint) && !pkg.equals(context.getPackageName())) {
                    intent.setPackage(pkg);
                    // NEW_TASK is needed because context may be a non-Activity context, such as
                    // the application.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        // Only the first matching browser is tried; a launch failure ends the
                        // search and does not fall through to later matches.
                        return false;
                    }
                }
            }
        }
        return false;
    }
}
