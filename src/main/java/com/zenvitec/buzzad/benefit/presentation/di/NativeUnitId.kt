package com.zenvitec.buzzad.benefit.presentation.di

import javax.inject.Qualifier

/** Marks the unit id of the native ad among the strings a native part is given. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class NativeUnitId
