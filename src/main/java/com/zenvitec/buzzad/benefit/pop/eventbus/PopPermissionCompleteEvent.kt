package com.zenvitec.buzzad.benefit.pop.eventbus

/** The overlay-permission request came back: granted or not. */
data class PopPermissionCompleteEvent(val isGrant: Boolean)
