/*
 * BenefitBI builds the EventsDataRepository used here and calls saveEvent on it.
 */
package com.zenvitec.bi.domain

import com.zenvitec.bi.entity.Event

/**
 * Where trackers hand their events: they are kept until they are sent.
 */
interface EventsRepository {
    fun saveEvent(event: Event)
}
