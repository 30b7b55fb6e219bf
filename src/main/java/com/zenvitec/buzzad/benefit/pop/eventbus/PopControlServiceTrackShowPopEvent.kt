package com.zenvitec.buzzad.benefit.pop.eventbus

import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams

/** Tells the bubble of a new session (a notification opened the content screen) without showing it. */
class PopControlServiceTrackShowPopEvent(val popParams: PopParams)
