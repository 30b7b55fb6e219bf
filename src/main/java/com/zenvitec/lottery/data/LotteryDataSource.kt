/*
 * Both calls answer with a whole ticket, and LotteryRepositoryImpl reads tickets only through this
 * interface.
 */
package com.zenvitec.lottery.data

import com.zenvitec.lottery.LotteryTicket
import io.reactivex.Single

internal interface LotteryDataSource {
    fun getLotteryTicket(): Single<LotteryTicket>

    fun draw(slot: Long): Single<LotteryTicket>
}
