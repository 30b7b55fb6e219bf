/*
 * Defines the launcher contract that CampaignInteractor calls and the info it takes; @JvmOverloads
 * gives Java a LaunchInfo(uri) constructor with a null ad.
 */
package com.zenvitec.buzzad.benefit.presentation

import android.content.Context
import android.net.Uri
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.browser.BuzzAdJavascriptInterface

/** What a launcher opens: the page's address and, for an ad's landing page, the ad. */
class LaunchInfo @JvmOverloads constructor(val uri: Uri, val ad: Ad? = null)

/** Opens an ad's or article's page for the user. */
interface Launcher {
    /** Told when the opened page closes. */
    interface LauncherEventListener {
        fun onClosed()
    }

    fun launch(context: Context, launchInfo: LaunchInfo)

    fun launch(context: Context, launchInfo: LaunchInfo, listener: LauncherEventListener?)

    /**
     * DefaultLauncher chains the two shorter forms into this one, filling the rest with nulls.
     */
    fun launch(
        context: Context,
        launchInfo: LaunchInfo,
        listener: LauncherEventListener?,
        userInjectableJavaScriptInterfaceClasses: List<Class<out BuzzAdJavascriptInterface>>?,
    )
}
