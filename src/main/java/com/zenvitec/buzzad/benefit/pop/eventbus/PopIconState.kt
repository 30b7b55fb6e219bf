/*
 * These are the values PopControlServicePopIconState carries to the service.
 */
package com.zenvitec.buzzad.benefit.pop.eventbus

/** What the pop's service is asked to do with the bubble: back to the icon, hide it or close it. */
enum class PopIconState {
    COLLAPSE, HIDE, CLOSE
}
