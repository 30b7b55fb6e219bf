package com.zenvitec.bi.data.model

/**
 * The app the events come from: its id, the guid its events are sent under, and how often (in
 * seconds) the kept events are sent.
 */
data class AppInfo(
    val appId: String,
    val eventGuid: String,
    val period: Int,
)
