package com.zenvitec.buzzad.benefit.pop.bi

/** The session's id, and whether the overlay permission was still needed. */
class AttributeMapBuilderImpl : AttributeMapBuilder {
    override fun buildSessionAttributeMap(popEventSession: PopEventSession?): Map<String, Any?> =
        popEventSession?.let { mapOf(PopEventTracker.EventAttributeKey.POP_SESSION_ID.toString() to it.sessionId) } ?: emptyMap()

    override fun buildPermissionAttributeMap(needsPermission: Boolean): Map<String, Any?> =
        mapOf(PopEventTracker.EventAttributeKey.NEEDS_PERMISSION.toString() to needsPermission)
}
