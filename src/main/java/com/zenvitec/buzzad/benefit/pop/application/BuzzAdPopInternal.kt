package com.zenvitec.buzzad.benefit.pop.application

import com.zenvitec.buzzad.benefit.pop.di.PopComponent
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoComponent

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
}
