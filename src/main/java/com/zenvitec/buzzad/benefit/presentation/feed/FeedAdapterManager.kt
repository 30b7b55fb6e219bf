/*
 * Merges the feed's different item kinds (articles, native, CPS, SDK and banner ads, HTML ads, a
 * filter bar, a privacy banner and an error view) into one RecyclerView ListAdapter by handing
 * each view type to a specialised sub-adapter or an inline holder. The item's viewType picks which
 * holder is created, and its FeedListItem subtype picks how it is bound. Each bind first pushes
 * the current session id and launcher into the shared sub-adapter, then delegates to it. Ad
 * loading, banner errors, HTML load state and filter choices are reported to the shared
 * FeedAdViewModel, whose observed filter names flow back into the filter adapter.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zenvitec.adnadloader.SdkBannerProvider
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.ad.HtmlAdView
import com.zenvitec.buzzad.benefit.presentation.feed.ad.SdkAdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.ad.SdkBannerAdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.article.ArticlesAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.feed.error.FeedErrorViewHolder
import com.zenvitec.buzzad.benefit.presentation.feed.filter.FeedFilter
import com.zenvitec.buzzad.benefit.presentation.feed.filter.FilterAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.filter.OnFilterChangedListener
import com.zenvitec.buzzad.benefit.presentation.feed.privacy.FeedPrivacyPolicyBanner
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedAdViewModel
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener

/**
 * The class does not keep config as a property. It is read while the sub-adapters are built, and
 * the list adapter captures it to theme the privacy banner, so refresh with a new config replaces
 * only the filter adapter.
 */
class FeedAdapterManager(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private var sessionId: String?,
    config: FeedConfig,
    private val viewModel: FeedAdViewModel,
    nativeAdEventListener: NativeAdEventListener,
    private val filterEventListener: FilterEventListener,
    private val uiChangedListener: UiChangedListener,
    private val errorViewHolder: FeedErrorViewHolder,
) {
    val sdkAdsAdapter: SdkAdsAdapter = SdkAdsAdapter()
    val sdkBannerAdsAdapter: SdkBannerAdsAdapter = SdkBannerAdsAdapter()
    /**
     * Falls back to the global BuzzAdBenefitBase launcher when config supplies none. The same
     * launcher is handed to every sub-adapter on every bind.
     */
    private var launcher: Launcher = config.launcher ?: BuzzAdBenefitBase.getInstance().getLauncher()

    /**
     * Each of these adapters is built once from config and shared by all positions of its type,
     * which is why session id and launcher are set again before each bind.
     */
    val adsAdapter: AdsAdapter<AdsAdapter.NativeAdViewHolder> = config.buildAdsAdapter()
    val cpsAdsAdapter: AdsAdapter<AdsAdapter.NativeAdViewHolder> = config.buildCpsAdsAdapter()
    val articlesAdapter: ArticlesAdapter<*> = config.buildArticlesAdapter()

    /**
     * Nullable and reassigned by refresh. The list adapter reads this property at call time, so
     * filter holders created after a refresh come from the new adapter.
     */
    var filterAdapter: FilterAdapter? = buildFilterAdapter(context, config)
    val listAdapter: ListAdapter<FeedListItem, RecyclerView.ViewHolder> = buildListAdapter(config, nativeAdEventListener)

    private

    fun buildListAdapter(
        config: FeedConfig,
        nativeAdEventListener: NativeAdEventListener,
    ): ListAdapter<FeedListItem, RecyclerView.ViewHolder> =
        object : ListAdapter<FeedListItem, RecyclerView.ViewHolder>(
            object : DiffUtil.ItemCallback<FeedListItem>() {
                override

                // Two items count as the same only when both have the same subtype and matching
                // identity: AdHolder by ad.id, Article by nativeArticle.id, Filter by equal filter
                // lists. Any other pair is reported as different, so DiffUtil removes and
                // reinserts it. For example, two Article items with id 7 match here, and
                // areContentsTheSame then decides whether to rebind.
                fun areItemsTheSame(
                    oldItem: FeedListItem,
                    newItem: FeedListItem,
                ): Boolean =
                    (oldItem is FeedListItem.AdHolder && newItem is FeedListItem.AdHolder && oldItem.ad.id == newItem.ad.id) ||
                        (oldItem is FeedListItem.Article && newItem is FeedListItem.Article && oldItem.nativeArticle.id == newItem.nativeArticle.id) ||
                        (oldItem is FeedListItem.Filter && newItem is FeedListItem.Filter && oldItem.filters == newItem.filters)

                override

                // Content equality relies on FeedListItem's own equals.
                fun areContentsTheSame(
                    oldItem: FeedListItem,
                    newItem: FeedListItem,
                ): Boolean = oldItem == newItem
            },
        ) {
            override

            // View types are ViewType ordinals, and onCreateViewHolder matches the same ordinals,
            // so both sides stay consistent if the enum order changes.
            fun getItemViewType(position: Int): Int = getItem(position).viewType

            override

            // Any view type not listed falls through to adsAdapter, so the regular native ad
            // holder is the default.
            fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int,
            ): RecyclerView.ViewHolder =
                when (viewType) {
                    FeedListItem.ViewType.ARTICLE.ordinal->articlesAdapter.onCreateViewHolder(parent, viewType)
                    FeedListItem.ViewType.SDK_AD.ordinal->sdkAdsAdapter.onCreateViewHolder(parent, viewType)
                    FeedListItem.ViewType.SDK_BANNER.ordinal->sdkBannerAdsAdapter.onCreateViewHolder(parent, viewType)
                    FeedListItem.ViewType.FILTER.ordinal->filterAdapter?.onCreateViewHolder(parent, viewType)!!
                    // The privacy banner is themed for the unit at creation and needs no binding;
                    // its bind branch is Unit.
                    FeedListItem.ViewType.PRIVACY_POLICY.ordinal->object : RecyclerView.ViewHolder(
                        FeedPrivacyPolicyBanner(parent.context).also {
                            it.setBuzzAdTheme(FeedThemeManager.get(config.unitId))
                        },
                    ) {}
                    // Only the inflated HTML layout is created here. Binding later looks up the
                    // htmlView inside it.
                    FeedListItem.ViewType.HTML_AD.ordinal->object :
                        RecyclerView.ViewHolder(
                            LayoutInflater.from(parent.context).inflate(
                                R.layout.bzv_view_html_view,
                                parent,
                                false,
                            ),
                        ) {}
                    FeedListItem.ViewType.CPS_AD.ordinal->cpsAdsAdapter.onCreateViewHolder(parent, viewType)!!
                    // The cast requires the manager's context to be an Activity. The layout params
                    // make the error view fill the list width and wrap its content height.
                    FeedListItem.ViewType.ERROR_VIEW.ordinal->object : RecyclerView.ViewHolder(
                        errorViewHolder.getErrorView(context as Activity).also {
                            it.layoutParams =
                                ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                )
                        },
                    ) {}
                    else -> adsAdapter.onCreateViewHolder(parent, viewType)
                }

            override

            fun onBindViewHolder(
                holder: RecyclerView.ViewHolder,
                position: Int,
            ) {
                // Because the sub-adapters are shared, session id and launcher are set immediately
                // before each delegated bind rather than once.
                when (val item: FeedListItem = getItem(position)) {
                    is FeedListItem.Article-> {
                        articlesAdapter.setSessionId(sessionId)
                        articlesAdapter.setLauncher(launcher)
                        @Suppress("UNCHECKED_CAST")
                        (articlesAdapter as ArticlesAdapter<ArticlesAdapter.ArticleViewHolder>).onBindViewHolder(
                            holder as ArticlesAdapter.ArticleViewHolder,
                            item.nativeArticle,
                        )
                    }
                    is FeedListItem.SdkAd-> {
                        val nativeAd: NativeAd = item.nativeAd
                        // An SDK ad is rendered only after the view model reports a load attempt
                        // for it. Otherwise the bind only asks the view model to load SDK ads and
                        // leaves the holder unbound.
                        if (viewModel.isLoadAttemptedSdkAd(nativeAd)) {
                            sdkAdsAdapter.setSessionId(sessionId)
                            sdkAdsAdapter.setLauncher(launcher)
                            sdkAdsAdapter.onBindViewHolder(
                                holder,
                                viewModel.getSdkRenderer(nativeAd),
                                nativeAd,
                            )
                        } else {
                            viewModel.loadSdkAds()
                        }
                    }
                    is FeedListItem.SdkBanner-> {
                        val nativeAd: NativeAd = item.nativeAd
                        // A request listener exists only when the view model returns a banner
                        // provider. Errors are reported back per item, and success is ignored.
                        val bannerProvider: SdkBannerProvider? = viewModel.getBannerProvider(item)
                        val bannerRequestListener: SdkBannerAdsAdapter.SdkBannerRequestListener? =
                            if (bannerProvider == null) {
                                null
                            } else {
                                object : SdkBannerAdsAdapter.SdkBannerRequestListener {
                                    override fun onError() {
                                        viewModel.onBannerError(item)
                                    }

                                    override fun onSuccess() {}
                                }
                            }
                        sdkBannerAdsAdapter.setSessionId(sessionId)
                        sdkBannerAdsAdapter.setLauncher(launcher)
                        sdkBannerAdsAdapter.onBindViewHolder(
                            holder as SdkBannerAdsAdapter.ViewHolder,
                            nativeAd,
                            bannerProvider,
                            bannerRequestListener,
                        )
                    }
                    is FeedListItem.Filter-> filterAdapter?.onBindViewHolder(holder, position)
                    is FeedListItem.PrivacyPolicy-> Unit
                    is FeedListItem.HtmlAd-> {
                        val htmlAdView = holder.itemView.findViewById<View>(R.id.htmlView) as HtmlAdView
                        htmlAdView.setSessionId(sessionId)
                        htmlAdView.setLauncher(launcher)
                        // The HTML ad stays hidden until onHtmlLoaded shows it. Both success and
                        // failure call onHtmlLoadFinished, pairing with the onHtmlLoading call
                        // made just before.
                        holder.itemView.visibility = View.GONE
                        viewModel.onHtmlLoading()
                        htmlAdView.setOnHtmlAdEventListener(
                            object : HtmlAdView.HtmlAdEventListener {
                                override fun onHtmlLoaded() {
                                    holder.itemView.visibility = View.VISIBLE
                                    viewModel.onHtmlLoadFinished()
                                }

                                override fun onHtmlLoadFailed(throwable: Throwable) {
                                    holder.itemView.visibility = View.GONE
                                    viewModel.onHtmlLoadFinished()
                                }

                                override fun onClicked() {}

                                override fun onImpressed() {}
                            },
                        )
                        // The listener is attached before show, so a load that completes during
                        // show still reaches it.
                        htmlAdView.show(item.ad)
                    }
                    is FeedListItem.CpsAd-> {
                        cpsAdsAdapter.setSessionId(sessionId)
                        cpsAdsAdapter.setLauncher(launcher)
                        cpsAdsAdapter.onBindViewHolder(
                            holder as AdsAdapter.NativeAdViewHolder,
                            item.nativeAd,
                        )
                        // Removing before adding keeps repeated binds of the same CPS ad from
                        // stacking the listener.
                        item.nativeAd.removeNativeAdEventListener(nativeAdEventListener)
                        item.nativeAd.addNativeAdEventListener(nativeAdEventListener)
                    }
                    is FeedListItem.NativeAdHolder-> {
                        adsAdapter.setSessionId(sessionId)
                        adsAdapter.setLauncher(launcher)
                        adsAdapter.onBindViewHolder(holder as AdsAdapter.NativeAdViewHolder, item.nativeAd)
                        item.nativeAd.addNativeAdEventListener(nativeAdEventListener)
                    }
                    is FeedListItem.ErrorView-> {
                        // The error view is updated in place from the item's error type; the
                        // holder itself is not touched.
                        errorViewHolder.updateErrorView(item.adErrorType)
                    }
                }
            }

            override

            fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
                // The banner adapter is told about the detach before the base adapter handles it.
                sdkBannerAdsAdapter.onDetachedFromRecyclerView(recyclerView)
                super.onDetachedFromRecyclerView(recyclerView)
            }

            override

            fun onViewRecycled(holder: RecyclerView.ViewHolder) {
                super.onViewRecycled(holder)
                // Banner holders go to the banner adapter. Any other holder is destroyed only when
                // its root view is itself an HtmlAdView.
                when (holder) {
                    is SdkBannerAdsAdapter.ViewHolder->sdkBannerAdsAdapter.onViewRecycled(holder)
                    else->{
                        (holder.itemView as? HtmlAdView)?.onDestroy()
                    }
                }
                if (holder is AdsAdapter.NativeAdViewHolder) {
                    // CPS and regular ads share the NativeAdViewHolder class, so the view type
                    // decides which adapter releases the holder.
                    if (holder.itemViewType == FeedListItem.ViewType.CPS_AD.ordinal) {
                        cpsAdsAdapter.onViewRecycled(holder)
                    } else {
                        adsAdapter.onViewRecycled(holder)
                    }
                }
            }
        }

    /**
     * The adapter starts with no filters until the view model's filter names arrive through the
     * observer below.
     */
    private fun buildFilterAdapter(
        context: Context,
        config: FeedConfig,
    ): FilterAdapter =
        FilterAdapter(context, FeedThemeManager.get(config.unitId)).apply {
            setFilters(emptyList())
            setOnFilterChangedListener(object : OnFilterChangedListener {
                override fun onFilterChanged(filter: FeedFilter) {
                    // The click listener fires only when the chosen type differs from the view
                    // model's current filter, but onFilterChanged runs every time, even when the
                    // current filter is reselected.
                    filter.type.also { filterType ->
                        if (filterType != viewModel.currentFilter) {
                            filterEventListener.onClicked(filter)
                        }
                        viewModel.onFilterChanged(filterType)
                    }
                }
            })
            // The observer is tied to lifecycleOwner and replaces the whole filter list on each
            // emission.
            viewModel.filterNames.observe(lifecycleOwner) { list ->
                applyFilterNames(this, list)
            }
        }

    /**
     * Each name serves as both fields of its FeedFilter, e.g. ["All", "Shopping"] becomes
     * FeedFilter("All", "All") and FeedFilter("Shopping", "Shopping").
     */
    private fun applyFilterNames(filterAdapter: FilterAdapter, list: List<String>) {
        filterAdapter.setFilters(
            list.map { filterName ->
                FeedFilter(filterName, filterName)
            },
        )
    }

    /**
     * Only the filter adapter is rebuilt, and the list adapter is not notified. Existing filter
     * holders stay, and new ones come from the replacement.
     */
    fun refresh(context: Context, config: FeedConfig) {
        filterAdapter = buildFilterAdapter(context, config)
    }

    interface UiChangedListener {
        fun onUiChanged()
    }

    /**
     * Called only when the user selects a filter different from the current one.
     */
    interface FilterEventListener {
        fun onClicked(filter: FeedFilter)
    }
}
