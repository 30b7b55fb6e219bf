/*
 * Separates attribute building from PopEventTracker, which forwards each call here. The tracker
 * takes an implementation in its constructor, so a different one can be supplied.
 */
package com.zenvitec.buzzad.benefit.pop.bi

import android.content.Context
import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.pophovercontent.PopHoverContent
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams

/** Builds the attributes the pop's events carry. */
interface AttributeMapBuilder {
    fun buildSessionAttributeMap(popEventSession: PopEventSession?): Map<String, Any?>

    fun buildPermissionAttributeMap(needsPermission: Boolean): Map<String, Any?>

    fun buildPurposeScreenAttributeMap(popParams: PopParams): Map<String, Any?>

    fun buildIconAttributeMap(context: Context, popConfig: PopConfig, popHoverContent: PopHoverContent?, popTheme: BuzzAdPopTheme): Map<String, Any?>
}
