/*
 * Contract for fetching the lottery ticket and drawing a slot, each emitting once.
 */
package com.zenvitec.lottery.domain

import com.zenvitec.lottery.LotteryTicket
import io.reactivex.Single

internal interface LotteryRepository {
    fun getLotteryTicket(): Single<LotteryTicket>

    fun draw(slot: Long): Single<LotteryTicket>
}
