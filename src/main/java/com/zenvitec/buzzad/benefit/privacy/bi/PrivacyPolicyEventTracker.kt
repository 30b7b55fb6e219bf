/*
 * Reports privacy-policy consent bottom-sheet events to BenefitBI. trackEvent turns the type and
 * name enums into their key strings and asks buildAttributes for the attribute map.
 * buildAttributes looks up the (type, name) pair in eventClassInfos and, when the pair is found,
 * adds the event class id and version.
 */
package com.zenvitec.buzzad.benefit.privacy.bi

import com.zenvitec.buzzad.benefit.BenefitBI

class PrivacyPolicyEventTracker {

    /**
     * Lookup relies on EventClass data-class equality. Plain indexing returns null for an unlisted
     * pair such as BOTTOMSHEET_CLICK with PRIVACY_POLICY_CONSENT, because withDefault only affects
     * getValue.
     */
    private val eventClassInfos: Map<EventClass, EventClassInfo?> = mapOf(
        EventClass(EventType.BOTTOMSHEET_SHOW, EventName.PRIVACY_POLICY_CONSENT) to EventClassInfo("dbd52368-a98b-4fb2-962a-a2c060626091", 1),
        EventClass(EventType.BOTTOMSHEET_CLICK, EventName.PRIVACY_POLICY_CONSENT_AGREE) to EventClassInfo("181f4ee3-253c-43b4-a9c5-14776fd97771", 1),
        EventClass(EventType.BOTTOMSHEET_CLICK, EventName.PRIVACY_POLICY_CONSENT_DISAGREE) to EventClassInfo("b08ea382-cf9f-4e56-a195-a7d3ba2414f2", 1),
    ).withDefault { null }

    enum class EventType(private val key: String) {
        BOTTOMSHEET_SHOW("bottomsheet_show"),
        BOTTOMSHEET_CLICK("bottomsheet_click"),
        ;

        /**
         * The key string is what trackEvent sends as the event type.
         */
        override fun toString(): String {
            return key
        }
    }

    enum class EventName(private val key: String) {
        PRIVACY_POLICY_CONSENT("privacy_policy_consent"),
        PRIVACY_POLICY_CONSENT_AGREE("privacy_policy_consent_agree"),
        PRIVACY_POLICY_CONSENT_DISAGREE("privacy_policy_consent_disagree"),
        ;

        override fun toString(): String {
            return key
        }
    }

    data class EventClassInfo(
        val uuid: String,
        val version: Int,
    )

    data class EventClass(
        val eventType: EventType,
        val eventName: EventName,
    )

    private fun buildAttributes(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any?>?,
    ): Map<String, Any?>? {
        /**
         * Caller attributes go in first, so the class id and version written below overwrite any
         * same-named keys.
         */
        val buildAttributes: MutableMap<String, Any?> = mutableMapOf()

        attributes?.apply {
            buildAttributes.putAll(attributes)
        }

        eventClassInfos[EventClass(eventType, eventName)]?.also {
            buildAttributes["event_class_id"] = it.uuid
            buildAttributes["event_class_version"] = it.version
        }

        /**
         * With no caller attributes and no listed pair, the result is null rather than an empty
         * map.
         */
        return buildAttributes.ifEmpty { null }
    }

    fun trackEvent(eventType: EventType, eventName: EventName) {

        // Attributes are always null on input here, so only listed pairs carry any attributes.
        BenefitBI.trackEvent(
            unitId = "",
            eventType = eventType.toString(),
            eventName = eventName.toString(),
            attributes = buildAttributes(
                eventType = eventType,
                eventName = eventName,
                attributes = null
            ),
        )
    }
}
