/*
 * Each state is a singleton object, so states compare by identity and a when over the sealed class
 * needs no else branch.
 */
package io.eldavik.hover.state

/**
 * Where a [io.eldavik.hover.HoverView] stands: closed (out of the window), collapsed (the tab at
 * its dock), previewing a message beside the tab, or hidden at the close spot while its content
 * shows.
 */
sealed class HoverViewStateType {
    object Closed : HoverViewStateType()
    object Collapsed : HoverViewStateType()
    object Preview : HoverViewStateType()
    object Hidden : HoverViewStateType()
}
