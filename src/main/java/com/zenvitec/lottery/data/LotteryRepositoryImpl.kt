/*
 * Forwards both calls unchanged to its data source; the threading is set in LotteryUseCase.
 */
package com.zenvitec.lottery.data

import com.zenvitec.lottery.LotteryTicket
import com.zenvitec.lottery.domain.LotteryRepository
import io.reactivex.Single

internal class LotteryRepositoryImpl(private val dataSource: LotteryDataSource) : LotteryRepository {
    override fun getLotteryTicket(): Single<LotteryTicket> = dataSource.getLotteryTicket()

    override fun draw(slot: Long): Single<LotteryTicket> = dataSource.draw(slot)
}
