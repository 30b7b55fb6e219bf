/*
 * Gets a unit's reward settings through the unit library's use cases and converts them to the
 * component's BenefitSettings. fetchBenefitSettings asks the server and emits later;
 * getBenefitSettings answers synchronously from what the library holds.
 */
package com.zenvitec.buzzad.benefit.core.unit

import com.zenvitec.buzzad.benefit.core.unit.model.BenefitSettings
import com.zenvitec.lib.unit.domain.FetchBenefitUnitUseCase
import com.zenvitec.lib.unit.domain.GetBenefitUnitUseCase
import io.reactivex.Single

/** Turns the unit library's settings into the component's. */
class BenefitSettingsMapper {
    fun map(settings: com.zenvitec.lib.unit.domain.model.BenefitSettings?) =
        if (settings == null) BenefitSettings() else BenefitSettings(settings.baseReward, settings.dailyRewardLimit)
}

/** A unit's reward settings: fetched from the server, or as last fetched. */
class UnitManager(
    private val benefitSettingsMapper: BenefitSettingsMapper,
    private val fetchBenefitUnitUseCase: FetchBenefitUnitUseCase,
    private val getBenefitUnitUseCase: GetBenefitUnitUseCase,
) {
    fun fetchBenefitSettings(unitId: String): Single<BenefitSettings> =
        fetchBenefitUnitUseCase.execute(unitId).map { benefitSettingsMapper.map(it.benefitSettings) }

    fun getBenefitSettings(unitId: String): BenefitSettings? =
        getBenefitUnitUseCase.execute(unitId)?.let { benefitSettingsMapper.map(it.benefitSettings) }
}
