/*
 * Single-method contract that FetchCpsCategoryUseCase calls to get a unit's category names.
 */
package com.zenvitec.buzzad.benefit.core.ad.domain.repository

import io.reactivex.Single

/** The shopping categories a unit's CPS ads come in. */
interface CpsCategoryRepository {
    fun fetchCpsCategories(unitId: String): Single<List<String>>
}
