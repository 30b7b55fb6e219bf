/*
 * Every event goes to BenefitBI.trackEvent with the tracker's unit id, and each enum's toString
 * gives the strings sent for type, name and attribute keys. The attribute builders only forward to
 * the injected AttributeMapBuilder, so callers build their maps here and pass them back into
 * trackEvent.
 */
package com.zenvitec.buzzad.benefit.pop.bi

import android.content.Context
import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.pophovercontent.PopHoverContent
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams
import com.zenvitec.buzzad.benefit.BenefitBI

/** Sends the pop's events under the pop unit's id. */
class PopEventTracker(private val unitId: String, private val attributeMapBuilder: AttributeMapBuilder) {
    enum class EventType(private val key: String) {
        SHOW("show"),
        CLICK("click"),
        ENABLE("enable"),
        DISABLE("disable"),
        FEED("feed"),
        FEED_SHOW("feed_show"),
        FEED_CLICK("feed_click"),
        POP_CLOSE_DRAG("pop_close_drag"),
        POP_CHANGE_TRANSLUCENT("pop_change_translucent"),
        POP_CHANGE_INVISIBLE("pop_change_invisible"),
        POP_SERVICE_NOTI_CLICK("pop_service_noti_click"),
        PEDOMETER_ENABLE("pedometer_enable"),
        PEDOMETER_DISABLE("pedometer_disable"),
        BOTTOMSHEET_SHOW("bottomsheet_show"),
        BOTTOMSHEET_CLICK("bottomsheet_click"),
        PERMISSION_REQUEST("permission_request"),
        DEBUG("debug"),
        ;

        /**
         * The key, not the constant's name, is what gets sent: renaming a constant leaves the
         * reported data alone, but changing a key alters it.
         */
        override fun toString() = key
    }

    enum class EventName(private val key: String) {
        POP("pop"),
        INAPP_POP("inapp_pop"),
        PEDOMETER("pedometer"),
        PEDOMETER_MAIN("pedometer_main"),
        PEDOMETER_INTRO("pedometer_intro"),
        ROULETTE("roulette"),
        NOTIFICATION("notification"),
        CLOSE_BUTTON("close_button"),
        PROFILE_BANNER("profile_banner"),
        OVERLAY_PERMISSION("overlay_permission"),
        FEED_TO_POP_OPT_IN("feed_to_pop_opt_in"),
        FEED_TO_POP_OPT_IN_OK("feed_to_pop_opt_in_ok"),
        FEED_TO_POP_OPT_IN_CANCEL("feed_to_pop_opt_in_cancel"),
        HOVER_VIEW_NULL("hover_view_null"),
        ;

        override fun toString() = key
    }

    /**
     * Keys of the attribute maps that AttributeMapBuilderImpl fills.
     */
    enum class EventAttributeKey(private val key: String) {
        POP_SESSION_ID("pop_session_id"),
        NEEDS_PERMISSION("needs_permission"),
        PURPOSE_UNIT_ID("purpose_unit_id"),
        ICON("icon"),
        ;

        override fun toString() = key
    }

    /**
     * JvmOverloads gives Java callers a two-argument form with null attributes.
     */
    @JvmOverloads
    fun trackEvent(eventType: EventType, eventName: EventName, attributes: Map<String, Any?>? = null) {
        BenefitBI.trackEvent(unitId, eventType.toString(), eventName.toString(), attributes)
    }

    /** An event of the pop's feed screen: its feed session's id goes with it. */
    fun trackEvent(eventType: EventType, eventName: EventName, attributes: Map<String, Any?>?, feedSessionId: String?) {
        // With a feed session id, the id is added to a copy of the attributes (an empty map if
        // there are none) and replaces any existing feed_session_id; without an id, the attributes
        // pass through unchanged. Example: {a=1} with id s1 becomes {a=1, feed_session_id=s1}.
        trackEvent(eventType, eventName, feedSessionId?.let { (attributes ?: emptyMap()) + (FEED_SESSION_ID to it) } ?: attributes)
    }

    fun buildSessionAttributeMap(popEventSession: PopEventSession?) = attributeMapBuilder.buildSessionAttributeMap(popEventSession)

    fun buildPermissionAttributeMap(needsPermission: Boolean) = attributeMapBuilder.buildPermissionAttributeMap(needsPermission)

    fun buildPurposeScreenAttributeMap(popParams: PopParams) = attributeMapBuilder.buildPurposeScreenAttributeMap(popParams)

    fun buildIconAttributeMap(context: Context, popConfig: PopConfig, popHoverContent: PopHoverContent?, popTheme: BuzzAdPopTheme) =
        attributeMapBuilder.buildIconAttributeMap(context, popConfig, popHoverContent, popTheme)

    private companion object {
        // An attribute key for feed events that is not among EventAttributeKey, so only the
        // four-argument trackEvent adds it.
        const val FEED_SESSION_ID = "feed_session_id"
    }
}
