/*
 * Contract for feed headers: create the view once, bind it with the current total reward as often
 * as needed, and release it through onDestroyView.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.header

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * The header a feed shows above its tabs; a feed config names its class, so it needs a no-argument
 * constructor. It is bound again with the feed's total reward whenever that changes.
 */
interface FeedHeaderViewAdapter {
    fun onCreateView(context: Context?, parent: ViewGroup): View

    fun onBindView(view: View?, reward: Int)

    /**
     * Does nothing unless an adapter overrides it.
     */
    fun onDestroyView() {}
}
