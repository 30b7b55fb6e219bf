/*
 * Sends feed analytics events for one unit to BenefitBI, turning enum constants into the wire
 * strings their toString returns. Every trackEvent overload ends in the four-argument one. That
 * method first merges an optional session id into the caller's attributes through withSessionId.
 * It then has buildAttributes add the event class id and version found in eventClassDictionary for
 * the (type, name) pair. The unitId given at construction goes with every event; the tracker holds
 * no other state, and its calls need no particular order.
 */
package com.zenvitec.buzzad.benefit.presentation.bi

import com.zenvitec.buzzad.benefit.BenefitBI

class FeedEventTracker(private val unitId: String) {
    /**
     * Attribute keys for the event map. toString returns the wire key, so renaming a constant
     * leaves the sent data unchanged, while editing its string changes it. BANNER_PLACEMENT_ID is
     * the one constant whose key, placement_id, differs from its own name.
     */
    enum class EventAttributeKey(private val key: String) {
        EVENT_CLASS_ID("event_class_id"),
        EVENT_CLASS_VERSION("event_class_version"),
        UNIT_ID("unit_id"),
        REFERRER("referrer"),
        ENTRY_POINT("entry_point"),
        ENTRY_POINT_UNIT_ID("entry_point_unit_id"),
        ENTRY_POINT_SESSION_ID("entry_point_session_id"),
        DURATION("duration"),
        VISIBILITY("visibility"),
        OPTION("option"),
        SESSION_ID("session_id"),
        CUSTOM_ENTRY_POINT_NAME("custom_entry_point_name"),
        TAB_INDEX("tab_index"),
        TAB_NAME("tab_name"),
        TAB_FILTER_LIST("tab_filter_list"),
        FILTER_INDEX("filter_index"),
        FILTER_NAME("filter_name"),
        BANNER_PLACEMENT_ID("placement_id"),
        IS_BRIDGE_PAGE("is_bridge_page"),
        ;

        override fun toString(): String {
            return key
        }
    }

    /**
     * Event types, sent as the type string to BenefitBI. NO_AD's key uses a hyphen, no-ad, where
     * the others use underscores.
     */
    enum class EventType(private val key: String) {
        INVALID_EVENT_TYPE_FOR_TEST_ONLY("invalid_event_type_for_test_only"),
        FEED("feed"),
        FEED_CREATE("feed_fragment_create"),
        FEED_DESTROY("feed_fragment_destroy"),
        FEED_SCROLL_DOWN("feed_scrolldown"),
        FEED_CLICK("feed_click"),
        FEED_SHOW("feed_show"),
        NATIVE_SHOW("native_show"),
        NATIVE_CLICK("native_click"),
        SHOW("show"),
        CUSTOM_SHOW("custom_show"),
        CUSTOM_CLICK("custom_click"),
        PUSH_CLICK("push_click"),
        PUSH_SERVICE_NOTI_CLICK("push_service_noti_click"),
        BRIDGE_PAGE_SHOW("bridge_page_show"),
        BRIDGE_PAGE_CLICK("bridge_page_click"),
        NO_AD("no-ad"),
        ;

        override fun toString(): String {
            return key
        }
    }

    /**
     * Event names; together with a type, a name selects the event class. One name can sit in
     * several pairs, e.g. FEED_ENTRY is paired with NATIVE_SHOW, NATIVE_CLICK, PUSH_CLICK and
     * PUSH_SERVICE_NOTI_CLICK.
     */
    enum class EventName(private val key: String) {
        INVALID_EVENT_NAME_FOR_TEST_ONLY("invalid_event_name_for_test_only"),
        SHOW("show"),
        SESSION("session"),
        PROFILE_BANNER("profile_banner"),
        PROFILE_BANNER_CLICK("profile_banner_click"),
        FIRST_OPEN("first_open"),
        STAY_DURATION("stay_duration"),
        TRIGGER_AUTO_LOADING("trigger_autoloading"),
        FEED_ENTRY("feed_entry"),
        LOWEST_PRICE_GUARANTEED("lowest_price_guaranteed"),
        COMPARE_PRICE("compare_price"),
        FAB("fab"),
        ROULETTE("roulette"),
        FEED_ENTRY_CUSTOM_VIEW("feed_entry_custom_view"),
        CUSTOM_TAB("custom_tab"),
        CUSTOM_FILTER("custom_filter"),
        BANNER("banner"),
        SHOPPING_FILTER("shopping_filter"),
        SHOPPING_SORT("shopping_sort"),
        ;

        override fun toString(): String {
            return key
        }
    }

    /**
     * Lookup key for eventClassDictionary. As a data class it compares by both fields, so a
     * freshly built EventClass(FEED, SHOW) finds the entry made in the map literal.
     */
    data class EventClass(val eventType: EventType, val eventName: EventName)

    /**
     * Sent on the event as event_class_id and event_class_version.
     */
    data class EventClassInfo(
        val uuid: String,
        val version: Int,
    )

    /**
     * Pairs missing here, such as (FEED_CLICK, SHOPPING_SORT), get no event class attributes.
     * withDefault only changes getValue; the [] lookup in buildAttributes already returns null for
     * an absent key.
     */
    val eventClassDictionary: Map<EventClass, EventClassInfo?> =
        mapOf(
            EventClass(EventType.FEED_DESTROY, EventName.STAY_DURATION) to
                EventClassInfo(
                    uuid = "90fb74c0-562d-4da1-ad70-8edbbdd35a00",
                    version = 1,
                ),
            EventClass(EventType.FEED_SCROLL_DOWN, EventName.TRIGGER_AUTO_LOADING) to
                EventClassInfo(
                    uuid = "eaec0a4c-d5f1-11ea-87d0-0242ac130003",
                    version = 1,
                ),
            EventClass(EventType.FEED_CREATE, EventName.FIRST_OPEN) to
                EventClassInfo(
                    uuid = "9fc360ca-cb99-4ec8-96e2-d50ad8867f56",
                    version = 1,
                ),
            EventClass(EventType.FEED, EventName.SHOW) to
                EventClassInfo(
                    uuid = "6ad0ddc9-760a-4eb6-ae51-81f2738398fc",
                    version = 1,
                ),
            EventClass(EventType.FEED, EventName.SESSION) to
                EventClassInfo(
                    uuid = "6c2f740a-d0ee-4d82-94a9-80b026ab2bda",
                    version = 1,
                ),
            EventClass(EventType.FEED, EventName.PROFILE_BANNER) to
                EventClassInfo(
                    uuid = "af2bf6aa-9956-4fb4-9b07-3954c3aa8b0b",
                    version = 1,
                ),
            EventClass(EventType.FEED, EventName.PROFILE_BANNER_CLICK) to
                EventClassInfo(
                    uuid = "87192bed-9e86-4c65-82aa-5ccd3a05efce",
                    version = 1,
                ),
            EventClass(EventType.NATIVE_SHOW, EventName.FEED_ENTRY) to
                EventClassInfo(
                    uuid = "48fda3fe-e8be-4a34-be38-cd8557e30103",
                    version = 1,
                ),
            EventClass(EventType.NATIVE_CLICK, EventName.FEED_ENTRY) to
                EventClassInfo(
                    uuid = "7f3e1486-96ab-46cf-92b1-b55be8616468",
                    version = 1,
                ),
            EventClass(EventType.FEED_CLICK, EventName.LOWEST_PRICE_GUARANTEED) to
                EventClassInfo(
                    uuid = "6846bf54-3973-4dcd-8623-330e257ee892",
                    version = 1,
                ),
            EventClass(EventType.FEED_CLICK, EventName.COMPARE_PRICE) to
                EventClassInfo(
                    uuid = "67f3dd36-07c2-4f20-b4fd-62746af0c0d1",
                    version = 1,
                ),
            EventClass(EventType.FEED_SHOW, EventName.FAB) to
                EventClassInfo(
                    uuid = "9b13bd6f-30bc-4ede-ab7e-2ebc72324f1b",
                    version = 1,
                ),
            EventClass(EventType.FEED_CLICK, EventName.FAB) to
                EventClassInfo(
                    uuid = "39360757-2770-4a3b-9d1e-d917b3861fd1",
                    version = 1,
                ),
            EventClass(EventType.SHOW, EventName.ROULETTE) to
                EventClassInfo(
                    uuid = "407ddfe2-d080-45e1-b0db-59d0aafd7617",
                    version = 1,
                ),
            EventClass(EventType.CUSTOM_SHOW, EventName.FEED_ENTRY_CUSTOM_VIEW) to
                EventClassInfo(
                    uuid = "71979a94-681f-45c4-a7b6-9d463846e451",
                    version = 1,
                ),
            EventClass(EventType.CUSTOM_CLICK, EventName.FEED_ENTRY_CUSTOM_VIEW) to
                EventClassInfo(
                    uuid = "cd2b76da-4daf-4849-b99a-c3ae082f9cb2",
                    version = 1,
                ),
            EventClass(EventType.PUSH_CLICK, EventName.FEED_ENTRY) to
                EventClassInfo(
                    uuid = "5c8e3fde-0128-4a12-bc51-759350a212c7",
                    version = 1,
                ),
            EventClass(EventType.PUSH_SERVICE_NOTI_CLICK, EventName.FEED_ENTRY) to
                EventClassInfo(
                    uuid = "f0f7c473-1e13-471d-b5e3-5c38f6726575",
                    version = 1,
                ),
            EventClass(EventType.FEED_CLICK, EventName.CUSTOM_TAB) to
                EventClassInfo(
                    uuid = "7cd02818-cb31-40fc-b70c-f6b7b3585206",
                    version = 1,
                ),
            EventClass(EventType.FEED_CLICK, EventName.CUSTOM_FILTER) to
                EventClassInfo(
                    uuid = "727c2413-9dee-48e3-acf8-8d051c896364",
                    version = 1,
                ),
            EventClass(EventType.FEED_SHOW, EventName.BANNER) to
                EventClassInfo(
                    uuid = "3c438f2b-96d1-4850-99f9-0a15fdf883e6",
                    version = 1,
                ),
            EventClass(EventType.FEED_CLICK, EventName.BANNER) to
                EventClassInfo(
                    uuid = "fdd4e20b-c372-4251-bab5-5c0e4e515a57",
                    version = 1,
                ),
            EventClass(EventType.BRIDGE_PAGE_SHOW, EventName.BANNER) to
                EventClassInfo(
                    uuid = "a4598b03-295c-4da6-b6c1-df63663c737d",
                    version = 1,
                ),
            EventClass(EventType.BRIDGE_PAGE_CLICK, EventName.BANNER) to
                EventClassInfo(
                    uuid = "15498ab8-f819-40af-b41b-a52f3f736718",
                    version = 1,
                ),
            EventClass(EventType.NO_AD, EventName.BANNER) to
                EventClassInfo(
                    uuid = "2964eecd-c784-41d9-b237-4037bb27957f",
                    version = 1,
                ),
        ).withDefault { null }

    /**
     * Builds a fresh map, so the caller's map is only read, never modified; returns null instead
     * of an empty map.
     */
    private fun buildAttributes(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any?>?
    ): Map<String, Any?>? {
        val mutableAttributes: MutableMap<String, Any?> = mutableMapOf()
        attributes?.let { mutableAttributes.putAll(it) }
        // Event class fields are written after the caller's entries, so they overwrite any
        // event_class_id or event_class_version the caller passed.
        val eventClassId = eventClassDictionary[EventClass(eventType, eventName)]
        if (eventClassId != null) {
            mutableAttributes[EventAttributeKey.EVENT_CLASS_ID.toString()] = eventClassId.uuid
            mutableAttributes[EventAttributeKey.EVENT_CLASS_VERSION.toString()] =
                eventClassId.version
        }
        // Coming from trackEvent the input is never null, since withSessionId always returns a
        // map. So null comes out only with no caller attributes, no usable session id and no
        // dictionary entry. For example, (FEED, SHOW) with nothing else yields event_class_id set
        // to its uuid and event_class_version 1.
        return mutableAttributes.takeIf { it.isNotEmpty() }
    }

    /**
     * Copies attributes, or starts an empty HashMap when they are null. It adds session_id only
     * for a non-null, non-empty id, which replaces any session_id the caller supplied; an empty or
     * null id leaves the caller's session_id in place.
     */
    private fun withSessionId(
        attributes: Map<String, Any?>?,
        sessionId: String?
    ): Map<String, Any?> {
        val appendedAttributes = attributes?.toMutableMap() ?: HashMap()
        if (!sessionId.isNullOrEmpty()) {
            appendedAttributes.put(EventAttributeKey.SESSION_ID.toString(), sessionId)
        }
        return appendedAttributes
    }

    fun trackEvent(
        eventType: EventType,
        eventName: EventName,
        sessionId: String?,
    ) {
        trackEvent(eventType, eventName, null, sessionId)
    }

    fun trackEvent(
        eventType: EventType,
        eventName: EventName,
    ) {
        // The cast selects the sessionId overload; a bare null would match both three-argument
        // overloads and fail to compile.
        trackEvent(eventType, eventName, null as String?)
    }

    fun trackEvent(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any?>?,
    ) {
        trackEvent(eventType, eventName, attributes, null)
    }

    /**
     * The session id is merged before buildAttributes runs, so the event class fields are written
     * last and win over caller keys of the same name.
     */
    fun trackEvent(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any?>?,
        sessionId: String?,
    ) {
        val sessionAwareAttributes = withSessionId(attributes, sessionId)
        // Sends unitId, then the type and name strings from the enums' toString, then the built
        // attributes, which may be null.
        BenefitBI.trackEvent(
            unitId,
            eventType.toString(),
            eventName.toString(),
            buildAttributes(eventType, eventName, sessionAwareAttributes)
        )
    }
}
