/*
 * Answers synchronously on the caller's thread, and it sees a unit only after a
 * FetchBenefitUnitUseCase on the same repository instance has fetched that unit.
 */
package com.zenvitec.lib.unit.domain

import com.zenvitec.lib.unit.data.UnitRepositoryImpl
import com.zenvitec.lib.unit.domain.model.BenefitUnit

/**
 * Reads a unit from the repository's cache, without a request; null when that repository has not
 * fetched it.
 */
class GetBenefitUnitUseCase(private val unitRepository: UnitRepositoryImpl) {

    fun execute(unitId: String): BenefitUnit? = unitRepository.getUnit(unitId)
}
