/*
 * Keeps the pop's graph in a static slot. setComponent must run before any getter, because a
 * getter called earlier throws IllegalStateException. A second setComponent replaces the first.
 */
package com.zenvitec.buzzad.benefit.pop.application

import com.zenvitec.buzzad.benefit.pop.di.PopComponent
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoComponent
import com.zenvitec.buzzad.benefit.pop.pedometer.di.PedometerComponent

/** The pop unit's graph, set once BuzzAdPop is initialized: the pop's screens take their fields from it. */
object BuzzAdPopInternal {
    private var component: PopComponent? = null

    @JvmStatic
    fun setComponent(component: PopComponent) {
        this.component = component
    }

    @JvmStatic
    fun getComponent(): PopComponent = component ?: throw IllegalStateException("BuzzAdPop is not initialized")

    @JvmStatic
    fun getPottoComponent(): PottoComponent = getComponent().pottoComponent()
    /** The graph of the pop's pedometer screens, made from the pop unit's graph. */
    @JvmStatic
    fun getPedometerComponent(): PedometerComponent = PedometerComponent(getComponent())
}
