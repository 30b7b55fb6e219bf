/*
 * A toolbar menu icon that inflates its own layout, sets its drawable and an optional tint at
 * construction, and can toggle a dot badge and a count badge. Tint can only be changed through
 * changeTint after some tint has been applied, either in init or through setIconTint. The count
 * badge shows the number as text up to 9 and switches to a separate nine-plus image above that.
 */
package com.zenvitec.buzzad.benefit.pop.toolbar

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.zenvitec.buzzad.benefit.pop.R

/**
 * Suppressed because the class has no (Context, AttributeSet) constructor, so it is created in
 * code rather than inflated from XML.
 */
@SuppressLint("ViewConstructor")
internal class PopMenuImageView(context: Context,
                                @DrawableRes val itemImageResId: Int,
                                @ColorRes val tintResId: Int
                                ) : RelativeLayout(context) {

    companion object {
        /**
         * Passing this as tintResId skips the initial tint. That also makes changeTint a no-op
         * until setIconTint is called.
         */
        const val RESOURCE_ID_NOT_SET = -1
    }


    /**
     * Inflating with this as root attaches the layout to this view and returns this view. The
     * findViewById calls below therefore search this view's own children.
     */
    private val rootView = inflate(context, R.layout.benefit_pop_view_pop_menu, this)
    private val notificationBadge = rootView.findViewById<ImageView>(R.id.notificationBadge)
    private val countNotificationBadgeLayout = rootView.findViewById<LinearLayout>(R.id.countNotificationBadgeLayout)
    private val countNotificationBadgeNinePlus = rootView.findViewById<ImageView>(R.id.countNotificationBadgeNinePlus)
    private val countNotificationBadge = rootView.findViewById<TextView>(R.id.countNotificationBadge)
    private val imageMenuItem = rootView.findViewById<ImageView>(R.id.imageMenuItem)

    init {
        imageMenuItem.setImageResource(itemImageResId)
        if (tintResId != RESOURCE_ID_NOT_SET) {
            ImageViewCompat.setImageTintList(imageMenuItem, ColorStateList.valueOf(ContextCompat.getColor(context, tintResId)))
        }
    }

    /**
     * Returns true once any tint list has been applied, from init or setIconTint.
     */
    private fun hasIconTint() = ImageViewCompat.getImageTintList(imageMenuItem) != null

    fun changeTint(@ColorRes tintResId: Int) {
        // Untinted icons keep their drawable's own colors; changeTint does not add a tint to them.
        if (hasIconTint()) {
            setIconTint(ContextCompat.getColor(context, tintResId))
        }
    }

    /**
     * Only the container is hidden. The visibility of the inner text and nine-plus image is left
     * as it was and is reset by the next showCountNotificationBadge.
     */
    fun hideCountNotificationBadge() {
        countNotificationBadgeLayout.visibility = GONE
    }

    fun hideNotificationBadge() {
        notificationBadge.visibility = GONE
    }


    /**
     * Takes a resolved color, not a resource id. It applies unconditionally, which enables later
     * changeTint calls.
     */
    fun setIconTint(@ColorInt color: Int) {
        ImageViewCompat.setImageTintList(imageMenuItem, ColorStateList.valueOf(color))
    }

    fun showCountNotificationBadge(count: Int) {
        countNotificationBadgeLayout.visibility = VISIBLE

        // For example, 10 shows the nine-plus image and hides the text, while 9 shows "9". Zero
        // and negative counts are also shown as text.
        if (count > 9) {
            countNotificationBadgeNinePlus.visibility = VISIBLE
            countNotificationBadge.visibility = GONE
        } else  {
            countNotificationBadgeNinePlus.visibility = GONE
            countNotificationBadge.visibility = VISIBLE
            countNotificationBadge.text = count.toString()
        }
    }

    fun showNotificationBadge() {
        notificationBadge.visibility = VISIBLE
    }
}
