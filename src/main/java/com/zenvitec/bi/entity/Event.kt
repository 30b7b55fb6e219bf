package com.zenvitec.bi.entity

/**
 * One BI event as a tracker reports it: the unit it belongs to (none for app-wide events), its
 * type and name, and its attributes.
 */
data class Event(
    val unitId: Long?,
    val type: String,
    val name: String,
    val attributes: Map<String, Any?>?,
)
