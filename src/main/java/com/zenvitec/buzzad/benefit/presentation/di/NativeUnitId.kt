package com.zenvitec.buzzad.benefit.presentation.di

import javax.inject.Qualifier

/** Marks the unit id of the native ad a view serves. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class NativeUnitId
