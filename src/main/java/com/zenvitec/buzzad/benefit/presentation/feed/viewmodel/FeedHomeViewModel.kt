/*
 * Backs the feed home screen by holding its list, loading state, errors and top offers as LiveData
 * that the screen observes. Construction registers a loading observer and a total-reward
 * subscription, then shows cached items or starts a fetch. Every fetch result is re-read from the
 * loader's cache, stripped of ads marked as failed, and wrapped in fixed header and footer
 * entries. SDK and banner ads load later per item, and their failures feed back into the same
 * failed-id set. Each active load adds a LoadType to a shared list, and the loading flag is true
 * while that list is non-empty.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zenvitec.adnadloader.SdkBannerProvider
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.feed.FeedAdTypes
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.SingleLiveEvent
import com.zenvitec.buzzad.benefit.presentation.feed.ad.FeedBannerProviderLoader
import com.zenvitec.buzzad.benefit.presentation.feed.ad.FeedSdkAdsLoader
import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedListItemLoader
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import com.zenvitec.lib.BuzzLog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

internal class FeedHomeViewModel(
    private val context: Context,
    private val feedConfig: FeedConfig,
    private val privacyPolicyUseCase: PrivacyPolicyUseCase,
    private val sdkLoader: FeedSdkAdsLoader,
    private val bannerProviderLoader: FeedBannerProviderLoader,
    private val feedListItemLoader: FeedListItemLoader,
    private val totalRewardUseCase: TotalRewardUseCase,
) : ViewModel() {
    val feedListItems = MutableLiveData<List<FeedListItem>?>()
    /**
     * Ids of ads whose SDK or banner load failed; updateFeedList drops AdHolder items with these
     * ids, and ids are never removed.
     */
    private val failedAdIds: MutableSet<Long> = mutableSetOf()

    /**
     * Filled from the ad-tab cache by the total-reward subscription while it is null or empty;
     * itemsAvailable also counts it.
     */
    var topOffers: MutableLiveData<List<FeedListItem>?> = MutableLiveData()

    val loading = MutableLiveData(false)
    private val loadingTypes: MutableLiveData<MutableList<LoadType>> = MutableLiveData(mutableListOf())
    val error = MutableLiveData<Throwable?>()
    /**
     * Index of a feed entry whose SDK or banner content changed, so the screen can rebind that
     * row.
     */
    val changedSdkItemIndex = MutableLiveData<Int>()
    val loadIfSpaceAvailable: SingleLiveEvent<Void> = SingleLiveEvent()

    /**
     * Replaced with a fresh instance by disposeAll, so a refresh drops every pending load
     * subscription.
     */
    private var disposables = CompositeDisposable()
    /**
     * Kept apart from disposables so a refresh does not end the total-reward subscription.
     */
    private var totalRewardDisposableBag = CompositeDisposable()


    init {
        observeLoadingState()
        loadInitial()
    }

    /**
     * Falls back to 0 when the list is null; indexOf gives -1 for an item no longer in the list.
     */
    private fun indexOfItem(feedListItem: FeedListItem): Int {
        return feedListItems.value?.indexOf(feedListItem) ?: 0
    }

    /**
     * Frames the loaded items with Spotlight first and PrivacyPolicy last, so three items become
     * five entries.
     */
    private fun buildFeedList(feedItemList: List<FeedListItem>): List<FeedListItem> {
        val feedListItems = mutableListOf<FeedListItem>()
        feedListItems.add(FeedListItem.Spotlight)
        feedListItems.addAll(feedItemList)
        feedListItems.add(FeedListItem.PrivacyPolicy)

        return feedListItems
    }

    /**
     * Reports an empty response only once nothing is loading, so a pending load cannot cause a
     * false error.
     */
    private fun checkEmptyResponse() {
        if (loading.value == true) {
            return
        }

        if (!itemsAvailable()) {
            error.value = AdError(AdError.AdErrorType.EMPTY_RESPONSE)
        }
    }

    /**
     * Copies the list before adding so that assigning a new value notifies observers and
     * recomputes loading.
     */
    private fun addLoadingType(type: LoadType) {
        val newLoadedType = loadingTypes.value?.toMutableList() ?: mutableListOf()
        newLoadedType.add(type)

        loadingTypes.value = newLoadedType
    }

    private fun fetchFeedList(refresh: Boolean) {
        // Skips a fetch while one is active, and also when the list is null, since isLoadingType
        // treats null as loading.
        if (isLoadingType(LoadType.FEED_LIST_ITEM)) {
            return
        }

        addLoadingType(LoadType.FEED_LIST_ITEM)
        error.value = null

        val disposable = feedListItemLoader
            .fetch(
                refresh = refresh,
                adTypes = FeedAdTypes.getAdTypesForHome(),
                metadata = null,
                cacheEnabled = isCacheEnabled(),
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The list is set before the load type is removed, so it is in place by the
                    // time loading turns false.
                    updateFeedList()
                    removeLoadingType(LoadType.FEED_LIST_ITEM)
                },
                { t ->
                    BuzzLog.e(TAG, t.toString(), t)

                    // FeedListItem 로드 실패 시에도 캐시 된 FeedListItem을 표시
                    updateFeedList()
                    // The error is set before the load type is removed, so shouldAutoLoad never
                    // sees a gap with neither loading nor an error.
                    error.value = t
                    removeLoadingType(LoadType.FEED_LIST_ITEM)
                },
            )

        disposables.add(disposable)
    }

    /**
     * Must run before a refresh fetch: it empties loadingTypes, which lets fetchFeedList proceed
     * even if an earlier fetch was still marked active.
     */
    private fun resetLoadState() {
        feedListItemLoader.reset()

        feedListItems.value = null
        error.value = null
        loading.value = false
        loadingTypes.value = mutableListOf()

        sdkLoader.clear()

        disposeAll()
    }

    private fun loadBannerAd(feedListItem: FeedListItem) {
        if (feedListItem !is FeedListItem.SdkBanner) {
            return
        }
        val nativeAd = feedListItem.nativeAd

        // A failed load goes to onBannerError, which records the ad id so the next list update
        // drops it.
        addLoadingType(LoadType.SDK_BANNER)
        val disposable = bannerProviderLoader
            .loadBannerProvider(context, nativeAd)
            .subscribe(
                {
                    removeLoadingType(LoadType.SDK_BANNER)
                    changedSdkItemIndex.value = indexOfItem(feedListItem)
                },
                {
                    removeLoadingType(LoadType.SDK_BANNER)
                    onBannerError(feedListItem)
                },
            )
        disposables.add(disposable)
    }

    private fun isLoadingType(type: LoadType) =
        loadingTypes.value.run { this == null || contains(type) }

    private fun disposeAll() {
        // clear disposes every held subscription; a new instance is then assigned in its place.
        disposables.clear()
        disposables = CompositeDisposable()

        loadingTypes.value?.clear()
    }

    /**
     * Removes every copy of the type, unlike removeLoadingType, so one SDK completion ends all
     * overlapping SDK loads.
     */
    private fun removeAllLoadingType(type: LoadType) {
        loadingTypes.apply {
            val newValues = (value?.toMutableList() ?: mutableListOf()).filterNot { item -> item == type }.toMutableList()
            value = newValues
        }
    }

    /**
     * Walks backward past UiObjects entries and returns the index of the last other entry; with
     * five entries whose last two are UiObjects it returns 2. Returns -1 when the list is null or
     * holds only UiObjects.
     */
    private fun findAppendPosition(): Int {
        val length = feedListItems.value?.size ?: return -1


        val feedListIterator = feedListItems.value!!.listIterator(length)
        var position = -1

        while (feedListIterator.hasPrevious()) {
            val item = feedListIterator.previous()
            if (item is FeedListItem.UiObjects) {
                continue
            }

            // After previous(), nextIndex() is the index of the item just returned.
            position = feedListIterator.nextIndex()
            break
        }
        return position
    }

    /**
     * Removes only one occurrence: [FEED_LIST_ITEM, SDK_BANNER, SDK_BANNER] minus SDK_BANNER
     * leaves one SDK_BANNER, so loading stays true.
     */
    private fun removeLoadingType(type: LoadType) {
        val newLoadedType = loadingTypes.value?.toMutableList() ?: mutableListOf()
        newLoadedType.remove(type)

        loadingTypes.value = newLoadedType
    }

    private fun observeLoadingState() {
        // observeForever has no lifecycle owner, so this observer stays registered for the view
        // model's whole life.
        loadingTypes.observeForever { list ->
            loading.value = list.isNotEmpty()
        }

        totalRewardDisposableBag.add(
            totalRewardUseCase.getTotalReward().subscribe({
                // Fills top offers on each reward emission until they are non-empty, then the next
                // emission disposes the bag and ends the subscription.
                if (topOffers.value.isNullOrEmpty()) {
                    topOffers.value = feedListItemLoader.loadCache(
                        requested = false,
                        adTypes = FeedAdTypes.getSupportedAdTypesForAdTab(true),
                        metadata = null,
                        cacheEnabled = false,
                    )
                } else {
                    totalRewardDisposableBag.dispose()
                }
            }, {
                BuzzLog.e(TAG, "", it)
            }),
        )
    }

    private val isBannerFilled: Boolean
        get() {
            return bannerProviderLoader.isFilled
        }

    private val isSdkFilled: Boolean
        get() {
            return sdkLoader.isAdnFilled
        }

    private fun loadInitial() {
        // Without privacy consent no cache or network load happens; only the error is set.
        if (!privacyPolicyUseCase.isAccepted()) {
            error.value = AdError(IllegalStateException("Privacy Policy is not accepted"))
            return
        }

        val feedListItems = feedListItemLoader.loadCache(
            requested = false,
            adTypes = FeedAdTypes.getAdTypesForHome(),
            metadata = null,
            cacheEnabled = isCacheEnabled(),
        )

        // An empty cache triggers a refresh fetch; otherwise cached items are shown without a
        // network call.
        if (feedListItems.isEmpty()) {
            fetchFeedList(true)
        } else {
            updateFeedList()
        }
    }

    /**
     * Always false, so each loadCache call in this class runs with caching off.
     */
    private fun isCacheEnabled(): Boolean = false

    private fun updateFeedList() {
        val list = feedListItemLoader.loadCache(
            requested = false,
            adTypes = FeedAdTypes.getAdTypesForHome(),
            metadata = null,
            cacheEnabled = isCacheEnabled(),
        )

        // Only AdHolder items are checked against failed ids; other items are always kept.
        val filteredList = list.filterNot {
            it is FeedListItem.AdHolder && failedAdIds.contains(it.ad.id)
        }

        val feedList = buildFeedList(filteredList)
        feedListItems.value = feedList

        updateTotalReward()
    }

    /**
     * The first call for an item starts its banner load and returns null; once the load succeeds,
     * changedSdkItemIndex lets the screen rebind, and the next call returns the loader's provider.
     */
    fun getBannerProvider(feedListItem: FeedListItem): SdkBannerProvider? {
        if (feedListItem !is FeedListItem.SdkBanner) {
            return null
        }
        if (isLoadAttemptedBannerAd(feedListItem.nativeAd)) {
            return bannerProviderLoader.getBannerProvider(feedListItem.nativeAd)
        } else {
            loadBannerAd(feedListItem)
        }
        return null
    }

    fun getSdkRenderer(nativeAd: NativeAd): SdkRenderer? {
        return sdkLoader.getSdkRenderer(nativeAd)
    }

    fun isLoadAttemptedBannerAd(nativeAd: NativeAd): Boolean {
        return bannerProviderLoader.hasAttemptedBannerLoad(nativeAd)
    }

    fun isLoadAttemptedSdkAd(nativeAd: NativeAd): Boolean {
        return sdkLoader.hasAdLoadAttempted(nativeAd)
    }

    /**
     * Content counts in order: any regular item; SDK items if the SDK loader filled; banner items
     * if the banner loader filled; otherwise only non-empty top offers. A list of only unfilled
     * SdkAd items with no top offers gives false.
     */
    fun itemsAvailable(): Boolean {
        val length = feedListItems.value?.count {
            it !is FeedListItem.UiObjects &&
                it !is FeedListItem.SdkBanner &&
                it !is FeedListItem.SdkAd
        } ?: 0

        val visibleSdkLength =
            feedListItems.value?.count { it is FeedListItem.SdkAd } ?: 0
        val visibleSdkBannerLength =
            feedListItems.value?.count { it is FeedListItem.SdkBanner } ?: 0

        return when {
            length > 0 -> true
            visibleSdkLength > 0 && isSdkFilled -> true
            visibleSdkBannerLength > 0 && isBannerFilled -> true
            topOffers.value.isNullOrEmpty() -> false
            else -> true
        }
    }

    /**
     * With refresh, state is reset first so the fetch starts from an empty list and no stale load
     * types.
     */
    fun load(refresh: Boolean) {
        if (!privacyPolicyUseCase.isAccepted()) {
            error.value = AdError(IllegalStateException("Privacy Policy is not accepted"))
            return
        }

        if (refresh) {
            resetLoadState()
        }

        fetchFeedList(refresh)
    }

    fun loadSdkAds() {
        // Uses the current list, or an empty one when it is still null.
        addLoadingType(LoadType.SDK)

        sdkLoader.loadAds(
            feedListItems.value ?: emptyList(),
            object : FeedSdkAdsLoader.SdkLoadEventListener {
                override fun onComplete() {
                    removeAllLoadingType(LoadType.SDK)

                    // 광고 로드가 완료된 아이템들 중 실패한 아이템들을 찾아서 리스트에 추가
                    feedListItems.value?.filterIsInstance<FeedListItem.SdkAd>()?.forEach { sdkAdItem ->
                        if (sdkLoader.getSdkRenderer(sdkAdItem.nativeAd) == null) {
                            // Items that finished with no renderer are marked failed, so the next
                            // updateFeedList removes them.
                            failedAdIds.add(sdkAdItem.ad.id)
                        }
                    }
                }

                override fun onNotifyItemChanged(itemIndex: Int) {
                    changedSdkItemIndex.value = itemIndex
                }

                // A no-fill marks every SdkAd in the list as failed, after the empty check runs.
                override fun onSdkAdsNoFill() {
                    removeAllLoadingType(LoadType.SDK)

                    checkEmptyResponse()

                    // 모든 광고가 로딩에 실패한 것으로 간주
                    feedListItems.value?.filterIsInstance<FeedListItem.SdkAd>()?.map { it.ad.id }?.let { failedAdIds.addAll(it) }
                }
            },
        )
    }

    /**
     * Items that are not SdkBanner record nothing but still trigger the empty check.
     */
    fun onBannerError(feedListItem: FeedListItem) {
        if (feedListItem is FeedListItem.SdkBanner) {
            bannerProviderLoader.onBannerRefreshFailed(feedListItem.nativeAd)

            val id = feedListItem.ad.id
            failedAdIds.add(id)
        }

        checkEmptyResponse()
    }

    override fun onCleared() {
        BuzzLog.i(TAG, "onCleared")
        super.onCleared()
        // Releases the load disposables and the total reward bag.
        disposables.dispose()
        // Ends the reward subscription even if it is still waiting for non-empty top offers.
        totalRewardDisposableBag.dispose()
    }

    /**
     * HTML loading is reported by the screen through these two calls and counts toward loading
     * like any other load.
     */
    fun onHtmlLoadFinished() {
        removeLoadingType(LoadType.HTML)
    }

    fun onHtmlLoading() {
        addLoadingType(LoadType.HTML)
    }

    /**
     * True only with auto loading on, nothing loading, no error, and the visible position at or
     * past the append position; a -1 append position passes any position.
     */
    fun shouldAutoLoad(lastVisiblePosition: Int): Boolean {
        val isLoading = loading.value ?: false
        return feedConfig.isAutoLoadingEnabled &&
            !isLoading &&
            error.value == null &&
            lastVisiblePosition >= findAppendPosition()
    }

    /**
     * Called after each list update so the reward use case can refresh its data.
     */
    fun updateTotalReward() {
        totalRewardUseCase.notifyDataChanged()
    }

    /**
     * Entries in loadingTypes; duplicates are allowed, and loading stays true until every entry is
     * removed.
     */
    private enum class LoadType {
        FEED_LIST_ITEM,
        SDK,
        SDK_BANNER,
        HTML,
    }

    companion object {
        private const val TAG = "FeedHomeViewModel"
    }
}
