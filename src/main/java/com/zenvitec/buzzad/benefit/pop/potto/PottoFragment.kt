/*
 * Runs a daily-draw lottery screen. It shows one status view per day, toggles between a native ad
 * and a customizable placeholder, and shows result or drawn-number dialogs. onAttach injects
 * dependencies, takes the PottoViewModel from the host activity and registers LiveData observers.
 * onCreateView inflates the binding and ad holder, and onViewCreated wires the buttons, hides
 * every content area and then calls fetchLotteryTicket and savePottoOpen. The observers then drive
 * the UI: each potto value is rendered, a drawable one stops potto observation and calls load, and
 * ad clicks or the draw button call draw, whose drawn number opens a dialog.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.TooltipCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.databinding.BzPottoFragmentBinding
import com.zenvitec.buzzad.benefit.pop.potto.customization.PottoPlaceHolder
import com.zenvitec.buzzad.benefit.pop.potto.dialog.PottoDrawnNumberDialogFragment
import com.zenvitec.buzzad.benefit.pop.potto.dialog.PottoResultDialogFragment
import com.zenvitec.buzzad.benefit.pop.potto.model.Potto
import com.zenvitec.buzzad.benefit.presentation.media.DefaultCtaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.buzzresource.materialStyle
import com.zenvitec.buzzresource.setImageViewSaturation
import com.google.android.material.snackbar.Snackbar
import javax.inject.Inject

class PottoFragment : Fragment(), NativeAdEventListener {
    /**
     * Backing field for binding; it is set in onCreateView, and every binding access depends on it
     * being non-null.
     */
    private var _binding: BzPottoFragmentBinding? = null
    private lateinit var pottoViewModel: PottoViewModel
    private lateinit var pottoAdViewHolder: PottoAdViewHolder
    private lateinit var placeHolder: PottoPlaceHolder
    /**
     * Set once the notice snackbar or toast has been shown, so renderPotto shows it at most once
     * per fragment instance.
     */
    private var noticeShown = false

    /**
     * Read from the fragment arguments when the view is created.
     */
    private var popEventSession: PopEventSession? = null

    /**
     * Filled by the Potto component in onAttach, only when not already initialized.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var popEventTracker: PopEventTracker

    companion object {
        /**
         * Bundle key under which callers may store a PopEventSession parcelable; newInstance sets
         * no arguments, so popEventSession then stays null.
         */
        const val EXTRA_POP_EVENT_SESSION = "com.zenvitec.buzzad.benefit.pop.potto.PottoFragment.EXTRA_POP_EVENT_SESSION"

        @JvmStatic
        fun newInstance(): PottoFragment = PottoFragment()
    }

    /**
     * Returns early if already initialized, so a second onAttach does not register a duplicate set
     * of observers. The ViewModel comes from the host activity's store, so the same instance
     * survives this fragment being reattached.
     */
    private fun initViewModel() {
        if (::pottoViewModel.isInitialized) return

        pottoViewModel = ViewModelProvider(
                activity as ViewModelStoreOwner,
                viewModelFactory,
        ).get(PottoViewModel::class.java)
        observeViewModel(pottoViewModel)
    }

    /**
     * Valid only after onCreateView; before that the !! throws.
     */
    private val binding: BzPottoFragmentBinding
        get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must happen before initViewModel, because the ViewModelProvider needs
        // viewModelFactory.
        if (!::viewModelFactory.isInitialized) {
            BuzzAdPopInternal.getPottoComponent().inject(this)
        }
        initViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = BzPottoFragmentBinding.inflate(inflater, container, false)
        val view = binding.root

        // The ad holder is created only when a context exists; onClicked and the nativeAd observer
        // use it without checking.
        context?.let {
            pottoAdViewHolder = PottoAdViewHolder(it)
            pottoAdViewHolder.setOnNativeAdListener(this)
            view.findViewById<ViewGroup>(R.id.nativeAdContainer).addView(pottoAdViewHolder.view)
        }
        // Read here so popEventSession is ready before the tutorial button is wired in
        // onViewCreated.
        readEventSessionArgument()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before any observer reaches updatePlaceHolder, which uses the lateinit
        // placeHolder.
        setupPlaceHolder()

        binding.backButton.setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }

        binding.tutorialButton.setOnClickListener {
            activity?.let {
                pottoViewModel.navigateToTutorial(it, popEventSession)
            }
        }
        TooltipCompat.setTooltipText(binding.tutorialButton, getString(R.string.pop_potto_tooltip_tutorial))

        // Without a context the rest of the setup, including the fetch and open calls, is skipped.
        val context = context ?: return

        binding.placeholderButton.apply {
            val ballDrawable = R.drawable.benefit_pop_ic_potto_ball
            setRewardImageDrawable(
                    ContextCompat.getDrawable(context, ballDrawable),
                    ContextCompat.getDrawable(context, ballDrawable),
            )
            showRewardImage(DefaultCtaView.ImageType.Default)
            setOnClickListener {
                pottoViewModel.potto.value?.let { potto ->
                    activity?.let { act ->
                        if (!act.isFinishing) {
                            // The potto's win flag wins first; otherwise null or empty
                            // winningNumbers means the draw has not happened yet. For example,
                            // win=false and winningNumbers=[3, 9] gives LOSE, while
                            // winningNumbers=null gives DRAWING.
                            val resultType = when {
                                potto.win -> PottoResultDialogFragment.PottoResultType.WIN
                                potto.winningNumbers.isNullOrEmpty() -> PottoResultDialogFragment.PottoResultType.DRAWING
                                else -> PottoResultDialogFragment.PottoResultType.LOSE
                            }
                            // A null winningNumbers is passed as an empty list, so the dialog
                            // always gets a list.
                            PottoResultDialogFragment.newInstance(
                                    resultType,
                                    potto.winningNumbers ?: arrayListOf(),
                                    potto.complete,
                            ).show(
                                    act.supportFragmentManager,
                                    PottoResultDialogFragment.TAG,
                            )
                        }
                    }
                }
            }
        }

        binding.placeholderDrawButton.apply {
            setRewardImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.benefit_pop_ic_potto_ball),
                    ContextCompat.getDrawable(context, R.drawable.bz_ic_checked_circle),
            )
            showRewardImage(DefaultCtaView.ImageType.Default)
            // Draws only when the current potto says drawing is allowed; otherwise it explains
            // with a toast that today's draw was already made.
            setOnClickListener {
                pottoViewModel.potto.value?.let { potto ->
                    if (potto.drawable) {
                        pottoViewModel.draw()
                    } else {
                        Toast.makeText(
                                context,
                                context.getString(R.string.pop_potto_toast_already_drew),
                                Toast.LENGTH_LONG,
                        ).show()
                    }
                }
            }
        }

        // The background starts desaturated; renderPotto raises saturation to 1 unless the potto
        // has failed.
        binding.pottoBackground.setImageViewSaturation(0f)

        // Everything starts hidden; the potto, nativeAd and error observers decide which area
        // becomes visible.
        binding.nativeAdContainer.visibility = View.GONE
        binding.placeholderLayout.visibility = View.GONE
        binding.placeholderDrawButton.visibility = View.GONE
        binding.placeholderButton.visibility = View.GONE

        pottoViewModel.fetchLotteryTicket()
        pottoViewModel.savePottoOpen()
    }

    override fun onImpressed(nativeAd: NativeAd) {
    }

    /**
     * An ad click re-binds the ad and requests a draw, passing 2 * 1000 = 2000 milliseconds to
     * draw.
     */
    override fun onClicked(nativeAd: NativeAd) {
        pottoAdViewHolder.bind(nativeAd)
        pottoViewModel.draw(
                2 * DateUtils.SECOND_IN_MILLIS,
        )
    }

    override fun onParticipated(nativeAd: NativeAd) {
    }

    override fun onRewardRequested(nativeAd: NativeAd) {
    }

    override fun onRewarded(nativeAd: NativeAd, nativeAdRewardResult: RewardResult?) {
    }

    /**
     * Maps one day item to its display state. With no number yet it is Drawable if that day can
     * still be drawn, otherwise Disabled("?"). With a number it is Disabled(number) when the whole
     * potto failed, otherwise Drawn(number). For example, number 7 with failed=false gives
     * Drawn("7").
     */
    private fun createDailyStatus(potto: Potto, index: Int): PottoDailyStatusItemView.PottoDailyStatus {
        val item = potto.items[index]
        return if (item.number == null) {
            if (item.drawable) {
                PottoDailyStatusItemView.PottoDailyStatus.Drawable
            } else {
                PottoDailyStatusItemView.PottoDailyStatus.Disabled("?")
            }
        } else {
            if (potto.failed) {
                PottoDailyStatusItemView.PottoDailyStatus.Disabled(item.number.toString())
            } else {
                PottoDailyStatusItemView.PottoDailyStatus.Drawn(item.number.toString())
            }
        }
    }

    /**
     * Shows a long snackbar styled with materialStyle; the OK action has an empty handler, so
     * pressing it only dismisses the bar.
     */
    private fun Context.showSnackbar(view: View, title: String) {
        Snackbar.make(
                view,
                title,
                Snackbar.LENGTH_LONG,
        ).apply {
            materialStyle(this@showSnackbar)
            setAction(android.R.string.ok) {}
        }.also {
            it.show()
        }
    }

    private fun observeViewModel(viewModel: PottoViewModel) {
        // Every potto value is rendered. Once it is drawable, all potto observers owned by this
        // fragment are removed before load is called, so later potto changes are rendered only
        // from the drawnNumber path.
        viewModel.potto.observe(this) {
            renderPotto(it)
            if (it.drawable) {
                viewModel.potto.removeObservers(this)
                viewModel.load()
            } else {
                // Not drawable: show the placeholder instead of the ad and set its state.
                binding.placeholderLayout.visibility = View.VISIBLE
                binding.nativeAdContainer.visibility = View.GONE
                updatePlaceHolder(it)
            }
        }

        // Any emitted ad replaces the placeholder with the ad container.
        viewModel.nativeAd.observe(this) {
            binding.placeholderLayout.visibility = View.GONE
            binding.nativeAdContainer.visibility = View.VISIBLE
            pottoAdViewHolder.bind(it)
        }

        // drawnNumber is nullable; when it is null, no drawn-number handling is registered.
        viewModel.drawnNumber?.observe(this) {
            activity?.let { hostActivity ->
                if (!hostActivity.isFinishing) {
                    PottoDrawnNumberDialogFragment.newInstance(it).also { dialog ->
                        dialog.setDissmissListener(object : PottoDrawnNumberDialogFragment.PottoDialogDissmissListner {
                            override fun onDismissed() {
                                // After the dialog closes, another load and the one-more snackbar
                                // follow only if the potto is still drawable and the fragment is
                                // still added.
                                if (viewModel.potto.value?.drawable == true) {
                                    if (isAdded) {
                                        viewModel.load()
                                        hostActivity.showSnackbar(
                                                binding.snackbarLocation,
                                                hostActivity.resources.getString(
                                                        viewModel.drawOneMoreDescriptionResId,
                                                ),
                                        )
                                    }
                                }
                            }
                        })
                    }.also {
                        it.show(hostActivity.supportFragmentManager, PottoDrawnNumberDialogFragment.TAG)
                    }
                    // The potto observer may have been removed, so the current value is rendered
                    // here to show the new number.
                    viewModel.potto.value?.let {
                        renderPotto(it)
                    }
                    // Marks the draw button as used after a draw.
                    binding.placeholderDrawButton.showRewardImage(DefaultCtaView.ImageType.Participated)
                }
            }
        }

        // One-shot error: the value is cleared right after handling. The observer then receives
        // that null and returns early, so each error is handled once.
        viewModel.nativeAdError.observe(this) { event ->
            event ?: return@observe

            viewModel.nativeAdError.value = null

            // Falls back to the placeholder only when a potto is already known.
            viewModel.potto.value?.let {
                binding.placeholderLayout.visibility = View.VISIBLE
                binding.nativeAdContainer.visibility = View.GONE
                updatePlaceHolder(it)
            }
        }

        // Same one-shot pattern; a ticket-fetch error shows the placeholder area and a toast.
        viewModel.pottoError.observe(this) { event ->
            event ?: return@observe
            viewModel.pottoError.value = null
            binding.placeholderLayout.visibility = View.VISIBLE
            binding.nativeAdContainer.visibility = View.GONE
            context?.let {
                Toast.makeText(
                        it,
                        it.getString(R.string.pop_potto_toast_get_error),
                        Toast.LENGTH_LONG,
                ).show()
            }
        }

        // Same one-shot pattern for draw failures; it only shows a toast and leaves the layout
        // unchanged.
        viewModel.drawPottoError.observe(this) { event ->
            event ?: return@observe
            viewModel.drawPottoError.value = null
            context?.let {
                Toast.makeText(
                        it,
                        it.getString(R.string.pop_potto_toast_draw_error),
                        Toast.LENGTH_LONG,
                ).show()
            }
        }
    }

    /**
     * Rebuilds the day status row from scratch on each call, so repeated renders never stack
     * duplicate views.
     */
    private fun renderPotto(potto: Potto) {
        val context = context ?: return

        binding.dailyStatusItemsContainer.removeAllViews()
        // one status view per potto item
        potto.items.forEachIndexed { index, item ->
            val view = PottoDailyStatusItemView(context)
                    .also {
                        it.date = item.date
                        // All day views are disabled once the potto has failed.
                        it.isEnabled = potto.failed.not()
                        it.dailyStatus = createDailyStatus(potto, index)
                    }

            binding.dailyStatusItemsContainer.addView(view)
        }

        if (potto.failed) {
            binding.pottoBackground.setImageViewSaturation(0F)
        } else {
            binding.pottoBackground.setImageViewSaturation(1F)
        }

        if (potto.drawable && noticeShown.not()) {
            val text = context.resources.getString(pottoViewModel.noticeDescriptionResId)

            // Uses a snackbar while the fragment is added and falls back to a toast otherwise;
            // either way the notice is marked as shown.
            if (isAdded) {
                context.showSnackbar(
                        binding.snackbarLocation,
                        text,
                )
            } else {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show()
            }

            noticeShown = true
        }
    }

    /**
     * The as? cast leaves popEventSession null if the stored parcelable is another type.
     */
    private fun readEventSessionArgument() {
        arguments?.let { args ->
            popEventSession = args.getParcelable<Parcelable>(EXTRA_POP_EVENT_SESSION) as? PopEventSession
        }
    }

    /**
     * Chooses the placeholder state and buttons. Failed gives NEVER_PARTICIPATED with zero drawn
     * numbers, else FAILED. Not failed gives LAST_DAY on the last day, else DRAWABLE or
     * ALREADY_DRAWN. The result button appears only on the last day, whether or not it failed. For
     * example, failed=false, lastDay=false and drawable=true shows only the draw button.
     */
    private fun updatePlaceHolder(potto: Potto) {
        if (potto.failed) {
            binding.placeholderDrawButton.visibility = View.GONE
            if (potto.drawnNumberSize() == 0) {
                placeHolder.updateView(PottoPlaceHolder.State.NEVER_PARTICIPATED)
            } else {
                placeHolder.updateView(PottoPlaceHolder.State.FAILED)
            }
            if (potto.lastDay) {
                binding.placeholderButton.visibility = View.VISIBLE
                binding.placeholderButton.setRewardText(
                        context?.getString(R.string.pop_potto_button_result),
                )
            } else {
                binding.placeholderButton.visibility = View.GONE
            }
        } else {
            if (potto.lastDay) {
                placeHolder.updateView(PottoPlaceHolder.State.LAST_DAY)
                binding.placeholderDrawButton.visibility = View.GONE
                binding.placeholderButton.visibility = View.VISIBLE
                binding.placeholderButton.setRewardText(
                        context?.getString(R.string.pop_potto_button_result),
                )
            } else {
                if (potto.drawable) {
                    placeHolder.updateView(PottoPlaceHolder.State.DRAWABLE)
                    binding.placeholderDrawButton.visibility = View.VISIBLE
                    binding.placeholderButton.visibility = View.GONE
                    binding.placeholderDrawButton.setRewardText(context?.getString(R.string.pop_potto_button))
                    binding.placeholderDrawButton.showRewardImage(DefaultCtaView.ImageType.Default)
                } else {
                    placeHolder.updateView(PottoPlaceHolder.State.ALREADY_DRAWN)
                    binding.placeholderDrawButton.visibility = View.GONE
                    binding.placeholderButton.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Sets the title from the ViewModel and builds the placeholder by calling newInstance on
     * placeHolderClass and casting the result to PottoPlaceHolder. Its view is then added to the
     * custom container.
     */
    private fun setupPlaceHolder() {
        context?.let {
            binding.title.text = it.getString(pottoViewModel.titleResId)
            placeHolder = pottoViewModel.placeHolderClass.newInstance() as PottoPlaceHolder
            binding.placeholderCustomContainer.addView(placeHolder.getView(it))
        }
    }
}
