/*
 * Holds units keyed by id in a concurrent map, so threads can read and write it without locking; a
 * put replaces any unit with that id.
 */
package com.zenvitec.lib.unit.data.cache

import com.zenvitec.lib.unit.domain.model.BenefitUnit
import java.util.concurrent.ConcurrentHashMap

/**
 * Units by id, for as long as this object lives.
 */
class MemoryCache {
    private val units = ConcurrentHashMap<String, BenefitUnit>()

    fun get(unitId: String): BenefitUnit? = units[unitId]

    fun put(unit: BenefitUnit) {
        units[unit.id] = unit
    }
}
