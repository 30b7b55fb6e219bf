/*
 * Each method returns a one-entry map keyed by a PopEventTracker.EventAttributeKey string, or an
 * empty map when the value it would carry is absent.
 */
package com.zenvitec.buzzad.benefit.pop.bi

import android.content.Context
import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.pophovercontent.PopHoverContent
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams

/**
 * The session's id, whether the overlay permission was still needed, the unit the pop was shown
 * for, and which icon it showed (the theme's or the pop's own, idle or reward-ready).
 */
class AttributeMapBuilderImpl : AttributeMapBuilder {
    override fun buildSessionAttributeMap(popEventSession: PopEventSession?): Map<String, Any?> =
        popEventSession?.let { mapOf(PopEventTracker.EventAttributeKey.POP_SESSION_ID.toString() to it.sessionId) } ?: emptyMap()

    override fun buildPermissionAttributeMap(needsPermission: Boolean): Map<String, Any?> =
        mapOf(PopEventTracker.EventAttributeKey.NEEDS_PERMISSION.toString() to needsPermission)

    override fun buildPurposeScreenAttributeMap(popParams: PopParams): Map<String, Any?> =
        popParams.purposeUnitId?.let { mapOf(PopEventTracker.EventAttributeKey.PURPOSE_UNIT_ID.toString() to it) } ?: emptyMap()

    override fun buildIconAttributeMap(
        context: Context,
        popConfig: PopConfig,
        popHoverContent: PopHoverContent?,
        popTheme: BuzzAdPopTheme
    ): Map<String, Any?> {
        // Any positive icon resource in the theme counts as custom; zero or below means default.
        val custom = if (popTheme.iconResId > 0) "custom" else "default"
        // Missing hover content or state reads as idle; otherwise the state's name is lowercased.
        val state = popHoverContent?.popState?.name?.lowercase() ?: "idle"
        // Example: a theme with a positive icon id and no hover content yields custom_idle.
        return mapOf(PopEventTracker.EventAttributeKey.ICON.toString() to "${custom}_$state")
    }
}
