/*
 * Shows the benefit feed in a bottom sheet dialog that fills the screen height. The dialog hosts
 * the feed fragment as a child and layers a settings screen, a roulette game or an inquiry page on
 * top when a toolbar menu is clicked. onAttach reads the feed config from the arguments and
 * injects dependencies through the registered component provider. onCreateDialog installs the
 * sheet behavior and back-key handling. onViewCreated adds the feed child and starts observing the
 * activity-scoped view model. Cancel, dismiss and swipe-to-hide each report to the view model that
 * the feed is gone.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider

import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.game.FeedGameStartListener
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel
import com.zenvitec.buzzad.benefit.util.InquiryManager
import com.zenvitec.buzzresource.bottomsheet.ZenvitecViewPagerBottomSheetBehavior
import com.zenvitec.dagger.base.Injection
import com.zenvitec.lib.BuzzLog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import javax.inject.Inject

class FeedBottomSheetDialogFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * Argument keys: FEED_CONFIG holds a Serializable config, and ENTRY_POINT holds a
         * Parcelable that is passed on unchanged to the feed child.
         */
        const val ENTRY_POINT =
            "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetDialogFragment.ENTRY_POINT"
        const val FEED_CONFIG =
            "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetDialogFragment.FEED_CONFIG"
        const val TAG = "com.zenvitec.buzzad.benefit.presentation.feed.BottomSheetFeedFragment"
    }

    @Inject
    lateinit var feedEventTracker: FeedEventTracker

    @Inject
    lateinit var buzzRoulette: SdkFeedGame

    @Inject
    lateinit var feedViewModelFactory: FeedViewModelFactory
    /**
     * Scoped to the hosting activity rather than this fragment, and built lazily on first access.
     * The factory must therefore already be injected by onAttach.
     */
    private val viewModel: FeedViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            feedViewModelFactory
        )[FeedViewModel::class.java]
    }
    private lateinit var feedConfig: FeedConfig

    private lateinit var container: ViewGroup

    override fun getTheme(): Int {
        return R.style.Theme_Zenvitec_BottomSheetDialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Without a config, the dialog logs an error and dismisses itself, returning before any
        // injection happens.
        if (arguments == null || arguments!!.containsKey(FEED_CONFIG) == false) {
            BuzzLog.e(TAG, "FeedConfig should be set for FeedBottomSheetDialogFragment.")
            dismiss()
            return
        }

        feedConfig = arguments?.getSerializable(FEED_CONFIG) as FeedConfig
        // The provider is looked up under the key "BuzzAdBenefit". If it is absent, an exception
        // is thrown; otherwise a component built for this config fills the @Inject fields.
        when (val provider =
            Injection.getProviderMap()["BuzzAdBenefit"] as FeedComponentProvider?) {
            null -> throw IllegalStateException("BuzzAdBenefit must be initialized first")
            else -> provider.getFeedComponent(feedConfig).inject(this)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)

        // The sheet view only exists once the dialog is shown. The behavior is installed, the
        // height is forced to match the parent and the peek height is set, then requestLayout
        // applies the changed layout params.
        dialog.setOnShowListener { shownDialog ->
            (shownDialog as BottomSheetDialog).apply {
                this.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                    ?.let {
                        setupBottomSheetBehavior(it, savedInstanceState)
                        matchParentHeight(it)
                        applyPeekHeight(it)
                        it.requestLayout()
                    }
            }

        }
        // Back key pops the child back stack first, if there is one
        dialog.setOnKeyListener { _, keyCode, _ ->
            when (keyCode == KeyEvent.KEYCODE_BACK) {
                true -> {
                    // Back is consumed only when the child back stack has an entry, such as the
                    // settings screen. Returning false lets the dialog handle back itself and
                    // cancel.
                    if (childFragmentManager.backStackEntryCount >= 1) {
                        childFragmentManager.popBackStack()
                        true
                    } else {
                        false
                    }
                }

                else -> false
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.bz_fragment_feed_bottom_sheet_dialog, container, true
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both the feed child and the settings child are added into this same container.
        container = view.findViewById(R.id.container)

        addFeedFragment()
        observeClickedMenu()
    }

    /**
     * Cancelling and dismissing both notify the view model, covering back-press, outside-touch and
     * programmatic closes.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        viewModel.onFeedFragmentDestroyed()
    }

    override fun dismiss() {
        super.dismiss()
        viewModel.onFeedFragmentDestroyed()
    }

    private fun matchParentHeight(view: View) {
        ViewGroup.LayoutParams.MATCH_PARENT.also {
            view.layoutParams.height = it
        }
    }

    private fun applyPeekHeight(view: View) {

        // Uses requireActivity, so this is skipped when the fragment is no longer added.
        if (!isAdded) {
            return
        }

        val bottomSheetBehavior =
            BottomSheetBehavior.from(view)
        val metrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay?.getMetrics(
            metrics
        )
        // Peek height is the screen height minus 100 dp. For example, a 2000 px display at density
        // 3 gives 2000 − 300 = 1700 px.
        bottomSheetBehavior.peekHeight =
            metrics.heightPixels - dpToPx(100f)

    }

    private fun setupBottomSheetBehavior(
        view: View,
        savedInstanceState: Bundle?
    ) {
        val lp = view.layoutParams as CoordinatorLayout.LayoutParams
        ZenvitecViewPagerBottomSheetBehavior<View>().let {
            // After recreation the sheet opens fully expanded instead of resting at the peek
            // height.
            if (savedInstanceState != null) {
                it.state = BottomSheetBehavior.STATE_EXPANDED
            }
            // Being hideable lets the user drag the sheet away; reaching the hidden state then
            // closes the fragment through dismiss.
            it.isHideable = true
            it.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
            lp.behavior = it
        }
    }

    private fun dpToPx(dp: Float): Int {
        // Uses system display density and truncates the result. For example, 100 dp × 2.75 = 275
        // px.
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

    private fun handleMenuType(menuType: MenuType) {
        // Menu types other than these three are ignored.
        when (menuType) {
            MenuType.SETTINGS -> {
                showSettingsFragment()
            }
            MenuType.ROULETTE -> {
                startRoulette()
            }
            MenuType.INQUIRY -> {
                showInquiry()
            }
            else -> {}
        }
    }

    private fun showInquiry() {
        requireActivity().apply {
            // The inquiry page is opened for this feed's unit id.
            InquiryManager.showInquiryPage(
                this,
                feedConfig.unitId
            )
        }
    }

    private fun startRoulette() {
        // A roulette show event is tracked only when the game starts successfully; failures are
        // silently ignored.
        buzzRoulette.start(requireActivity(), object : FeedGameStartListener {
            override fun onSuccess() {
                feedEventTracker.trackEvent(FeedEventTracker.EventType.SHOW, FeedEventTracker.EventName.ROULETTE)
            }

            override fun onFailure() {
                // No-op
            }
        })
    }

    private fun addFeedFragment() {
        // The tag check stops a second feed fragment being added when the fragment manager has
        // restored the existing child after recreation.
        if (childFragmentManager.findFragmentByTag("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment") == null) {
            FeedBottomSheetFeedFragment().also { feedFragment ->
                Bundle().apply {
                    putSerializable(
                        "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment.FEED_CONFIG", feedConfig
                    )
                    // The entry point is copied from this fragment's own arguments and may be
                    // null.
                    putParcelable("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment.ENTRY_POINT", arguments?.getParcelable(
                        ENTRY_POINT))
                }.also {
                    feedFragment.arguments = it
                }
            }.also {
                childFragmentManager.beginTransaction().apply {
                    add(container.id, it, "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment")
                }.commit()
            }
        }
    }

    private fun showSettingsFragment() {
        SettingsFragment.newInstance().also {
            Bundle().apply {
                putSerializable("com.zenvitec.buzzad.benefit.presentation.feed.settings.EXTRA_FEED_CONFIG", feedConfig)
            }.also { bundle ->
                it.arguments = bundle
                // The settings screen slides in and out with the same animations on push and pop.
                // Its back stack entry is what lets the back key close it. commitAllowingStateLoss
                // allows committing after state is saved, but then the change may not survive a
                // restore.
                childFragmentManager.beginTransaction().apply {
                    setCustomAnimations(
                        R.anim.zenvitec_slide_in_from_right_to_left,
                        R.anim.zenvitec_slide_out_from_left_to_right,
                        R.anim.zenvitec_slide_in_from_right_to_left,
                        R.anim.zenvitec_slide_out_from_left_to_right
                    )
                    add(container.id, it)
                    addToBackStack(null)
                    commitAllowingStateLoss()
                }
            }
        }
    }

    private fun observeClickedMenu() {
        // The observer is bound to the view lifecycle, so it stops delivering clicks once the view
        // is destroyed.
        viewModel.clickedMenu.observe(viewLifecycleOwner) {
            handleMenuType(it)
        }
    }

}
