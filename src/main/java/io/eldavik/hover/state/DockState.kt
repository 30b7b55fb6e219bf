/*
 * Four singleton dock directions; a when over them can be exhaustive.
 */
package io.eldavik.hover.state

sealed class DockState {

    object Up : DockState()
    object Down : DockState()
    object Left : DockState()
    object Right : DockState()
}
