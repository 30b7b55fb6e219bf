/*
 * Shows a frameless dialog fragment from a fixed layout with no background dimming. Tapping the
 * background layout or the close button dismisses it. onCreate sets the style, onStart adjusts the
 * window, which exists by then, and onViewCreated wires the dismiss listeners.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.zenvitec.buzzresource.ZenvitecButton

class FeedLowestPriceDialog : DialogFragment() {
    companion object {
        const val TAG: String = "om.zenvitec.buzzad.benefit.presentation.feed.FeedLowestPriceDialog"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The frameless style drops the default dialog frame, so the layout's own background view
        // fills the window and can take the outside taps.
        setStyle(
            DialogFragment.STYLE_NO_FRAME,
            R.style.Theme_Zenvitec_FeedLowestPriceDialog
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bzv_dialog_feed_lowest_price, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        if (dialog != null) {
            val window = dialog.getWindow()
            if (window != null) {
                val attributes = window.getAttributes()
                // A dim amount of zero leaves the screen behind the dialog undimmed. This is set
                // in onStart because getDialog and its window can be null before the dialog is
                // created.
                attributes.dimAmount = 0f
                window.setAttributes(attributes)
                // The enter and exit animations come from the same theme style that onCreate
                // passes to setStyle.
                window.setWindowAnimations(R.style.Theme_Zenvitec_FeedLowestPriceDialog)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lookup allows null, so a layout without this view simply gets no background-tap
        // dismissal.
        val background =
            view.findViewById<ConstraintLayout?>(R.id.backgroundLayout)
        if (background != null) {
            background.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss
                    // throws if the tap arrives after the host has saved its state.
                    dismissAllowingStateLoss()
                }
            })
        }

        val closeButton = view.findViewById<ZenvitecButton?>(R.id.closeButton)
        if (closeButton != null) {
            closeButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismissAllowingStateLoss()
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
