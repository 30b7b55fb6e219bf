/*
 * Exposes the lottery service API built from the Retrofit instance qualified by LotteryHttpClient.
 */
package com.zenvitec.lottery.di

import com.zenvitec.lottery.api.LotteryServiceApi
import com.zenvitec.lottery.data.LotteryDataSource
import com.zenvitec.lottery.data.LotteryRemoteDataSource
import com.zenvitec.lottery.data.LotteryRepositoryImpl
import com.zenvitec.lottery.domain.LotteryRepository
import retrofit2.Retrofit

internal object LotteryModule {

    fun provideLotteryServiceApi(@LotteryHttpClient retrofit: Retrofit): LotteryServiceApi =
        retrofit.create(LotteryServiceApi::class.java)

    /**
     * Abstract functions that bind interfaces to implementations: LotteryRemoteDataSource serves
     * as LotteryDataSource, and LotteryRepositoryImpl serves as LotteryRepository.
     */
    internal abstract class LotteryBindingModule {
        abstract fun provideDataSource(lotteryRemoteDataSource: LotteryRemoteDataSource): LotteryDataSource

        abstract fun provideRepository(lotteryRepositoryImpl: LotteryRepositoryImpl): LotteryRepository
    }
}
