/*
 * Callers pass a context and a unit id and get back that unit's pop graph.
 */
package com.zenvitec.buzzad.benefit.pop.di

import android.content.Context

/** Hands out the pop unit's graph; BuzzAdBenefit registers itself as one under "BuzzAdBenefit-pop". */
interface PopComponentProvider {
    fun getPopComponent(context: Context, unitId: String): PopComponent
}
