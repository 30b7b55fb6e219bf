package com.zenvitec.dagger.base.qualifier

import javax.inject.Qualifier

/** Marks the unit id among the strings a unit's graph is given. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class UnitId
