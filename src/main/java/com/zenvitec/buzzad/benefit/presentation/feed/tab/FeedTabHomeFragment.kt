/*
 * Shows a feed's home tab as one RecyclerView whose ListAdapter hands each FeedListItem kind to
 * its own adapter: spotlight, article, native ad, SDK ad, SDK banner, privacy policy or HTML ad.
 * Setup runs in initViewModel. It needs both the config and factory from init and the view from
 * onViewCreated, so whichever call comes second finishes it. Setup fetches an activity-scoped
 * FeedHomeViewModel, registers LiveData observers on the view lifecycle, then builds the adapters
 * and wires the list. The observers push items, top offers, errors and loading state into the
 * adapter and the loading and error views. Scroll and global-layout listeners call load(false) to
 * fetch more once the end of the list is visible.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedDividerItemDecoration
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment.FeedScrollListener
import com.zenvitec.buzzad.benefit.presentation.feed.FeedLinearLayoutManager
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.ad.HtmlAdView
import com.zenvitec.buzzad.benefit.presentation.feed.ad.SdkAdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.ad.SdkBannerAdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.ad.SpotlightedAdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.article.ArticlesAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.feed.error.DefaultFeedErrorViewHolder
import com.zenvitec.buzzad.benefit.presentation.feed.error.FeedErrorViewHolder
import com.zenvitec.buzzad.benefit.presentation.feed.privacy.FeedPrivacyPolicyBanner
import com.zenvitec.buzzad.benefit.presentation.feed.privacy.PrivacyPolicyItemDecoration
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedHomeViewModel
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView

class FeedTabHomeFragment : FeedTabFragment() {
    /**
     * Built from the config in setupAdapters before setupRecyclerView attaches listAdapter, which
     * is why onCreateViewHolder can use !! on them.
     */
    private var adsAdapter: AdsAdapter<*>? = null
    private var articlesAdapter: ArticlesAdapter<*>? = null
    private var spotlightedAdsAdapter: SpotlightedAdsAdapter? = null
    /**
     * Unlike the config-built adapters, these two exist from construction and do not depend on
     * init.
     */
    private var sdkAdsAdapter = SdkAdsAdapter()
    private var sdkBannerAdsAdapter = SdkBannerAdsAdapter()

    /**
     * Stored by init and read by initViewModel and setupAdapters.
     */
    private var config: FeedConfig? = null
    private var viewModelFactory: FeedViewModelFactory? = null
    private var viewModel: FeedHomeViewModel? = null
    /**
     * Created in init from the config's unitId and used only to report auto-loading.
     */
    private var eventTracker: FeedEventTracker? = null

    /**
     * Set in setupRecyclerView; a null value makes the last visible position and the scroll offset
     * fall back to 0.
     */
    private var layoutManager: FeedLinearLayoutManager? = null
    /**
     * Holds at most one pending listener, so it can be removed before the next
     * loadIfSpaceAvailable event installs another.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var scrollListener: FeedScrollListener? = null

    private var errorViewHolder: FeedErrorViewHolder? = null

    /**
     * Built once per fragment instance; its callbacks read viewModel, sessionId and the adapters
     * only when binding, so they see whatever setup has stored by then.
     */
    private val listAdapter: ListAdapter<FeedListItem, RecyclerView.ViewHolder> = buildListAdapter()

    /**
     * Forces the item decorations to recompute their offsets and redraw after the app bar moves.
     */
    override fun notifyAppBarOffsetChanged() {
        feedListView?.invalidateItemDecorations()
    }

    /**
     * The views in this layout are reached through the getters at the end of the class.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.bz_fragment_feed_ad_tab, container, false)

    /**
     * Runs initViewModel here for the case where init ran before the view existed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()

        // A listener supplied by init is re-applied, which also resets the new view to the top.
        scrollListener?.let {
            setFeedScrollListener(it)
        }

        // The tag is null when the fragment has no arguments or no value under that key.
        tabContainer.tag = arguments?.getString("com.zenvitec.buzzad.benefit.presentation.feed.tab.CONTAINER_TAG")
    }

    private fun initViewModel() {
        // Returns early until init has stored a factory.
        val viewModelFactory = viewModelFactory ?: return
        // Runs only when init has supplied the config and the factory, the fragment is attached,
        // and the view exists, and only once per view, because a non-null viewModel blocks a
        // second pass until onDestroyView clears it.
        // It is called from both init and onViewCreated, so whichever of the two comes last
        // completes the setup.
        if (config != null && activity != null && view != null && viewModelFactory != null && viewModel == null) {
            // Scoped to the activity, so a recreated view gets the same FeedHomeViewModel with the
            // items it already loaded.
            viewModel = ViewModelProvider(activity!!, viewModelFactory).get(FeedHomeViewModel::class.java)
            // Observers are bound to viewLifecycleOwner, so they are dropped with the view and
            // added again on the next setup.
            observeFeedListItems()
            observeTopOffers()
            observeError()
            observeLoadingAndSdkChanges()
            observeLoadIfSpaceAvailable()
            // Comes after the observers but builds the adapters before setupRecyclerView attaches
            // listAdapter.
            setupAdapters()
        }
    }

    override fun onParticipated(
        view: NativeAdView,
        nativeAd: NativeAd,
    ) {
        super.onParticipated(view, nativeAd)
        // Only the reward total is refreshed here; the base class handles the rest of the
        // participation.
        viewModel?.updateTotalReward()
    }

    override fun refresh() {
        // Passes true, while the scroll and layout triggered loads pass false.
        viewModel?.load(true)
    }

    /**
     * Needs the fragment's view, because resetScrollPosition goes through feedListView and so
     * through requireView.
     */
    override fun setFeedScrollListener(feedScrollListener: FeedScrollListener) {
        scrollListener = feedScrollListener
        resetScrollPosition()
    }

    override fun init(
        feedConfig: FeedConfig?,
        feedScrollListener: FeedScrollListener?,
        feedViewModelFactory: FeedViewModelFactory,
        sessionId: String?,
    ) {
        // Without an activity or a config nothing is stored, and the view model setup keeps
        // waiting for a later call.
        activity ?: return
        feedConfig ?: return

        this.config = feedConfig
        this.viewModelFactory = feedViewModelFactory
        eventTracker = FeedEventTracker(feedConfig.unitId)
        scrollListener = feedScrollListener

        // Completes setup now if the view already exists; otherwise onViewCreated does it.
        initViewModel()
    }

    private fun setupAdapters() {
        // Skips setup when the fragment is no longer attached to an activity.
        if (!isAdded) {
            return
        }

        config?.let {
            adsAdapter = it.buildAdsAdapter()
            articlesAdapter = it.buildArticlesAdapter()
            createSpotlightedAdsAdapter(it)
            // Builds the error view before setupRecyclerView; whether it shows is decided later by
            // updateErrorVisibility.
            showErrorView()
            setupRecyclerView(it)
        }
    }

    private fun createSpotlightedAdsAdapter(config: FeedConfig) {
        // The spotlight row gets its own ads adapter instance from the config, separate from
        // adsAdapter.
        val nativeAdsAdapter = config.buildAdsAdapter()
        val uiRefresher =
            SpotlightedAdsAdapter.UiRefresher { position ->
                feedListView.post {
                    // Posted so the change notice runs after the current layout or scroll pass,
                    // since RecyclerView rejects adapter notifications during one.
                    listAdapter.notifyItemChanged(position)
                }
            }
        val titleLayoutProvider =
            object : SpotlightedAdsAdapter.TitleLayoutProvider {
                override fun getLayout(parent: ViewGroup): View =
                    LayoutInflater.from(
                        parent.context,
                    ).inflate(R.layout.bz_view_feed_spotlighted_home_title, parent, false).also {
                        it.findViewById<View>(R.id.moveToTabButton).setOnClickListener {
                            // The title's button asks the host to switch to the AD tab.
                            tabChangeSubject.onNext(Tab.AD)
                        }
                    }
            }

        spotlightedAdsAdapter =
            SpotlightedAdsAdapter(nativeAdsAdapter, uiRefresher, titleLayoutProvider).apply {
                // Registering the fragment routes spotlight ad events to onParticipated, so they
                // update the total reward too.
                setOnNativeAdEventListener(this@FeedTabHomeFragment)
            }
    }

    private fun showErrorView() {
        if (activity == null || feedErrorViewFrame == null) {
            return
        }

        // Uses the config's error holder if it builds one, otherwise the default.
        val feedErrorViewHolder = config?.buildFeedErrorViewHolder() ?: DefaultFeedErrorViewHolder()
        errorViewHolder = feedErrorViewHolder
        // Clears the frame first so that setting up again does not stack a second error view.
        feedErrorViewFrame.removeAllViews()
        feedErrorViewFrame.addView(feedErrorViewHolder.getErrorView(activity!!))
    }

    private fun setupRecyclerView(config: FeedConfig) {
        // Decorations and the scroll listener are added once per view, because initViewModel runs
        // this setup only once per view.
        feedListView.adapter = listAdapter

        val feedLinearLayoutManager = FeedLinearLayoutManager(context)
        layoutManager = feedLinearLayoutManager
        feedListView.layoutManager = feedLinearLayoutManager
        feedListView.addItemDecoration(FeedDividerItemDecoration(config, feedLinearLayoutManager))
        feedListView.addItemDecoration(PrivacyPolicyItemDecoration())
        feedListView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int,
                ) {
                    super.onScrolled(recyclerView, dx, dy)

                    // Only auto-load when the list actually moved
                    if (dx != 0 || dy != 0) {
                        autoLoadIfNeeded()
                    }

                    // Reported on every callback, including the dx and dy of 0 that RecyclerView
                    // sends after a layout change. The offset falls back to 0 without a layout
                    // manager.
                    scrollListener?.onScroll(
                        layoutManager?.calculatedVerticalScrollOffset ?: 0,
                        feedListView.computeVerticalScrollRange(),
                    )
                }
            },
        )
    }

    private fun resetScrollPosition() {
        // Inside apply, layoutManager is the RecyclerView's own; before setupRecyclerView it is
        // null and no scroll happens.
        feedListView.apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            // Lets items draw into the list's padding instead of being clipped at its edge.
            clipToPadding = false
            layoutManager?.scrollToPosition(0)
        }
    }

    private fun observeFeedListItems() {
        viewModel?.feedListItems?.observe(viewLifecycleOwner, Observer {
            // Submits a copy because ListAdapter ignores a list that is the same instance it
            // already holds. A null value clears the list.
            listAdapter.submitList(it?.toMutableList())
            // With items present, loading and error are hidden. Otherwise the error frame shows
            // only if the view model also holds an error.
            if (viewModel?.itemsAvailable() == true) {
                hideLoadingAndError()
            } else {
                updateErrorVisibility()
            }
        })
    }

    private fun observeTopOffers() {
        viewModel?.topOffers?.observe(viewLifecycleOwner, Observer {
            // Keeps only the native ads from NativeAdHolder entries and drops any other kind. A
            // null value becomes an empty list.
            spotlightedAdsAdapter?.setAds(
                it?.filterIsInstance<FeedListItem.NativeAdHolder>()?.map { holder ->
                    holder.nativeAd
                } ?: emptyList(),
            )
            // Rebinds position 0 so the Spotlight binding re-reads topOffers and hides or shows
            // the row. This relies on the spotlight item being first.
            listAdapter.notifyItemChanged(0)
            if (viewModel?.itemsAvailable() == true) {
                hideLoadingAndError()
            } else {
                updateErrorVisibility()
            }
        })
    }

    private fun observeError() {
        viewModel?.error?.observe(viewLifecycleOwner, Observer {
            // Only a non-null error triggers a check. When an error clears, the error frame is
            // hidden by the item, top-offer and loading paths instead.
            if (it != null) {
                updateErrorVisibility()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next view is set up afresh: initViewModel skips the setup while viewModel is set.
        viewModel = null
    }

    private fun observeLoadingAndSdkChanges() {
        viewModel?.loading?.observe(viewLifecycleOwner, Observer {
            // Re-reads the current loading value instead of using the emitted one.
            updateLoadingVisibility()
        })
        viewModel?.changedSdkItemIndex?.observe(viewLifecycleOwner, Observer {
            // Posted to avoid notifying during layout; the isAdded check covers a fragment
            // detached before the post runs.
            feedListView.post {
                if (isAdded) {
                    listAdapter.notifyItemChanged(it)
                }
            }
        })
    }

    private fun observeLoadIfSpaceAvailable() {
        viewModel?.loadIfSpaceAvailable?.observe(viewLifecycleOwner, Observer {
            // Removes any earlier pending listener so only the latest request waits for layout.
            if (globalLayoutListener != null) {
                feedListView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
                globalLayoutListener = null
            }

            globalLayoutListener =
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // This method is called every time current layout state changed.
                        if (listAdapter.itemCount == viewModel?.feedListItems?.value?.size ?: 0) {
                            // Once the adapter holds all loaded items, stop listening and
                            // load more if the end of the list is visible.
                            feedListView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            globalLayoutListener = null

                            // For example, with 20 items loaded and the last visible position at
                            // 19 (at least 20 - 1), the whole list fits on screen, so the next
                            // page is requested.
                            if ((
                                    layoutManager?.findLastVisibleItemPosition() ?: 0
                                ) >= listAdapter.itemCount - 1
                            ) {
                                viewModel?.load(false)
                            }
                        }
                    }
                }

            // The check runs on every later layout pass until the adapter count catches up with
            // the loaded list.
            feedListView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        })
    }

    private fun autoLoadIfNeeded() {
        // Falls back to 0 without a layout manager; shouldAutoLoad decides from this position.
        val lastVisibleItemPosition = layoutManager?.findLastVisibleItemPosition() ?: 0
        viewModel?.let { viewModel ->
            if (viewModel.shouldAutoLoad(lastVisibleItemPosition)) {
                viewModel.load(false)
                // The event is tracked only when a load is actually issued.
                trackAutoLoadingEvent()
            }
        }
    }

    private fun updateErrorVisibility() {
        val viewModel = viewModel
        // Visible only when a view model exists, it has no items and its error LiveData holds a
        // value. For example, items present with an error still gives GONE.
        val visibility = if (viewModel != null && !viewModel.itemsAvailable() && viewModel.error?.value != null) View.VISIBLE else View.GONE
        feedErrorViewFrame?.visibility = visibility

        if (visibility == View.VISIBLE) {
            // Posted as a full refresh after the error frame becomes visible.
            feedListView?.post {
                listAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun updateLoadingVisibility() {
        // A null loading value counts as not loading.
        val isLoading = viewModel?.loading?.value == true
        val loadingVisibility = if (isLoading) View.VISIBLE else View.GONE
        feedLoadingView?.visibility = loadingVisibility

        // Loading hides the error, but when loading stops the error does not reappear here; that
        // waits for the next item, top-offer or error update.
        if (isLoading) {
            feedErrorViewFrame?.visibility = View.GONE
        }
    }

    private fun hideLoadingAndError() {
        // Called once the view model reports items, after either a list or a top-offer update.
        feedErrorViewFrame?.visibility = View.GONE
        feedLoadingView?.visibility = View.GONE
    }

    private fun trackAutoLoadingEvent() {
        eventTracker?.trackEvent(
            FeedEventTracker.EventType.FEED_SCROLL_DOWN,
            FeedEventTracker.EventName.TRIGGER_AUTO_LOADING,
            sessionId,
        )
    }

    /**
     * Identity is defined only for ads (by ad.id) and articles (by nativeArticle.id). Any other
     * pair, such as two spotlight items, never counts as the same item, so DiffUtil replaces those
     * rows on each new list.
     */
    private fun buildListAdapter(): ListAdapter<FeedListItem, RecyclerView.ViewHolder> =
        object : ListAdapter<FeedListItem, RecyclerView.ViewHolder>(
            object : DiffUtil.ItemCallback<FeedListItem>() {
                override fun areItemsTheSame(
                    oldItem: FeedListItem,
                    newItem: FeedListItem,
                ): Boolean =
                    (oldItem is FeedListItem.AdHolder && newItem is FeedListItem.AdHolder && oldItem.ad.id == newItem.ad.id) ||
                        (
                            oldItem is FeedListItem.Article && newItem is FeedListItem.Article &&
                                oldItem.nativeArticle.id == newItem.nativeArticle.id
                        )

                override fun areContentsTheSame(
                    oldItem: FeedListItem,
                    newItem: FeedListItem,
                ): Boolean = oldItem == newItem
            },
        ) {
            // The view type comes from the item; onCreateViewHolder matches it against ViewType
            // ordinals.
            override fun getItemViewType(position: Int): Int = getItem(position).viewType

            override fun onBindViewHolder(
                holder: RecyclerView.ViewHolder,
                position: Int,
            ) {
                when (val feedListItem = getItem(position)) {
                    is FeedListItem.Spotlight -> {
                        // The spotlight row is sized from topOffers, not from the list item
                        // itself.
                        val ads = viewModel?.topOffers?.value
                        if (ads.isNullOrEmpty()) {
                            // With no offers the row is hidden and given zero size. The else
                            // branch restores full width and wrapped height, because recycled
                            // holders keep their last layout params.
                            holder.itemView.visibility = View.GONE
                            holder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
                        } else {
                            holder.itemView.visibility = View.VISIBLE
                            holder.itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                            spotlightedAdsAdapter?.sessionId = sessionId
                            spotlightedAdsAdapter?.onBindViewHolder(holder, position)
                        }
                    }
                    is FeedListItem.Article -> {
                        articlesAdapter?.sessionId = sessionId
                        articlesAdapter?.onBindViewHolder(
                            holder as ArticlesAdapter.ArticleViewHolder,
                            feedListItem.nativeArticle,
                        )
                    }
                    is FeedListItem.SdkAd -> {
                        val nativeAd = feedListItem.nativeAd
                        viewModel?.let { vm ->
                            if (vm.isLoadAttemptedSdkAd(nativeAd)) {
                                sdkAdsAdapter.sessionId = sessionId
                                sdkAdsAdapter.onBindViewHolder(holder, vm.getSdkRenderer(nativeAd), nativeAd)
                            } else {
                                vm.loadSdkAds()
                            }
                        }
                    }
                    is FeedListItem.SdkBanner -> {
                        sdkBannerAdsAdapter.sessionId = sessionId
                        val nativeAd = feedListItem.nativeAd
                        // Without a provider no listener is created, and both are passed on as
                        // null.
                        val provider = viewModel?.getBannerProvider(feedListItem)
                        val listener =
                            provider?.let {
                                object : SdkBannerAdsAdapter.SdkBannerRequestListener {
                                    override fun onSuccess() {
                                    }

                                    override fun onError() {
                                        // Reports the failing item itself, so the view model knows
                                        // which banner failed.
                                        viewModel?.onBannerError(feedListItem)
                                    }
                                }
                            }
                        sdkBannerAdsAdapter.onBindViewHolder(holder as SdkBannerAdsAdapter.ViewHolder, nativeAd, provider, listener)
                    }
                    is FeedListItem.PrivacyPolicy -> {
                        // no-op
                    }
                    is FeedListItem.HtmlAd -> {
                        val htmlAdView = holder.itemView.findViewById<View>(R.id.htmlView) as HtmlAdView
                        htmlAdView.sessionId = this@FeedTabHomeFragment.sessionId
                        // Hidden until the HTML loads. onHtmlLoading and onHtmlLoadFinished
                        // bracket each load, and both success and failure end it.
                        holder.itemView.visibility = View.GONE
                        viewModel?.onHtmlLoading()
                        // Set again on every bind, so callbacks refer to the holder and the item
                        // of the latest bind.
                        htmlAdView.setOnHtmlAdEventListener(object : HtmlAdView.HtmlAdEventListener {
                            override fun onImpressed() {
                            }

                            override fun onClicked() {
                            }

                            override fun onHtmlLoaded() {
                                holder.itemView.visibility = View.VISIBLE
                                viewModel?.onHtmlLoadFinished()
                            }

                            override fun onHtmlLoadFailed(throwable: Throwable) {
                                holder.itemView.visibility = View.GONE
                                viewModel?.onHtmlLoadFinished()
                            }
                        })
                        htmlAdView.show(feedListItem.ad)
                    }
                    is FeedListItem.NativeAdHolder -> {
                        adsAdapter?.sessionId = sessionId
                        adsAdapter?.onBindViewHolder(holder as AdsAdapter.NativeAdViewHolder, feedListItem.nativeAd)
                        (holder.itemView as NativeAdView).addOnNativeAdEventListener(this@FeedTabHomeFragment)
                    }
                }
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int,
            ): RecyclerView.ViewHolder =
                if (viewType == FeedListItem.ViewType.SPOTLIGHT.ordinal) {
                    // Spotlight, article and any unmatched view type depend on adapters built in
                    // setupAdapters. Every type not listed here is treated as a native ad.
                    spotlightedAdsAdapter?.onCreateViewHolder(parent, viewType)!!
                } else if (viewType == FeedListItem.ViewType.ARTICLE.ordinal) {
                    articlesAdapter?.onCreateViewHolder(parent, viewType)!!
                } else if (viewType == FeedListItem.ViewType.SDK_AD.ordinal) {
                    sdkAdsAdapter.onCreateViewHolder(parent, viewType)
                } else if (viewType == FeedListItem.ViewType.SDK_BANNER.ordinal) {
                    sdkBannerAdsAdapter.onCreateViewHolder(parent, viewType)
                } else if (viewType == FeedListItem.ViewType.PRIVACY_POLICY.ordinal) {
                    // Privacy policy and HTML ad rows need no adapter; their holders just wrap a
                    // new view.
                    object : RecyclerView.ViewHolder(FeedPrivacyPolicyBanner(parent.context)) {}
                } else if (viewType == FeedListItem.ViewType.HTML_AD.ordinal) {
                    object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bzv_view_html_view, parent, false)) {}
                } else {
                    adsAdapter?.onCreateViewHolder(parent, viewType)!!
                }

            override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
                // Lets the banner adapter react when the list detaches this adapter, before the
                // base class runs.
                sdkBannerAdsAdapter.onDetachedFromRecyclerView(recyclerView)
                super.onDetachedFromRecyclerView(recyclerView)
            }

            override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
                // Banner holders are recycled by the banner adapter instead of the base class. For
                // other holders, an item view that is an HtmlAdView is destroyed first.
                if (holder is SdkBannerAdsAdapter.ViewHolder) {
                    sdkBannerAdsAdapter.onViewRecycled(holder)
                } else {
                    (holder.itemView as? HtmlAdView)?.onDestroy()
                    super.onViewRecycled(holder)
                }
            }
        }

    // The layout's views (bz_fragment_feed_ad_tab), looked up in the fragment's view.
    private val feedListView: RecyclerView get() = requireView().findViewById(R.id.feedListView)
    private val tabContainer: FrameLayout get() = requireView().findViewById(R.id.tabContainer)
    private val feedErrorViewFrame: FrameLayout get() = requireView().findViewById(R.id.feedErrorViewFrame)
    private val feedLoadingView: ProgressBar get() = requireView().findViewById(R.id.feedLoadingView)
}
