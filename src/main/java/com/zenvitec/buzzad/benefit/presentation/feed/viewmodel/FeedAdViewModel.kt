/*
 * Drives a feed screen and exposes its state as LiveData: items, filter names, loading, error,
 * remote config and item-change indices. Nothing loads from the config until three things are in
 * place: the remote config has arrived, setTabIndex has been called and onResume has run. At that
 * point the tab's filter is chosen, and either cached items are shown or a fresh list is fetched.
 * The loading flag is derived from a list of LoadType tokens: each async step adds its token and
 * removes it when done. Rx subscriptions live in a CompositeDisposable, which is replaced whenever
 * requests are dropped.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zenvitec.adnadloader.SdkBannerProvider
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedRemoteConfigService
import com.zenvitec.buzzad.benefit.presentation.feed.SingleLiveEvent
import com.zenvitec.buzzad.benefit.presentation.feed.ad.FeedBannerProviderLoader
import com.zenvitec.buzzad.benefit.presentation.feed.ad.FeedSdkAdsLoader
import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedListItemLoader
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRequestData
import com.zenvitec.buzzad.benefit.presentation.feed.filter.FeedFilter
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.lib.BuzzLog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class FeedAdViewModel internal constructor(
    private val context: Context,
    private val privacyPolicyManager: PrivacyPolicyManager,
    private val sdkAdsLoader: FeedSdkAdsLoader,
    private val bannerProviderLoader: FeedBannerProviderLoader,
    private val feedListItemLoader: FeedListItemLoader,
    private val totalRewardUseCase: TotalRewardUseCase,
    private val remoteConfigService: FeedRemoteConfigService,
    private val eventTracker: FeedEventTracker,
) : ViewModel() {

    val filterNames = MutableLiveData<List<String>>()
    /**
     * An empty string means no filter; buildRequestData then passes null as the filter type.
     */
    var currentFilter: String = ""
    val isFilterVisible = MutableLiveData(false)
    /**
     * Set to null by reset, and stays null until updateFeedListItems rebuilds it.
     */
    val feedListItems = MutableLiveData<List<FeedListItem>?>()
    val loading = MutableLiveData(false)
    val error = MutableLiveData<AdError?>()
    /**
     * Receives the index of an SDK item whose render changed (reported by the SDK loader) or of a
     * banner item whose provider loaded, so the view can redraw just that row.
     */
    val changedSdkItemIndex = MutableLiveData<Int>()
    val loadIfSpaceAvailable = SingleLiveEvent<Void>()
    val remoteConfig = MutableLiveData<FeedRemoteConfig?>()
    val sessionId: MutableLiveData<String> = MutableLiveData()

    /**
     * Holds ids of ads whose SDK render or banner failed; updateFeedListItems drops AdHolder items
     * with these ids. The set ignores duplicates and is not cleared by reset.
     */
    private val failedAdIds = LinkedHashSet<Long>()
    /**
     * A list rather than a set, so one type can appear more than once. For example, two banner
     * loads add SDK_BANNER twice; the first success removes one copy and loading stays true.
     */
    private val loadingTypes = MutableLiveData<MutableList<LoadType>>(ArrayList())
    private var disposables = CompositeDisposable()
    /**
     * -1 means no tab has been set yet; applyTabFilterIfReady and trackFilterClickEvent both treat
     * it as not ready.
     */
    private var tabIndex = -1
    private var isResumed = false

    private fun isBannerProviderFilled() = bannerProviderLoader.isFilled()

    private fun isSdkAdsFilled(): Boolean = sdkAdsLoader.isAdnFilled()

    /**
     * Returns a provider only after a load has been attempted for that ad. The first call starts
     * loadBannerProvider and returns null; when that load succeeds, the item's index is posted to
     * changedSdkItemIndex so the view can ask again.
     */
    fun getBannerProvider(feedListItem: FeedListItem): SdkBannerProvider? {
        val item = feedListItem as? FeedListItem.SdkBanner ?: return null
        return if (isLoadAttemptedBannerAd(item.nativeAd)) {
            bannerProviderLoader.getBannerProvider(item.nativeAd)
        } else {
            loadBannerProvider(feedListItem)
            null
        }
    }

    fun getSdkRenderer(nativeAd: NativeAd): SdkRenderer? = sdkAdsLoader.getSdkRenderer(nativeAd)

    fun isLoadAttemptedBannerAd(nativeAd: NativeAd) =
        bannerProviderLoader.hasAttemptedBannerLoad(nativeAd)

    fun isLoadAttemptedSdkAd(nativeAd: NativeAd) =
        sdkAdsLoader.hasAdLoadAttempted(nativeAd)

    /**
     * Runs at construction, so the loading flag tracks tokens and the config request is under way
     * before any public call.
     */
    init {
        observeLoadingTypes()
        observeRemoteConfig()
    }

    /**
     * Plain ads always count. SDK and banner items count only if their loader reports it is
     * filled. For example, a list holding only two SdkAd items while the SDK loader is unfilled
     * gives false.
     */
    fun itemsAvailable(): Boolean {
        val items = feedListItems.value
        val adsCount =
            items?.count { it !is FeedListItem.UiObjects && it !is FeedListItem.SdkBanner && it !is FeedListItem.SdkAd } ?: 0
        val sdkAdsCount =
            items?.count { it is FeedListItem.SdkAd } ?: 0
        val bannerAdsCount =
            items?.count { it is FeedListItem.SdkBanner } ?: 0
        return (adsCount > 0) || (sdkAdsCount > 0 && isSdkAdsFilled()) || (bannerAdsCount > 0 && isBannerProviderFilled())
    }

    /**
     * Checks privacy and request data before reset, so a refresh that cannot proceed leaves the
     * current list in place.
     */
    fun load(refresh: Boolean) {
        if (!privacyPolicyManager.canAllocateAd()) {
            val errorItem = listOf(FeedListItem.ErrorView(AdError.AdErrorType.PRIVACY_POLICY_NOT_ALLOWED))
            feedListItems.value = errorItem
            error.value = AdError(AdError.AdErrorType.PRIVACY_POLICY_NOT_ALLOWED)
            return
        }
        if (buildRequestData(remoteConfig.value) == null) {
            error.value = AdError(IllegalStateException("Remote Config is not loaded or Invalid Tab / Filter"))
            return
        }
        if (refresh) {
            reset()
        }
        fetchFeedItems(refresh)
    }

    fun shouldAutoLoad(lastVisiblePosition: Int): Boolean {
        val isLoading = loading.value ?: false
        // With a null list the last index is -1, so any position counts as the bottom. For
        // example, with five items whose last two are UiObjects, the index is 2, and position 2 or
        // beyond qualifies.
        val isAtBottom = lastVisiblePosition >= findLastNonUiObjectsIndex()

        return remoteConfig.value?.isAutoLoadingEnabled() == true
                && !isLoading
                && error.value == null
                && isAtBottom
    }

    fun trackAutoLoadingEvent() {
        eventTracker.trackEvent(
            FeedEventTracker.EventType.FEED_SCROLL_DOWN,
            FeedEventTracker.EventName.TRIGGER_AUTO_LOADING,
            sessionId.value
        )
    }

    /**
     * Adds an SDK token for the duration of the SDK load; both outcomes remove every SDK token.
     * Failed ids recorded here only hide items on the next updateFeedListItems, since the list is
     * not rebuilt here.
     */
    fun loadSdkAds() {
        addLoadingType(LoadType.SDK)
        sdkAdsLoader.loadAds(feedListItems.value ?: emptyList(), object : FeedSdkAdsLoader.SdkLoadEventListener {
            // After loading, any SdkAd item left without a renderer is treated as failed.
            override fun onComplete() {
                removeAllLoadingType(LoadType.SDK)
                feedListItems.value?.let { items ->
                    items.filterIsInstance<FeedListItem.SdkAd>().forEach { sdkAd ->
                        if (sdkAdsLoader.getSdkRenderer(sdkAd.nativeAd) == null) {
                            failedAdIds.add(sdkAd.ad.id)
                        }
                    }
                }
            }

            override fun onSdkAdsNoFill() {
                // Tokens are removed before showEmptyResponseIfNeeded, so that check sees the SDK
                // load as finished.
                removeAllLoadingType(LoadType.SDK)
                showEmptyResponseIfNeeded()
                feedListItems.value?.let { items ->
                    failedAdIds.addAll(items.filterIsInstance<FeedListItem.SdkAd>().map { it.ad.id })
                }
            }

            override fun onNotifyItemChanged(itemIndex: Int) {
                changedSdkItemIndex.value = itemIndex
            }
        })
    }

    /**
     * Marks the banner's ad as failed, then flags EMPTY_RESPONSE if nothing else can be shown and
     * nothing is loading.
     */
    fun onBannerError(feedListItem: FeedListItem) {
        (feedListItem as? FeedListItem.SdkBanner)?.let { item ->
            bannerProviderLoader.onBannerRefreshFailed(item.nativeAd)
            failedAdIds.add(item.ad.id)
        }
        showEmptyResponseIfNeeded()
    }

    override fun onCleared() {
        BuzzLog.i(TAG, "onCleared")
        super.onCleared()
        disposables.dispose()
    }

    /**
     * Pairs with onHtmlLoading; each call removes one HTML token, so each start needs its own
     * finish.
     */
    fun onHtmlLoadFinished() {
        removeLoadingType(LoadType.HTML)
    }

    fun onHtmlLoading() {
        addLoadingType(LoadType.HTML)
    }

    /**
     * Selecting the current filter is ignored. Otherwise in-flight requests are cancelled, the
     * list is rebuilt from cache for the new filter, and a one-shot event asks the view to load
     * more if there is room.
     */
    fun onFilterChanged(filterType: String) {
        if (filterType == currentFilter) {
            return
        }
        disposeRequests()
        currentFilter = filterType
        updateFeedListItems()
        loadIfSpaceAvailable.call()
    }

    fun updateTotalReward() {
        totalRewardUseCase.notifyDataChanged()
    }

    /**
     * Either this or onResume may complete the readiness conditions, so both retry applying the
     * tab.
     */
    fun setTabIndex(tabIndex: Int) {
        this.tabIndex = tabIndex
        applyTabFilterIfReady()
    }

    fun setSessionId(sessionId: String?) {
        this.sessionId.value = sessionId
    }

    fun onResume() {
        isResumed = true
        applyTabFilterIfReady()
    }

    /**
     * If the config is loaded but no tab is set, the method returns without tracking. If the
     * config is not loaded yet, the event is sent without a tab name. A missing tab name becomes
     * "".
     */
    fun trackFilterClickEvent(filter: FeedFilter) {
        val eventAttributes = mutableMapOf<String, Any>()
        eventAttributes[FeedEventTracker.EventAttributeKey.TAB_INDEX.toString()] = tabIndex
        remoteConfig.value?.let { config ->
            if (tabIndex == -1) {
                return
            }
            eventAttributes[FeedEventTracker.EventAttributeKey.TAB_NAME.toString()] = config.getTabNames()[tabIndex] ?: ""
        }

        val filterName = filter.displayText
        eventAttributes[FeedEventTracker.EventAttributeKey.FILTER_NAME.toString()] = filterName
        filterNames.value?.let {
            eventAttributes[FeedEventTracker.EventAttributeKey.TAB_FILTER_LIST.toString()] = it
            if (it.contains(filterName)) {
                eventAttributes[FeedEventTracker.EventAttributeKey.FILTER_INDEX.toString()] = it.indexOf(filterName)
            }
        }

        eventTracker.trackEvent(
            FeedEventTracker.EventType.FEED_CLICK,
            FeedEventTracker.EventName.CUSTOM_FILTER,
            eventAttributes,
            sessionId.value
        )
    }

    private fun observeLoadingTypes() {
        // Keeps loading equal to whether any token remains, on every change of the token list.
        loadingTypes.observeForever {
            loading.value = it.isNotEmpty()
        }
    }

    /**
     * On success, the config is stored and the tab is applied if the tab index and resume are
     * already in place. A failure is only logged, leaving remoteConfig null, so buildRequestData
     * returns null.
     */
    private fun observeRemoteConfig() {
        remoteConfigService.feedRemoteConfig
            .doOnSuccess { remoteConfig ->
                this.remoteConfig.value = remoteConfig
                applyTabFilterIfReady()
            }
            .subscribe(
                {},
                { throwable ->
                    BuzzLog.e(TAG, "Failed to load FeedRemoteConfigRecord", throwable)
                }
            )
    }

    /**
     * Publishes the tab's filter names and visibility, picks the first filter as current, then
     * shows cache or fetches.
     */
    private fun observeTabName(
        remoteConfig: FeedRemoteConfig,
        tabIndex: Int
    ) {
        filterNames.value = remoteConfig.getFilterNames(tabIndex)
        isFilterVisible.value = remoteConfig.isFilterUiEnabled(tabIndex)

        currentFilter = resolveFilterName(remoteConfig)

        reloadIfConfigured()
    }

    /**
     * Returns the first filter name when the filter UI is enabled for the tab, and "" (no filter)
     * otherwise.
     */
    private fun resolveFilterName(remoteConfig: FeedRemoteConfig?): String {
        if (remoteConfig == null || !remoteConfig.isFilterUiEnabled(tabIndex)) {
            return ""
        }
        return remoteConfig.getFilterNames(tabIndex)[0]
    }

    private fun reloadIfConfigured() {
        if (remoteConfig.value != null) {
            loadCachedOrFetch()
        }
    }

    private fun findLastNonUiObjectsIndex(): Int {
        val items = feedListItems.value ?: return -1
        return items.indexOfLast { it !is FeedListItem.UiObjects }
    }

    /**
     * Adds an SDK_BANNER token for this load. Both outcomes remove the token; an error goes
     * through onBannerError.
     */
    private fun loadBannerProvider(item: FeedListItem) {
        val nativeAd = (item as? FeedListItem.SdkBanner)?.nativeAd ?: return
        addLoadingType(LoadType.SDK_BANNER)
        val banner = bannerProviderLoader.loadBannerProvider(context, nativeAd)
        val disposable = banner
            .subscribe(
                { _ ->
                    removeLoadingType(LoadType.SDK_BANNER)
                    changedSdkItemIndex.value = indexOfItem(item)
                },
                {
                    removeLoadingType(LoadType.SDK_BANNER)
                    onBannerError(item)
                }
            )

        // Kept in disposables so filter changes, reset and onCleared can cancel it.
        disposables.add(disposable)
    }

    /**
     * Shows the cached items when the loader has any for the current request,
     * otherwise fetches a fresh list.
     */
    private fun loadCachedOrFetch() {
        if (!privacyPolicyManager.canAllocateAd()) {
            val errorItem = listOf(FeedListItem.ErrorView(AdError.AdErrorType.PRIVACY_POLICY_NOT_ALLOWED))
            feedListItems.value = errorItem
            error.value = AdError(AdError.AdErrorType.PRIVACY_POLICY_NOT_ALLOWED)
            return
        }
        val data = buildRequestData(remoteConfig.value) ?: run {
            error.value = AdError(IllegalStateException("Remote Config is not loaded or Invalid Tab / Filter"))
            return
        }
        val cached = feedListItemLoader.loadCache(
            false,
            data.revenueTypes,
            data.categories,
            data.cpsCategories,
            data.shouldLoadArticle,
        )
        // This emptiness check uses the raw cache, before failed ads are filtered out.
        if (cached.isEmpty()) {
            fetchFeedItems(true)
        } else {
            updateFeedListItems()
        }
    }

    private fun applyTabFilterIfReady() {
        val config = remoteConfig.value ?: return
        if (tabIndex == -1 || !isResumed) {
            return
        }

        // Filter names already being set means this tab was applied once. Later resumes or config
        // emissions therefore do not reload.
        filterNames.value?.let {
            return
        }
        observeTabName(config, tabIndex)
    }

    private fun updateFeedListItems() {
        if (!privacyPolicyManager.canAllocateAd()) {
            val errorItem = listOf(FeedListItem.ErrorView(AdError.AdErrorType.PRIVACY_POLICY_NOT_ALLOWED))
            feedListItems.value = errorItem
            error.value = AdError(AdError.AdErrorType.PRIVACY_POLICY_NOT_ALLOWED)
            return
        }
        val data = buildRequestData(remoteConfig.value) ?: run {
            error.value = AdError(IllegalStateException("Remote Config is not loaded or Invalid Tab / Filter"))
            return
        }
        // The loader is called with false, the same as in loadCachedOrFetch, while fetchFeedItems
        // passes its refresh flag in that position.
        val items = feedListItemLoader.loadCache(
            false,
            data.revenueTypes,
            data.categories,
            data.cpsCategories,
            data.shouldLoadArticle,
        ).filter { item ->
            !(item is FeedListItem.AdHolder && failedAdIds.contains(item.ad.id))
        }

        val observedItems = buildFeedListItems(items)
        feedListItems.value = observedItems

        updateTotalReward()
    }

    private fun fetchFeedItems(isRefresh: Boolean) {
        if (!privacyPolicyManager.canAllocateAd()) {
            val errorItem = listOf(FeedListItem.ErrorView(AdError.AdErrorType.PRIVACY_POLICY_NOT_ALLOWED))
            feedListItems.value = errorItem
            error.value = AdError(AdError.AdErrorType.PRIVACY_POLICY_NOT_ALLOWED)
            return
        }
        val data = buildRequestData(remoteConfig.value) ?: run {
            error.value = AdError(IllegalStateException("Remote Config is not loaded or Invalid Tab / Filter"))
            return
        }

        // Allows one list fetch at a time. isLoadingType also answers true when the token list is
        // null.
        if (isLoadingType(LoadType.FEED_LIST_ITEM)) {
            return
        }

        addLoadingType(LoadType.FEED_LIST_ITEM)
        // Cleared so that on success an empty list shows EMPTY_RESPONSE. On failure, error is set
        // before the rebuild, so the error view shows that error's type.
        error.value = null
        val disposable = feedListItemLoader.fetch(
            isRefresh,
            data.revenueTypes,
            data.categories,
            data.cpsCategories,
            data.shouldLoadArticle,
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ _ ->
                updateFeedListItems()
                // The token is removed after the rebuild, so loading stays true until the new list
                // is published.
                removeLoadingType(LoadType.FEED_LIST_ITEM)
            }, { throwable ->
                BuzzLog.e(TAG, throwable.toString(), throwable)
                error.value = if (throwable is AdError) throwable else AdError(throwable)
                updateFeedListItems()
                removeLoadingType(LoadType.FEED_LIST_ITEM)
            })

        disposables.add(disposable)
    }

    /**
     * Returns null until the config has arrived. Otherwise the config maps the tab index and
     * optional filter to request data, which may itself be null.
     */
    private fun buildRequestData(remoteConfig: FeedRemoteConfig?): FeedRequestData? {
        if (remoteConfig == null) {
            return null
        }
        val filterType = if (currentFilter != "") currentFilter else null
        return remoteConfig.getRequestData(tabIndex, filterType)
    }

    /**
     * Clears the loader's data, the list, the error, the tokens, the SDK ads and pending requests.
     * The current filter is kept, or resolved again if it is empty.
     */
    private fun reset() {
        feedListItemLoader.reset()
        feedListItems.value = null
        currentFilter = currentFilter.ifEmpty { resolveFilterName(remoteConfig.value) }
        error.value = null
        loading.value = false
        loadingTypes.value = ArrayList()
        sdkAdsLoader.clear()
        disposeRequests()
    }

    private fun isLoadingType(loadType: LoadType): Boolean {
        // A null token list is treated as loading, which blocks fetching.
        return loadingTypes.value?.contains(loadType) ?: true
    }

    private fun addLoadingType(addType: LoadType) {
        // A new list is set on each change so that the LiveData emits and the observer recomputes
        // loading.
        val copy = loadingTypes.value?.toMutableList() ?: mutableListOf()
        copy.add(addType)
        loadingTypes.value = copy
    }

    private fun removeLoadingType(removeType: LoadType) {
        val copy = loadingTypes.value?.toMutableList() ?: ArrayList()
        copy.remove(removeType)
        loadingTypes.value = copy
    }

    /**
     * Removes every copy of the type. removeLoadingType removes only one.
     */
    private fun removeAllLoadingType(removeType: LoadType) {
        val copy = loadingTypes.value?.toMutableList() ?: ArrayList()
        loadingTypes.value = copy.filter { it != removeType }.toMutableList()
    }

    /**
     * For example, with the filter visible and no items, the result is Filter, then ErrorView with
     * the current error type or EMPTY_RESPONSE, then PrivacyPolicy.
     */
    private fun buildFeedListItems(items: List<FeedListItem>): List<FeedListItem> {
        val buildFeedList = ArrayList<FeedListItem>()
        if (isFilterVisible.value == true) {
            buildFeedList.add(FeedListItem.Filter(filterNames.value ?: emptyList()))
        }
        buildFeedList.addAll(items)

        if (items.isEmpty()) {
            val errorType = error.value?.adErrorType ?: AdError.AdErrorType.EMPTY_RESPONSE
            buildFeedList.add(FeedListItem.ErrorView(errorType))
        }

        buildFeedList.add(FeedListItem.PrivacyPolicy)

        return buildFeedList
    }

    /**
     * clear cancels the current subscriptions, and a fresh container is used for later ones.
     */
    private fun disposeRequests() {
        disposables.clear()
        disposables = CompositeDisposable()
        loadingTypes.value?.clear()
    }

    private fun indexOfItem(item: FeedListItem): Int {
        // Gives 0 when the list is null, and -1 when the item is not found, since indexOf compares
        // by equality.
        return feedListItems.value?.indexOf(item) ?: 0
    }

    private fun showEmptyResponseIfNeeded() {
        // The check is skipped while any token remains, since a pending load may still supply
        // items.
        val notLoading = (loading.value != true)
        if (notLoading && !itemsAvailable()) {
            error.value = AdError(AdError.AdErrorType.EMPTY_RESPONSE)
        }
    }

    private enum class LoadType {
        FEED_LIST_ITEM, SDK, SDK_BANNER, HTML
    }

    companion object {
        private const val TAG = "FeedAdViewModel"
    }
}
