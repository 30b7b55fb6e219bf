/*
 * Decides whether the custom preview message may show and counts its use. getMessage checks
 * today's impressions against the message's daily cap, and callers record shows through
 * setLastShownTime and increaseImpressionCount. getMessage doesn't check the date, so
 * resetFrequencyCappingCountIfNeeded must run before it for a new day's zero count to apply.
 */
package com.zenvitec.buzzad.benefit.pop.preview.domain

import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageRepository.Companion.KEY_CLICK_COUNT
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageRepository.Companion.KEY_IMPRESSION_COUNT
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageRepository.Companion.KEY_LAST_SHOWN_TIME
import java.util.Calendar

/**
 * The custom message the pop may preview instead of an ad's reward: given while the remote config
 * turns it on and it has been shown fewer times today than its daily cap. A day's count starts
 * again on the first show of a new day.
 */
class CustomPreviewMessageUseCase internal constructor(
    private val unitId: String,
    private val repository: CustomPreviewMessageRepository
) {
    val landingUrl: String?
        get() = repository.message?.landingUrl

    fun getIconUrl(): String? = repository.message?.iconUrl

    fun getMessage(): String? {
        val message = repository.message ?: return null
        // With a cap of 3, once three impressions are counted the next request of that day gets
        // null; the icon and landing URL are still returned.
        if (repository.getLong(unitId, KEY_IMPRESSION_COUNT) >= message.dailyCap) return null
        return message.message
    }

    fun setLastShownTime(timeInMillis: Long) = repository.setLong(unitId, KEY_LAST_SHOWN_TIME, timeInMillis)

    fun increaseImpressionCount() =
        repository.setLong(unitId, KEY_IMPRESSION_COUNT, repository.getLong(unitId, KEY_IMPRESSION_COUNT) + 1)

    fun increaseClickCount() =
        repository.setLong(unitId, KEY_CLICK_COUNT, repository.getLong(unitId, KEY_CLICK_COUNT) + 1)

    /** Starts the day's count again when the message was last shown on an earlier day. */
    fun resetFrequencyCappingCountIfNeeded() {
        val last = repository.getLong(unitId, KEY_LAST_SHOWN_TIME)
        // A stored time of 0 means the message was never shown, so there is no count to reset.
        if (last > 0 && dayOf(last) != dayOf(System.currentTimeMillis())) {
            repository.setLong(unitId, KEY_IMPRESSION_COUNT, 0)
        }
    }

    fun updateConfig() = repository.update()

    /**
     * Gives one number per calendar day in the default time zone: day 45 of a year is that year
     * times 1000 plus 45, and DAY_OF_YEAR stays below 1000, so two days never share a number.
     */
    private fun dayOf(timeInMillis: Long) = Calendar.getInstance().apply { this.timeInMillis = timeInMillis }
        .let { it.get(Calendar.YEAR) * 1000 + it.get(Calendar.DAY_OF_YEAR) }
}
