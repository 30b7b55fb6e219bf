/*
 * Routes taps and pop-mode changes between the HoverView, the content screen and any listeners. It
 * holds the view, the content-screen callback, the listeners, the preview views and the current
 * mode until onDestroy drops them all. setHoverView and setContentActivityInterface must be called
 * before taps do anything.
 */
package com.zenvitec.buzzad.benefit.pop.popicon

import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import io.eldavik.hover.HoverView
import io.eldavik.hover.state.HoverViewStateType

/**
 * Joins the bubble to the rest of the pop: a tap on the bubble (or its preview message) opens the
 * content screen, a tap on the hidden bubble (the content screen's close spot) closes it, and the
 * pop's mode (idle or reward ready) reaches every content that listens.
 */
class HoverViewInteractor {
    enum class PopState {
        IDLE,
        REWARD_READY
    }

    interface OnPopInteractionListener {
        fun onPopModeChanged(popState: PopState)
    }

    interface ContentActivityInterface {
        fun open(stateType: HoverViewStateType)
        fun close()
    }

    private var hoverView: HoverView? = null
    private var contentActivityInterface: ContentActivityInterface? = null
    private val popInteractionListeners = mutableListOf<OnPopInteractionListener>()
    private val previewViews = mutableListOf<PopMessageView>()
    private var popState = PopState.IDLE
    /**
     * When true, a tap on a previewed bubble collapses it instead of opening the content screen.
     */
    private var collapseOnDocked = false

    fun setHoverView(hoverView: HoverView) {
        this.hoverView = hoverView
        // The listener is registered on this HoverView, so the cast always receives that view.
        hoverView.setOnClickListener { onClick(it as HoverView) }
    }

    private fun onClick(view: HoverView) {
        val state = view.state
        // The order matters: Hidden is checked first, so a tap on the close spot always closes,
        // and any state other than Hidden or collapsing Preview opens the content screen for that
        // state.
        when {
            state is HoverViewStateType.Hidden -> contentActivityInterface?.close()
            // A previewed bubble that is to go back to its dock collapses instead of opening.
            collapseOnDocked && state is HoverViewStateType.Preview -> view.collapse()
            else -> contentActivityInterface?.open(state)
        }
    }

    fun setContentActivityInterface(contentActivityInterface: ContentActivityInterface) {
        this.contentActivityInterface = contentActivityInterface
    }

    fun setCollapseOnDocked(collapseOnDocked: Boolean) {
        this.collapseOnDocked = collapseOnDocked
    }

    fun addOnPopInteractionListener(listener: OnPopInteractionListener) {
        popInteractionListeners.add(listener)
        // Replays the current mode right away, so a listener added late starts in step with the
        // pop.
        listener.onPopModeChanged(popState)
    }

    fun removeOnPopInteractionListener(listener: OnPopInteractionListener) {
        popInteractionListeners.remove(listener)
    }

    /** The message the bubble previews: its countdown is cleared when the pop goes away. */
    fun addOnPreviewInteractionListener(view: PopMessageView) {
        previewViews.add(view)
    }

    /**
     * The mode is stored before the listeners are told, so a listener added later receives this
     * same mode.
     */
    fun notifyPopModeChanged(popState: PopState) {
        this.popState = popState
        popInteractionListeners.forEach { it.onPopModeChanged(popState) }
    }

    /**
     * Detaches the click listener, clears the preview countdowns and drops every reference. After
     * this, taps and mode changes reach no one.
     */
    fun onDestroy() {
        hoverView?.setOnClickListener(null)
        hoverView = null
        contentActivityInterface = null
        popInteractionListeners.clear()
        previewViews.forEach { it.clearMessageCountdown() }
        previewViews.clear()
    }
}
