package com.zenvitec.buzzad.benefit

import com.zenvitec.lib.BuzzLog

/**
 * The component's usage events (a unit's screens shown, tapped, submitted): each is logged under
 * its unit, type and name with its attributes.
 */
object BenefitBI {
    private const val TAG = "BenefitBI"

    @JvmStatic
    fun trackEvent(unitId: String, eventType: String, eventName: String, attributes: Map<String, Any?>?) {
        BuzzLog.d(TAG, "$unitId $eventType/$eventName ${attributes.orEmpty()}")
    }
}
