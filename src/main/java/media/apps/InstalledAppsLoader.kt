/*
 * Finds installed apps that offer a media browser service by asking the PackageManager for
 * services handling that action, and wraps each result in MediaAppDetails. It passes true to
 * MediaAppLoader, so the results arrive sorted by name.
 */
package media.apps

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import com.zensatia.lib.mediacontroller.MediaAppDetails

class InstalledAppsLoader(context: Context, callback: MediaAppLoader.Callback) : MediaAppLoader(callback, true) {
    private val mPackageManager: PackageManager
    private val mResources: Resources


    init {
        mPackageManager = context.getPackageManager()
        mResources = context.getResources()
    }

    override fun loadApps(): List<MediaAppDetails> {
        val items = ArrayList<MediaAppDetails>()
        val intent = Intent("android.media.browse.MediaBrowserService")
        // GET_RESOLVED_FILTER also returns the intent filter that each service matched.
        val services = mPackageManager.queryIntentServices(intent, PackageManager.GET_RESOLVED_FILTER)
        if (!services.isEmpty()) {
            for (info in services) {
                items.add(MediaAppDetails(info.serviceInfo, mPackageManager, mResources))
            }
        }
        return items
    }
}
