package com.zenvitec.lib.unit.domain.model

/**
 * A unit as the server sets it up: its kind and the settings that apply to it (null when the
 * server sends none).
 */
data class BenefitUnit(
    val id: String,
    val type: UnitType,
    val benefitSettings: BenefitSettings?,
    val lockScreenSettings: LockScreenSettings?,
)
