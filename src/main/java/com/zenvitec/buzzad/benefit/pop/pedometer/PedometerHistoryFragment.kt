/*
 * Shows a pedometer step-history screen with the current step count, totals for the last 7 and 30
 * days, weekly and monthly bar charts, and one native ad. Attaching requires a PopContentActivity
 * host, and at that point the fragment injects its dependencies, sets up the view model and asks
 * it to load an ad. The view model's LiveData pushes values that observers write into the inflated
 * layout. onCreateView builds the ad adapter and reads the event session from arguments, and
 * onViewCreated wires the buttons and styles the static views.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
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
import com.zenvitec.buzzad.benefit.pop.util.toFormattedNumberString
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.dagger.base.ViewModelFactory
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

class PedometerHistoryFragment : Fragment() , NativeAdView.OnNativeAdEventListener {
    /**
     * Log tag used by the step observer.
     */
    val TAG = "PedometerFragment"
    private var popEventSession: PopEventSession? = null

    /**
     * Filled by the pedometer component in onAttach, so none of these injected fields may be read
     * before attach.
     */
    @Inject lateinit var viewModelFactory: ViewModelFactory
    @Inject lateinit var pedometerConfig: PedometerConfig
    @Inject lateinit var popConfig: PopConfig
    private lateinit var pedometerAdAdapter: AdsAdapter<AdsAdapter.NativeAdViewHolder>
    @Inject lateinit var pedometerHistoryViewModel: PedometerHistoryViewModel

    companion object {
        /**
         * Arguments key under which a PopEventSession is read in readEventSession.
         */
        const val EXTRA_POP_EVENT_SESSION = "com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryFragment.EXTRA_POP_EVENT_SESSION"

        @JvmStatic
        fun newInstance(): PedometerHistoryFragment {
            return PedometerHistoryFragment()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun observeViewModel(viewModel: PedometerHistoryViewModel) {
        viewModel.step.observe(this, Observer { step ->
            BuzzLog.d(TAG, "step = " + step.toFormattedNumberString())
            requireView().findViewById<TextView>(R.id.textStepCount).text = formatSteps(step)
        })
        viewModel.stepHistoryMonth.observe(this, Observer { histories ->
            requireView().findViewById<BarChartView>(R.id.barChartMonth).setChartData(histories)
        })
        viewModel.stepHistoryWeek.observe(this, Observer { histories ->
            requireView().findViewById<BarChartView>(R.id.barChartWeek).setChartData(histories)
        })
        viewModel.stepCountWeek.observe(this, Observer { step ->
            requireView().findViewById<TextView>(R.id.textRecent7DaysSteps).text = formatSteps(step)
        })
        viewModel.stepCountMonth.observe(this, Observer { step ->
            requireView().findViewById<TextView>(R.id.textRecent30DaysSteps).text = formatSteps(step)
        })
        // Each ad shows the container and replaces the adapter's list with just that ad.
        viewModel.nativeAd.observe(this, Observer { nativeAd ->
            requireView().findViewById<RecyclerView>(R.id.nativeAdContainer).visibility = View.VISIBLE
            pedometerAdAdapter.setAds(listOf(nativeAd))
        })
        viewModel.nativeAdError.observe(this, Observer { error ->
            if (error == null) return@Observer
            requireView().findViewById<RecyclerView>(R.id.nativeAdContainer).visibility = View.GONE
        })
    }

    private fun initViewModel() {
        // If the field is already set, the method returns here without fetching a view model or
        // registering observers.
        if (this::pedometerHistoryViewModel.isInitialized) {
            return
        }

        pedometerHistoryViewModel =
            ViewModelProvider(this, viewModelFactory).get(PedometerHistoryViewModel::class.java)
        observeViewModel(pedometerHistoryViewModel)
    }

    private fun initViews() {
        // The history section, chart colours and all three titles are set here rather than from
        // the view model.
        requireView().findViewById<LinearLayout>(R.id.layoutStepHistory).visibility = View.VISIBLE
        requireView().findViewById<BarChartView>(R.id.barChartWeek).setColor(pedometerConfig.stepHistoryPrimaryColor)
        requireView().findViewById<BarChartView>(R.id.barChartMonth).setColor(pedometerConfig.stepHistoryPrimaryColor)

        requireView().findViewById<TextView>(R.id.title).text = getString(R.string.pop_pedometer_step_history_title)
        requireView().findViewById<TextView>(R.id.textRecent7DaysTitle).text = formatStepsTitle(7)
        requireView().findViewById<TextView>(R.id.textRecent30DaysTitle).text = formatStepsTitle(30)
    }

    private fun formatStepsTitle(days: Int): String {
        // Substitutes the day count as text into the string resource and appends " :", so 7 gives
        // that resource filled with "7" followed by " :".
        return getString(R.string.pop_pedometer_step_history_steps, days.toString()) + " :"
    }

    private fun formatSteps(steps: Long) :String {
        // The number is formatted by toFormattedNumberString first, and that string is then
        // substituted into the unit resource.
        return String.format(getString(R.string.pop_pedometer_steps_unit_formatted), steps.toFormattedNumberString())
    }

    private fun readEventSession() {
        arguments?.let {
            // A missing key or a parcelable of another type gives null through the safe cast. With
            // no arguments at all, the field is left unchanged.
            popEventSession = it.getParcelable<Parcelable>(EXTRA_POP_EVENT_SESSION) as? PopEventSession
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host throws, so this fragment can only be attached inside PopContentActivity.
        // Injection has to come first because initViewModel and loadAd use the injected fields.
        if (activity is PopContentActivity) {
            BuzzAdPopInternal.getPedometerComponent().inject(this)
            initViewModel()
            pedometerHistoryViewModel.loadAd()
        } else {
            throw IllegalStateException("Activity is not PopContentActivity")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.benefit_pop_pedometer_history_fragment, container, false)
        // The adapter is built only when a context is available, and the ad observer and
        // onParticipated use it through the lateinit field.
        context?.let {
            pedometerAdAdapter = popConfig.buildFeedConfig(it).buildAdsAdapter()
            pedometerAdAdapter.setOnNativeAdEventListener(this)
            with(rootView.findViewById<RecyclerView>(R.id.nativeAdContainer)) {
                adapter = pedometerAdAdapter
                layoutManager = LinearLayoutManager(it)
            }
        }
        readEventSession()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back pops the host activity's fragment back stack and does nothing if the fragment is
        // detached.
        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
        requireView().findViewById<ImageView>(R.id.tutorialButton).setOnClickListener {
            // The event session may be null here when no arguments were supplied.
            activity?.let { popActivity ->
                pedometerHistoryViewModel.navigateToTutorial(
                    popActivity, pedometerConfig.tutorialUrl, popEventSession)
            }
        }
        initViews()
    }

    override fun onClicked(view: NativeAdView, nativeAd: NativeAd) {
    }

    override fun onImpressed(view: NativeAdView, nativeAd: NativeAd) {
    }

    override fun onParticipated(view: NativeAdView, nativeAd: NativeAd) {
        // After participation, the adapter's list is reset to just this ad.
        pedometerAdAdapter.setAds(listOf(nativeAd))
    }

    override fun onRewardRequested(view: NativeAdView, nativeAd: NativeAd) {
    }

    override fun onRewarded(
        view: NativeAdView,
        nativeAd: NativeAd,
        nativeAdRewardResult: RewardResult
    ) {
    }
}
