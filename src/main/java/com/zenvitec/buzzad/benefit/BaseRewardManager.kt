/*
 * Asks the base-reward use case for a unit's remaining reward on the IO scheduler and delivers the
 * value on the main thread. Every request is added to one CompositeDisposable. Errors are only
 * logged, so on failure the listener hears nothing.
 */
package com.zenvitec.buzzad.benefit

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.lib.BuzzLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** Tells the pop and the feed how much base reward the user can still get; clear() drops pending answers. */
class BaseRewardManager(
    private val baseRewardUseCase: BaseRewardUseCase,
    private val core: BuzzAdBenefitCore,
) {
    interface BaseRewardListener {
        fun onBaseRewardLoaded(reward: Int)
    }

    private val disposables = CompositeDisposable()

    fun getAvailableFeedBaseReward(unitId: String, listener: BaseRewardListener) {
        disposables.add(
            baseRewardUseCase.getAvailableReward(unitId, core.userProfile.userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onBaseRewardLoaded) { BuzzLog.e("BaseRewardManager", "Base reward failed", it) },
        )
    }

    fun clear() {
        // Unlike dispose(), clear() leaves the container usable, so requests can be made again
        // afterwards.
        disposables.clear()
    }
}
