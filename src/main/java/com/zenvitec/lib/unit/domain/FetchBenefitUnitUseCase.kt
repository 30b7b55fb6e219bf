/*
 * Passes a fetch to UnitRepositoryImpl.fetchUnit unchanged: the request still runs on the
 * repository's IO scheduler, and only its delivery moves.
 */
package com.zenvitec.lib.unit.domain

import com.zenvitec.lib.unit.data.UnitRepositoryImpl
import com.zenvitec.lib.unit.domain.model.BenefitUnit
import io.reactivex.Scheduler
import io.reactivex.Single

/**
 * Fetches a unit's settings from the server (caching them in the repository); the result is
 * delivered on the main scheduler.
 */
class FetchBenefitUnitUseCase(
    private val unitRepository: UnitRepositoryImpl,
    private val mainScheduler: Scheduler,
) {

    fun execute(unitId: String): Single<BenefitUnit> {
        // A failure arrives as the repository's UnitException, also on the main scheduler.
        return unitRepository.fetchUnit(unitId).observeOn(mainScheduler)
    }
}
