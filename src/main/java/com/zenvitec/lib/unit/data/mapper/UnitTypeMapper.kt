/*
 * Maps the server's type name onto UnitType by the enum constant's name.
 */
package com.zenvitec.lib.unit.data.mapper

import com.zenvitec.lib.unit.domain.model.UnitType

class UnitTypeMapper {

    /**
     * The server names the type in any case ("feed", "POP"); a name it does not know, or none,
     * gives UNKNOWN.
     */
    fun transform(type: String?): UnitType {
        // equals is false for a null type, so null matches nothing and falls through to UNKNOWN.
        return UnitType.values().firstOrNull { it != UnitType.UNKNOWN && it.name.equals(type, ignoreCase = true) }
            ?: UnitType.UNKNOWN
    }
}
