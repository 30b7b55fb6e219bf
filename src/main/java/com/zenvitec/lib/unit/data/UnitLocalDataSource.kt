/*
 * Passes unit reads and writes to the MemoryCache; saving a unit replaces any earlier unit with
 * the same id.
 */
package com.zenvitec.lib.unit.data

import com.zenvitec.lib.unit.data.cache.MemoryCache
import com.zenvitec.lib.unit.domain.model.BenefitUnit

class UnitLocalDataSource(private val memoryCache: MemoryCache) {

    fun getUnit(unitId: String): BenefitUnit? = memoryCache.get(unitId)

    fun saveUnit(unit: BenefitUnit) {
        memoryCache.put(unit)
    }
}
