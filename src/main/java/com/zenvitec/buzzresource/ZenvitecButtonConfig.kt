/*
 * Holds the six style values that ZenvitecButton reads when it builds its background and text
 * colors. The nested Builder starts from library color and dimension resources and lets callers
 * override any value through chained setters. build() copies the current values into a new config,
 * so later builder changes leave configs already built unchanged.
 */
package com.zenvitec.buzzresource

import android.content.Context
import androidx.core.content.ContextCompat

/**
 * Immutable style values for ZenvitecButton, built only through Builder.
 */
class ZenvitecButtonConfig private constructor(val defaultButtonColor: Int,
                                              val pressedButtonColor: Int,
                                              val rippleButtonColor: Int,
                                              val defaultTextColor: Int,
                                              val pressedTextColor: Int,
                                              val cornerRadius: Float) {
    /**
     * Resolves every default from resources as soon as it is constructed, so the context is used
     * only here.
     */
    class Builder(context: Context) {
        private var defaultButtonColor: Int =
                ContextCompat.getColor(context, R.color.bz_background_overlay_lightest)
        private var pressedButtonColor: Int =
                ContextCompat.getColor(context, R.color.bz_background_overlay_pressed)
        private var rippleButtonColor: Int =
                ContextCompat.getColor(context, R.color.bz_background_overlay_ripple)

        private var defaultTextColor: Int = ContextCompat.getColor(context, R.color.bz_text_base)
        /**
         * Same default as defaultTextColor, so the text does not change on press unless this is
         * overridden.
         */
        private var pressedTextColor: Int = ContextCompat.getColor(context, R.color.bz_text_base)
        /**
         * Resolved to pixels, the unit GradientDrawable.cornerRadius takes; values passed to
         * cornerRadius are used as pixels too.
         */
        private var cornerRadius: Float =
                context.resources.getDimension(R.dimen.bzv_corner_radius_8)

        /**
         * Each setter overwrites one value and returns the same builder for chaining.
         */
        fun defaultButtonColor(defaultButtonColor: Int): Builder {
            this.defaultButtonColor = defaultButtonColor
            return this
        }

        fun pressedButtonColor(pressedButtonColor: Int): Builder {
            this.pressedButtonColor = pressedButtonColor
            return this
        }

        fun rippleButtonColor(rippleButtonColor: Int): Builder {
            this.rippleButtonColor = rippleButtonColor
            return this
        }

        fun defaultTextColor(defaultTextColor: Int): Builder {
            this.defaultTextColor = defaultTextColor
            return this
        }

        fun pressedTextColor(pressedTextColor: Int): Builder {
            this.pressedTextColor = pressedTextColor
            return this
        }

        fun cornerRadius(cornerRadius: Float): Builder {
            this.cornerRadius = cornerRadius
            return this
        }

        fun build(): ZenvitecButtonConfig {
            return ZenvitecButtonConfig(
                defaultButtonColor,
                pressedButtonColor,
                rippleButtonColor,
                defaultTextColor,
                pressedTextColor,
                cornerRadius
            )
        }
    }
}
