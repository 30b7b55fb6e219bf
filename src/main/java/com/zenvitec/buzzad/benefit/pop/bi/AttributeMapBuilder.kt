package com.zenvitec.buzzad.benefit.pop.bi

/** Builds the attributes the pop's events carry. */
interface AttributeMapBuilder {
    fun buildSessionAttributeMap(popEventSession: PopEventSession?): Map<String, Any?>

    fun buildPermissionAttributeMap(needsPermission: Boolean): Map<String, Any?>
}
