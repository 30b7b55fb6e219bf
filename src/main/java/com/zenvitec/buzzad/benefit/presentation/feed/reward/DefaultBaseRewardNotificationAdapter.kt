/*
 * Supplies the default view for the base reward notification. onCreateView inflates the
 * notification layout without attaching it to the parent, and onBindView writes the reward amount
 * into its title using a format string from resources.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.reward

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.feed.R
import java.util.Locale

open class DefaultBaseRewardNotificationAdapter : BaseRewardNotificationAdapter {

    override fun onCreateView(context: Context, parent: ViewGroup): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.bz_view_feed_notification, parent, false)
    }

    override fun onBindView(view: View, reward: Int) {
        // Locale.ROOT keeps the number formatting independent of the device locale, while the
        // caption text still comes from resources.
        view.findViewById<TextView>(R.id.notificationTitle).text = String.format(
            Locale.ROOT,
            view.context.getString(R.string.bz_feed_base_reward_banner_notification_caption),
            reward
        )
    }
}
