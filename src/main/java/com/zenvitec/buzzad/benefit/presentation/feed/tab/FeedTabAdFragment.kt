/*
 * Shows one tab of an ad feed as a RecyclerView driven by a FeedAdViewModel. The view model is
 * built only once init has stored a config and factory and the view exists, so whichever of init
 * or onViewCreated runs second creates it, subscribes the observers and builds the adapter manager
 * and list. The observers pass item lists to the adapter, toggle the loading view, redraw single
 * changed items and, after a layout pass, load another page when the last item is already on
 * screen. Scrolling both triggers auto-loading through the view model and reports offset and range
 * to the scroll listener.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.presentation.feed.FeedAdapterManager
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedLinearLayoutManager
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory
import com.zenvitec.buzzad.benefit.presentation.feed.databinding.BzFragmentFeedAdTabBinding
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.feed.error.DefaultFeedErrorViewHolder
import com.zenvitec.buzzad.benefit.presentation.feed.error.FeedErrorViewHolder
import com.zenvitec.buzzad.benefit.presentation.feed.filter.FeedFilter
import com.zenvitec.buzzad.benefit.presentation.feed.privacy.PrivacyPolicyItemDecoration
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedAdViewModel
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.lib.BuzzLog

class FeedTabAdFragment : FeedTabFragment() {
    private var _binding: BzFragmentFeedAdTabBinding? = null
    /**
     * Throws if read outside the span from onCreateView to onDestroyView, because onDestroyView
     * sets _binding back to null.
     */
    private val binding get() = _binding!!

    /**
     * Null until initViewModel succeeds; initViewModel checks it for null, so its setup runs only
     * while it is unset.
     */
    private var viewModel: FeedAdViewModel? = null
    private var viewModelFactory: ViewModelProvider.Factory? = null

    private var adapterManager: FeedAdapterManager? = null
    private var config: FeedConfig? = null
    private var scrollListener: FeedFragment.FeedScrollListener? = null
    /**
     * Assigned in initErrorViewHolder, which initViews calls just before handing it to
     * FeedAdapterManager.
     */
    private lateinit var errorViewHolder: FeedErrorViewHolder
    /**
     * The pending listener from onLoadIfSpaceAvailable, held so a later event or the listener
     * itself can remove it.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * The same instance that setupFeedList puts on feedListView, read for the last visible
     * position and the scroll offset.
     */
    private var layoutManager: FeedLinearLayoutManager? = null

    companion object {
        private fun FeedTabAdFragment.observeFeedListItems() {
            // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed;
            // each callback hands the fragment to a companion function explicitly.
            viewModel?.feedListItems?.observe(viewLifecycleOwner) { items ->
                onFeedListItemsChanged(this, items)
            }
        }

        private fun onFeedListItemsChanged(
            thisFragment: FeedTabAdFragment,
            list: List<FeedListItem>?,
        ) {
            // The loading view is hidden only when the view model reports items, but the list is
            // submitted either way.
            if (thisFragment.viewModel?.itemsAvailable() == true) {
                thisFragment.hideLoadingView()
            }
            // toList hands the adapter a new list instance rather than the one the LiveData holds;
            // a null list stays null.
            thisFragment.adapterManager?.listAdapter?.submitList(list?.toList())
        }

        private fun FeedTabAdFragment.observeViewModel() {
            // The Boolean passed in is not used; updateLoadingView reads viewModel.loading again.
            viewModel?.loading?.observe(viewLifecycleOwner) { isLoading: Boolean? -> onLoadingChanged(this, isLoading) }

            viewModel?.changedSdkItemIndex?.observe(viewLifecycleOwner) { index: Int? ->
                onChangedSdkItemIndex(this, index)
            }
        }

        private fun onLoadingChanged(
            fragment: FeedTabAdFragment,
            isLoading: Boolean?,
        ) {
            fragment.updateLoadingView()
        }

        private fun onChangedSdkItemIndex(
            fragment: FeedTabAdFragment,
            index: Int?,
        ) {
            // Posting defers the change notification to a later turn of the main thread instead of
            // running it inside the observer call.
            fragment.binding.feedListView.post {
                notifyItemChangedAt(fragment, index)
            }
        }

        private fun notifyItemChangedAt(
            fragment: FeedTabAdFragment,
            index: Int?,
        ) {
            // The posted action can run after the fragment is detached, so it is skipped then; a
            // null index is not accepted, as the !! throws.
            if (fragment.isAdded) {
                fragment.adapterManager
                    ?.listAdapter
                    ?.notifyItemChanged(index!!)
            }
        }

        private fun FeedTabAdFragment.observeLoadIfSpaceAvailable() {
            viewModel?.loadIfSpaceAvailable?.observe(viewLifecycleOwner) { onLoadIfSpaceAvailable(this, it) }
        }

        // Once the adapter has laid out every item, loads the next page if the last item is already visible.
        private fun onLoadIfSpaceAvailable(
            fragment: FeedTabAdFragment,
            event: Void?,
        ) {
            // Only one layout listener is kept: an earlier one is removed first, so repeated
            // events do not stack listeners.
            if (fragment.globalLayoutListener != null) {
                fragment.binding.feedListView.viewTreeObserver.removeOnGlobalLayoutListener(fragment.globalLayoutListener)
                fragment.globalLayoutListener = null
            }
            fragment.globalLayoutListener =
                (
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            val listAdapter = fragment.adapterManager?.listAdapter ?: return
                            // Layout passes keep firing, so the listener waits until the adapter
                            // count equals the size of the view model's list. Example: view model
                            // holds 20 items while the adapter still shows 10, nothing happens; at
                            // 20 the listener removes itself.
                            if ((listAdapter.itemCount) == (fragment.viewModel?.feedListItems?.value?.size ?: 0)) {
                                fragment.binding.feedListView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                fragment.globalLayoutListener = null
                                // Example: 20 items and last visible position 19 gives 19 >= 19,
                                // so the next page loads; at position 12 nothing loads and
                                // scrolling takes over. Without a layout manager the position
                                // counts as 0.
                                if ((fragment.layoutManager?.findLastVisibleItemPosition() ?: 0) >= listAdapter.itemCount - 1) {
                                    fragment.viewModel?.load(false)
                                }
                            }
                        }
                    }
                )
            fragment.binding.feedListView.viewTreeObserver.addOnGlobalLayoutListener(fragment.globalLayoutListener)
        }
    }

    /**
     * The call is ignored unless an activity is attached and the config is non-null; initViewModel
     * then does nothing until the view exists.
     */
    override fun init(
        feedConfig: FeedConfig?,
        feedScrollListener: FeedFragment.FeedScrollListener?,
        feedViewModelFactory: FeedViewModelFactory,
        sessionId: String?,
    ) {
        if (activity != null && feedConfig != null) {
            this.config = feedConfig
            this.viewModelFactory = feedViewModelFactory
            this.scrollListener = feedScrollListener
            this.sessionId = sessionId
            initViewModel()
        }
    }

    override fun refresh() {
        // The return inside let leaves refresh entirely, so a detached fragment skips load(true)
        // as well; with a null config only the adapter refresh is skipped.
        config?.let { config ->
            if (!isAdded) return
            val context = context ?: return
            adapterManager?.refresh(context, config)
        }

        viewModel?.load(true)
    }

    override fun setFeedScrollListener(feedScrollListener: FeedFragment.FeedScrollListener) {
        scrollListener = feedScrollListener
        // Setting a listener also resets the list to the top.
        scrollListToTop()
    }

    override fun notifyAppBarOffsetChanged() {
        // Makes item decorations such as PrivacyPolicyItemDecoration recompute their offsets;
        // needs the view to exist, since it reads binding.
        binding.feedListView.invalidateItemDecorations()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = BzFragmentFeedAdTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onParticipated(nativeAd: NativeAd) {
        super.onParticipated(nativeAd)
        // After the base class forwards the event, the view model recomputes the total reward.
        viewModel?.updateTotalReward()
    }

    override fun onResume() {
        super.onResume()
        viewModel?.onResume()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Covers the case where init ran before the view existed.
        initViewModel()
        scrollListener?.let {
            setFeedScrollListener(it)
        }
        // Null when the arguments lack CONTAINER_TAG.
        binding.tabContainer.tag = arguments?.getString(CONTAINER_TAG)
    }

    private fun initViewModel() {
        // All three must hold; viewModel == null makes this a one-time setup. The view model must
        // be set before the observers and views, which read it.
        if (config != null &&
            view != null &&
            viewModel == null
        ) {
            viewModelFactory?.let { factory ->
                viewModel =
                    ViewModelProvider(this, factory).get(FeedAdViewModel::class.java).also {
                        // tabIndex is read from the arguments in the base class's onCreate;
                        // reading it before then throws.
                        it.setTabIndex(tabIndex)
                        it.setSessionId(sessionId)
                    }

                observeFeedListItems()
                observeViewModel()
                observeLoadIfSpaceAvailable()
                initViews()
            }
        }
    }

    private fun initViews() {
        if (!isAdded) return

        val config = config ?: return
        val context = context ?: return
        val viewModel = viewModel ?: return
        // Must come before the constructor below, which reads the lateinit errorViewHolder.
        initErrorViewHolder()

        adapterManager =
            FeedAdapterManager(
                context,
                viewLifecycleOwner,
                viewModel.sessionId.value,
                config,
                viewModel,
                this,
                object : FeedAdapterManager.FilterEventListener {
                    override fun onClicked(filter: FeedFilter) {
                        viewModel.trackFilterClickEvent(filter)
                    }
                },
                object : FeedAdapterManager.UiChangedListener {
                    override fun onUiChanged() {
                        // When the adapter manager reports a UI change, its adapter is set on the
                        // list view again.
                        resetAdapter()
                    }
                },
                errorViewHolder,
            )

        setupFeedList(config)
    }

    private fun setupFeedList(config: FeedConfig) {
        binding.feedListView.apply {
            adapter = adapterManager?.listAdapter
            layoutManager =
                FeedLinearLayoutManager(this@FeedTabAdFragment.context).also {
                    // Kept in the field as well, for scroll offset and last-position reads.
                    this@FeedTabAdFragment.layoutManager = it
                }
            addItemDecoration(PrivacyPolicyItemDecoration())
            addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(
                        recyclerView: RecyclerView,
                        dx: Int,
                        dy: Int,
                    ) {
                        super.onScrolled(recyclerView, dx, dy)

                        // RecyclerView also calls onScrolled with 0 and 0 after a layout change;
                        // only real movement triggers auto-loading.
                        if (dx != 0 || dy != 0) {
                            loadMoreIfNeeded()
                        }
                        // The listener is told only while the view lifecycle is resumed; any
                        // exception it throws is logged, not rethrown.
                        if (viewLifecycleOwner.lifecycle
                                .currentState
                                .isAtLeast(Lifecycle.State.RESUMED)
                        ) {
                            try {
                                scrollListener?.onScroll(this@FeedTabAdFragment.layoutManager?.calculatedVerticalScrollOffset ?: 0, binding.feedListView.computeVerticalScrollRange())
                            } catch (e: Exception) {
                                BuzzLog.e("FeedTabAdFragment", "onScrolled: ${e.message}")
                            }
                        }
                    }
                },
            )
        }
    }

    private fun initErrorViewHolder() {
        if (activity == null) return

        // The config may supply its own error view holder; the default is used when it returns
        // null or no config is set.
        errorViewHolder = config?.buildFeedErrorViewHolder() ?: DefaultFeedErrorViewHolder()
    }

    private fun resetAdapter() {
        // Setting the adapter again, even the same one, makes the list view rebind its items.
        binding.feedListView.adapter = adapterManager?.listAdapter
    }

    private fun scrollListToTop() {
        binding.feedListView.apply {
            // Overscroll glow is turned off and clipToPadding is false so items can draw into the
            // padding, then the list jumps to position 0.
            overScrollMode = View.OVER_SCROLL_NEVER
            clipToPadding = false
            layoutManager?.scrollToPosition(0)
        }
    }

    private fun hideLoadingView() {
        // Hidden unconditionally; updateLoadingView may show it again.
        binding.feedLoadingView.visibility = View.GONE
    }

    private fun updateLoadingView() {
        binding.feedLoadingView.visibility =
            if (viewModel?.loading?.value == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    private fun loadMoreIfNeeded() {
        // Without a layout manager the position counts as 0. shouldAutoLoad decides; load(false)
        // fetches the next page, unlike the load(true) of refresh.
        val lastVisibleItem = layoutManager?.findLastVisibleItemPosition() ?: 0

        viewModel?.let {
            if (it.shouldAutoLoad(lastVisibleItem)) {
                it.load(false)
                it.trackAutoLoadingEvent()
            }
        }
    }
}
