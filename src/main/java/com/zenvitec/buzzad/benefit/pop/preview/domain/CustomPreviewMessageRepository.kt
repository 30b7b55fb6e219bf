/*
 * Keeps the custom preview message and its per-unit counters. The message is parsed from the
 * remote config's JSON when the class is built and again on update(). The counters are Long values
 * in the DataStore, under keys made from a prefix, the unit id and a key name.
 */
package com.zenvitec.buzzad.benefit.pop.preview.domain

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig

/**
 * The custom preview message: its content from the pop's remote config (when the config turns it
 * on), and how often it was shown and clicked, kept per unit in the data store.
 */
internal class CustomPreviewMessageRepository(
    private val dataStore: DataStore,
    private val popRemoteConfig: PopRemoteConfig
) {
    /**
     * Every field has a default, so JSON that lacks daily_cap keeps a cap of 1.
     */
    data class Message(
        @SerializedName("message") val message: String? = null,
        @SerializedName("icon_url") val iconUrl: String? = null,
        @SerializedName("landing_url") val landingUrl: String? = null,
        @SerializedName("daily_cap") val dailyCap: Int = 1,
    )

    var message: Message? = load()
        private set

    /**
     * The remote config is refreshed before reloading because load() reads from it.
     */
    fun update() {
        popRemoteConfig.update()
        message = load()
    }

    private fun load(): Message? {
        // A parse failure also gives null, so callers only ever see a parsed message or nothing.
        if (!popRemoteConfig.getCustomPreviewMessageEnabled()) return null
        return try {
            Gson().fromJson(popRemoteConfig.getCustomPreviewMessage(), Message::class.java)
        } catch (e: RuntimeException) {
            null
        }
    }

    /**
     * With unit u1 and impression-count the key is pop-custom-preview-message-u1-impression-count,
     * and a missing key reads as 0.
     */
    fun getLong(unitId: String, key: String): Long = dataStore.get("$PREFIX$unitId-$key", Long::class.javaObjectType) ?: 0L

    fun setLong(unitId: String, key: String, value: Long) = dataStore.set("$PREFIX$unitId-$key", value)

    companion object {
        private const val PREFIX = "pop-custom-preview-message-"
        const val KEY_LAST_SHOWN_TIME = "last-shown-time"
        const val KEY_IMPRESSION_COUNT = "impression-count"
        const val KEY_CLICK_COUNT = "click-count"
    }
}
