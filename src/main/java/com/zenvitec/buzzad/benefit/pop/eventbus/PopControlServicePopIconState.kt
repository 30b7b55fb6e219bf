package com.zenvitec.buzzad.benefit.pop.eventbus

/** Asks the pop's service to put its bubble in [state]. */
data class PopControlServicePopIconState(val state: PopIconState)
