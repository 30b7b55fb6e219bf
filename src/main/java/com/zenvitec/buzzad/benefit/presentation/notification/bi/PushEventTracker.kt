/*
 * Turns the typed event kinds into their lowercase keys through toString and passes them to
 * BenefitBI with no attributes.
 */
package com.zenvitec.buzzad.benefit.presentation.notification.bi

import com.zenvitec.buzzad.benefit.BenefitBI
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase

/** Sends push events under the push unit's id. */
class PushEventTracker {
    enum class EventType(private val key: String) {
        APP("app"),
        PUSH_CLICK("push_click"),
        PUSH_SERVICE_NOTI_CLICK("push_service_noti_click"),
        ;

        override fun toString() = key
    }

    enum class EventName(private val key: String) {
        ENABLED("enabled"),
        SETTING_STARTED("setting_started"),
        FEED_ENTRY("feed_entry"),
        ;

        override fun toString() = key
    }

    fun trackEvent(eventType: EventType, eventName: EventName) {
        // With no config or no push config, the unit id is an empty string and the event is still
        // sent.
        val unitId = BuzzAdBenefitBase.getInstance().config?.pushConfig?.unitId.orEmpty()
        BenefitBI.trackEvent(unitId, eventType.toString(), eventName.toString(), null)
    }
}
