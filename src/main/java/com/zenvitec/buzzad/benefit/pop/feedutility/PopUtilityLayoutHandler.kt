/*
 * Subclasses need a public constructor that takes only a Context, because the factory finds that
 * constructor by reflection.
 */
package com.zenvitec.buzzad.benefit.pop.feedutility

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Makes the view the pop's content screen shows in its utility area. A handler class is made by
 * [PopUtilityLayoutHandlerFactory] with the screen's context.
 */
abstract class PopUtilityLayoutHandler(protected val context: Context) {
    abstract fun onCreateView(parent: ViewGroup): View
}
