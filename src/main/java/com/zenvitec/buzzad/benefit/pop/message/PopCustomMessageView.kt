/*
 * A horizontal row of an optional square icon and a text, on the message background. setMessage
 * sets the text, and loadIcon shows or hides the icon.
 */
package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zenvitec.buzzad.benefit.pop.R

/** The custom preview message the pop unit's settings give, with its icon when they name one. */
class PopCustomMessageView(context: Context) : PopMessageView(context) {
    private val iconView = ImageView(context)
    private val messageView = TextView(context)

    init {
        setBackgroundResource(R.drawable.bz_pop_message_background)
        // The icon is a square with this dimension on both sides.
        val size = resources.getDimensionPixelSize(R.dimen.bz_pop_message_icon_size)
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(iconView, LinearLayout.LayoutParams(size, size))
            addView(messageView)
        }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Hidden until loadIcon gets a URL, so a text-only message leaves no gap.
        iconView.visibility = GONE
    }

    fun setMessage(message: String) {
        messageView.text = message
    }

    fun loadIcon(iconUrl: String?) {
        // A null or empty URL hides the icon again, so a reused view does not keep showing an
        // older icon.
        if (iconUrl.isNullOrEmpty()) {
            iconView.visibility = GONE
            return
        }
        iconView.visibility = VISIBLE
        // Glide loads the image off the main thread and sets it when ready.
        Glide.with(context).load(iconUrl).into(iconView)
    }
}
