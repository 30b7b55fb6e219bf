package media.apps

import android.annotation.TargetApi
import android.content.ContentValues
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.media.session.MediaController
import android.os.Build
import android.util.Log
import com.zensatia.lib.mediacontroller.MediaAppDetails

/**
 * Factory used to create [MediaAppDetails] objects from Android system APIs.
 */
object MediaAppDetailsFactory {

    /**
     * Creates a new collection of details using the controllers from [MediaSessionManager].
     * @param controllers A collection of controllers from the media manager.
     * @param packageManager The PackageManager to load.
     * @param resources The resources for this application.
     * @return The populated [MediaAppDetails]
     */
    @JvmStatic
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun fromControllers(
        controllers: MutableCollection<MediaController>,
        packageManager: PackageManager,
        resources: Resources
    ): List<MediaAppDetails> {
        val items = ArrayList<MediaAppDetails>()

        // Produces one entry per controller, in iteration order. A controller whose package cannot
        // be resolved is logged and skipped, so the result may be shorter than the input.
        for (controller in controllers) {
            val packageName = controller.getPackageName()
            val info: ApplicationInfo
            try {
                info = packageManager.getApplicationInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e(ContentValues.TAG, "Unable to load package details", e)
                continue
            }

            // Unlike the installed-services path, each entry here carries the controller's session
            // token.
            val details = MediaAppDetails(info, packageManager, resources, controller.getSessionToken())
            items.add(details)
        }

        return items
    }
}
