/*
 * A CtaView styled from the global theme when it is made, which also keeps two reward icons and
 * shows one on request. The icons are only stored by setRewardImageDrawable and appear once
 * showRewardImage(ImageType) is called; the inherited showRewardImage(Drawable?) still sets an
 * icon directly.
 */
package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme

/** The call-to-action button drawn with the installed BuzzAdTheme's background, text colour and size. */
class DefaultCtaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CtaView(context, attrs, defStyleAttr) {
    init {
        val theme = BuzzAdTheme.getGlobalTheme()
        // Zero means the theme leaves this unset, so the view keeps its default; the same holds
        // for the text colour and size below.
        if (theme.ctaBackgroundSelector != 0) setBackgroundResource(theme.ctaBackgroundSelector)
        if (theme.ctaTextColorSelector != 0) defaultTextView.setTextColor(context.getColorStateList(theme.ctaTextColorSelector))
        // The dimension is read in pixels and set as pixels, so it is not scaled by density a
        // second time.
        if (theme.ctaTextSize != 0) defaultTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(theme.ctaTextSize))
    }

    /** Which of the two reward images shows: before taking part, or once taken part. */
    enum class ImageType {
        Default,
        Participated,
    }

    private var defaultRewardImage: Drawable? = null
    private var participatedRewardImage: Drawable? = null

    fun setRewardImageDrawable(defaultDrawable: Drawable?, participatedDrawable: Drawable?) {
        defaultRewardImage = defaultDrawable
        participatedRewardImage = participatedDrawable
    }

    /**
     * A type whose drawable was never set, or was set to null, removes the icon.
     */
    fun showRewardImage(type: ImageType) {
        showRewardImage(if (type == ImageType.Default) defaultRewardImage else participatedRewardImage)
    }
}
