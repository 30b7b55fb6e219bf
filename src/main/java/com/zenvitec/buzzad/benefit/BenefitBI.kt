package com.zenvitec.buzzad.benefit

import com.zenvitec.lib.BuzzLog

/**
 * The component's analytics events. Until the BI library (com.zenvitec.bi) is set up, an event is
 * written to the component's log with its unit, type, name and attributes.
 */
object BenefitBI {
    @JvmStatic
    fun trackEvent(unitId: String, eventType: String, eventName: String, attributes: Map<String, Any?>?) {
        BuzzLog.d("BenefitBI", "$unitId $eventType/$eventName $attributes")
    }
}
