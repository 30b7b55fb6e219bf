package com.zenvitec.lottery.di

import javax.inject.Qualifier

/** Marks the Retrofit that talks to the lottery server. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class LotteryHttpClient
