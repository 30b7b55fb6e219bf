/*
 * Forwards a unit id to the CPS category repository and returns its Single unchanged.
 */
package com.zenvitec.buzzad.benefit.core.ad.domain.usecase

import com.zenvitec.buzzad.benefit.core.ad.domain.repository.CpsCategoryRepository

class FetchCpsCategoryUseCase(private val repository: CpsCategoryRepository) {
    operator fun invoke(unitId: String) = repository.fetchCpsCategories(unitId)
}
