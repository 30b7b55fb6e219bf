/*
 * Draws a potto ball from its status. Setting status re-renders at once, so text and background
 * always follow the last status that was assigned.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.zenvitec.buzzad.benefit.pop.R

/** A potto ball: pending (no number yet), active with its number, or greyed with it. */
class PottoBallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    sealed class PottoBallStatus {
        object Pending : PottoBallStatus()
        data class Active(val number: String) : PottoBallStatus()
        data class Disabled(val number: String) : PottoBallStatus()
    }

    /**
     * Every assignment re-renders, even when the new value equals the current one.
     */
    var status: PottoBallStatus = PottoBallStatus.Pending
        set(value) {
            field = value
            render()
        }

    /**
     * Runs render at creation, so a new ball already shows the Pending "?" centred.
     */
    init {
        gravity = Gravity.CENTER
        render()
    }

    private fun render() {
        // Binding the status to current lets the smart cast reach number in the Active and
        // Disabled branches.
        when (val current = status) {
            PottoBallStatus.Pending -> {
                text = "?"
                setBackgroundResource(R.drawable.benefit_pop_potto_ball_pending)
            }
            is PottoBallStatus.Active -> {
                text = current.number
                setBackgroundResource(R.drawable.benefit_pop_ic_potto_ball)
            }
            is PottoBallStatus.Disabled -> {
                text = current.number
                setBackgroundResource(R.drawable.benefit_pop_potto_ball_disabled)
            }
        }
    }
}
