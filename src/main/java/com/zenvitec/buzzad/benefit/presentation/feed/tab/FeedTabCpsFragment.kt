/*
 * Shows a scrollable CPS ad feed inside a tab, using one RecyclerView whose rows are created and
 * bound by separate category, sorting, spotlight and CPS ad adapters, chosen by each item's view
 * type. Setup runs once both init (config, view model factory, session) and onViewCreated have
 * happened, in either order. At that point the activity-scoped FeedCpsViewModel is fetched, its
 * LiveData streams are observed, and the adapters and list are wired up. The view model's item
 * list drives the outer ListAdapter, while its loading, error and item streams together decide
 * whether the progress bar or the error frame is visible. Scrolling, a list too short to fill the
 * screen, refresh, and category and sort choices all become load or selection calls on the view
 * model, and clicks are tracked with the session id.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.ZenvitecTheme
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker.EventAttributeKey
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker.EventName
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker.EventType
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedDividerItemDecoration
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedLinearLayoutManager
import com.zenvitec.buzzad.benefit.presentation.feed.FeedLowestPriceDialog
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdSortingAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.ad.SpotlightedAdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.category.CategoryAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.category.FeedCategory
import com.zenvitec.buzzad.benefit.presentation.feed.category.OnCategoryChangedListener
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.feed.error.DefaultFeedErrorViewHolder
import com.zenvitec.buzzad.benefit.presentation.feed.error.FeedErrorViewHolder
import com.zenvitec.buzzad.benefit.presentation.feed.privacy.FeedPrivacyPolicyBanner
import com.zenvitec.buzzad.benefit.presentation.feed.privacy.PrivacyPolicyItemDecoration
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedCpsViewModel
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView

/**
 * A tab fragment that shows CPS (Cost Per Sale) feeds.
 */
class FeedTabCpsFragment : FeedTabFragment() {

    /**
     * The outer adapter owns no row views itself: it diffs the FeedListItem list and forwards
     * creation and binding to the sub-adapter that matches the item type, so those sub-adapters
     * must exist before the RecyclerView receives this adapter.
     */
    private val listAdapter = object : ListAdapter<FeedListItem, RecyclerView.ViewHolder>(
        object : DiffUtil.ItemCallback<FeedListItem>() {
            override fun areContentsTheSame(
                oldItem: FeedListItem,
                newItem: FeedListItem
            ): Boolean {
                // Two ad holders match by ad id, two articles by article id, two filters by equal
                // category lists, and any two Sort items always match. For example, filters with
                // categories [a, b] and [a, b] match, but [a] and [a, b] do not. Every other pair,
                // including Spotlight, PrivacyPolicy and CpsAd, yields false, so such rows are
                // reported as changed whenever areItemsTheSame matches them.
                return oldItem is FeedListItem.AdHolder && newItem is FeedListItem.AdHolder &&
                        oldItem.ad.id == newItem.ad.id ||
                        oldItem is FeedListItem.Article && newItem is FeedListItem.Article &&
                        oldItem.nativeArticle.id == newItem.nativeArticle.id ||
                        oldItem is FeedListItem.Filter && newItem is FeedListItem.Filter &&
                        oldItem.categories == newItem.categories ||
                        oldItem is FeedListItem.Sort && newItem is FeedListItem.Sort
            }

            override fun areItemsTheSame(
                oldItem: FeedListItem,
                newItem: FeedListItem
            ): Boolean {
                // Identity here rests on FeedListItem's own equals; items that are not equal are
                // treated as removed and reinserted rather than changed.
                return when {
                    oldItem == newItem -> true
                    else -> false
                }
            }
        }
    ) {

        // onCreateViewHolder compares this value with FeedListItem.ViewType ordinals, so an item's
        // viewType has to equal its type's ordinal to reach a delegate rather than the blank
        // fallback holder.
        override fun getItemViewType(position: Int): Int = getItem(position).viewType

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Each delegate receives the outer list position unchanged.
            when (val item = getItem(position)) {
                is FeedListItem.Filter -> categoryAdapter?.onBindViewHolder(holder, position)
                is FeedListItem.Spotlight -> {
                    // Session id and launcher are pushed into the spotlight adapter just before
                    // every bind so it uses current values; if the adapter is null the whole chain
                    // is skipped and the row stays unbound.
                    spotlightedAdsAdapter?.apply {
                        setSessionId(this@FeedTabCpsFragment.sessionId)
                        setLauncher(resolveLauncher())
                    }?.onBindViewHolder(holder, position)
                }

                is FeedListItem.Sort -> adSortingAdapter?.onBindViewHolder(holder, position)
                is FeedListItem.PrivacyPolicy -> Unit
                is FeedListItem.CpsAd -> {
                    // Both ad adapters get the current launcher and session before the CPS row is
                    // bound, so a changed feedConfig launcher takes effect on the next bind.
                    spotlightedAdsAdapter?.setLauncher(resolveLauncher())
                    spotlightedAdsAdapter?.setSessionId(sessionId)
                    cpsAdsAdapter?.setSessionId(sessionId)
                    cpsAdsAdapter?.setLauncher(resolveLauncher())
                    // The cast assumes the holder came from cpsAdsAdapter for the CPS_AD type; a
                    // holder of another class would throw ClassCastException.
                    cpsAdsAdapter?.onBindViewHolder(
                        holder as AdsAdapter.NativeAdViewHolder,
                        item.nativeAd
                    )
                    // Registering the fragment on the row's NativeAdView routes ad events, such as
                    // participation, to onParticipated below.
                    val nativeAdView = holder.itemView as NativeAdView
                    nativeAdView.addOnNativeAdEventListener(this@FeedTabCpsFragment)
                }

                else -> Unit
            }
        }

        // Each known type is created by its delegate; a missing delegate throws
        // NullPointerException instead of returning an empty row, so items of that type must not
        // reach the list before the delegate exists.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                FeedListItem.ViewType.FILTER.ordinal -> {
                    categoryAdapter?.onCreateViewHolder(parent, viewType)
                        ?: throw NullPointerException()
                }

                FeedListItem.ViewType.SPOTLIGHT.ordinal -> {
                    spotlightedAdsAdapter?.onCreateViewHolder(parent, viewType)
                        ?: throw NullPointerException()
                }

                FeedListItem.ViewType.SORT.ordinal -> {
                    adSortingAdapter?.onCreateViewHolder(parent, viewType)
                        ?: throw NullPointerException()
                }

                // The privacy banner needs no data, so it gets an anonymous holder and its bind
                // branch does nothing.
                FeedListItem.ViewType.PRIVACY_POLICY.ordinal -> {
                    val banner = FeedPrivacyPolicyBanner(parent.context)
                    object : RecyclerView.ViewHolder(banner) { }
                }

                FeedListItem.ViewType.CPS_AD.ordinal -> {
                    cpsAdsAdapter?.onCreateViewHolder(parent, viewType)
                        ?: throw NullPointerException()
                }
                else -> object : RecyclerView.ViewHolder(View(parent.context)) { }
            }
        }
    }

    /**
     * Built from feedConfig in setupAdapters and used for CPS_AD rows; stays null until the view
     * model is set up.
     */
    private var cpsAdsAdapter: AdsAdapter<AdsAdapter.NativeAdViewHolder>? = null
    private var spotlightedAdsAdapter: SpotlightedAdsAdapter? = null
    private var categoryAdapter: CategoryAdapter? = null
    private var adSortingAdapter: AdSortingAdapter? = null

    /**
     * Set only by init when non-null; every setup path returns early or is skipped while this is
     * null.
     */
    private var feedConfig: FeedConfig? = null

    /**
     * Fetched once by initViewModel; its non-null value is also what blocks a second setup.
     */
    private var feedViewModel: FeedCpsViewModel? = null
    private var viewModelFactory: ViewModelProvider.Factory? = null
    private var eventTracker: FeedEventTracker? = null

    private var layoutManager: FeedLinearLayoutManager? = null
    /**
     * Stored by init or setFeedScrollListener and told of every scroll with the offset and total
     * scroll range.
     */
    private var scrollListener: FeedFragment.FeedScrollListener? = null

    private var errorViewHolder: FeedErrorViewHolder? = null
    /**
     * At most one pending layout listener is kept, so a new space-available signal replaces the
     * previous one rather than stacking on it.
     */
    private var globalLayoutListener: OnGlobalLayoutListener? = null

    /**
     * initViewModel is retried here because init may have run before the view existed, in which
     * case its own call returned early.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        scrollListener?.let { setFeedScrollListener(it) }
        // The container tag comes from the fragment arguments and is null when that key is absent.
        requireView().findViewById<FrameLayout>(R.id.tabContainer).tag =
            arguments?.getString("com.zenvitec.buzzad.benefit.presentation.feed.tab.CONTAINER_TAG")
    }

    private fun trackCategoryClick(category: FeedCategory) {
        val attributes = mutableMapOf<String, String>()
        // The tag must be non-null or this throws; it is sent lowercased, so a tag "Food" is
        // tracked as "food".
        attributes[EventAttributeKey.OPTION.toString()] = category.tag!!.lowercase()
        eventTracker?.trackEvent(
            EventType.FEED_CLICK,
            EventName.SHOPPING_FILTER,
            attributes,
            sessionId
        )
    }

    /**
     * An empty list is ignored, leaving the previous categories on screen; each string becomes
     * both fields of its FeedCategory.
     */
    private fun updateCategories(categories: List<String>) {
        if (categories.isNotEmpty()) {
            categoryAdapter?.setCategories(categories.map { FeedCategory(it, it) })
        }
    }

    private fun hideFeedStatus() {
        view?.findViewById<FrameLayout?>(R.id.feedErrorViewFrame)?.visibility =
            View.GONE
        view?.findViewById<ProgressBar?>(R.id.feedLoadingView)?.visibility =
            View.GONE
    }

    private fun setupFeedList(feedConfig: FeedConfig) {
        // The adapter is attached first. The layout manager is then kept in a field because scroll
        // offsets and last-visible positions are read from it later.
        requireView().findViewById<RecyclerView?>(R.id.feedListView)?.adapter = listAdapter
        layoutManager = FeedLinearLayoutManager(context).apply {
            requireView().findViewById<RecyclerView?>(R.id.feedListView)?.layoutManager = this
        }
        // The divider decoration needs the layout manager, so it is added only after the manager
        // is assigned.
        requireView().findViewById<RecyclerView?>(R.id.feedListView)
            ?.addItemDecoration(
                FeedDividerItemDecoration(
                    feedConfig,
                    layoutManager!!
                )
            )
        requireView().findViewById<RecyclerView?>(R.id.feedListView)
            ?.addItemDecoration(PrivacyPolicyItemDecoration())

        requireView().findViewById<RecyclerView?>(R.id.feedListView)?.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // RecyclerView also calls onScrolled with zero deltas after a layout changes
                    // the visible range; such calls skip the load check but still report the
                    // offset below.
                    if (dx != 0 || dy != 0) {
                        loadMoreIfNeeded()
                    }

                    // The offset falls back to 0 without a layout manager; the range is read fresh
                    // from the list on each call.
                    scrollListener?.onScroll(
                        layoutManager?.calculatedVerticalScrollOffset ?: 0,
                        requireView().findViewById<RecyclerView>(R.id.feedListView)!!
                            .computeVerticalScrollRange()
                    )
                }
            }
        )

    }

    /**
     * Rebuilds the configured error view, or the default one, into its frame, removing any older
     * view first. Whether the frame is visible is decided separately by updateErrorVisibility, and
     * nothing happens without an activity or a view.
     */
    private fun showErrorView() {
        activity?.let { safeActivity ->
            view?.findViewById<FrameLayout?>(R.id.feedErrorViewFrame)
                ?.let { errorViewFrameLayout ->
                    val holder =
                        feedConfig?.buildFeedErrorViewHolder() ?: DefaultFeedErrorViewHolder()
                    errorViewHolder = holder

                    errorViewFrameLayout.removeAllViews()
                    errorViewFrameLayout.addView(holder.getErrorView(safeActivity))
                }
        }
    }

    private fun setupSortingAdapter(feedConfig: FeedConfig) {
        // Returns without building when the fragment is detached, leaving adSortingAdapter null,
        // so SORT rows would hit the NullPointerException in onCreateViewHolder.
        if (!isAdded || context == null) {
            return
        }

        val zenvitecTheme = ZenvitecTheme()
        adSortingAdapter = AdSortingAdapter(
            requireContext(),
            feedConfig.tabSelectedColor?.let {
                ContextCompat.getColor(requireContext(), it)
            } ?: zenvitecTheme.getZenvitecColorPrimary(requireContext())
        ).apply {
            setOnSortTypeSelectedListener(object :
                AdSortingAdapter.OnSortTypeSelectedListener {
                override fun onSortTypeSelected(sortType: AdSortingAdapter.SortType) {
                    feedViewModel?.onSortTypeSelected(sortType)
                    trackSortClick(sortType)
                }
            })
        }
    }

    private fun observeCategories() {
        feedViewModel?.categoryData?.observe(viewLifecycleOwner, Observer<List<String>> { categories ->
            updateCategories(categories)
        })
    }

    private fun setupSpotlightedAds(feedConfig: FeedConfig) {
        // The spotlight adapter wraps its own CPS ads adapter instance, separate from the one
        // stored in cpsAdsAdapter.
        val cpsSpotlightedAdsAdapter = feedConfig.buildCpsAdsAdapter()
        spotlightedAdsAdapter = SpotlightedAdsAdapter(
            cpsSpotlightedAdsAdapter,
            object : SpotlightedAdsAdapter.UiRefresher {
                override fun onUiRefreshNeeded(position: Int) {
                    // Posting defers notifyItemChanged to the list's message queue, keeping it out
                    // of any layout or scroll pass that asked for the refresh; the position is the
                    // outer list position.
                    requireView()
                        .findViewById<RecyclerView>(R.id.feedListView)?.post {
                            listAdapter.notifyItemChanged(position)
                        }
                }
            },
            object : SpotlightedAdsAdapter.TitleLayoutProvider {
                private fun setUpLayout(view: View) {
                    val moreButton = view.findViewById<View>(R.id.lowestPriceMoreButton)
                    moreButton.setOnClickListener {
                        FeedEventTracker(feedConfig.unitId).trackEvent(
                            EventType.FEED_CLICK,
                            EventName.LOWEST_PRICE_GUARANTEED,
                            sessionId
                        )

                        // The dialog goes through childFragmentManager, so it is tied to this
                        // fragment's lifecycle.
                        FeedLowestPriceDialog().show(
                            childFragmentManager,
                            "om.zenvitec.buzzad.benefit.presentation.feed.FeedLowestPriceDialog"
                        )
                    }
                }

                // Inflated with attachToRoot false so the caller decides where the title view
                // goes; the more button is wired before the view is returned.
                override fun getLayout(parent: ViewGroup): View {
                    return LayoutInflater.from(requireContext()).inflate(
                        R.layout.bz_view_feed_spotlighted_cps_title,
                        parent,
                        false
                    ).apply {
                        setUpLayout(this)
                    }
                }

            }
        )
        spotlightedAdsAdapter?.apply {
            // The fragment also receives spotlight ad events, so participation in a spotlighted ad
            // updates the total reward too.
            setOnNativeAdEventListener(this@FeedTabCpsFragment)
        }
    }

    private fun observeError() {
        feedViewModel?.error?.observe(viewLifecycleOwner, Observer<AdError> { error ->
            error ?: return@Observer
            // Null errors return early, so only a non-null error recomputes visibility here;
            // hiding after an error clears is left to the loading and item observers.
            updateErrorVisibility()
        })
    }

    private fun updateErrorVisibility() {
        // Elvis binds tighter than &&, so this reads as (not itemsAvailable, or true without a
        // view model) and an error is present. For example, no items plus an error shows the
        // frame, while available items or no error hides it.
        val shouldShowErrorView = feedViewModel?.itemsAvailable()?.not() ?: true &&
                feedViewModel?.error?.value != null
        val vis = if (shouldShowErrorView) View.VISIBLE else View.GONE
        view?.findViewById<FrameLayout?>(R.id.feedErrorViewFrame)?.visibility =
            vis
    }

    private fun observeFeedListItems() {
        feedViewModel?.feedListItems?.observe(viewLifecycleOwner, Observer<List<FeedListItem>> { items ->
            listAdapter.submitList(items)
            // Keeps every item that is not a UiObjects entry. The error rule is checked only when
            // none remain; otherwise both the loading and error views are hidden.
            val nativeAds = items?.filter {
                it !is FeedListItem.UiObjects
            } ?: emptyList()
            if (nativeAds.isEmpty()) {
                updateErrorVisibility()
            } else {
                hideFeedStatus()
            }
        })
    }

    private fun observeSpaceAvailable() {
        // Each signal asks to load again if the list does not yet fill the screen; the old
        // listener is removed first so only one waits at a time.
        feedViewModel?.loadIfSpaceAvailable?.observe(viewLifecycleOwner, Observer<Void> {
            globalLayoutListener?.let {
                requireView().findViewById<RecyclerView?>(R.id.feedListView)?.viewTreeObserver?.removeOnGlobalLayoutListener(
                    it
                )
                globalLayoutListener = null
            }
            globalLayoutListener = object : OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // ListAdapter applies submitted lists asynchronously, so this waits until the
                    // adapter's count equals the size of the latest LiveData list, treating a
                    // missing list as size 0.
                    if (listAdapter.itemCount == feedViewModel?.feedListItems?.value?.size ?: 0) {
                        requireView().findViewById<RecyclerView?>(R.id.feedListView)?.viewTreeObserver
                            ?.removeOnGlobalLayoutListener(this)
                        globalLayoutListener = null
                        // With 10 items and position 9 the last visible, 9 >= 9 loads more. A
                        // missing layout manager counts as position 0, which still loads while the
                        // list holds at most one item.
                        if (layoutManager?.findLastVisibleItemPosition()
                                ?: 0 >= listAdapter.itemCount - 1
                        ) {
                            // The listener has already removed itself, so a layout caused by the
                            // newly loaded items does not fire it again.
                            feedViewModel?.load(false)
                        }
                    }
                }
            }
            requireView().findViewById<RecyclerView?>(R.id.feedListView)
                ?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        })
    }

    private fun observeLoading() {
        feedViewModel?.loading?.observe(viewLifecycleOwner, Observer<Boolean> { loading ->
            val vis = if (loading == true) View.VISIBLE else View.GONE
            view?.findViewById<ProgressBar?>(R.id.feedLoadingView)?.visibility =
                vis
            // While loading, the error frame is forced hidden; when loading ends, the error rule
            // decides again.
            if (vis == View.VISIBLE) {
                view?.findViewById<FrameLayout?>(R.id.feedErrorViewFrame)?.visibility =
                    View.GONE
            } else {
                updateErrorVisibility()
            }
        })
    }

    private fun observeSpotlightedAds() {
        feedViewModel?.spotlightedAds?.observe(viewLifecycleOwner, Observer<List<NativeAd>> { ads ->
            spotlightedAdsAdapter?.setAds(ads)
        })
    }

    /**
     * requireView throws while no view exists, so this method and setFeedScrollListener both need
     * the view to be created.
     */
    private fun resetScrollPosition() {
        requireView().findViewById<RecyclerView?>(R.id.feedListView)?.let { listView ->
            listView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            listView.setClipToPadding(false)
            listView.layoutManager?.scrollToPosition(0)
        }
    }

    override fun setFeedScrollListener(feedScrollListener: FeedFragment.FeedScrollListener) {
        scrollListener = feedScrollListener
        resetScrollPosition()
    }

    private fun trackAutoLoading() {
        eventTracker?.trackEvent(
            EventType.FEED_SCROLL_DOWN,
            EventName.TRIGGER_AUTO_LOADING,
            sessionId
        )
    }

    /**
     * A missing layout manager reports position 0. The view model's shouldAutoLoad decides from
     * that position, and a non-refresh load is tracked only when one is started.
     */
    private fun loadMoreIfNeeded() {
        val lastVisiblePosition = layoutManager?.findLastVisibleItemPosition() ?: 0
        feedViewModel?.let { viewModel ->
            if (viewModel.shouldAutoLoad(lastVisiblePosition)) {
                viewModel.load(false)
                trackAutoLoading()
            }
        }
    }

    /**
     * Runs only when config, activity, view and factory are all present and no view model exists
     * yet, so whichever of init and onViewCreated comes last performs the setup, exactly once.
     */
    private fun initViewModel() {
        if (feedConfig == null ||
            activity == null ||
            view == null ||
            viewModelFactory == null ||
            feedViewModel != null
        ) {
            return
        }

        // Scoping to the activity makes fragments of the same activity that ask for
        // FeedCpsViewModel share one instance.
        feedViewModel = ViewModelProvider(requireActivity(), viewModelFactory!!)
            .get(FeedCpsViewModel::class.java)

        // Observers are attached before the adapters are built, which works because the outer
        // adapter reaches the RecyclerView only in setupFeedList, after every delegate exists.
        observeFeedListItems()
        observeSpotlightedAds()
        observeError()
        observeLoading()
        observeCategories()
        observeSpaceAvailable()
        setupAdapters()
    }

    /**
     * Delegates are built before setupFeedList attaches the outer adapter, since row creation
     * depends on them.
     */
    private fun setupAdapters() {
        if (!isAdded) {
            return
        }

        feedConfig?.let { feedConfig ->
            cpsAdsAdapter = feedConfig.buildCpsAdsAdapter()
            setupSpotlightedAds(feedConfig)
            setupCategoryAdapter(feedConfig)
            setupSortingAdapter(feedConfig)
            showErrorView()
            setupFeedList(feedConfig)
        }
    }

    override fun init(
        feedConfig: FeedConfig?,
        feedScrollListener: FeedFragment.FeedScrollListener?,
        feedViewModelFactory: FeedViewModelFactory,
        sessionId: String?
    ) {
        // Without an activity or config nothing is stored, and this call never sets up the view
        // model.
        if (activity == null || feedConfig == null) {
            return
        }

        this.viewModelFactory = feedViewModelFactory
        this.feedConfig = feedConfig
        // eventTracker stays null until init succeeds, and tracking calls do nothing until then.
        eventTracker = FeedEventTracker(feedConfig.unitId)

        this.scrollListener = feedScrollListener

        initViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout must hold the tabContainer, feedListView, feedErrorViewFrame and
        // feedLoadingView ids looked up elsewhere.
        return inflater.inflate(R.layout.bz_fragment_feed_ad_tab, container, false)
    }

    /**
     * A new category adapter replaces the old one and is filled from the current category data
     * before a refresh load; list rows delegate to whichever instance is stored.
     */
    override fun refresh() {
        feedConfig?.let { setupCategoryAdapter(it) }
        feedViewModel?.load(true)
    }

    override fun notifyAppBarOffsetChanged() {
        // Makes the list recompute every item decoration's offsets and lay out again.
        view?.findViewById<RecyclerView?>(R.id.feedListView)?.invalidateItemDecorations()
    }

    override fun onParticipated(view: NativeAdView, nativeAd: NativeAd) {
        super.onParticipated(view, nativeAd)
        // Any participation reported to the fragment, from CPS rows or spotlights, asks the view
        // model to recompute the total reward.
        feedViewModel?.updateTotalReward()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun resolveLauncher(): Launcher {
        // The configured launcher wins; otherwise the shared BuzzAdBenefitBase instance supplies
        // one.
        return feedConfig?.launcher ?: BuzzAdBenefitBase.getInstance().launcher
    }

    private fun setupCategoryAdapter(feedConfig: FeedConfig) {
        if (!isAdded || context == null) {
            return
        }

        val zenvitecTheme = ZenvitecTheme()
        // Selected text falls back to a fixed color resource. Default text and selected background
        // fall back to the theme primary color, and the default background falls back to its
        // lightest variant.
        categoryAdapter = CategoryAdapter(
            requireContext(),
            feedConfig.filterTextSelectedColor?.let {
                ContextCompat.getColor(requireContext(), it)
            } ?: ContextCompat.getColor(requireContext(), R.color.bz_text_overlay),
            feedConfig.filterTextDefaultColor?.let {
                ContextCompat.getColor(requireContext(), it)
            } ?: zenvitecTheme.getZenvitecColorPrimary(requireContext()),
            feedConfig.filterBackgroundSelectedColor?.let {
                ContextCompat.getColor(requireContext(), it)
            } ?: zenvitecTheme.getZenvitecColorPrimary(requireContext()),
            feedConfig.filterBackgroundDefaultColor?.let {
                ContextCompat.getColor(requireContext(), it)
            } ?: zenvitecTheme.getZenvitecColorPrimaryLightest(requireContext())
        )
        // Categories already loaded are applied at once, since the categoryData observer does not
        // fire again until the value changes.
        feedViewModel?.categoryData?.value?.let {
            updateCategories(it)
        }
        categoryAdapter?.setOnCategoryChangedListener(object : OnCategoryChangedListener {
            override fun onCategoryChanged(category: FeedCategory) {
                val selectedCategory = category.tag
                // Reselecting the current category is not tracked but is still passed to the view
                // model.
                if (selectedCategory != feedViewModel?.currentCategory) {
                    trackCategoryClick(category)
                }
                feedViewModel?.onCategoryChanged(selectedCategory)
            }
        })
    }

    private fun trackSortClick(type: AdSortingAdapter.SortType) {
        val attributes = mutableMapOf<String, String>()
        // The enum name is lowercased as the option value.
        attributes[EventAttributeKey.OPTION.toString()] = type.name.lowercase()
        eventTracker?.trackEvent(
            EventType.FEED_CLICK,
            EventName.SHOPPING_SORT,
            attributes,
            sessionId
        )
    }

    companion object
}
