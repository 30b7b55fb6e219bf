/*
 * A text view styled as a button, whose background and text color both react to the pressed state
 * and are built from a ZenvitecButtonConfig. init applies a default config from the Builder, and
 * assigning zenvitecButtonConfig rebuilds the drawable and the color list at once. On API 21 and
 * later the background is a ripple; below that it is a state list that swaps between two rounded
 * rectangles.
 */
package com.zenvitec.buzzresource

import android.annotation.TargetApi
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.content.Context
import android.util.AttributeSet
import android.util.StateSet
import androidx.appcompat.widget.AppCompatTextView

@Suppress("unused")
open class ZenvitecButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Public face of config; each assignment replaces the background and text colors at once.
     */
    var zenvitecButtonConfig: ZenvitecButtonConfig
        get() = config
        set(value) {
            this.config = value
            applyStyle()
        }

    /**
     * Assigned in init before applyStyle runs, because the background builders read it through
     * zenvitecButtonConfig.
     */
    private lateinit var config: ZenvitecButtonConfig

    init {
        config = ZenvitecButtonConfig.Builder(context).build()
        applyStyle()
    }

    private fun applyStyle() {
        background = createBackground(
            config.defaultButtonColor,
            config.pressedButtonColor,
            config.rippleButtonColor
        )
        setTextColor(
            createTextColor(
                config.defaultTextColor,
                config.pressedTextColor
            )
        )
    }

    /**
     * Chooses by SDK level at runtime, so on Lollipop and above pressedColor only fills the ripple
     * mask, not the visible fill.
     */
    private fun createBackground(defaultColor: Int, pressedColor: Int, rippleColor: Int): Drawable {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createRippleBackground(
                defaultColor,
                pressedColor,
                rippleColor
            )
        } else {
            createStateBackground(
                defaultColor,
                pressedColor
            )
        }
    }

    /**
     * The pressed row comes first because a ColorStateList takes the first matching row; the
     * negated attribute matches when the view is not pressed.
     */
    private fun createTextColor(defaultTextColor: Int, pressedTextColor: Int) =
        ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(-android.R.attr.state_pressed)
            ),
            intArrayOf(
                pressedTextColor,
                defaultTextColor
            )
        )

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun createRippleBackground(defaultColor: Int, pressedColor: Int, rippleColor: Int): Drawable {
        // rect is the visible content; mask limits the ripple to the same rounded shape.
        val rect = GradientDrawable()
        rect.setColor(defaultColor)
        rect.cornerRadius = zenvitecButtonConfig.cornerRadius
        val mask = GradientDrawable()
        mask.setColor(pressedColor)
        mask.cornerRadius = zenvitecButtonConfig.cornerRadius
        return RippleDrawable(
            ColorStateList.valueOf(rippleColor), rect, mask
        )
    }

    private fun createStateBackground(defaultColor: Int, pressedColor: Int): Drawable {
        val rect = GradientDrawable()
        rect.setColor(defaultColor)
        rect.cornerRadius = zenvitecButtonConfig.cornerRadius
        val mask = GradientDrawable()
        mask.setColor(pressedColor)
        mask.cornerRadius = zenvitecButtonConfig.cornerRadius
        // Pressed must be added before WILD_CARD, which matches every state and would otherwise
        // always win.
        val stateDrawable = StateListDrawable()
        stateDrawable.addState(
            intArrayOf(android.R.attr.state_pressed),
            mask
        )
        stateDrawable.addState(StateSet.WILD_CARD, rect)
        return stateDrawable
    }
}
