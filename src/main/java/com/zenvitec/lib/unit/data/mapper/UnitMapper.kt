/*
 * Builds a BenefitUnit from the server's unit answer and hands the type and each settings block to
 * its own mapper. A settings block the server leaves out stays null rather than being filled with
 * zeros; only a block that is present reaches its mapper, which zeroes the missing fields inside
 * it.
 */
package com.zenvitec.lib.unit.data.mapper

import com.zenvitec.lib.apiclient.feature.unit.UnitResponse
import com.zenvitec.lib.unit.domain.model.BenefitUnit

class UnitMapper(
    private val benefitSettingsMapper: BenefitSettingsMapper,
    private val lockScreenSettingsMapper: LockScreenSettingsMapper,
    private val unitTypeMapper: UnitTypeMapper,
) {

    /** An answer without the unit's id cannot be cached and fails the fetch. */
    fun transform(response: UnitResponse): BenefitUnit {
        return BenefitUnit(
            id = checkNotNull(response.id) { "The unit answer has no id" },
            type = unitTypeMapper.transform(response.type),
            benefitSettings = response.benefitSettings?.let { benefitSettingsMapper.transform(it) },
            lockScreenSettings = response.lockScreenSettings?.let { lockScreenSettingsMapper.transform(it) },
        )
    }
}
