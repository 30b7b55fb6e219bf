package com.zenvitec.buzzad.benefit.pop.di

import javax.inject.Qualifier

/** Marks the pop's unit id among the strings the pop is given. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class PopUnitId
