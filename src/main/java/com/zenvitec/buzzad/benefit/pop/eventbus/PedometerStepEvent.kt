package com.zenvitec.buzzad.benefit.pop.eventbus

/** Today's step count, told on the component's RxBus at each step. */
data class PedometerStepEvent(val count: Long)
