/*
 * Gives the content screen a placeholder child for its utility area.
 */
package com.zenvitec.buzzad.benefit.pop.feedutility

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * The utility area a pop shows unless its config names another handler: an empty view that takes
 * no room.
 */
class DefaultPopUtilityLayoutHandler(context: Context) : PopUtilityLayoutHandler(context) {
    override fun onCreateView(parent: ViewGroup): View {
        return View(context).apply {
            // Full width but zero height, so it adds a child without taking any space.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        }
    }
}
