package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zenvitec.buzzad.benefit.core.models.Creative

/** Shows an ad's main picture across its width, 1.91 times as wide as high unless its height is set. */
class MediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            val height = MeasureSpec.getSize(widthMeasureSpec) * 100 / 191
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }
    }

    fun setCreative(creative: Creative) {
        val imageUrl = creative.imageUrl
        if (imageUrl.isNullOrEmpty()) {
            imageView.setImageDrawable(null)
        } else {
            Glide.with(context.applicationContext).load(imageUrl).into(imageView)
        }
    }
}
