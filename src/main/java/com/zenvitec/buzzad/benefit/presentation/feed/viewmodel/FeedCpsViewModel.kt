/*
 * Drives the shopping tab's list from two sources: the category list, fetched once at creation,
 * and pages of shopping ads fetched through the feed loader. Every change of category, sort order
 * or fetched page rebuilds the rows from the loader's cache rather than from the fetch result. A
 * category change or a new sort only rebuilds; new pages come only from load. All LiveData is
 * written on the main thread, and the subscriptions are disposed when the model is cleared.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.FetchCpsCategoryUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.SingleLiveEvent
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdSortingAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedListItemLoader
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.lib.BuzzLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The shopping tab: its categories from the server, the shopping ads of the chosen category (the
 * first one until the user picks another; all of them while the categories are not there) in the
 * chosen order, and the three best-paying ones in the spotlight.
 */
class FeedCpsViewModel(
    private val feedConfig: FeedConfig,
    private val privacyPolicyManager: PrivacyPolicyManager,
    private val fetchCpsCategoryUseCase: FetchCpsCategoryUseCase,
    private val feedListItemLoader: FeedListItemLoader,
    private val totalRewardUseCase: TotalRewardUseCase,
) : ViewModel() {
    /**
     * Null until the categories arrive; until then the filter row gets an empty list.
     */
    val categoryData = MutableLiveData<List<String>>()
    val feedListItems = MutableLiveData<List<FeedListItem>>()
    val spotlightedAds = MutableLiveData<List<NativeAd>>()
    val error = MutableLiveData<AdError>()
    val loading = MutableLiveData(false)
    /**
     * A one-shot event fired on every real category change.
     */
    val loadIfSpaceAvailable = SingleLiveEvent<Void>()
    /**
     * Null means no category is chosen, which requests and shows every shopping category.
     */
    var currentCategory: String? = null
        private set

    private var sortType = AdSortingAdapter.SortType.RECOMMENDED
    private val disposables = CompositeDisposable()

    init {
        disposables.add(
            fetchCpsCategoryUseCase(feedConfig.unitId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ categories ->
                    categoryData.value = categories
                    // The category bar starts on its first category, so the list does too.
                    if (currentCategory == null) onCategoryChanged(categories.firstOrNull())
                }, { BuzzLog.e(TAG, "CPS categories not loaded", it) }),
        )
        // Runs before the categories can be delivered through the main-thread scheduler, so the
        // first page asks for every shopping category.
        load(true)
    }

    fun itemsAvailable() = feedListItems.value?.any { it is FeedListItem.AdHolder } == true

    /**
     * True only with auto loading on, no load running, no error, and the last visible position at
     * or past the last row that is not a UiObjects row. With no list yet, or only such rows, the
     * bound is -1 and any position passes.
     */
    fun shouldAutoLoad(lastVisiblePosition: Int) =
        feedConfig.isAutoLoadingEnabled && loading.value != true && error.value == null &&
            lastVisiblePosition >= (feedListItems.value?.indexOfLast { it !is FeedListItem.UiObjects } ?: -1)

    fun load(refresh: Boolean) {
        // Without ad permission from the privacy policy, nothing is fetched and the error is set,
        // which also keeps shouldAutoLoad false.
        if (!privacyPolicyManager.canAllocateAd()) {
            error.value = AdError(AdError.AdErrorType.PRIVACY_POLICY_NOT_ALLOWED)
            return
        }
        // A load already running makes this call return, even for a refresh.
        if (loading.value == true) return
        loading.value = true
        error.value = null
        // Asks for shopping ads only, with no ad type filter and no articles, in the current
        // category.
        disposables.add(
            feedListItemLoader.fetch(refresh, CPS, null, categories(), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loading.value = false
                    // The fetched list itself is not read; the rows are rebuilt from loadCache.
                    updateFeedListItems()
                }, {
                    loading.value = false
                    // Errors that are not an AdError are wrapped in one, and the rows are still
                    // rebuilt, so ads loaded earlier still show under the error.
                    error.value = it as? AdError ?: AdError(it)
                    updateFeedListItems()
                }),
        )
    }

    fun onCategoryChanged(category: String?) {
        // Picking the current category again does nothing. This also stops the init path from
        // reselecting when the category list is empty and firstOrNull gives null.
        if (category == currentCategory) return
        currentCategory = category
        // Switching only filters what the cache already holds; no fetch starts here.
        updateFeedListItems()
        loadIfSpaceAvailable.call()
    }

    fun onSortTypeSelected(sortType: AdSortingAdapter.SortType) {
        this.sortType = sortType
        // Sorting re-reads the cache and never fetches.
        updateFeedListItems()
    }

    fun updateTotalReward() = totalRewardUseCase.notifyDataChanged()

    override fun onCleared() {
        super.onCleared()
        // Disposing stops pending fetches from writing to the LiveData after the model is cleared.
        disposables.dispose()
    }

    /**
     * One current category becomes a one-element list; none becomes null, meaning every category.
     */
    private fun categories() = currentCategory?.let { listOf(it) }

    private fun updateFeedListItems() {
        // Only shopping ad rows are taken from the cache; the fixed rows are added back below.
        val ads = feedListItemLoader.loadCache(false, CPS, null, categories(), false).filterIsInstance<FeedListItem.CpsAd>()
        val sorted = when (sortType) {
            // Recommended keeps the cache's order; the other two sort descending, and ads with
            // equal keys keep that order.
            AdSortingAdapter.SortType.RECOMMENDED -> ads
            AdSortingAdapter.SortType.REWARD -> ads.sortedByDescending { it.ad.reward }
            AdSortingAdapter.SortType.LATEST -> ads.sortedByDescending { it.ad.id }
        }
        // The spotlight always ranks by reward, whatever sort is chosen. With rewards 10, 50, 30,
        // 50 it shows the two ads of 50 in cache order, then the 30; with fewer than three ads it
        // shows them all.
        spotlightedAds.value = ads.sortedByDescending { it.ad.reward }.take(SPOTLIGHT_COUNT).map { it.nativeAd }
        // Row order is spotlight, category filter, sort bar, the sorted ads, and the privacy
        // policy row last.
        feedListItems.value = listOf(FeedListItem.Spotlight, FeedListItem.Filter(categoryData.value.orEmpty()), FeedListItem.Sort) +
            sorted + FeedListItem.PrivacyPolicy
        // Each rebuild also tells the total reward use case that the data changed.
        updateTotalReward()
    }

    private companion object {
        const val TAG = "FeedCpsViewModel"
        const val SPOTLIGHT_COUNT = 3
        val CPS = listOf(AdRevenueType.CPS)
    }
}
