/*
 * Fragment screens are stacked over the content screen's feed container in one shared way. Links
 * go to whichever app handles ACTION_VIEW for them.
 */
package com.zenvitec.buzzad.benefit.pop.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerFragment
import com.zenvitec.buzzad.benefit.pop.potto.PottoFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment
import com.zenvitec.lib.BuzzLog

/**
 * Opens what the pop links to (a tutorial, a landing page) in the browser, from the pop's unit,
 * and the feed's settings, the potto and the pedometer over the pop's content screen.
 */
class PopNavigator {
    /** A link the content screen was opened at, other than its own start (which names a unit_id). */
    fun isDeepLink(context: Context, uri: Uri): Boolean =
        uri.getQueryParameter("unit_id") == null &&
            Intent(Intent.ACTION_VIEW, uri).resolveActivity(context.packageManager) != null

    /**
     * The feed config reaches the settings fragment as a Serializable argument.
     */
    fun launchSettings(activity: FragmentActivity, unitId: String, feedConfig: FeedConfig) {
        BuzzLog.d(TAG, "launchSettings from $unitId")
        showOverFeed(activity, SettingsFragment.newInstance(), Bundle().apply { putSerializable(SettingsFragment.EXTRA_FEED_CONFIG, feedConfig) })
    }

    /**
     * The session may be null and is stored in the arguments as it is.
     */
    fun launchPotto(activity: FragmentActivity, unitId: String, popEventSession: PopEventSession?) {
        BuzzLog.d(TAG, "launchPotto from $unitId")
        showOverFeed(activity, PottoFragment.newInstance(), Bundle().apply { putParcelable(PottoFragment.EXTRA_POP_EVENT_SESSION, popEventSession) })
    }

    fun launchPedometer(activity: FragmentActivity, popEventSession: PopEventSession?) {
        showOverFeed(activity, PedometerFragment.newInstance(), Bundle().apply { putParcelable(PedometerFragment.EXTRA_POP_EVENT_SESSION, popEventSession) })
    }

    /** Adds [fragment] over the content screen's feed, on the back stack: back closes it. */
    private fun showOverFeed(activity: FragmentActivity, fragment: Fragment, arguments: Bundle) {
        // Set before the transaction, because a fragment's arguments cannot change once it is
        // added and its state is saved.
        fragment.arguments = arguments
        // add keeps the feed underneath instead of replacing it. commitAllowingStateLoss lets this
        // run after the activity has saved its state, at the cost of the change not being
        // restored.
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.feedContainer, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    fun launchUri(context: Context, uri: Uri, unitId: String, popEventSession: PopEventSession?) {
        BuzzLog.d(TAG, "launchUri $uri from $unitId (session ${popEventSession?.sessionId})")
        // ACTION_VIEW leaves the choice of app to the system, for example a browser for an http
        // link.
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Starting an activity from a non-activity context needs NEW_TASK.
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    private companion object {
        const val TAG = "PopNavigator"
    }
}
