/*
 * Subscribes each repository call on RxJava's IO scheduler, which the calls need because the data
 * source blocks while it waits for the server.
 */
package com.zenvitec.lottery

import com.zenvitec.lottery.domain.LotteryRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The user's current lottery ticket, and a draw of today's number; answers come on the main thread. */
class LotteryUseCase internal constructor(private val repository: LotteryRepository) {
    fun getLottery(): Single<LotteryTicket> =
        repository.getLotteryTicket().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * lotteryId travels unchanged as the slot in the draw path.
     */
    fun draw(lotteryId: Long): Single<LotteryTicket> =
        repository.draw(lotteryId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
