package com.zenvitec.buzzad.benefit.di

import javax.inject.Qualifier

/** Marks the unit id of the app's default feed (null where the app set no feed). */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class FeedUnitId
