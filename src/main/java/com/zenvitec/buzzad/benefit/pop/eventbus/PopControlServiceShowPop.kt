package com.zenvitec.buzzad.benefit.pop.eventbus

import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams

/** Asks the running pop service's bubble to show itself for [popParams]. */
class PopControlServiceShowPop(val popParams: PopParams)
