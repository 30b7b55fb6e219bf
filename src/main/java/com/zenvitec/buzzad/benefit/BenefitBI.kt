package com.zenvitec.buzzad.benefit

import com.zenvitec.lib.BuzzLog

/**
 * The component's BI events: a unit, the event's type and name, and its attributes. Until the BI
 * library is in the build, each event is written to the component's log.
 */
object BenefitBI {
    private const val TAG = "BenefitBI"

    @JvmStatic
    fun trackEvent(unitId: String, eventType: String, eventName: String, attributes: Map<String, Any?>?) {
        BuzzLog.i(TAG, "[$unitId] $eventType/$eventName $attributes")
    }
}
