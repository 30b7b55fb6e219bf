/*
 * Default opt-in button handler that labels the button from a fixed string resource. On click, it
 * runs the command given to init with the clicked view's context and the stored feed unit id.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.fab

import android.content.Context
import android.view.View
import com.zenvitec.buzzad.benefit.presentation.feed.R

class DefaultOptInAndShowPopButtonHandler : OptInAndShowPopButtonHandler() {
    private lateinit var feedUnitId: String
    private lateinit var optInAndShowPopCommand: OptInAndShowCommand

    override fun getOptInAndShowPopButtonText(context: Context): String {
        return context.resources.getString(R.string.bz_pop_opt_in_pop_button_text)
    }

    override fun init(
        feedUnitId: String,
        optInAndShowPopCommand: OptInAndShowCommand,
    ) {
        this.feedUnitId = feedUnitId
        this.optInAndShowPopCommand = optInAndShowPopCommand
    }

    /**
     * init must have run first; otherwise reading the lateinit fields throws
     * UninitializedPropertyAccessException.
     */
    override fun onOptInAndShowPopButtonClick(view: View) {
        optInAndShowPopCommand.execute(view.context, feedUnitId)
    }
}
