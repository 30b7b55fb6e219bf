/*
 * Finds the push for an hour: the first matching entry wins, and no match gives null.
 */
package com.zenvitec.buzzad.benefit.core.models

/** The pushes of a unit, one entry for each hour of the day that has one. */
data class PushRemoteConfig(val entries: List<PushRemoteConfigEntry>) {
    fun getPushRemoteConfigEntity(hourOfDay: Int): PushRemoteConfigEntry? = entries.firstOrNull { it.hour == hourOfDay }
}
