/*
 * Shows a full-screen dialog that tells the user whether a pedometer milestone is reached, with a
 * native ad below. newInstance packs the step count and milestone into the arguments. onAttach
 * injects dependencies, creates the view model once, registers its ad observers and starts an ad
 * load. onCreate unpacks the arguments. onCreateView puts the ad holder's view into the ad
 * container, and onViewCreated fills the title, description and image from step versus milestone.
 * Ad results arrive through view model LiveData, which either binds the ad or hides its container.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.pop.PopContentActivity
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.presentation.DefaultPopNativeAdViewHolder
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.buzzresource.setImageViewSaturation
import com.zenvitec.dagger.base.ViewModelFactory
import com.zenvitec.pedometer.model.Milestone
import javax.inject.Inject

class PedometerRewardBottomSheet : DialogFragment(), NativeAdView.OnNativeAdEventListener {

    private lateinit var pedometerAdViewHolder: DefaultPopNativeAdViewHolder
    /**
     * Read from the arguments in onCreate; it stays 0 when none were passed.
     */
    private var step: Long = 0
    private var milestone: Milestone? = null

    @Inject
    lateinit var pedometerConfig: PedometerConfig
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    lateinit var viewModel: PedometerRewardBottomSheetViewModel

    companion object{
        val TAG = "PedometerRewardBottomSheet"
        val KEY_STEP = "KEY_STEP"
        val KEY_MILESTONE = "KEY_MILESTONE"
        @JvmStatic
        fun newInstance(step: Long, milestone: Milestone?) =
            PedometerRewardBottomSheet().apply {
                Bundle().apply {
                    this.putLong(KEY_STEP, step)
                    // The milestone is stored only when non-null, so onCreate reads it back as
                    // null otherwise.
                    milestone?.let { this.putParcelable(KEY_MILESTONE, it) }
                }.also { arguments = it }
            }
    }

    private fun initViewModel() {
        // The guard stops observers from being registered twice if onAttach runs again on this
        // instance; loadAd is still called on each attach.
        if (!::viewModel.isInitialized) {
            viewModel = ViewModelProvider(this, viewModelFactory)
                .get(PedometerRewardBottomSheetViewModel::class.java)
            observeViewModel(viewModel)
        }
    }

    private fun observeViewModel(viewModel: PedometerRewardBottomSheetViewModel) {
        viewModel.run {
            // LiveData delivers only while the fragment is at least started, which comes after
            // onCreateView and onViewCreated, so view and pedometerAdViewHolder are set when these
            // run.
            nativeAd.observe(this@PedometerRewardBottomSheet, Observer<NativeAd> {
                view!!.findViewById<FrameLayout>(R.id.nativeAdContainer).visibility = View.VISIBLE
                pedometerAdViewHolder.bind(it)
            })
            nativeAdError.observe(this@PedometerRewardBottomSheet, Observer<AdError> {
                // A null error is ignored. Any other error makes the container INVISIBLE rather
                // than GONE, so its space stays reserved.
                if (it == null) {
                    return@Observer
                }
                view!!.findViewById<FrameLayout>(R.id.nativeAdContainer).visibility = View.INVISIBLE
            })
        }
    }

    override fun onRewardRequested(view: NativeAdView, nativeAd: NativeAd) {

    }

    override fun onParticipated(view: NativeAdView, nativeAd: NativeAd) {
        pedometerAdViewHolder.bind(nativeAd)
    }

    override fun onImpressed(view: NativeAdView, nativeAd: NativeAd) {

    }


    override fun onClicked(view: NativeAdView, nativeAd: NativeAd) {

    }

    override fun onRewarded(
        view: NativeAdView,
        nativeAd: NativeAd,
        nativeAdRewardResult: RewardResult
    ) {

    }

    private fun bindBottomSheetImage() {
        val imagePedometerReward = view!!.findViewById<ImageView>(R.id.imagePedometerReward)
        // Sets the configured image; onViewCreated then adjusts its saturation.
        imagePedometerReward.setImageResource(pedometerConfig.bottomSheetImageResId)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // dialog is null when the fragment is not shown as a dialog, and both settings are then
        // skipped. MATCH_PARENT in both directions makes the window fill the screen.
        dialog?.window?.attributes?.windowAnimations = R.style.Animation_Zenvitec_PopBottomSheetDialogAnimation
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host throws and attachment fails. Injection must come before initViewModel
        // because viewModelFactory is injected.
        if ( activity is PopContentActivity) {
            BuzzAdPopInternal.getPedometerComponent().inject(this)
            initViewModel()
            viewModel.loadAd()
        } else {
            throw IllegalStateException("Activity is not PopContentActivity")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getLong already returns 0 for a missing key, and ?: 0 covers missing arguments.
        step = arguments?.getLong(KEY_STEP) ?: 0
        milestone = arguments?.getParcelable(KEY_MILESTONE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.benefit_pop_pedometer_reward_bottom_sheet, container, false)

        context?.let {
            // This is the only place pedometerAdViewHolder is assigned, and only when context is
            // non-null. The observers and onParticipated use it without a check.
            pedometerAdViewHolder = DefaultPopNativeAdViewHolder(it)
            pedometerAdViewHolder.setOnNativeAdListener(this@PedometerRewardBottomSheet)
            rootView.findViewById<ViewGroup>(R.id.nativeAdContainer).addView(pedometerAdViewHolder.view)
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindBottomSheetImage()
        // With no milestone, the title, description and saturation keep the layout's defaults.
        milestone?.let {
            // For example, step 5200 against milestone step 5000 takes the success branch, with
            // the point passed as a string. Step 3200 takes the to-do branch and formats the
            // remaining 1800 into the in-progress string.
            if (step >= it.step) {
                view.findViewById<TextView>(R.id.textPedometerRewardTitle).text = getString(
                    R.string.pop_pedometer_dialog_success
                )
                view.findViewById<TextView>(R.id.textPedometerRewardDescription).text = String.format(pedometerConfig.bottomSheetSuccessString, it.point.toString())
                // A reached milestone shows the image at saturation 1.0, and a pending one at 0.0.
                view.findViewById<ImageView>(R.id.imagePedometerReward).setImageViewSaturation(1.0f)
            } else {
                view.findViewById<TextView>(R.id.textPedometerRewardTitle).text = getString(
                    R.string.pop_pedometer_dialog_todo
                )
                view.findViewById<TextView>(R.id.textPedometerRewardDescription).text = String.format(
                    pedometerConfig.bottomSheetInProgressString,
                    (it.step - step))
                view.findViewById<ImageView>(R.id.imagePedometerReward).setImageViewSaturation(0.0f)
            }
        }

        view.findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            // dismissAllowingStateLoss does not throw if the fragment's state is already saved.
            // Tapping either the close button or the root view dismisses the dialog.
            dismissAllowingStateLoss()
        }

        view.findViewById<ConstraintLayout>(R.id.rootView).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }
}
