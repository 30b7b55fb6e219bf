/*
 * Sends native-to-feed overlay events to BenefitBI for the unitId given at construction. The
 * enums' toString values are the wire strings, and a (type, name) lookup in eventClassDictionary
 * adds event_class_id and event_class_version. Both trackEvent overloads pass through
 * buildAttributes, and no session id is handled.
 */
package com.zenvitec.buzzad.benefit.presentation.bi

import com.zenvitec.buzzad.benefit.BenefitBI
import com.zenvitec.buzzad.benefit.presentation.di.NativeUnitId

class NativeEventTracker(@NativeUnitId private val unitId: String) {

    enum class EventAttributeKey(private val key: String) {
        EVENT_CLASS_ID("event_class_id"),
        EVENT_CLASS_VERSION("event_class_version"),
        WITH_BASE_REWARD("with_base_reward"),
        NATIVE_TYPE("native_type"),
        ;

        override fun toString(): String {
            return key
        }
    }

    enum class EventType(private val key: String) {
        NATIVE_TO_FEED_OVERLAY_SHOW("native_to_feed_overlay_show"),
        NATIVE_TO_FEED_OVERLAY_CLICK("native_to_feed_overlay_click"),
        ;

        override fun toString(): String {
            return key
        }
    }

    enum class EventName(private val key: String) {
        FEED_ENTRY("feed_entry"),
        ;

        override fun toString(): String {
            return key
        }
    }

    data class EventClass(val eventType: EventType, val eventName: EventName)

    data class EventClassInfo(
        val uuid: String,
        val version: Int,
    )

    val eventClassDictionary: Map<EventClass, EventClassInfo> =
        mapOf(
            EventClass(EventType.NATIVE_TO_FEED_OVERLAY_SHOW, EventName.FEED_ENTRY) to
                EventClassInfo(
                    uuid = "04447d7f-d0c3-469e-a1e6-2278203c7cb6",
                    version = 2,
                ),
            EventClass(EventType.NATIVE_TO_FEED_OVERLAY_CLICK, EventName.FEED_ENTRY) to
                EventClassInfo(
                    uuid = "322e805c-8a2e-46c4-b0ae-2c6f9d18928e",
                    version = 2,
                ),
        )

    /**
     * Caller entries are copied first, and the event class fields then overwrite same-named keys.
     * With the current constants both possible pairs are in the dictionary, so every event gets
     * version 2 and the result is never null.
     */
    private fun buildAttributes(eventType: EventType, eventName: EventName, attributes: Map<String, Any>?): Map<String, Any?>? {
        val mutableAttributes: MutableMap<String, Any?> = mutableMapOf()
        attributes?.let { mutableAttributes.putAll(it) }
        val eventClassId = eventClassDictionary[EventClass(eventType, eventName)]
        if (eventClassId != null) {
            mutableAttributes[EventAttributeKey.EVENT_CLASS_ID.toString()] = eventClassId.uuid
            mutableAttributes[EventAttributeKey.EVENT_CLASS_VERSION.toString()] = eventClassId.version
        }
        return mutableAttributes.takeIf { it.isNotEmpty() }
    }

    fun trackEvent(eventType: EventType, eventName: EventName) {
        // Only one three-argument overload exists here, so a bare null is unambiguous.
        trackEvent(eventType, eventName, null)
    }

    /**
     * Attribute values are typed non-null (Map<String, Any>), unlike the feed tracker's
     * Map<String, Any?>.
     */
    fun trackEvent(eventType: EventType, eventName: EventName, attributes: Map<String, Any>?) {
        BenefitBI.trackEvent(unitId, eventType.toString(), eventName.toString(), buildAttributes(eventType, eventName, attributes))
    }
}
