/*
 * Shows the outcome of a lottery round as a dialog with a title, a description and a row of ball
 * views. newInstance packs the result type, the numbers and the completion flag into the
 * arguments, and onCreate restores them. onViewCreated hands them to showResult, which picks the
 * texts for the type and sets each ball's status through updateBalls. Balls are matched to numbers
 * by their position among the children of resultNumbersView. The OK button removes the fragment
 * through the activity's fragment manager.
 */
package com.zenvitec.buzzad.benefit.pop.potto.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.databinding.BzFragmentPottoResultDialogBinding
import com.zenvitec.buzzad.benefit.pop.potto.PottoBallView
import com.zenvitec.buzzresource.setImageViewSaturation

class PottoResultDialogFragment : DialogFragment() {

    /**
     * DRAWING ignores the numbers passed in and shows pending balls; WIN and LOSE display the
     * numbers.
     */
    enum class PottoResultType {
        DRAWING,
        WIN,
        LOSE
    }

    private var resultNumbers: IntArray? = null
    private var resultType: PottoResultType? = null
    /**
     * Read only for LOSE, where true selects the lost texts and false selects the uncollected
     * ones.
     */
    private var isComplete: Boolean? = null

    private var binding: BzFragmentPottoResultDialogBinding? = null
    private val requireBinding: BzFragmentPottoResultDialogBinding
        get() = binding!!

    companion object {
        private val tag: String = "PottoResultDialog"
        val TAG = tag

        @JvmStatic
        fun newInstance(
            resultType: PottoResultType,
            resultNumbers: List<Int>,
            isComplete: Boolean
        ) = PottoResultDialogFragment().apply {
            arguments = Bundle().apply {
                putIntArray("RESULT_NUMBERS", resultNumbers.toIntArray())
                putSerializable("RESULT_TYPE", resultType)
                putBoolean("RESULT_COMPLETE", isComplete)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            resultNumbers = it.getIntArray("RESULT_NUMBERS")
            // The cast needs RESULT_TYPE to be present, so the arguments are expected to be built
            // by newInstance.
            resultType = it.getSerializable("RESULT_TYPE") as PottoResultType
            isComplete = it.getBoolean("RESULT_COMPLETE")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        binding = BzFragmentPottoResultDialogBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If either value is missing, the view stays as inflated and the OK button gets no click
        // listener.
        val resultType = resultType ?: return
        val results = resultNumbers?.toCollection(ArrayList()) ?: return
        showResult(resultType, results)
        requireBinding.okButton.setOnClickListener {
            onOkClicked(it)
        }
    }

    private fun showResult(type: PottoResultType, results: List<Int?>) {
        when (type) {
            PottoResultType.DRAWING -> {
                requireBinding.titleView.text =
                    context?.getString(R.string.pop_potto_dialogue_result_title_pending)
                requireBinding.descriptionView.text =
                    context?.getString(R.string.pop_potto_dialogue_result_description_pending)
                // six empty balls while the draw is pending
                updateBalls(List(6) { null }) { PottoBallView.PottoBallStatus.Pending }
            }
            PottoResultType.WIN -> {
                requireBinding.titleView.text =
                    context?.getString(R.string.pop_potto_dialog_result_title_win)
                requireBinding.descriptionView.text =
                    context?.getString(R.string.pop_potto_dialog_result_description_win)
                // Each number becomes an active ball labelled with its value. For example, results
                // [3, 17] set ball 0 to Active("3") and ball 1 to Active("17"); balls past the end
                // of the list keep their current status.
                updateBalls(results) { PottoBallView.PottoBallStatus.Active(it.toString()) }
            }
            PottoResultType.LOSE -> {
                if (isComplete == true) {
                    requireBinding.titleView.text =
                        context?.getString(R.string.pop_potto_dialog_result_title_lose)
                    requireBinding.descriptionView.text =
                        context?.getString(R.string.pop_potto_dialog_result_description_lose)
                } else {
                    requireBinding.titleView.text =
                        context?.getString(R.string.pop_potto_dialogue_result_title_uncollected)
                    requireBinding.descriptionView.text =
                        context?.getString(R.string.pop_potto_dialogue_result_description_uncollected)
                }
                // Saturation 0 removes the colour from the background image to mark the loss.
                requireBinding.pottoBackground.setImageViewSaturation(0.0F)
                updateBalls(results) { PottoBallView.PottoBallStatus.Disabled(it.toString()) }
            }
        }
    }

    private fun onOkClicked(view: View) {
        activity?.let {
            it.supportFragmentManager.beginTransaction().run {
                remove(this@PottoResultDialogFragment)
                commit()
            }
        }
    }

    /**
     * The child at index must exist and be a PottoBallView. getChildAt returns null past the last
     * child, so the cast fails when there are fewer balls than numbers.
     */
    private fun getBallView(index: Int) = requireBinding.resultNumbersView.getChildAt(index) as PottoBallView

    /**
     * Sets ball i from list entry i, so the length of the list decides how many balls change; for
     * DRAWING that is always the first six.
     */
    private fun updateBalls(
        list: List<Int?>,
        mapper: (Int?) -> PottoBallView.PottoBallStatus
    ) {
        list.forEachIndexed { index, integer ->
            getBallView(index).status = mapper(integer)
        }
    }
}
