/*
 * UNKNOWN is the fallback for any type name UnitTypeMapper cannot match.
 */
package com.zenvitec.lib.unit.domain.model

enum class UnitType {
    FEED,
    NATIVE,
    INTERSTITIAL,
    POP,
    PUSH,
    LOCKSCREEN,
    UNKNOWN,
}
