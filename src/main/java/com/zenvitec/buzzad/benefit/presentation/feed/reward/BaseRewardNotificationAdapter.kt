/*
 * Contract for the base reward notice: create its view in a parent, then bind it with the reward
 * amount.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.reward

import android.content.Context
import android.view.View
import android.view.ViewGroup

/** The notice a feed shows when the user got a base reward for opening it. */
interface BaseRewardNotificationAdapter {
    fun onCreateView(context: Context, parent: ViewGroup): View

    fun onBindView(view: View, reward: Int)
}
