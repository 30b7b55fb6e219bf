/*
 * Runs a pedometer screen that switches between an intro description and a step dashboard, and
 * keeps a row of milestone progress views and one native ad in step with LiveData from
 * PedometerViewModel. onAttach injects dependencies, sets up the view model and loads an ad if the
 * pedometer is already active. onCreateView builds the ad adapter and reads the event session, and
 * onViewCreated builds the progress row, binds the intro texts and sets up the activation switch.
 * Turning the switch on can first go through the activity-recognition permission request (code
 * 2000), whose result finishes activation the same way as the direct path. Turning it off asks for
 * confirmation before deactivating.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.PopContentActivity
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.util.toFormattedNumberString
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.interstitial.FeedInterstitialDialog
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.dagger.base.ViewModelFactory
import com.zenvitec.lib.BuzzLog
import com.zenvitec.pedometer.model.Milestone
import java.io.Serializable
import javax.inject.Inject

class PedometerFragment : Fragment(), NativeAdView.OnNativeAdEventListener {



    companion object {
        /**
         * Argument key under which a PopEventSession parcelable is read in readPopEventSession;
         * without it every tracked event gets a null session.
         */
        const val EXTRA_POP_EVENT_SESSION =
            "com.zenvitec.buzzad.benefit.pop.pedometer.PedometerFragment.EXTRA_POP_EVENT_SESSION"

        /**
         * Sets no arguments, so popEventSession stays null unless the caller adds arguments under
         * EXTRA_POP_EVENT_SESSION before the fragment is created.
         */
        @JvmStatic
        fun newInstance(): PedometerFragment {
            return PedometerFragment()
        }
    }

    @Inject
    lateinit var pedometerViewModel: PedometerViewModel

    @Inject
    lateinit var pedometerConfig: PedometerConfig

    @Inject
    lateinit var popConfig: PopConfig

    private var popEventSession: PopEventSession? = null

    /**
     * Assigned in onCreateView only when a context is available; the nativeAd observer and
     * onParticipated use it, so reaching them before that assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pedometerAdAdapter: AdsAdapter<AdsAdapter.NativeAdViewHolder>

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    val TAG: String = "PedometerFragment"

    private fun showToast(stringResId: Int) {
        Toast.makeText(context, stringResId, Toast.LENGTH_SHORT).show()
    }

    /**
     * Removes any earlier sheet with the same tag in the same transaction, so at most one is
     * shown, and adds the transaction to the back stack so Back dismisses it. The activity's
     * fragment manager is used, so the sheet is not owned by this fragment.
     */
    private fun showRewardBottomSheet(step: Long, milestone: Milestone?) {
        val activity = activity
        if (null == activity || activity.isFinishing) {
            return
        }
        val ft = activity.supportFragmentManager.beginTransaction()
        val fragmentManager = activity.supportFragmentManager
        val prev = fragmentManager.findFragmentByTag(PedometerRewardBottomSheet.TAG)
        if (null != prev) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)
        val bottomSheet = PedometerRewardBottomSheet.newInstance(step, milestone)
        bottomSheet.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Zenvitec_FullscreenDialog)
        bottomSheet.show(ft, PedometerRewardBottomSheet.TAG)
    }

    /**
     * When a rationale is due, the request waits for OK in a dialog; cancelling the dialog
     * unchecks the switch, because the click already checked it. Code 2000 must match the branch
     * in onRequestPermissionsResult, which receives the result because the fragment's own
     * requestPermissions is used.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    private fun requestActivityRecognitionPermission(activity: Activity) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACTIVITY_RECOGNITION)) {
            if (!activity.isFinishing) {
                AlertDialog.Builder(activity)
                    .setTitle(R.string.pop_pedometer_dialog_permission_title)
                    .setMessage(R.string.pop_pedometer_dialog_permission_description)
                    .setPositiveButton(
                        android.R.string.ok
                    ) { _, _ ->
                        requestPermissions(
                            arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                            2000
                        )
                    }
                    .setOnCancelListener {
                        requireView().findViewById<SwitchCompat>(R.id.switchPedometer).isChecked = false
                    }
                    .show()
            }
        } else {
            requestPermissions(
                arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                2000
            )
        }
    }

    private fun applySwitchColors(context: Context, switchCompat: SwitchCompat) {
        val thumbActiveColor = pedometerConfig.switchThumbActiveColor
        // Track colours reuse the RGB of the thumb or inactive-track colour with alpha 77 of 255
        // (about 30%), e.g. 0xFF2196F3 becomes 0x4D2196F3.
        val trackActivatedColor = Color.argb(77, Color.red(thumbActiveColor), Color.green(thumbActiveColor), Color.blue(thumbActiveColor))
        val thumbInactiveColor = pedometerConfig.switchThumbInactiveColor
        val trackInactivatedColor = pedometerConfig.switchTrackInactiveColor
        val trackDeactivatedColor = Color.argb(77, Color.red(trackInactivatedColor), Color.green(trackInactivatedColor), Color.blue(trackInactivatedColor))
        // ColorStateList takes the first matching state set, so the checked entry must come before
        // the empty set, which matches every state and acts as the fallback.
        val thumbColorStateList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                intArrayOf(thumbActiveColor,
                        thumbInactiveColor)
        )
        val trackColorStateList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                intArrayOf(trackActivatedColor,
                        trackDeactivatedColor)
        )
        DrawableCompat.setTintList(switchCompat.thumbDrawable, thumbColorStateList)
        DrawableCompat.setTintList(switchCompat.trackDrawable, trackColorStateList)
    }

    private fun onMilestoneClicked(view: View) {
        // The cast holds only for views wired up in createProgressViews; states other than the two
        // below ignore the tap.
        when ((view as PedometerProgressView).state) {
            PedometerProgressView.ProgressState.REWARD_AVAILABLE -> {
                pedometerViewModel.requestReward()
            }
            PedometerProgressView.ProgressState.IN_PROGRESS -> {
                showRewardBottomSheet(pedometerViewModel.step.value ?: 0L, view.milestone)
            }
            else -> {}
        }
    }

    @SuppressLint("SetTextI18n")
    private fun observeViewModel(viewModel: PedometerViewModel) {
        // Each step change rewrites the count text and pushes the new count into the existing
        // progress views, using the view model's current milestones rather than a fresh list.
        viewModel.step.observe(this, Observer {
            BuzzLog.d(TAG, "step = ${it.toFormattedNumberString()}")
            requireView().findViewById<TextView>(R.id.textStepCount).text = formatStepCount(it)
            updateProgressViews(viewModel.currentMilestones, it)
        })
        // The first list builds the progress views; later lists only update them (see
        // updateOrCreateProgressViews).
        viewModel.milestones.observe(this, Observer {
            BuzzLog.d(TAG, "milestones")
            updateOrCreateProgressViews(it, viewModel.step.value ?: 0)
        })
        // Views are refreshed before the sheet opens, so the claimed milestone already shows its
        // new state behind it.
        viewModel.showRequestRewardSuccessBottomSheet.observe(this, Observer {
            updateProgressViews(viewModel.currentMilestones, viewModel.step.value ?: 0)
            showRewardBottomSheet(viewModel.step.value ?: 0, it)
        })
        viewModel.showRequestRewardErrorToast.observe(this, Observer {
            showToast(R.string.pop_pedometer_toast_error)
        })
        // Replaces the adapter's list with this single ad and shows the container, which
        // showIntroDescription may have hidden.
        viewModel.nativeAd.observe(this, Observer { nativeAd ->
            requireView().findViewById<RecyclerView>(R.id.nativeAdContainer).visibility = View.VISIBLE
            pedometerAdAdapter.setAds(mutableListOf(nativeAd))
        })
        // A null error value does not hide the ad container.
        viewModel.nativeAdError.observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            requireView().findViewById<RecyclerView>(R.id.nativeAdContainer).visibility = View.GONE
        })
        viewModel.activationFailure.observe(this, Observer {
            setActivatedState(false)
        })
        // The interstitial opens only when a non-empty intro unit id is configured and the emitted
        // value is true.
        viewModel.showIntroInterstitialAd.observe(this, Observer { isEntering ->
            popConfig.pedometerConfig?.pedometerIntroUnitId?.takeIf { it.isNotEmpty() }?.let { unitId ->
                if (isEntering) {
                    openInterstitialAd(unitId)
                }
            }
        })
    }

    private fun openInterstitialAd(unitId: String) {
        context?.let {
            val intent = Intent(it, FeedInterstitialDialog::class.java)
            intent.putExtra(FeedInterstitialDialog.KEY_UNIT_ID, unitId)
            // The cast requires popConfig.launcher to implement Serializable, otherwise it throws
            // ClassCastException.
            intent.putExtra(FeedInterstitialDialog.KEY_LAUNCHER, popConfig.launcher as Serializable)
            intent.putExtra(FeedInterstitialDialog.KEY_IS_EXIT_AD, false)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            it.startActivity(intent)
        }
    }

    private fun createProgressViews(milestones: List<Milestone>?, step: Long) {
        val context = context
        // A null list or a detached fragment leaves the layout untouched.
        if (null == milestones || null == context) {
            BuzzLog.w(TAG, "initPedometerProgressView failure: invalid milestones")
            return
        }
        // Clearing first keeps one child per milestone, the count updateProgressViews compares
        // against.
        requireView().findViewById<LinearLayout>(R.id.layoutPedometerProgress).removeAllViews()
        for (milestone in milestones) {
            val progressView = PedometerProgressView(context)
            progressView.milestone = milestone
            requireView().findViewById<LinearLayout>(R.id.layoutPedometerProgress).addView(progressView)

            // Params are read after addView, which gives the child default LinearLayout params;
            // changing them earlier would fail on a null cast. Width and margin take effect on the
            // next layout pass.
            val layoutParams = progressView.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = dpToPx(context, 80f)
            layoutParams.topMargin = dpToPx(context, 12f)
            // toInt truncates, so step counts above Int.MAX_VALUE wrap.
            progressView.count = step.toInt()
            progressView.setProgressColor(pedometerConfig.milestoneProgressColor, pedometerConfig.milestoneProgressGuideColor)
            pedometerConfig.milestoneRewardIconResId?.let {
                progressView.setMilestoneRewardIcon(it)
            }
            progressView.setOnClickListener { onMilestoneClicked(it) }
            progressView.setRewardAvailableTextColor(pedometerConfig.rewardAvailableTextColor)
            progressView.setRewardAvailableBackground(pedometerConfig.rewardAvailableBackgroundResId)
        }
    }

    private fun setActivatedState(isChecked: Boolean) {
        if (isChecked) {
            showDashboard()
        } else {
            showIntroDescription()
        }
    }

    private fun initViewModel() {
        // The provider lookup and the observers run only when the field is still unset after
        // injection; if injection filled it, observeViewModel is not called here.
        if (!this::pedometerViewModel.isInitialized) {
            pedometerViewModel = ViewModelProvider(this, viewModelFactory)[PedometerViewModel::class.java]
            observeViewModel(pedometerViewModel)
        }
    }

    /**
     * An empty layout means the views were never built; otherwise existing views are reused.
     */
    private fun updateOrCreateProgressViews(milestones: List<Milestone>?, step: Long) {
        val progressLayout = requireView().findViewById<LinearLayout>(R.id.layoutPedometerProgress)
        if (progressLayout.childCount <= 0) {
            createProgressViews(milestones, step)
        } else {
            updateProgressViews(milestones, step)
        }
    }

    private fun updateProgressViews(milestones: List<Milestone>?, step: Long) {
        // Updating needs one child per milestone, matched by index; if the milestone count changes
        // after creation, the views stay as they were, because creation happens only when the
        // layout is empty.
        if (milestones == null || milestones.size != requireView().findViewById<LinearLayout>(R.id.layoutPedometerProgress).childCount) {
            BuzzLog.w(TAG, "updatePedometerProgressView failure: invalid milestones")
            return
        }
        for (i in 0 until requireView().findViewById<LinearLayout>(R.id.layoutPedometerProgress).childCount) {
            (requireView().findViewById<LinearLayout>(R.id.layoutPedometerProgress).getChildAt(i) as PedometerProgressView).apply {
                count = step.toInt()
                milestone = milestones[i]
            }
        }
    }

    /**
     * Returns true only on API 29 and above when the permission is missing and a request was
     * started; the caller then stops and finishes activation in onRequestPermissionsResult. Below
     * API 29 it always returns false.
     */
    private fun requestActivityPermissionIfNeeded(): Boolean {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val permissionCheckResult = ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACTIVITY_RECOGNITION)

            if (permissionCheckResult != PackageManager.PERMISSION_GRANTED) {
                requestActivityRecognitionPermission(activity!!)
                return true
            }
        }
        return false
    }

    private fun bindIntroViews() {
        requireView().findViewById<TextView>(R.id.title).text = pedometerConfig.toolbarTitle
        requireView().findViewById<ImageView>(R.id.imagePedometerIntro).setImageResource(pedometerConfig.introImageResId)
        requireView().findViewById<TextView>(R.id.textPedometerIntroTitle).text = pedometerConfig.introTitle
        requireView().findViewById<TextView>(R.id.textPedometerIntroDescription).text = pedometerConfig.introDescription
        context?.let { applySwitchColors(it, requireView().findViewById(R.id.switchPedometer)) }
        // Hide the switch when shown as the pedometer pop.
        requireView().findViewById<SwitchCompat>(R.id.switchPedometer).visibility = if (pedometerViewModel.isPedometerPop) View.GONE else View.VISIBLE
    }

    private fun initSwitch() {
        // Seeds the switch from the stored activation flag, logs a FEED_SHOW event for the main or
        // the intro screen, then shows the matching layout.
        requireView().findViewById<SwitchCompat>(R.id.switchPedometer).isChecked = pedometerViewModel.isActivated
        if (requireView().findViewById<SwitchCompat>(R.id.switchPedometer).isChecked) {
            pedometerViewModel.trackEvent(PopEventTracker.EventType.FEED_SHOW, PopEventTracker.EventName.PEDOMETER_MAIN, popEventSession)
        } else {
            pedometerViewModel.trackEvent(PopEventTracker.EventType.FEED_SHOW, PopEventTracker.EventName.PEDOMETER_INTRO, popEventSession)
        }
        setActivatedState(requireView().findViewById<SwitchCompat>(R.id.switchPedometer).isChecked)
    }

    private fun showDashboard() {
        requireView().findViewById<LinearLayout>(R.id.layoutPedometerDescription).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.layoutPedometerDashboard).visibility = View.VISIBLE
    }

    /**
     * The ad container is hidden here but not shown again by showDashboard; only the nativeAd
     * observer makes it visible.
     */
    private fun showIntroDescription() {
        requireView().findViewById<LinearLayout>(R.id.layoutPedometerDescription).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layoutPedometerDashboard).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.nativeAdContainer).visibility = View.GONE
    }

    /**
     * Runs after a click has already unchecked the switch. Confirming logs the disable event,
     * shows the intro and deactivates; cancelling puts the check back so switch and screen agree.
     * There is no negative button, so only Back or an outside touch cancels.
     */
    private fun confirmDeactivation() {
        if (activity == null || activity?.isFinishing == true) {
            return
        }
        val dialog = AlertDialog.Builder(activity)
            .setMessage(R.string.pop_pedometer_dialog_deactivate)
            .setPositiveButton(R.string.pop_pedometer_dialog_button) { _, _ ->
                pedometerViewModel.trackEvent(PopEventTracker.EventType.PEDOMETER_DISABLE, PopEventTracker.EventName.PEDOMETER, popEventSession)
                setActivatedState(false)
                pedometerViewModel.deactivate()
            }
            .setCancelable(true)
            .setOnCancelListener { requireView().findViewById<SwitchCompat>(R.id.switchPedometer).isChecked = true }
            .create()
        dialog.show()

    }

    private fun dpToPx(context: Context, dpValue: Float): Int {
        // Rounds to the nearest pixel: at density 2.625, 80dp gives 80 × 2.625 + 0.5 = 210.5,
        // truncated to 210, and 12dp gives 32.
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    private fun formatStepCount(stepCount: Long): String {
        // The resource format receives the already grouped number string as its single argument.
        return String.format(
            getString(R.string.pop_pedometer_steps_unit_formatted),
            stepCount.toFormattedNumberString()
        )
    }

    private fun readPopEventSession() {
        arguments?.let {
            // A missing bundle or a value of another type leaves popEventSession null.
            popEventSession = it.getParcelable<Parcelable>(EXTRA_POP_EVENT_SESSION) as? PopEventSession
        }
    }

    // ----------------------------------------------
    // Lifecycle
    // ----------------------------------------------

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Throws when hosted by any other activity, before any injection happens.
        if (activity !is PopContentActivity) {
            throw IllegalStateException("Activity is not PopContentActivity")
        }

        // Injection must come first, because initViewModel needs viewModelFactory and the steps
        // below use the injected view model.
        BuzzAdPopInternal.getPedometerComponent().inject(this)

        initViewModel()
        // Pedometer state is cleared on every attach, before an ad load is started for an active
        // pedometer.
        pedometerViewModel.clearPedometerState()
        if (pedometerViewModel.isActivated) {
            pedometerViewModel.loadAd()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =  inflater.inflate(R.layout.benefit_pop_pedometer_fragment, container, false)
        context?.run {
            // Without a context the adapter stays unassigned and the ad list gets no adapter.
            pedometerAdAdapter = popConfig.buildFeedConfig(this).buildAdsAdapter()
            pedometerAdAdapter.setOnNativeAdEventListener(this@PedometerFragment)
            view.findViewById<RecyclerView>(R.id.nativeAdContainer).apply {
                adapter = pedometerAdAdapter
                layoutManager = LinearLayoutManager(this@run)
            }
        }
        // Read here, after the adapter setup, so the session is set before onViewCreated's switch
        // setup logs its first events.
        readPopEventSession()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.backButton).setOnClickListener {
            // Pops the activity's back stack at once rather than finishing the activity.
            activity?.supportFragmentManager?.popBackStackImmediate()
        }
        view.findViewById<ImageView>(R.id.tutorialButton).setOnClickListener {
            activity?.run { pedometerViewModel.navigateToTutorial(this, pedometerConfig.tutorialUrl, popEventSession) }
        }
        // Builds the progress row from whatever milestones and step the view model holds now,
        // using 0 steps when none is known yet.
        updateOrCreateProgressViews(pedometerViewModel.currentMilestones, pedometerViewModel.step.value ?: 0)
        bindIntroViews()
        initSwitch()
        // The click listener runs after the switch has toggled, so isChecked is the new state.
        // While a permission request is pending the switch stays checked, and
        // onRequestPermissionsResult unchecks it on denial.
        view.findViewById<SwitchCompat>(R.id.switchPedometer).setOnClickListener {
            if (requireView().findViewById<SwitchCompat>(R.id.switchPedometer).isChecked) {
                if (requestActivityPermissionIfNeeded()) {
                    return@setOnClickListener
                } else {
                    pedometerViewModel.trackEvent(PopEventTracker.EventType.PEDOMETER_ENABLE, PopEventTracker.EventName.PEDOMETER, popEventSession)
                    setActivatedState(true)
                    pedometerViewModel.activate()
                    pedometerViewModel.loadAd()
                }
            } else {
                confirmDeactivation()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            2000 -> {
                // An empty result array, which happens when the request is interrupted, counts as
                // denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // This call passes no session, unlike the direct activation path in the switch
                    // listener.
                    pedometerViewModel.trackEvent(PopEventTracker.EventType.PEDOMETER_ENABLE, PopEventTracker.EventName.PEDOMETER)
                    setActivatedState(true)
                    pedometerViewModel.activate()
                    pedometerViewModel.loadAd()
                } else {
                    requireView().findViewById<SwitchCompat>(R.id.switchPedometer).isChecked = false
                }
            }
            else -> {
                // Other request codes are passed to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    // ----------------------------------------------
    // NativeAd Callbacks
    // ----------------------------------------------

    override fun onImpressed(view: NativeAdView, nativeAd: NativeAd) {
    }

    override fun onClicked(view: NativeAdView, nativeAd: NativeAd) {
    }

    override fun onRewardRequested(view: NativeAdView, nativeAd: NativeAd) {
    }

    override fun onRewarded(view: NativeAdView, nativeAd: NativeAd, nativeAdRewardResult: RewardResult) {
    }

    /**
     * On participation the adapter is given the same ad again as a new list so its view is bound
     * again.
     */
    override fun onParticipated(view: NativeAdView, nativeAd: NativeAd) {
        pedometerAdAdapter.setAds(mutableListOf(nativeAd))
    }
}
