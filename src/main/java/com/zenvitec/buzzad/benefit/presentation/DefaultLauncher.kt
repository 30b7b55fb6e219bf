/*
 * Starts an ACTION_VIEW intent for the page's URI. The shorter launch overloads pass null down to
 * the four-argument one, which uses only the context and the URI.
 */
package com.zenvitec.buzzad.benefit.presentation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.zenvitec.buzzad.browser.BuzzAdJavascriptInterface
import com.zenvitec.lib.BuzzLog
import java.io.Serializable

/** Opens a page in the app that views its address (the browser); the page's closing is not seen. */
class DefaultLauncher : Launcher, Serializable {
    override fun launch(context: Context, launchInfo: LaunchInfo) = launch(context, launchInfo, null)

    override fun launch(context: Context, launchInfo: LaunchInfo, listener: Launcher.LauncherEventListener?) =
        launch(context, launchInfo, listener, null)

    override fun launch(
        context: Context,
        launchInfo: LaunchInfo,
        listener: Launcher.LauncherEventListener?,
        userInjectableJavaScriptInterfaceClasses: List<Class<out BuzzAdJavascriptInterface>>?,
    ) {
        val intent = Intent(Intent.ACTION_VIEW, launchInfo.uri)
        // Starting an activity from a context that isn't an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // When no app handles the URI, the error is logged and launch returns normally, so
            // callers see no failure.
            BuzzLog.e("DefaultLauncher", "No app opens ${launchInfo.uri}", e)
        }
    }
}
