package com.zenvitec.buzzad.benefit.pop.potto.di

import javax.inject.Qualifier

/** Marks the ad loader of the potto's unit. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class PottoAdLoader
