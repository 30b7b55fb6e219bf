package com.zenvitec.buzzad.benefit.core.models

/** What the push of one hour of the day says: its title, message and icon (a URL, or none). */
data class PushRemoteConfigEntry(
    val hour: Int,
    val title: String,
    val message: String,
    val icon: String?,
)
