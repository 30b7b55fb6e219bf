/*
 * Sends app_resume/app_open through BenefitBI with no attributes. The empty unit id becomes a null
 * unit there, and the event is dropped before BenefitBI.init.
 */
package com.zenvitec.buzzad.benefit.base.internal.bi_event

import com.zenvitec.buzzad.benefit.BenefitBI

/**
 * App-wide BI events, sent without a unit.
 */
object GeneralEventTracker {
    private const val EVENT_TYPE_APP_RESUME = "app_resume"
    private const val EVENT_NAME_APP_OPEN = "app_open"

    @JvmStatic
    fun trackEventTypeAppResumeNameAppOpen() {
        BenefitBI.trackEvent("", EVENT_TYPE_APP_RESUME, EVENT_NAME_APP_OPEN, null)
    }
}
