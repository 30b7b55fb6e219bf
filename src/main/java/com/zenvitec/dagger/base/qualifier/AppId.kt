package com.zenvitec.dagger.base.qualifier

import javax.inject.Qualifier

/** Marks the app id among the strings the component is given. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class AppId
