/*
 * Shows one drawn lottery number in a transparent dialog with no title and an OK button.
 * newInstance stores the number in the arguments, and onCreate reads it back. onViewCreated then
 * writes it into the layout once the binding exists. The OK button closes the dialog by removing
 * the fragment through the activity's fragment manager. Dismissal is reported to whatever listener
 * was last passed to setDissmissListener.
 */
package com.zenvitec.buzzad.benefit.pop.potto.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.zenvitec.buzzad.benefit.pop.databinding.BzFragmentPottoDialogBinding

class PottoDrawnNumberDialogFragment : DialogFragment() {

    private var drawnNumber: Int? = null

    /**
     * Held only in this field and not in the arguments, so it is null after the fragment is
     * recreated until setDissmissListener is called again.
     */
    private var dismissListener: PottoDialogDissmissListner? = null

    private var binding: BzFragmentPottoDialogBinding? = null
    private val requireBinding: BzFragmentPottoDialogBinding
        get() = binding!!

    companion object {
        private val tag: String = "PottoDrawnNumberDialogFragment"
        val TAG = tag

        @JvmStatic
        fun newInstance(number: Int) = PottoDrawnNumberDialogFragment().apply {
            arguments = Bundle().apply {
                putInt("DRAWN_NUMBER", number)
            }
        }
    }

    interface PottoDialogDissmissListner {
        fun onDismissed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            drawnNumber = it.getInt("DRAWN_NUMBER")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        binding = BzFragmentPottoDialogBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy is not kept alive while the fragment instance
        // remains.
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismissed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing number shows as empty text instead of "null".
        requireBinding.lotteryNumber.text = drawnNumber?.toString() ?: ""
        requireBinding.okButton.setOnClickListener { onOkClicked(it) }
    }

    fun setDissmissListener(listner: PottoDialogDissmissListner) {
        dismissListener = listner
    }

    private fun onOkClicked(view: View) {
        // Does nothing when the fragment is no longer attached to an activity.
        activity?.let {
            it.supportFragmentManager.beginTransaction().run {
                remove(this@PottoDrawnNumberDialogFragment)
                commit()
            }
        }
    }
}
