/*
 * Base CTA view: render records the state and dispatches to one of four open hooks, each of which
 * by default writes one centred TextView. A second path, setCallToActionText and setRewardText,
 * keeps the two texts apart and writes them joined, reward first. Both paths write the same
 * TextView, so the last call from either wins; subclasses override the hooks to draw the states
 * their own way.
 */
package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import java.util.Locale

/**
 * The call-to-action button of a native ad. It shows the ad's call to action and, while a reward
 * can be had, the reward; subclasses draw the four states their own way.
 */
open class CtaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    enum class CtaState {
        REWARD_INITIAL,
        REWARD_CHECKING,
        REWARD_AVAILABLE,
        REWARD_NOT_AVAILABLE,
        REWARD_COMPLETE,
    }

    /**
     * The last state given to render; it starts as REWARD_INITIAL, which draws like not available.
     */
    var state = CtaState.REWARD_INITIAL
        private set

    /** Made on first use, so subclasses that inflate their own views don't get this one too. */
    protected val defaultTextView: TextView by lazy {
        // The lazy delegate adds the TextView to this layout, filling the width, the first time a
        // hook or setter touches it.
        TextView(context).also {
            it.gravity = Gravity.CENTER
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun render(state: CtaState, ctaText: String, reward: Int) {
        this.state = state
        when (state) {
            CtaState.REWARD_AVAILABLE -> renderViewRewardAvailableState(ctaText, reward)
            CtaState.REWARD_CHECKING -> renderViewParticipatingState(ctaText)
            CtaState.REWARD_COMPLETE -> renderViewParticipatedState(ctaText)
            // INITIAL is drawn the same as NOT_AVAILABLE: the call-to-action text alone.
            CtaState.REWARD_INITIAL, CtaState.REWARD_NOT_AVAILABLE -> renderViewRewardNotAvailableState(ctaText)
        }
    }

    open fun renderViewParticipatedState(ctaText: String) {
        defaultTextView.text = ctaText
    }

    open fun renderViewParticipatingState(ctaText: String) {
        defaultTextView.text = ctaText
    }

    open fun renderViewRewardAvailableState(ctaText: String, reward: Int) {
        // Locale.US with %,d groups digits with commas, e.g. reward 1500 and text "Install" give
        // "+1,500 Install".
        defaultTextView.text = String.format(Locale.US, "+%,d %s", reward, ctaText)
    }

    open fun renderViewRewardNotAvailableState(ctaText: String) {
        defaultTextView.text = ctaText
    }

    /**
     * Kept apart from the render path so either setter can change one text and still show the
     * other.
     */
    private var callToActionText: String? = null
    private var rewardText: String? = null

    /** Shows a call to action as it is, besides the reward text (screens that draw the CTA themselves). */
    open fun setCallToActionText(text: String?) {
        callToActionText = text
        showTexts()
    }

    open fun setRewardText(text: String?) {
        rewardText = text
        showTexts()
    }

    /** The icon before the texts; null shows none. */
    open fun showRewardImage(drawable: Drawable?) {
        defaultTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    private fun showTexts() {
        // Null texts are dropped, e.g. reward "+10" with no call to action shows "+10"; both null
        // shows an empty string.
        defaultTextView.text = listOfNotNull(rewardText, callToActionText).joinToString(" ")
    }
}
