/*
 * Reports profile screen events to BenefitBI under the unit id given at construction. Both
 * trackEvent overloads end in one call, which sends the enum key strings. It also sends a map from
 * buildAttributes that merges caller attributes with the event class id and version looked up for
 * the (type, name) pair.
 */
package com.zenvitec.buzzad.benefit.profile.bi

import com.zenvitec.buzzad.benefit.BenefitBI

/**
 * Every event from this instance is sent with this unitId.
 */
class ProfileEventTracker(private val unitId: String) {

    enum class EventType(private val key: String) {
        PROFILE("profile"),
        ;

        override fun toString(): String {
            return key
        }
    }

    enum class EventName(private val key: String) {
        SHOW("show"),
        SKIP("skip"),
        CLOSE("close"),
        TRY_SUBMIT("try_submit"),
        SUBMIT_SUCCESS("submit_success"),
        SUBMIT_FAILED("submit_failed")
        ;

        override fun toString(): String {
            return key
        }
    }

    /**
     * Callers use these keys and the reason values below through toString when building the
     * attributes map, for example REASON to GENDER gives "reason" = "gender".
     */
    enum class EventAttributesKey(private val key: String) {
        REASON("reason"),
        ;

        override fun toString(): String {
            return key
        }
    }

    enum class EventAttributesReasonValue(private val key: String) {
        BIRTH_YEAR("birth_year"),
        GENDER("gender"),
        UNKNOWN("unknown")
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

    /**
     * Each of the six EventName values is listed under PROFILE, the only EventType, so every
     * current pair gets an id and version.
     */
    private val eventClassInfos: Map<EventClass, EventClassInfo?> = mapOf(
        EventClass(EventType.PROFILE, EventName.SHOW) to EventClassInfo("e291d456-64d0-4be4-a612-2e5fdddb3039", 1),
        EventClass(EventType.PROFILE, EventName.SKIP) to EventClassInfo("05dbb7ae-bc37-42b6-ae83-9ce436263eb6", 1),
        EventClass(EventType.PROFILE, EventName.CLOSE) to EventClassInfo("fc80513b-45f1-4192-9097-7ee4cc1380fd", 1),
        EventClass(EventType.PROFILE, EventName.TRY_SUBMIT) to EventClassInfo("b98f0fdc-81d8-41e8-963c-28e4d6f3fee3", 1),
        EventClass(EventType.PROFILE, EventName.SUBMIT_SUCCESS) to EventClassInfo("a175afac-ba5a-4216-a140-9064712c42a9", 1),
        EventClass(EventType.PROFILE, EventName.SUBMIT_FAILED) to EventClassInfo("1a84d003-dd0e-45e5-a21b-11e7eeb118eb", 1),
    ).withDefault { null }

    private fun buildAttributes(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any?>?
    ): Map<String, Any?>? {
        // Because every current pair is listed, this map is never empty on return. Adding an enum
        // value without an entry here drops the class id for that event.
        val buildAttributes : MutableMap<String, Any?> = mutableMapOf()

        attributes?.apply {
            buildAttributes.putAll(attributes)
        }

        // Written after the caller's entries, so an "event_class_id" key passed in is replaced.
        eventClassInfos[EventClass(eventType, eventName)]?.also {
            buildAttributes["event_class_id"] = it.uuid
            buildAttributes["event_class_version"] = it.version
        }

        return buildAttributes.ifEmpty { null }
    }

    fun trackEvent(eventType: EventType, eventName: EventName) {
        // Delegates with null, so the sent attributes hold only the class id and version.
        trackEvent(eventType, eventName, null)
    }

    /**
     * Example: SUBMIT_FAILED with mapOf("reason" to "birth_year") sends reason, event_class_id and
     * event_class_version = 1.
     */
    fun trackEvent(eventType: EventType, eventName: EventName, attributes: Map<String, Any?>?) {
        BenefitBI.trackEvent(
            unitId = unitId,
            eventType = eventType.toString(),
            eventName = eventName.toString(),
            attributes = buildAttributes(
                eventType = eventType,
                eventName = eventName,
                attributes = attributes
            )
        )
    }

}
