/*
 * Sends page launches either into a card inside the screen or on to DefaultLauncher. Every
 * overload ends in the four-argument launch, passing null for what it lacks. The class is
 * Serializable because FeedConfig, which is Serializable, keeps its launcher in a field.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.zenvitec.buzzad.browser.BuzzAdJavascriptInterface
import com.zenvitec.buzzad.benefit.presentation.DefaultLauncher
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo
import com.zenvitec.buzzad.benefit.presentation.Launcher
import java.io.Serializable

/**
 * Opens a page as a card over the screen's feed: in a [CardViewLandingFragment] added to the
 * container given, on the back stack. Where the screen has no such container it opens the page
 * as the default launcher does.
 */
class CardViewLauncher : Launcher, Serializable {
    /**
     * Zero until setContainerId is called; the card path needs a view with this id in the
     * activity.
     */
    private var containerId = 0

    fun setContainerId(containerId: Int) {
        this.containerId = containerId
    }

    override fun launch(context: Context, launchInfo: LaunchInfo) = launch(context, launchInfo, null)

    override fun launch(context: Context, launchInfo: LaunchInfo, listener: Launcher.LauncherEventListener?) =
        launch(context, launchInfo, listener, null)

    override fun launch(
        context: Context,
        launchInfo: LaunchInfo,
        listener: Launcher.LauncherEventListener?,
        userInjectableJavaScriptInterfaceClasses: List<Class<out BuzzAdJavascriptInterface>>?,
    ) {
        if (context !is FragmentActivity || context.findViewById<android.view.View>(containerId) == null) {
            DefaultLauncher().launch(context, launchInfo, listener, userInjectableJavaScriptInterfaceClasses)
            return
        }
        // The card is added over the container's contents and put on the back stack, so back
        // removes it. commitAllowingStateLoss lets this run after the activity saved its state, at
        // the cost of losing the change if the activity is restored.
        context.supportFragmentManager.beginTransaction()
            .add(containerId, CardViewLandingFragment.newInstance(launchInfo.uri.toString()), CardViewLandingFragment.TAG)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }
}
