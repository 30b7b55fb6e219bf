/*
 * Supplies the hover library with the bubble's tab view and its optional message view. As an
 * OnPopInteractionListener it keeps the last pop mode and swaps the icon between the reward-ready
 * icon and the theme's icon.
 */
package com.zenvitec.buzzad.benefit.pop.pophovercontent

import android.view.View
import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import com.zenvitec.buzzad.benefit.pop.popicon.HoverViewInteractor
import com.zenvitec.buzzad.benefit.pop.popicon.PopIconView
import io.eldavik.hover.TabViews

/**
 * What the pop's bubble shows: its icon, and the message a preview puts beside it. The icon turns
 * to the theme's reward-ready icon while a reward waits.
 */
class PopHoverContent(
    private val popIconView: PopIconView,
    private val popTheme: BuzzAdPopTheme,
    private val popMessageView: PopMessageView?
) : TabViews, HoverViewInteractor.OnPopInteractionListener {
    /**
     * Written only through onPopModeChanged and read from outside.
     */
    var popState = HoverViewInteractor.PopState.IDLE
        private set

    override val tabView: View
        get() = popIconView

    override val messageView: View?
        get() = popMessageView

    override fun onPopModeChanged(popState: HoverViewInteractor.PopState) {
        this.popState = popState
        // The reward-ready icon is used only when the theme gives it a positive id. Any other
        // case, including the return to IDLE, goes through setTheme, which restores the theme's
        // icon or the pop's own.
        if (popState == HoverViewInteractor.PopState.REWARD_READY && popTheme.rewardReadyIconResId > 0) {
            popIconView.setIcon(popTheme.rewardReadyIconResId)
        } else {
            popIconView.setTheme(popTheme)
        }
    }
}
