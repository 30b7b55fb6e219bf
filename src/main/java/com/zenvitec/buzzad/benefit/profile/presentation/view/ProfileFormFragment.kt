/*
 * Bottom sheet that collects a birth year and a gender for one unit id. The unit id travels in the
 * fragment arguments, and onCreate uses it to get an activity-scoped view model and observe its
 * validation and close LiveData. The spinner, radio group and buttons set up in onViewCreated
 * write the user's choices into the view model and call skip or submit. The view model answers
 * through the observed LiveData, which recolor the guide texts or dismiss the sheet. On dismissal
 * the view model is notified and a ProfileFormDummyActivity host is finished.
 */
package com.zenvitec.buzzad.benefit.profile.presentation.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.base.R
import com.zenvitec.buzzad.benefit.base.databinding.BzProfileFormFragmentBinding
import com.zenvitec.buzzad.benefit.profile.presentation.viewmodel.ProfileFormViewModel
import com.zenvitec.buzzad.benefit.profile.presentation.viewmodel.ProfileFormViewModelFactory
import com.zenvitec.lib.BuzzLog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

internal class ProfileFormFragment : BottomSheetDialogFragment() {
    private lateinit var viewModel: ProfileFormViewModel

    private var _binding: BzProfileFormFragmentBinding? = null
    /**
     * Throws when read before onCreateView or after onDestroyView, because _binding is null there.
     */
    private val binding get() = _binding!!

    interface OnDismissListener {
        fun onDismiss()
    }

    /**
     * onCreateDialog also reads this value through the theme property.
     */
    override fun getTheme(): Int {
        return R.style.Theme_Zenvitec_RoundCornerBottomSheetDialog
    }

    fun setUnitId(unitId: String) {
        // The fragment manager keeps the arguments across recreation, so the id is still present
        // when onCreate runs again; call this before the fragment is shown.
        arguments = Bundle().apply {
            putString(KEY_UNIT_ID, unitId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BuzzLog.d(TAG, "onCreate")
        // If the unit id is missing, all setup is skipped and the sheet is dismissed at once.
        arguments?.getString(KEY_UNIT_ID)?.let { unitId ->
            viewModel = activity?.let {
                // Scoped to the host activity, so the view model instance outlives this fragment
                // when it is recreated.
                ViewModelProvider(it, ProfileFormViewModelFactory(it, unitId = unitId))
                    .get(ProfileFormViewModel::class.java)
            } ?: throw Exception("Invalid Activity")

            viewModel.init()
            with(viewModel) {
                isBirthYearInvalid().observe(this@ProfileFormFragment, ::onBirthYearInvalidChanged)
                isGenderInvalid().observe(this@ProfileFormFragment, ::onGenderInvalidChanged)
                getClose().observe(this@ProfileFormFragment, ::onCloseChanged)
            }
        } ?: dismiss()
    }

    fun showBirthYearError() {
        context?.let {
            // Only the guide text color signals the error; the other three show/hide methods
            // follow the same pattern.
            binding.birthYearGuide.setTextColor(
                ContextCompat.getColor(it, R.color.bz_profile_guide_error),
            )
        }
    }

    fun hideBirthYearError() {
        context?.let {
            binding.birthYearGuide.setTextColor(
                ContextCompat.getColor(it, R.color.bz_profile_guide_normal),
            )
        }
    }

    fun showGenderError() {
        context?.let {
            binding.genderGuide.setTextColor(
                ContextCompat.getColor(it, R.color.bz_profile_guide_error),
            )
        }
    }

    fun hideGenderError() {
        context?.let {
            binding.genderGuide.setTextColor(
                ContextCompat.getColor(it, R.color.bz_profile_guide_normal),
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = BzProfileFormFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        viewModel.onDismiss()
        // Finishing the host activity keeps it from staying open after the sheet closes.
        if (activity is ProfileFormDummyActivity) {
            (activity as? ProfileFormDummyActivity)?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let { context ->
            val birthYearOptions =
                mutableListOf(getString(R.string.bz_profile_select_birth_year)).apply {
                    // The prompt occupies position 0, so the year at index i of
                    // viewModel.birthYears sits at spinner position i + 1.
                    addAll(viewModel.birthYears)
                }
            ArrayAdapter(
                context,
                R.layout.bz_profile_form_birth_year_spinner_item,
                birthYearOptions,
            )
                .apply {
                    setDropDownViewResource(R.layout.bz_profile_form_birth_year_spinner_dropdown_item)
                }.also { adapter ->
                    binding.birthYear.adapter = adapter
                }
        }

        binding.birthYear.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Stores the row's displayed text, so selecting row 0 stores the prompt itself; if
                // the view is null or not a TextView, toString on the null text stores the string
                // "null".
                viewModel.birthYear = (view as? TextView)?.text.toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        binding.gender.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // Any other checked id, such as -1 when the group is cleared, leaves the gender
                // unchanged.
                R.id.radioMan -> viewModel.gender = ProfileFormViewModel.Gender.MALE
                R.id.radioWoman -> viewModel.gender = ProfileFormViewModel.Gender.FEMALE
            }
        }

        binding.skipButton.setOnClickListener {
            // Neither button closes the sheet itself; closing follows the view model's close
            // LiveData through onCloseChanged.
            viewModel.skip()
        }

        binding.submitButton.setOnClickListener {
            viewModel.submit()
        }
    }

    private fun onBirthYearInvalidChanged(isBirthYearInvalid: Boolean) {
        if (isBirthYearInvalid) {
            showBirthYearError()
        } else {
            hideBirthYearError()
        }
    }

    private fun onGenderInvalidChanged(isGenderInvalid: Boolean) {
        if (isGenderInvalid) {
            showGenderError()
        } else {
            hideGenderError()
        }
    }

    private fun onCloseChanged(close: Boolean) {
        // A false value is ignored, so the sheet closes only when true arrives.
        if (close) {
            dismiss()
        }
    }

    companion object {
        private const val KEY_UNIT_ID = "KEY_UNIT_ID"
        private const val TAG = "ProfileFormFragment"
    }
}
